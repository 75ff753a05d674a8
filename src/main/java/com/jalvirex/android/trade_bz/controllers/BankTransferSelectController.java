/*
 * Connects the pull-down gesture on the bank selection list to TransferBankSelectFragment. The
 * fragment calls register with ON_PULL_TO_REFRESH and its list, and each pull-down then calls the
 * fragment's onDownRefresh.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.TransferBankSelectFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 转账银行选择页面的下拉刷新控制器
 */
public class BankTransferSelectController extends ListenerControllerAdapter implements PullToRefreshBase.OnRefreshListener {
    /**
     * Public event code that callers pass to register for the pull-to-refresh list.
     */
    public static final int ON_PULL_TO_REFRESH = 1112;
    private TransferBankSelectFragment mFragment;

    public BankTransferSelectController(TransferBankSelectFragment fragment){
        mFragment = fragment;
    }

    /**
     * Only ON_PULL_TO_REFRESH is handled, and its view must be a PullToRefreshListView or the cast
     * throws; other codes are ignored.
     */
    @Override
    public void register(int eventType, View view) {
        switch (eventType) {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onDownRefresh();
    }

    /**
     * Pull-up is left empty, so only pull-down reloads the list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
