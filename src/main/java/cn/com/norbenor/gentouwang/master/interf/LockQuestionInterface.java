/*
 * Callback that receives a list position and an id string through lockQues.
 */
package cn.com.norbenor.gentouwang.master.interf;

public interface LockQuestionInterface {
    public void lockQues(int positon, String id);
}
