/*
 * Shows today's money flow in a list. initViews attaches the adapter, shows the loading view and
 * requests the data once per created view. The service returns the rows through
 * getTodayMoneyWater, which hides the loading view, fills the adapter and shows the no-data view
 * when the list is empty.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.TodayMoneyBean;
import com.jalvirex.android.trade_bz.bll.ToadyMoneyServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.TodayMoneyAdapter;

import java.util.ArrayList;

/**
 * 当日资金流水
 */
public class ToadyMoneyFragment extends AbsBaseFragment {

    private ToadyMoneyServicesImpl mServices;
    /**
     * Created in initData and attached in initViews, so it exists before any data can arrive.
     */
    private TodayMoneyAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_money, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_today_money);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void initData() {
        mServices = new ToadyMoneyServicesImpl(this);
        mAdapter = new TodayMoneyAdapter(getActivity());
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        mListView.setAdapter(mAdapter);
        // The loading view is shown before the request; getTodayMoneyWater hides it again.
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestTodayMoney();
    }

    @Override
    protected void setTheme() {
    }

    public void getTodayMoneyWater(ArrayList<TodayMoneyBean> list) {
        mLlLoading.setVisibility(View.GONE);
        mAdapter.setListData(list);
        // An empty list shows the no-data view and a non-empty one hides it; only that view is
        // toggled, not the list view.
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
