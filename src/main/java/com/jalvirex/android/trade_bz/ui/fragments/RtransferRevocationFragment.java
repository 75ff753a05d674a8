/*
 * Loads a list through RtransferreServiceImpl.requestRevocationList and shows it in a
 * pull-to-refresh list of RcollaterRevocationBean rows. There is no date range, so both the first
 * load in initViews and each pull-down refresh request the same full list. getRevocationDataList
 * takes the result, resets the refresh header, and then shows either the no-data panel or the
 * filled list. onCreateView calls initData before setListeners, because the registered listener is
 * the controller that initData creates.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.bll.RtransferreServiceImpl;
import com.jalvirex.android.trade_bz.controllers.RtransferrOutViewController;
import com.jalvirex.android.trade_bz.ui.activitys.RtransferredActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RtransferreAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

public class RtransferRevocationFragment extends AbsBaseFragment {

    private RtransferrOutViewController mController;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The host must be an RtransferredActivity, or the cast in initData throws.
     */
    private RtransferredActivity mActivity;
    private ListView mListView;
    private RtransferreAdapter mAdapter;
    private RtransferreServiceImpl mServices;
    private LinearLayout mLinNoData;
    private LinearLayout mLinLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_r_rollater_revocation, null);
        findViews(view);
        initData();
        // Runs after initData, so mController is no longer null when it is registered.
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mLinLoading = (LinearLayout) view.findViewById(R.id.ll_rollater_list_loading);
        mLinNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_transfer_revocation);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    protected void setListeners() {
        // 5: pull-to-refresh list
        registerListener(5, mPullToRefreshListView, mController);
    }

    @Override
    protected void initData() {
        mActivity = (RtransferredActivity) getActivity();
        mController = new RtransferrOutViewController(this);
        mAdapter = new RtransferreAdapter(mActivity);
        mServices = new RtransferreServiceImpl(this);
    }

    @Override
    protected void initViews() {
        // Only pull-down refresh is used; pull-up loading of more rows is off.
        mPullToRefreshListView.setPullLoadEnabled(false);
        // The loading panel from the layout stays visible until getRevocationDataList runs.
        mServices.requestRevocationList();
        setTheme();
    }

    @Override
    protected void setTheme() {

    }

    /**
     * A null list throws at size().
     */
    public void getRevocationDataList(ArrayList<RcollaterRevocationBean> dataList) {
        // The header is reset first, before either branch, so the refresh indicator stops whether
        // or not rows came back.
        refreshComplete();
        if (dataList.size() == 0) {
            mLinLoading.setVisibility(View.GONE);
            mLinNoData.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.GONE);
        } else {
            mLinLoading.setVisibility(View.GONE);
            mLinNoData.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mAdapter.setListData(dataList);
            // Setting the adapter after setListData makes the ListView rebuild with the new rows.
            mListView.setAdapter(mAdapter);
        }
    }

    public void refreshComplete() {
        // Both pull states are reset, and the label gets a time string built from the HH:mm:ss
        // pattern.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));

    }

    public void onDownRefresh() {
        // Repeats the initial request with no arguments, replacing the whole list when the result
        // arrives.
        mServices.requestRevocationList();
    }
}
