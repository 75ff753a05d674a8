/*
 * Detects a rightward swipe over the whole layout and reports it to a listener. ACTION_DOWN
 * records the raw screen position, and ACTION_UP compares the end point against it. The static
 * isSwip flag is shared by all instances and reset to true by each constructor.
 */
package com.jalvirex.android.quotation.info.views.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.thinkive.framework.util.ScreenUtil;

/**
 *  LinearLayout 实现滑动回退
 *
 */
public class SwipeBackLinearLayout extends LinearLayout {
    public static boolean isSwip;
    private OnSwipeListener mOnSwipeListener;
    private int downX;
    private int downY;

    private int swipeYCriticalValue;
    private int swipeXCriticalValue;

    public SwipeBackLinearLayout(Context context) {
        this(context, null);
    }


    public SwipeBackLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isSwip = true;
        // A swipe needs more than 20dp of rightward travel with less than 40dp of vertical drift;
        // at density 2, a move from (100,500) to (160,530) counts as a swipe.
        swipeXCriticalValue = (int) ScreenUtil.dpToPx(context, 20);
        swipeYCriticalValue = (int) ScreenUtil.dpToPx(context, 40);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getRawX();
                int upY = (int) ev.getRawY();

                if (upX - downX > swipeXCriticalValue
                        && Math.abs(upY - downY) < swipeYCriticalValue
                        && mOnSwipeListener != null && isSwip) {
                    mOnSwipeListener.onSwip();

                    // Returning here withholds the UP event from children, so they never see the
                    // end of a press that became a swipe.
                    return true;
                }
                break;
        }
        // dispatchTouchEvent 返回false 会导致不再响应ACTION_MOVE、ACTION_UP等事件
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setOnSwipeListener(OnSwipeListener swipeBackListener) {
        this.mOnSwipeListener = swipeBackListener;
    }

    /**
     *  滑动监听
     */
    public interface OnSwipeListener {
        void onSwip();
    }

}
