/*
 * Connects the statement screen's views to StatementAccountFragment. register takes an event type
 * and a view: type 4 attaches this object as the swipe listener of a SwipeBackLinearLayout, and
 * type 5 as the refresh listener of a PullToRefreshListView. Pull-downs and swipes are then
 * forwarded to the fragment's onDownRefresh and onSwipe.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

/**
 * 对账单的控制器：滑动返回(4)、下拉刷新(5)
 */
class StatementViewController extends BaseController implements PullToRefreshBase.OnRefreshListener,
        SwipeBackLinearLayout.OnSwipeListener {
    /**
     * Receives every forwarded pull-down and swipe event.
     */
    private StatementAccountFragment mFragment;

    public StatementViewController(StatementAccountFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void register(int eventType, View view) {
        // The cast in each case assumes the caller passes the matching view type; an event type
        // other than 4 or 5 registers nothing.
        switch (eventType) {
            case 4:
                ((SwipeBackLinearLayout) view).setOnSwipeListener(this);
                break;
            case 5:
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Forwards the pull-down so the fragment can reload its data.
        mFragment.onDownRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onSwipe() {
        // Forwards the swipe so the fragment can react to it.
        mFragment.onSwipe();
    }
}
