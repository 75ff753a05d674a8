/*
 * Measures the list with an AT_MOST height equal to the max height, or a huge limit when none is
 * set, so the list takes the full height of its rows up to that cap. When it has rows of its own
 * to scroll, it asks the outer ScrollView not to intercept until the gesture ends.
 */
package com.jalvirex.android.trade_bz.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.jalvirex.android.trade_bz.ui.views.slideexpandlistview.ActionSlideExpandableListView;

/**
 * 放在 ScrollView 里的可展开列表：高度随内容增长，最高 setMaxHeight；内容超出时自己滚动，
 * 这时触摸期间不让外层 ScrollView 拦截。
 */
public class listViewInScrollview extends ActionSlideExpandableListView {

    private ScrollView mParentScrollView;
    /**
     * 0 or a negative value means no cap.
     */
    private int mMaxHeight = 0;

    public listViewInScrollview(Context context) {
        super(context);
    }

    public listViewInScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmParentScrollView(ScrollView parentScrollView) {
        mParentScrollView = parentScrollView;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits the size bits of a MeasureSpec, and the parent's
        // height spec is ignored. E.g. with a 600px max and twenty 100px rows, the list measures
        // 600px and scrolls itself.
        int limit = mMaxHeight > 0 ? mMaxHeight : Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Applies only when the list can scroll in either direction; otherwise the outer
        // ScrollView keeps handling drags.
        if (mParentScrollView != null && (canScrollVertically(1) || canScrollVertically(-1))) {
            int action = ev.getAction();
            // True for every event except UP and CANCEL, which hand interception back to the
            // parent.
            mParentScrollView.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
