package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectHistoryTradeBean;
import com.jalvirex.android.trade_bz.bll.RselectHistoryTradeServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectHistoryTradeAdapter;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 融资融券历史成交
 */
public class RselectHistoryTradeFragment extends AbsBaseFragment {

    private RselectHistoryTradeServicesImpl mServices;
    private RselectHistoryTradeAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;
    private String mBegin;
    private String mEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_margin, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_margin);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void initData() {
        mServices = new RselectHistoryTradeServicesImpl(this);
        mAdapter = new RselectHistoryTradeAdapter(getActivity());
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        mListView.setAdapter(mAdapter);
        getWeekInner();
    }

    @Override
    protected void setTheme() {
    }

    public void getHistoryTradeData(ArrayList<RselectHistoryTradeBean> list) {
        mLlLoading.setVisibility(View.GONE);
        mAdapter.setListData(list);
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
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

    private void request(String begin) {
        mBegin = begin;
        mEnd = TradeUtils.getCurrentDate();
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestHistoryTrade(mBegin, mEnd);
    }
}
