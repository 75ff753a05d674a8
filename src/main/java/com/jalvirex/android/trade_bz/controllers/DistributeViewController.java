/*
 * Attaches the pull-down gesture of the number-allocation list to DistributeNumFragment, which
 * reloads in onDownRefresh.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.ui.fragments.DistributeNumFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 配号查询控制器
 */
public class DistributeViewController extends BaseController implements PullToRefreshBase.OnRefreshListener {
    private DistributeNumFragment mFragment = null;

    public DistributeViewController(DistributeNumFragment Fragment) {
        mFragment = Fragment;
    }

    @Override
    public void register(int eventType, View view) {// 按钮事件注册的接口
        switch (eventType) {
            // Code 5 is the only code handled; its view must be a PullToRefreshListView or the
            // cast throws.
            case 5:// 刷新触发事件注册
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onDownRefresh();
    }

    /**
     * Pull-up does nothing, so no further page is loaded.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

}
