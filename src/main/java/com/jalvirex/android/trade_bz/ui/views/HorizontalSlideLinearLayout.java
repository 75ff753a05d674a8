/*
 * Container that turns a quick horizontal fling into calls to MultiTradeActivity's onRightSlide or
 * onLeftSlide. initslideStandard stores the activity and creates the gesture detector; until it is
 * called, touches pass straight through. dispatchTouchEvent feeds every event to the detector
 * before normal dispatch, so child views still receive their touches.
 */
package com.jalvirex.android.trade_bz.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;

/**
 * 内容容器：横向快速滑动时通知 MultiTradeActivity 切到前一个或后一个标签，触摸事件照常传给子控件。
 */
public class HorizontalSlideLinearLayout extends LinearLayout {

    private MultiTradeActivity mActivity;
    private GestureDetector mGestureDetector;

    public HorizontalSlideLinearLayout(Context context) {
        this(context, null);
    }

    public HorizontalSlideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Must be called before slides are detected, since mGestureDetector stays null until then.
     */
    public void initslideStandard(MultiTradeActivity activity) {
        mActivity = activity;
        // Threshold of 80dp in pixels: 160px at density 2.
        final float minDistance = 80 * getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can report a fling without its first event, so the missing-event
                // case is ignored.
                if (e1 == null || e2 == null || mActivity == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // A fling counts only if its horizontal distance is at least the threshold and at
                // least twice the vertical one. At density 2, dx 200 and dy 90 counts, since 200 ≥
                // 160 and 200 ≥ 180; dx 200 and dy 120 does not.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy)) {
                    return false;
                }
                // A positive dx means the finger moved rightward, which calls onRightSlide.
                if (dx > 0) {
                    mActivity.onRightSlide();
                } else {
                    mActivity.onLeftSlide();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event is always dispatched, so a fling never
        // takes the touch away from the children.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
