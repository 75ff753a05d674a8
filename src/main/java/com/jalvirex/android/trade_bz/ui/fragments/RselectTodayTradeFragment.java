/*
 * Lists the margin-trading trades done today. It works like the today's-entrust list but uses its
 * own bean, adapter and service. loadData shows the loading view and sends the request.
 * getTodayTradeData passes the result to the base class's showListData.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.beans.RselectTodayTradeBean;
import com.jalvirex.android.trade_bz.bll.RselectTodayTradeServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectTodayTradeAdapter;

import java.util.ArrayList;

/**
 * 融资融券当日成交
 */
public class RselectTodayTradeFragment extends AbsMarginListFragment<RselectTodayTradeBean> {

    private RselectTodayTradeServicesImpl mServices;

    @Override
    protected void initData() {
        mServices = new RselectTodayTradeServicesImpl(this);
        // Assigns the base class's mAdapter, which its list uses.
        mAdapter = new RselectTodayTradeAdapter(getActivity());
    }

    @Override
    protected void loadData() {
        // The loading view is shown before the request; the result goes through showListData.
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestTodayTrade();
    }

    public void getTodayTradeData(ArrayList<RselectTodayTradeBean> list) {
        showListData(list);
    }
}
