/*
 * Makes a LinearLayout fire a callback when a rightward swipe starts at its left edge.
 * dispatchTouchEvent records where a gesture began on ACTION_DOWN and judges the whole gesture on
 * ACTION_UP; setSwipable turns this off and setOnSwipeListener supplies the callback.
 */
package com.jalvirex.android.trade_bz.ui.views.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.thinkive.framework.CoreApplication;
import com.jalvirex.android.trade_bz.utils.ScreenUtils;

public class SwipeBackLinearLayout extends LinearLayout {

    /**
     * Thresholds are fixed once at class load from the application instance, which must already
     * exist when this class is first used.
     */
    private static final int SWIPE_X_CRITICAL_VALUE = (int) ScreenUtils.dpToPx(CoreApplication.getInstance(), 50);
    private static final int SWIPE_Y_CRITICAL_VALUE = (int) ScreenUtils.dpToPx(CoreApplication.getInstance(), 40);
    /**
     * Compared against the raw down x, so this edge zone is in pixels, not dp.
     */
    private static final int SWIPE_LEFT_DEGREE = 40;
    private int downX;
    private int downY;
    private int moveX;
    private OnSwipeListener mOnSwipeListener;
    private boolean mSwipable = true;

    public interface OnSwipeListener {
        void onSwipe();
    }

    public SwipeBackLinearLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                moveX = (int) ev.getRawX();
                int distanceX = moveX - downX;
                int distanceY = (int) ev.getRawY() - downY;
                // Example: if 50dp is 150px, a gesture from x=20 to x=200 with 10px vertical drift
                // passes (180 > 150, start 20 < 40), while the same gesture starting at x=60
                // fails.
                if (distanceX > SWIPE_X_CRITICAL_VALUE
                        && Math.abs(distanceY) < SWIPE_Y_CRITICAL_VALUE
                        && downX < SWIPE_LEFT_DEGREE
                        && mOnSwipeListener != null
                        && mSwipable) {
                    mOnSwipeListener.onSwipe();
                    // Returning here keeps this ACTION_UP from reaching the children.
                    return true;
                }
                break;
            default:
                break;
        }

        super.dispatchTouchEvent(ev);
        // Always reports the event as handled, whatever the children returned.
        return true;
    }

    public void setOnSwipeListener(OnSwipeListener swipeBackListener) {
        mOnSwipeListener = swipeBackListener;
    }

    public void setSwipable(boolean swipable) {
        mSwipable = swipable;
    }
}
