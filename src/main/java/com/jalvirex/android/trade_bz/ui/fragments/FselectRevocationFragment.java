/*
 * Shows a list of FselectRevocationBean rows inside FselectRevocationActivity, using a loading
 * panel, a no-data panel and a pull-to-refresh list. onCreateView finds the views, creates the
 * controller, service and adapter, registers the refresh listener and requests data.
 * getRevocationData takes a result list and picks the visible panel. No date range is kept, so the
 * first load and every pull-down refresh make the same parameterless request.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectRevocationBean;
import com.jalvirex.android.trade_bz.bll.FselectRevocationServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRevocationActivity;
import com.jalvirex.android.trade_bz.ui.adapters.FselectRevocationAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

public class FselectRevocationFragment extends AbsBaseFragment {
    private FselectRevocationActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private FselectRevocationController mController;
    private FselectRevocationAdapter mAdapter;
    private FselectRevocationServicesImpl mServices;
    private LinearLayout mLoading;
    private LinearLayout mLiNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_lsv_fselect_revocation, null);
        // setListeners must follow initData because mController is created there. initViews comes
        // last because it calls mServices.
        findViews(mView);
        initData();
        setListeners();
        initViews();
        return mView;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_fselect_revocation);
        mListView = mPullToRefreshListView.getRefreshableView();
        // A null divider drops the separator lines between rows.
        mListView.setDivider(null);
        mLoading = (LinearLayout) view.findViewById(R.id.ll_fselect_revocation_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void setListeners() {
        // Code 5 is the one case FselectRevocationController.register handles, which attaches it
        // as the refresh listener.
        registerListener(5,mPullToRefreshListView,mController);
    }

    @Override
    protected void initData() {
        // This cast throws ClassCastException if the fragment sits in any other activity type.
        mActivity = (FselectRevocationActivity) getActivity();
        mController = new FselectRevocationController(this);
        mServices = new FselectRevocationServicesImpl(this);
        mAdapter = new FselectRevocationAdapter(mActivity);

    }

    @Override
    protected void initViews() {
        // The request is issued as soon as the views exist. The loading panel is not toggled here,
        // so the panels keep their initial visibility until a result list is handled.
        mServices.requestRevocation();
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();
    }

    @Override
    protected void setTheme() {

    }

    /**
     * list must not be null. Loading is hidden and refreshComplete runs in both branches.
     */
    public void getRevocationData(ArrayList<FselectRevocationBean> list) {
        // Both branches hide the loading panel and leave exactly one of the no-data panel or the
        // list visible.
        if (list.size() == 0) {
            refreshComplete();
            mLiNoData.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.GONE);
        }else {
            mLiNoData.setVisibility(View.GONE);
            mLoading.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mAdapter.setListData(list);
            mListView.setAdapter(mAdapter);
            refreshComplete();
        }

    }

    public void refreshComplete() {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // Sets the refresh header's last-updated text to the current time, for example 16:42:07
        // for HH:mm:ss.
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    public void onDownRefresh() {
        // Repeats the same request without changing any panel, so the list stays on screen while
        // the refresh header is active.
        mServices.requestRevocation();
    }
}
