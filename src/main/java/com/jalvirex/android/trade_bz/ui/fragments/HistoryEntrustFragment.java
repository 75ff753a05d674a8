/*
 * Lists the user's historical orders for a date range that ends today. The week, one-month and
 * three-month methods all go through request, which stores the range and asks
 * HistoryEntrustServicesImpl for data. The service answers through getHistoryEntrustData or
 * refreshComplete. A pull-down on the list goes through HistoryEntrustViewController to
 * onDownRefresh, which repeats the last range.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.HistoryEntrustServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.HistoryEntrustAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 历史委托（近一周 / 一月 / 三月）
 */
public class HistoryEntrustFragment extends AbsBaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;
    private HistoryEntrustAdapter mAdapter;
    private HistoryEntrustServicesImpl mServices;
    private HistoryEntrustViewController mController;
    /**
     * Range of the last query. onDownRefresh reuses it, so a pull-down refreshes whichever period
     * was chosen last.
     */
    private String mBegin;
    private String mEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_history_entrust, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_history_entrust);
        mListView = mPullToRefreshListView.getRefreshableView();
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void setListeners() {
        // Runs after initData, so mController already exists when it is registered.
        registerListener(5, mPullToRefreshListView, mController);
    }

    @Override
    protected void initData() {
        mAdapter = new HistoryEntrustAdapter(getActivity());
        mServices = new HistoryEntrustServicesImpl(this);
        mController = new HistoryEntrustViewController(this);
    }

    @Override
    protected void initViews() {
        // Only pull-down is enabled; there is no load-more at the bottom of the list.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mListView.setAdapter(mAdapter);
        // The first load covers the last week.
        getWeekInner();
    }

    @Override
    protected void setTheme() {
    }

    public void getHistoryEntrustData(ArrayList<JSONObject> dataList) {
        mAdapter.setListData(dataList);
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
        mLlLoading.setVisibility(View.GONE);
        // The empty-state view shows only when the list is empty. The loading view is hidden
        // either way.
        mLiNoData.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshComplete() {
        // Stops only the pull-down indicator; the loading and empty views stay as they are.
        mPullToRefreshListView.onPullDownRefreshComplete();
    }

    public void onDownRefresh() {
        mServices.requestHistoryEntrust(mBegin, mEnd);
    }

    public void getWeekInner() {
        request(TradeUtils.lastWeek());
    }

    public void getmouthInner() {
        request(TradeUtils.oneMouthDate());
    }

    public void getThirdMouthInner() {
        request(TradeUtils.threeMouthDate());
    }

    private void request(String begin) {
        mBegin = begin;
        mEnd = TradeUtils.getCurrentDate();
        // Hides the empty view and shows loading before the request, so an earlier empty result is
        // not shown while the new range loads.
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        mServices.requestHistoryEntrust(mBegin, mEnd);
    }
}
