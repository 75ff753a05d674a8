/*
 * Shows a pull-to-refresh list of DistributeNumBean rows inside a NewStockScribeActivity.
 * onCreateView builds the views, service, adapter and controller, registers the controller on the
 * list, and sends the first request through DistributeServicesImpl. getDistributetData switches
 * between the filled list and a no-data panel and hides the loading panel either way;
 * onDownRefresh repeats the request.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.DistributeNumBean;
import com.jalvirex.android.trade_bz.bll.DistributeServicesImpl;
import com.jalvirex.android.trade_bz.controllers.DistributeViewController;
import com.jalvirex.android.trade_bz.ui.activitys.NewStockScribeActivity;
import com.jalvirex.android.trade_bz.ui.adapters.DistributeAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

public class DistributeNumFragment extends AbsBaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;

    private DistributeViewController mController;
    private NewStockScribeActivity mActivity;
    private DistributeServicesImpl mServices;
    private DistributeAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_new_distribute, null);
        // The order matters: initData must run before setListeners so mController is not null when
        // it is registered, and initViews needs the mServices that initData creates.
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_new_distribute);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_distribute_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void setListeners() {
        // 5: pull-to-refresh list event
        registerListener(5, mPullToRefreshListView, mController);
    }

    @Override
    protected void initData() {
        // The hosting activity must be a NewStockScribeActivity or this cast throws
        // ClassCastException; onResume relies on this field to set the title.
        mActivity = (NewStockScribeActivity) getActivity();
        mServices = new DistributeServicesImpl(this);
        mAdapter = new DistributeAdapter(mActivity);
        mController = new DistributeViewController(this);
    }

    @Override
    protected void initViews() {
        mServices.requestDisbute();
        // Only pull-down stays enabled, and onDownRefresh sends the same request as this first
        // load.
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity title is set again whenever this fragment comes
        // back to the front.
        mActivity.setTitleStr(getResources().getString(R.string.distributeNum_title_bar));
    }

    @Override
    protected void setTheme() {

    }

    public void getDistributetData(ArrayList<DistributeNumBean> dataList) {
        // An empty result shows the no-data panel and hides the list. A null list throws NullPointerException.
        if (dataList.size() == 0) {
            refreshComplete();
            mLiNoData.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.GONE);
        } else {
            // The adapter gets the list and is set on the ListView again on every call; the
            // refresh state ends only after the rows are bound.
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mLiNoData.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.GONE);
            mAdapter.setListData(dataList);
            mListView.setAdapter(mAdapter);
            refreshComplete();
        }
    }

    public void refreshComplete() {
        // Ends both the pull-down and the pull-up refresh state, whichever is running, and stamps
        // the label with a time string built from the HH:mm:ss pattern.
        this.mPullToRefreshListView.onPullDownRefreshComplete();
        this.mPullToRefreshListView.onPullUpRefreshComplete();
        this.mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    public void onDownRefresh() {
        mServices.requestDisbute();
    }

}
