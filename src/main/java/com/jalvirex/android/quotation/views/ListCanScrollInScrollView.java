/*
 * Stops an outer ScrollView from taking over a gesture that starts on this list. Once
 * setScrollView has been called, each intercept check asks the ScrollView not to intercept until
 * the finger lifts or the gesture is cancelled.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A ListView inside a ScrollView that keeps its own scrolling: while a finger is on it the outer
 * ScrollView may not take the touch.
 */
public class ListCanScrollInScrollView extends ListView {

    private ScrollView mScrollView;

    public ListCanScrollInScrollView(Context context) {
        super(context);
    }

    public ListCanScrollInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollView != null) {
            int action = ev.getAction();
            // ACTION_DOWN and ACTION_MOVE give true; ACTION_UP or ACTION_CANCEL give false and
            // hand scrolling back to the ScrollView.
            mScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
