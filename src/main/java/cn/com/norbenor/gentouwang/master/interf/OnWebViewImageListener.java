/*
 * Callback that receives an image URL string through showImagePreview.
 */
package cn.com.norbenor.gentouwang.master.interf;

public interface OnWebViewImageListener {

	public void showImagePreview(String imgUrl);
}
