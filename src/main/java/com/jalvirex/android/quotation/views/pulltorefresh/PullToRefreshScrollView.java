/*
 * Puts an ObservableScrollView inside PullToRefreshBase and lets a pull start only at the scroll
 * edges: down when the view is scrolled to its top, up when the visible window reaches the end of
 * its single child.
 */
package com.jalvirex.android.quotation.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.jalvirex.android.quotation.views.ObservableScrollView;

/**
 * Pull-to-refresh around a ScrollView (an ObservableScrollView, so that its scrolling can be
 * followed).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObservableScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // With no child nothing can scroll, so a pull-up is allowed. Example: child 2000 px, view
        // 800 px, scrollY 1200 gives 2000 ≥ 2000, so the bottom is reached.
        return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
    }
}
