/*
 * Callback with two hooks, leftClick and rightClick, for a two-button dialog.
 */
package cn.com.norbenor.gentouwang.master.interf;

public interface DialogInterface {
         public void leftClick();
         public void rightClick();
}
