/*
 * Turns a stream of touch events into drag deltas and a fling, and reports them to the listener
 * set with setOnGestureListener. A drag begins only once the finger has moved at least the system
 * touch slop from where it went down. Each move after that reports its delta from the last
 * reported point. On release, a VelocityTracker fed during the gesture decides whether a fling is
 * reported. Subclasses can override getActiveX/getActiveY to choose which coordinates are tracked.
 */
package cn.com.norbenor.gentouwang.master.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single-pointer drag and fling detection; reports to an OnGestureListener.
 */
public class CupcakeGestureDetector implements GestureDetector {

    protected OnGestureListener mListener;
    /**
     * Point of the last reported drag. Until the drag starts it stays at the down point, so the
     * slop is measured from there.
     */
    float mLastTouchX;
    float mLastTouchY;
    /**
     * Minimum distance in pixels, scaled for the screen, before movement counts as a drag.
     */
    final float mTouchSlop;
    /**
     * Minimum fling speed in pixels per second, the same unit as computeCurrentVelocity(1000).
     */
    final float mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    public CupcakeGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture gets a fresh tracker, and it is recycled on UP or CANCEL.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // With a slop of 8, a move 6 px away is ignored; the next move 10 px away
                    // starts the drag, and onDrag gets the whole 10 px delta.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    if (mListener != null) {
                        mListener.onDrag(dx, dy);
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        // After the down event, only moves that are part of a drag go into the
                        // tracker.
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                    // A fling is reported if either axis reaches the minimum speed. The velocities
                    // are passed negated.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                // The tracker is recycled on every UP, fling or not, so it is not reused by the
                // next gesture.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        // Always reports the event as handled.
        return true;
    }
}
