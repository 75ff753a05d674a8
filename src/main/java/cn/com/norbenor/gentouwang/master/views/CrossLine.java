/*
 * Declares only the callback a chart uses to report the cross line's point index and when the line
 * is hidden.
 */
package cn.com.norbenor.gentouwang.master.views;

/**
 * The cross line a finger moves over a chart; its callback gets the point index under the
 * finger, and a hide call when the finger lifts.
 */
public class CrossLine {

    public interface CrossLineCallBack {
        void crossLineShowCallBack(int index);

        void crossLineHideCallBack();
    }
}
