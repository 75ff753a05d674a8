/*
 * Lists historical trades for a date range in a pull-to-refresh list. It starts with last week up
 * to today. The three range methods reset mBegin and mEnd, request again and show the loading
 * view. A pull-down repeats the request for the current range. getHistoryTradeData gets the
 * result, ends the refresh animation and switches between the list, the no-data view and the
 * loading view.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.HistoryTradeServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.HistoryEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.adapters.HistoryTradeAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryTradeFragment extends AbsBaseFragment{

    private HistoryEntrustOrTradeActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLinLayout;//标题行布局
    private HistoryTradeAdapter mAdapter;
    private HistoryTradeServicesImpl mServices;
    private HistoryTradeViewController mController;
    private LinearLayout mLiNoData;
    private String mBegin;
    private String mEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_history_trade,null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    /**
     * 实例化控件
     *
     * @param view 布局
     */
    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_history_trade);
        mListView = mPullToRefreshListView.getRefreshableView();
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_history_trade_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        mLinLayout = (LinearLayout) view.findViewById(R.id.lin_head);
    }

    /**
     * 设置监听
     *
     */
    @Override
    protected void setListeners() {
        // The code 5 must match the case HistoryTradeViewController.register handles, or no
        // refresh listener is attached.
        registerListener(5,mPullToRefreshListView,mController);
    }

    /**
     * 初始化基本数据
     *
     */
    @Override
    protected void initData() {
        mActivity = (HistoryEntrustOrTradeActivity) getActivity();
        mAdapter = new HistoryTradeAdapter(mActivity);
        mServices = new HistoryTradeServicesImpl(this);
        mController = new HistoryTradeViewController(this);

    }

    /**
     * 初始化视图
     *
     */
    @Override
    protected void initViews() {
        // The default range runs from one week back to today, kept in fields so a pull-down can
        // reuse it.
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        mServices.reuqestHistoryTrade(mBegin,mEnd);
        // Only pull-down is enabled; the controller's pull-up handler is empty anyway.
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();
    }

    /**
     * 设置主题
     *
     */
    @Override
    protected void setTheme() {

    }

    public void getHistoryTradeData(ArrayList<JSONObject> dataList){
        // When the list is empty, the adapter still gets the empty list, but it is bound to the
        // ListView only in the other branch. Either way loading is hidden and the header row is
        // shown.
        if(dataList.size() == 0){
            mAdapter.setListData(dataList);
            refreshComplete();
            mLinLayout.setVisibility(View.VISIBLE);
            mLlLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.VISIBLE);
        }else{
            mAdapter.setListData(dataList);
            mListView.setAdapter(mAdapter);
            refreshComplete();
            mLlLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.GONE);
            mLinLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Ends both refresh directions, so it is safe whichever one started, and stamps the label with
     * the current time.
     */
    public void refreshComplete(){
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    /**
     * Reuses the stored range, so a refresh keeps whatever period was last chosen.
     */
    public void onDownRefresh(){
        mServices.reuqestHistoryTrade(mBegin, mEnd);
    }
    /**
     * 一周时间
     */
    public void getWeekInner(){
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        mServices.reuqestHistoryTrade(mBegin,mEnd);
        // The header and no-data views are hidden and loading is shown until getHistoryTradeData
        // swaps them back.
        mLinLayout.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 最近一个月
     */
    public void getmouthInner(){
        mBegin = TradeUtils.oneMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.reuqestHistoryTrade(mBegin,mEnd);
        mLinLayout.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
    }
    /**
     * 最近三个月
     */
    public void getThirdMouthInner(){
        mBegin = TradeUtils.threeMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.reuqestHistoryTrade(mBegin,mEnd);
        mLinLayout.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
    }
}
