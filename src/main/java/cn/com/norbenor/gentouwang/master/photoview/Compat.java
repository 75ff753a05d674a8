package cn.com.norbenor.gentouwang.master.photoview;

import android.view.MotionEvent;

/**
 * Motion-event helpers of the photo viewer.
 */
public class Compat {

    /**
     * @return the pointer index packed into a POINTER_DOWN/UP action
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
