/*
 * Keeps track of which finger in a multi-touch gesture is the active one, and supplies that
 * finger's coordinates to CupcakeGestureDetector through getActiveX and getActiveY. onTouchEvent
 * updates the active pointer id on down, up, cancel and secondary-pointer-up events. It then
 * recomputes the index into the current event and only after that hands the event to
 * super.onTouchEvent, so the parent reads coordinates of the right pointer for this event.
 */
package cn.com.norbenor.gentouwang.master.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import cn.com.norbenor.gentouwang.master.photoview.Compat;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

    /**
     * -1 matches MotionEvent.INVALID_POINTER_ID and means no pointer is active.
     */
    private int mActivePointerId = -1;
    /**
     * Index of the active pointer inside the current event; it is recomputed on every event
     * because indices shift as pointers come and go.
     */
    private int mActivePointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        try {
            // If the stored index is not valid for this event, for example -1, any exception falls
            // back to the first pointer's X.
            return ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            // Same fallback as getActiveX: an invalid index yields the first pointer's Y.
            return ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = Compat.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                // Only the lifted active pointer forces a hand-off. The replacement is index 1 if
                // index 0 went up, otherwise index 0. The inherited last-touch coordinates are
                // reset to the new pointer so that later movement is measured from where it is.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose
                    // a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }

        // After up or cancel the id is invalid, so id 0 is looked up instead; findPointerIndex
        // gives -1 for an id not in the event, which getActiveX and getActiveY absorb.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != MotionEvent.INVALID_POINTER_ID ? mActivePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
