/*
 * Contract for a gesture detector: it is fed MotionEvents, reports whether a scale is in progress,
 * and takes a listener for results.
 */
package cn.com.norbenor.gentouwang.master.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
