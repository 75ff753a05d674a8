/*
 * Lists margin-trading trades from a past date range up to today. It uses the list, loading view,
 * no-data view and showListData of AbsMarginListFragment, and supplies the adapter and the
 * service. loadData starts with the last-week range. getWeekInner, getmouthInner and
 * getThirdMouthInner each send a new request with a different start date. Results come back
 * through getHistoryTradeData.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.beans.RselectHistoryTradeBean;
import com.jalvirex.android.trade_bz.bll.RselectHistoryTradeServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectHistoryTradeAdapter;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 融资融券历史成交
 */
public class RselectHistoryTradeFragment extends AbsMarginListFragment<RselectHistoryTradeBean> {

    /**
     * Keeps the range of the latest request: mBegin from the chosen TradeUtils start date and mEnd
     * always today's date.
     */
    private RselectHistoryTradeServicesImpl mServices;
    private String mBegin;
    private String mEnd;

    @Override
    protected void initData() {
        mServices = new RselectHistoryTradeServicesImpl(this);
        // Assigns the base class's mAdapter field, so the base class's list can use this adapter.
        mAdapter = new RselectHistoryTradeAdapter(getActivity());
    }

    @Override
    protected void loadData() {
        // Default range is the last week.
        getWeekInner();
    }

    public void getHistoryTradeData(ArrayList<RselectHistoryTradeBean> list) {
        showListData(list);
    }

    public void getWeekInner() {
        request(TradeUtils.lastWeek());
    }

    public void getmouthInner() {
        request(TradeUtils.oneMouthDate());
    }

    public void getThirdMouthInner() {
        request(TradeUtils.threeMouthDate());
    }

    /**
     * Hides the no-data view and shows the loading view before sending the request, so an earlier
     * empty result is not shown on top of the loading view. Each call replaces both bounds.
     */
    private void request(String begin) {
        mBegin = begin;
        mEnd = TradeUtils.getCurrentDate();
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestHistoryTrade(mBegin, mEnd);
    }
}
