/*
 * Makes a pull-down on the today-trades list trigger the fragment's refresh. Event 5 registers
 * this controller on a PullToRefreshListView, and each pull-down then calls onDownRefresh on the
 * fragment given at construction.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.ui.fragments.TodayTradeFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 当日成交列表的控制器：下拉刷新(5)
 */
public class TodayTradeController extends BaseController implements PullToRefreshBase.OnRefreshListener {
    private TodayTradeFragment mFragment;

    public TodayTradeController(TodayTradeFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void register(int eventType, View view) {
        switch (eventType) {
            // Only event 5 is handled and other event types are ignored silently. The view must be
            // a PullToRefreshListView, or the cast throws.
            case 5:
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onDownRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
