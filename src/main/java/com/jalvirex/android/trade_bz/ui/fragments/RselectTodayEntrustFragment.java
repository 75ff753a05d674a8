/*
 * Lists the margin-trading orders placed today. initData creates the service and assigns the base
 * class's mAdapter. loadData shows the loading view and requests the data. The service returns the
 * list through getTodayEntrustData, and the base class's showListData displays it.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.beans.RselectTodayEntrustBean;
import com.jalvirex.android.trade_bz.bll.RselectTodayEntrustServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectTodayEntrustAdapter;

import java.util.ArrayList;

/**
 * 融资融券当日委托
 */
public class RselectTodayEntrustFragment extends AbsMarginListFragment<RselectTodayEntrustBean> {

    private RselectTodayEntrustServicesImpl mServices;

    @Override
    protected void initData() {
        mServices = new RselectTodayEntrustServicesImpl(this);
        // Assigns the base class's mAdapter, which its list uses.
        mAdapter = new RselectTodayEntrustAdapter(getActivity());
    }

    @Override
    protected void loadData() {
        // The loading view goes up before the request; showListData handles the result.
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestTodayEntrust();
    }

    public void getTodayEntrustData(ArrayList<RselectTodayEntrustBean> list) {
        showListData(list);
    }
}
