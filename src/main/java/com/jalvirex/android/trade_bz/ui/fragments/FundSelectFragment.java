/*
 * Shows the fund query menu. Each id in ITEM_IDS is wired to FundSelsectViewController, which
 * calls one of the public methods here. Each method opens a query activity with the page index it
 * should start on.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.FundSelsectViewController;
import com.jalvirex.android.trade_bz.ui.activitys.FselectAccountActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRevocationActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRiskActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectTodayEntrustActivity;

/**
 * 基金查询菜单：当日委托、撤单、历史委托/成交、风险测评、基金账户
 */
public class FundSelectFragment extends AbsBaseFragment {

    /**
     * Every id must exist in fragment_fund_select, because setListeners looks each one up in
     * mRootView and registers the controller on it.
     */
    private static final int[] ITEM_IDS = {R.id.tv_sele_today_entrust, R.id.tv_sele_revocation,
            R.id.tv_sele_history_entrust, R.id.tv_sele_history_trade, R.id.tv_sele_ransom_risk, R.id.tv_sele_select};

    private FundSelsectViewController mController;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setListeners looks up the menu rows itself; findViews caches
        // nothing.
        mRootView = inflater.inflate(R.layout.fragment_fund_select, null);
        findViews(mRootView);
        initData();
        setListeners();
        initViews();
        return mRootView;
    }

    @Override
    protected void findViews(View view) {
    }

    @Override
    protected void initData() {
        mController = new FundSelsectViewController(this);
    }

    @Override
    protected void setListeners() {
        for (int id : ITEM_IDS) {
            registerListener(ListenerControllerAdapter.ON_CLICK, mRootView.findViewById(id), mController);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setTheme() {
    }

    /**
     * Passes the start page as the ViewPagerFragmentPos extra. Every menu entry uses 0 except
     * HistoryTrade.
     */
    private void open(Class<?> target, int pos) {
        Intent intent = new Intent(getActivity(), target);
        intent.putExtra("ViewPagerFragmentPos", pos);
        startActivity(intent);
    }

    public void TodayEntrust() {
        open(FselectTodayEntrustActivity.class, 0);
    }

    public void FoundRevocation() {
        open(FselectRevocationActivity.class, 0);
    }

    public void HistoryEntrust() {
        open(FselectHistoryActivity.class, 0);
    }

    /**
     * Shares FselectHistoryActivity with HistoryEntrust; the extra value of 1 instead of 0 is the
     * only thing that makes the two menu entries differ.
     */
    public void HistoryTrade() {
        open(FselectHistoryActivity.class, 1);
    }

    public void SelectFundRisk() {
        open(FselectRiskActivity.class, 0);
    }

    public void FundAccountSelsect() {
        open(FselectAccountActivity.class, 0);
    }
}
