/*
 * Shows a list of FselectHistoryEntrustBean rows for a date range inside FselectHistoryActivity.
 * It switches between three panels: a loading panel, a no-data panel and the pull-to-refresh list.
 * onCreateView finds the views, creates the controller, service and adapter, registers the refresh
 * listener and issues a first request. The range methods store mBegin and mEnd and then
 * re-request, and onDownRefresh repeats the request with the stored range. getHistoryEntrustData
 * takes a result list and decides which panel stays visible.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectHistoryEntrustBean;
import com.jalvirex.android.trade_bz.bll.FselectHistoryEntrustServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.FselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.adapters.FselectHistoryEntrustAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class FselectHistoryEntrustFragment extends AbsBaseFragment {
    private FselectHistoryActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private FselectHistoryEntrustController mController;
    private FselectHistoryEntrustAdapter mAdapter;
    private ListView mListView;
    private FselectHistoryEntrustServicesImpl mServices;
    private LinearLayout mLoading;
    private LinearLayout mLiNoData;
    /**
     * Start of the requested range. It stays null until a range method sets it, so the first
     * request from initViews passes null, as does any refresh made before a range is chosen.
     */
    private String mBegin;
    /**
     * End of the requested range. Each range method sets it to the current date together with
     * mBegin.
     */
    private String mEnd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_lsv_fselect_history_entrust, null);
        // Order matters here. setListeners hands mController to registerListener, and the
        // controller is only created in initData, so initData must come first. initViews runs last
        // because it uses both the found views and mServices.
        findViews(mView);
        initData();
        setListeners();
        initViews();
        return mView;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_fselect_entrust);
        mListView = mPullToRefreshListView.getRefreshableView();
        // Passing null removes the divider lines between list rows.
        mListView.setDivider(null);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        mLoading = (LinearLayout) view.findViewById(R.id.ll_bank_fselect_entrust_loading);
    }

    @Override
    protected void setListeners() {
        // 5 is the registration code sent along with the list view and the controller for
        // attaching the refresh listener.
        registerListener(5,mPullToRefreshListView,mController);
    }

    @Override
    protected void initData() {
        // This cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mActivity = (FselectHistoryActivity) getActivity();
        mController = new FselectHistoryEntrustController(this);
        mServices = new FselectHistoryEntrustServicesImpl(this);
        mAdapter = new FselectHistoryEntrustAdapter(mActivity);
    }

    @Override
    protected void initViews() {
        // Only pull-down refresh is used, so pull-load is turned off before the first request goes
        // out.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mServices.requestHistoryEntrust(mBegin, mEnd);
        setTheme();
    }

    @Override
    protected void setTheme() {

    }

    /**
     * list must not be null because size() is called unguarded. The loading view is hidden and
     * refreshComplete runs in both branches.
     */
    public void getHistoryEntrustData(ArrayList<FselectHistoryEntrustBean> list) {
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

    /**
     * 查询一周的历史委托
     */
    public void getWeekInner() {
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        // The loading panel replaces both the list and the no-data panel until a result list is
        // handled.
        mServices.requestHistoryEntrust(mBegin,mEnd);
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 查询一个月的历史委托
     */
    public void getmouthInner() {
        mBegin = TradeUtils.oneMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestHistoryEntrust(mBegin,mEnd);
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 查询三个月的历史委托
     */
    public void getThirdMouthInner() {
        mBegin = TradeUtils.threeMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestHistoryEntrust(mBegin,mEnd);
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Ends both the pull-down and the pull-up refresh states, so the header stops no matter which
     * one was active.
     */
    public void refreshComplete() {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // Stamps the refresh header with the current time in the HH:mm:ss pattern, for example
        // 14:05:09.
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    public void onDownRefresh() {
        // Re-requests the last stored range and leaves the panels untouched, so the list stays
        // visible while its header shows the refresh.
        mServices.requestHistoryEntrust(mBegin,mEnd);
    }
}
