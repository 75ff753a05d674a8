/*
 * Shows today's entrust records in a pull-to-refresh list hosted by TodayEntrustOrTradeActivity.
 * onCreateView fixes the order of setup: it finds the views, builds the adapter, service and
 * controller, registers the controller, and only then sends the first request. getTodayEntrustData
 * applies a fetched list to the adapter and to the loading, no-data and header views.
 * onDownRefresh repeats the same request.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TodayEntrustServicesImpl;
import com.jalvirex.android.trade_bz.controllers.TodayEntrustController;
import com.jalvirex.android.trade_bz.ui.activitys.TodayEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.adapters.TodayEntrustAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TodayEntrustFragment extends AbsBaseFragment {

    private TodayEntrustController mController;
    private TodayEntrustServicesImpl mServices;
    private TodayEntrustOrTradeActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TodayEntrustAdapter mTodayEntrustAdapter;
    private LinearLayout mLoading;
    private LinearLayout mLiNoData;
    private LinearLayout mLinLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_today_entrust,null);
        findViews(view);
        // Must run before setListeners, which would otherwise register a null mController.
        initData();
        setListeners();
        // Runs last because it uses mServices and the list view that the calls before it set up.
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_today_entrust);
        // The adapter is set on this inner ListView, not on the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mLoading = (LinearLayout)view.findViewById(R.id.ll_today_entrust_list_loading);
        mLiNoData =(LinearLayout)view.findViewById(R.id.lin_no_data);
        mLinLayout =(LinearLayout)view.findViewById(R.id.lin_head);
    }

    @Override
    protected void setListeners() {
        // event type 5: pull-to-refresh on the list
        registerListener(5, mPullToRefreshListView,mController);
    }

    @Override
    protected void initData() {
        // The cast fails unless the host is TodayEntrustOrTradeActivity, and onResume relies on it
        // for the title.
        mActivity =(TodayEntrustOrTradeActivity)getActivity();
        mTodayEntrustAdapter = new TodayEntrustAdapter(mActivity);
        mServices = new TodayEntrustServicesImpl(this);
        mController = new TodayEntrustController(this);
    }

    @Override
    protected void initViews() {
        mServices.requestTodayEntrust();
        // Pull-up loading is off, so the list has no paging and is always requested whole.
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();

    }

    @Override
    protected void setTheme() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the shared host shows this fragment's title again after the trade
        // fragment has set its own.
        mActivity.setTitleStr(getResources().getString(R.string.today_entrust));

    }

    public void getTodayEntrustData(ArrayList<JSONObject> listDatas){
        // A null list throws here. For an empty list, the header and no-data views are shown, and
        // the adapter gets the empty list but is not attached to the ListView.
        if (listDatas.size() == 0){
            mTodayEntrustAdapter.setListData(listDatas);
            refreshComplete();
            mLinLayout.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.VISIBLE);
        }else{
            mLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.GONE);
            mLinLayout.setVisibility(View.VISIBLE);
            mTodayEntrustAdapter.setListData(listDatas);
            // The adapter is attached only once a non-empty result arrives, and again on each
            // later one.
            mListView.setAdapter(mTodayEntrustAdapter);
            refreshComplete();
        }
    }

    public void refreshComplete(){
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // The label gets the current time in the pattern HH:mm:ss, for example 14:05:09.
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    public void onDownRefresh() {
        mServices.requestTodayEntrust();
    }
    
}
