/*
 * Lists the securities that can be bought on margin. initData sets up the service and assigns the
 * base class's mAdapter. loadData shows the loading view and sends the request. The service
 * returns the list through getObjectCapitalData, and the base class's showListData displays it.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.bll.RselectObjectCapitalServiceImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectObjectCapitalAdapter;

import java.util.ArrayList;

/**
 * 融资标的证券
 */
public class RselectObjectCapitalFragment extends AbsMarginListFragment<FselectCollaterSecurityBean> {

    private RselectObjectCapitalServiceImpl mServices;

    @Override
    protected void initData() {
        mServices = new RselectObjectCapitalServiceImpl(this);
        // RselectObjectTicketFragment uses this same adapter class, so both lists have the same
        // row layout.
        mAdapter = new RselectObjectCapitalAdapter(getActivity());
    }

    @Override
    protected void loadData() {
        // The loading view is shown before the request; showListData is expected to handle the
        // result.
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestObjectCapital();
    }

    public void getObjectCapitalData(ArrayList<FselectCollaterSecurityBean> list) {
        showListData(list);
    }
}
