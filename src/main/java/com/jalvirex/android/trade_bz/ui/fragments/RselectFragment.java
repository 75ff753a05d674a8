/*
 * Builds the margin-trading query menu. All item views in ITEM_IDS share one RselectViewController
 * as their click handler, and the controller calls the public click methods here. Most entries
 * call open, which starts a query activity and passes, as the "ViewPagerFragmentPos" extra, the
 * index of the pager page to show first. Related queries therefore share one activity: today's
 * entrusts and trades are pages 0 and 1 of RselectTodayActivity, history pages 0 and 1 of
 * RselectHistoryActivity, and assets and limit pages 0 and 1 of RselectPropertyActivity. Holdings
 * open no activity and switch the host pager to page 1 instead.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.RselectViewController;
import com.jalvirex.android.trade_bz.ui.activitys.RselectCollateralSecurityActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectContractNotActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectContractYesActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectDOselectActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectObjectSecurityActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectPropertyActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectTodayActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectWaterMoneyActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;

/**
 * 融资融券查询菜单
 */
public class RselectFragment extends AbsBaseFragment {

    /**
     * Ids are used as they stand; setListeners registers each of them, so every one must be
     * present in fragment_r_select.
     */
    private static final int[] ITEM_IDS = {R.id.tv_nstock, R.id.tv_new_tock, R.id.t_new_stck, R.id.tv_newstock,
            R.id.tv_ne_ock, R.id.tv_ne_stock, R.id.t_new_stock, R.id.tv_new_sock, R.id.tv_nw_stock,
            R.id.tv_new_stck, R.id.tv_nestock, R.id.tvew_stock, R.id.tv_newtock};

    /**
     * The one click handler shared by all menu items.
     */
    private RselectViewController mController;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_r_select, null);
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
        mController = new RselectViewController(this);
    }

    @Override
    protected void setListeners() {
        // Requires mRootView and mController to be set, which onCreateView guarantees by calling
        // findViews and initData first.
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
     * pos is the pager index the started activity reads from "ViewPagerFragmentPos"; only 0 and 1
     * are passed here.
     */
    private void open(Class<?> target, int pos) {
        Intent intent = new Intent(getActivity(), target);
        intent.putExtra("ViewPagerFragmentPos", pos);
        startActivity(intent);
    }

    public void clickPropert() {
        open(RselectPropertyActivity.class, 0);
    }

    /**
     * 持仓显示在本界面的资产页
     */
    public void clickHoldStock() {
        ((SecuritiesMarginActivity) getActivity()).getViewPager().setCurrentItem(1);
    }

    /**
     * Page 0 of RselectTodayActivity; clickTodayTrade opens page 1 of the same activity.
     */
    public void clickTodayEntrust() {
        open(RselectTodayActivity.class, 0);
    }

    public void clickTodayTrade() {
        open(RselectTodayActivity.class, 1);
    }

    public void clickOutstanding() {
        open(RselectContractNotActivity.class, 0);
    }

    public void clickInstanding() {
        open(RselectContractYesActivity.class, 0);
    }

    /**
     * Page 0 of RselectHistoryActivity; clickHistoryTrade opens page 1.
     */
    public void clickHistoryEntrust() {
        open(RselectHistoryActivity.class, 0);
    }

    public void clickHistoryTrade() {
        open(RselectHistoryActivity.class, 1);
    }

    public void clickMoneyWater() {
        open(RselectWaterMoneyActivity.class, 0);
    }

    public void clickObjectStock() {
        open(RselectObjectSecurityActivity.class, 0);
    }

    public void clickCollater() {
        open(RselectCollateralSecurityActivity.class, 0);
    }

    /**
     * Opens page 1 of the activity that clickPropert opens at page 0.
     */
    public void clickLimitSelect() {
        open(RselectPropertyActivity.class, 1);
    }

    public void clickDeliveryOrder() {
        open(RselectDOselectActivity.class, 0);
    }
}
