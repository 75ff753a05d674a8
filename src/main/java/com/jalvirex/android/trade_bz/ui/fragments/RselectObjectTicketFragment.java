/*
 * Lists the securities that can be sold short, in the same way as the margin-buy list. It uses the
 * same row type and adapter class and only swaps in RselectObjectTicketServiceImpl. loadData shows
 * the loading view and requests the data. The result goes through getObjectTicketData to the base
 * class's showListData.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.bll.RselectObjectTicketServiceImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RselectObjectCapitalAdapter;

import java.util.ArrayList;

/**
 * 融券标的证券
 */
public class RselectObjectTicketFragment extends AbsMarginListFragment<FselectCollaterSecurityBean> {

    private RselectObjectTicketServiceImpl mServices;

    @Override
    protected void initData() {
        mServices = new RselectObjectTicketServiceImpl(this);
        // Same adapter class as the margin-buy list, since both show FselectCollaterSecurityBean
        // rows.
        mAdapter = new RselectObjectCapitalAdapter(getActivity());
    }

    @Override
    protected void loadData() {
        // The loading view is shown first; the base class's showListData takes over when data
        // arrives.
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestObjectTicket();
    }

    public void getObjectTicketData(ArrayList<FselectCollaterSecurityBean> list) {
        showListData(list);
    }
}
