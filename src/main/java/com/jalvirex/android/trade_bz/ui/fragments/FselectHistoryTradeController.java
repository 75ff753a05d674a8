/*
 * Connects a FselectHistoryTradeFragment's pull-to-refresh list to that fragment. register
 * attaches this controller as the refresh listener, and a pull-down gesture calls the fragment's
 * onDownRefresh.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

class FselectHistoryTradeController extends BaseController implements PullToRefreshBase.OnRefreshListener{
    private FselectHistoryTradeFragment mFragment;

    public FselectHistoryTradeController(FselectHistoryTradeFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void register(int what,View view) {
        // Only code 5 is handled, and the view must then be a PullToRefreshListView or the cast
        // fails. Any other code is ignored.
        switch (what){
            case 5:
                ((PullToRefreshListView)view).setOnRefreshListener(this);
                break;
            default:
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
