/*
 * Builds the regular-account query menu. The item views in ITEM_IDS share one
 * SelsectViewController as their click handler, and the controller calls the public methods here.
 * Each method calls open with a target activity and the pager page it should show first, so paired
 * queries share an activity: today's entrusts and trades are pages 0 and 1, history entrusts and
 * trades are pages 0 and 1, and the number-allocation and winning queries are pages 0 and 1 of
 * NewStockScribeActivity. Every launch also passes the same "userType" extra.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.SelsectViewController;
import com.jalvirex.android.trade_bz.ui.activitys.HistoryEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.NewStockScribeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.StatementAccountActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayMoneyActivity;

/**
 * 查询菜单：当日委托/成交、历史委托/成交、对账单、当日资金、配号、中签
 */
public class SelectFragment extends AbsBaseFragment {

    /**
     * Every id is registered in setListeners, so each must be present in fragment_select.
     */
    private static final int[] ITEM_IDS = {R.id.tv_select_today_entrust, R.id.tv_select_today_trade,
            R.id.tv_select_histortradey_entrust, R.id.tv_select_history_trade, R.id.tv_select_statement_account,
            R.id.tv_select_today_money, R.id.tv_select_distribute_number, R.id.tv_select_numberwinning};

    /**
     * The one click handler shared by all menu items.
     */
    private SelsectViewController mController;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_select, null);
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
        mController = new SelsectViewController(this);
    }

    @Override
    protected void setListeners() {
        // Requires mRootView and mController to be set, which onCreateView does by calling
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
     * Adds the pager index as "ViewPagerFragmentPos" and the fixed "userType" value "00" to every
     * launch from this menu.
     */
    private void open(Class<?> target, int pos) {
        Intent intent = new Intent(getActivity(), target);
        intent.putExtra("ViewPagerFragmentPos", pos);
        intent.putExtra("userType", "00");
        startActivity(intent);
    }

    /**
     * Page 0 of TodayEntrustOrTradeActivity; TodayTrade opens page 1 of the same activity.
     */
    public void TodayEntrust() {
        open(TodayEntrustOrTradeActivity.class, 0);
    }

    public void TodayTrade() {
        open(TodayEntrustOrTradeActivity.class, 1);
    }

    public void HistortradeyEntrust() {
        open(HistoryEntrustOrTradeActivity.class, 0);
    }

    public void HistortradeyTrade() {
        open(HistoryEntrustOrTradeActivity.class, 1);
    }

    public void MoneyAccount() {
        open(StatementAccountActivity.class, 0);
    }

    public void TodayMoney() {
        open(TodayMoneyActivity.class, 0);
    }

    /**
     * Page 0 of NewStockScribeActivity; Numberwinning opens page 1.
     */
    public void PeiNumber() {
        open(NewStockScribeActivity.class, 0);
    }

    public void Numberwinning() {
        open(NewStockScribeActivity.class, 1);
    }
}
