/*
 * Routes pull-to-refresh events from the history trade list to HistoryTradeFragment. register
 * handles only event type 5, attaching itself as the list's refresh listener. A pull-down calls
 * onDownRefresh, which repeats the request for the current date range. Pull-up is ignored, and the
 * fragment also disables it.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * << 历史成交视图控制器 >> <p>
 *
 */
class HistoryTradeViewController extends BaseController implements PullToRefreshBase.OnRefreshListener {
    private HistoryTradeFragment mFragment;

    public HistoryTradeViewController(HistoryTradeFragment tradeFragment) {
        mFragment = tradeFragment;
    }

    @Override
    public void register(int eventType, View view) {
        switch(eventType){
            // The fragment registers the list with code 5. The unchecked cast requires a
            // PullToRefreshListView; other codes are ignored.
            case 5:
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;
            default:
                break;
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Re-requests the fragment's stored mBegin to mEnd range; the fragment ends the refresh in
        // refreshComplete.
        mFragment.onDownRefresh();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
