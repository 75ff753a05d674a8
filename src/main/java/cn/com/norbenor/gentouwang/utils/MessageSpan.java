/*
 * A mutable holder for one untyped value; the receiver must cast getObj back to the array type the
 * sender stored.
 */
package cn.com.norbenor.gentouwang.utils;

/**
 * What LinkMovementMethodExt hands to its handler for a click on a text: the spans found under the
 * touch (an Object[]).
 */
public class MessageSpan {

    private Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
