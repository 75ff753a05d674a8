package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectTodayTradeBean;
import com.jalvirex.android.trade_bz.bll.RselectTodayTradeServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectTodayTradeAdapter;

import java.util.ArrayList;

/**
 * 融资融券当日成交
 */
public class RselectTodayTradeFragment extends AbsBaseFragment {

    private RselectTodayTradeServicesImpl mServices;
    private RselectTodayTradeAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;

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
        mServices = new RselectTodayTradeServicesImpl(this);
        mAdapter = new RselectTodayTradeAdapter(getActivity());
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        mListView.setAdapter(mAdapter);
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestTodayTrade();
    }

    @Override
    protected void setTheme() {
    }

    public void getTodayTradeData(ArrayList<RselectTodayTradeBean> list) {
        mLlLoading.setVisibility(View.GONE);
        mAdapter.setListData(list);
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
