/*
 * Shows a list of FselectHistoryTradeBean rows for a date range inside FselectHistoryActivity. It
 * toggles between a loading panel, a no-data panel and a pull-to-refresh list. onCreateView wires
 * the views, builds FselectHistoryTradeController, the service and the adapter, registers the
 * refresh listener and requests data. The week, month and three-month methods store mBegin and
 * mEnd before requesting, and pull-down refresh reuses that stored range. getHistoryTradeData
 * takes a result list and settles which panel shows.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectHistoryTradeBean;
import com.jalvirex.android.trade_bz.bll.FselectHistoryTradeServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.FselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.adapters.FselectHistoryTradeAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class FselectHistoryTradeFragment extends AbsBaseFragment {
    private FselectHistoryActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private FselectHistoryTradeController mController;
    private FselectHistoryTradeAdapter mAdapter;
    private ListView mListView;
    private FselectHistoryTradeServicesImpl mServices;
    private LinearLayout mLiNoData;
    private LinearLayout mLoading;
    /**
     * Start date of the range. It is null until a range method runs, so the initial request and
     * any early refresh send null.
     */
    private String mBegin;
    /**
     * End date of the range. Every range method sets it to the current date.
     */
    private String mEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_lsv_fselect_history_trade, null);


        // initData must run before setListeners, because mController is only created there and
        // would otherwise reach registerListener as null. initViews needs mServices and the found
        // views, so it comes last.
        findViews(mView);
        initData();
        setListeners();
        initViews();
        return mView;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_fselect_trade);
        mListView = mPullToRefreshListView.getRefreshableView();
        // A null divider removes the separator lines between rows.
        mListView.setDivider(null);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        mLoading = (LinearLayout) view.findViewById(R.id.ll_fselect_trade_loading);
    }

    @Override
    protected void setListeners() {
        // Code 5 matches the single case that FselectHistoryTradeController.register handles,
        // which attaches it as the refresh listener.
        registerListener(5,mPullToRefreshListView,mController );
    }

    @Override
    protected void initData() {
        // This cast fails with ClassCastException unless the host activity is a
        // FselectHistoryActivity.
        mActivity = (FselectHistoryActivity) getActivity();
        mController = new FselectHistoryTradeController(this);
        mServices = new FselectHistoryTradeServicesImpl(this);
        mAdapter = new FselectHistoryTradeAdapter(mActivity);

    }

    @Override
    protected void initViews() {
        // Pull-load is disabled, which matches the controller's pull-up callback doing nothing.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mServices.requestHistoryTrade(mBegin, mEnd);
        setTheme();
    }

    @Override
    protected void setTheme() {

    }

    /**
     * 查询一周的历史成交
     */
    public void getWeekInner() {
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        // The request goes out first; then the list and the no-data panel are hidden and the
        // loading panel is shown until a result list is handled.
        mServices.requestHistoryTrade(mBegin,mEnd);
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 查询一个月的历史成交
     */
    public void getmouthInner() {
        mBegin = TradeUtils.oneMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestHistoryTrade(mBegin,mEnd);
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 查询三个月的历史成交
     */
    public void getThirdMouthInner() {
        mBegin = TradeUtils.threeMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestHistoryTrade(mBegin,mEnd);
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    public void refreshComplete() {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();

        // Writes the current time into the refresh header, for example 09:30:00 with the pattern
        // HH:mm:ss.
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));

    }

    /**
     * 下拉刷新
     */
    public void onDownRefresh() {
        // Uses the last range stored by a range method and does not show the loading panel, so the
        // list remains visible during the refresh.
        mServices.requestHistoryTrade(mBegin, mEnd);
    }

    /**
     * list must not be null. Loading is hidden and refreshComplete is called either way.
     */
    public void getHistoryTradeData(ArrayList<FselectHistoryTradeBean> list) {
        // The loading panel is hidden on both paths. An empty list shows only the no-data panel,
        // and a non-empty list gives the adapter its data and shows only the list.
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
}
