/*
 * Supplies a ListView as the refreshable content and finds its edges from child positions. The top
 * counts when the first row sits fully below the top padding, and the bottom counts when the last
 * adapter row is visible and ends above the bottom padding. An empty list counts as being at both
 * edges.
 */
package com.jalvirex.android.trade_bz.ui.views.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Without an id the framework neither saves nor restores the list's instance state.
        listView.setId(View.generateViewId());
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView lv = getRefreshableView();
        // With no rows laid out, a pull down is always allowed.
        return lv.getChildCount() == 0 || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView lv = getRefreshableView();
        // A null adapter counts as zero rows, so an empty list also allows pulling up.
        int count = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
        return count == 0 || (lv.getLastVisiblePosition() == count - 1
                && lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }
}
