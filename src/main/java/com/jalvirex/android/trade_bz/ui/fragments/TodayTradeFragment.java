/*
 * Shows today's trades in a pull-to-refresh list and shares its host activity with the entrust
 * fragment. onCreateView finds the views, builds the adapter, service and controller, registers
 * the controller for pull events, and then makes the first requestTodayTrade call.
 * getTodayTradeData fills the adapter and toggles the loading, no-data and header views.
 * refreshComplete ends the pull indicator and stamps the update time.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TodayTradeServicesImpl;
import com.jalvirex.android.trade_bz.controllers.TodayTradeController;
import com.jalvirex.android.trade_bz.ui.activitys.TodayEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.adapters.TodayTradeAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TodayTradeFragment extends AbsBaseFragment {

    private TodayTradeController mController;
    private TodayTradeServicesImpl mServices;
    private TodayEntrustOrTradeActivity mActivity;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LinearLayout mLoading;
    private TodayTradeAdapter mAdapter;
    private LinearLayout mLiNoData;
    private LinearLayout mLinLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_today_trade,null);
        findViews(view);
        // Runs before setListeners, since registerListener needs a non-null mController.
        initData();
        setListeners();
        initViews();

        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_today_trade);
        // The adapter goes on this inner ListView, not on the wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mLoading = (LinearLayout)view.findViewById(R.id.ll_today_trade_list_loading);
        mLiNoData = (LinearLayout)view.findViewById(R.id.lin_no_data);
        mLinLayout =(LinearLayout) view.findViewById(R.id.lin_head_trade);

    }

    @Override
    protected void setListeners() {
        // event type 5: pull-to-refresh on the list
        registerListener(5, mPullToRefreshListView,mController);

    }

    @Override
    protected void initData() {
        // The host must be TodayEntrustOrTradeActivity or the cast throws, and onResume uses it.
        mActivity =(TodayEntrustOrTradeActivity)getActivity();
        mAdapter = new TodayTradeAdapter(mActivity);
        mServices = new TodayTradeServicesImpl(this);
        mController = new TodayTradeController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume because the entrust fragment sets a different title on the same
        // host.
        mActivity.setTitleStr(getResources().getString(R.string.today_trade));
    }

    @Override
    protected void initViews() {
        mServices.requestTodayTrade();
        // Pull-up loading is disabled, and each request fetches the full list with no paging.
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();

    }

    @Override
    protected void setTheme() {
    }

    public void getTodayTradeData(ArrayList<JSONObject> listDatas){
        // A null list throws at size(). For an empty list, the adapter gets the list but is not
        // attached, and the no-data view replaces the loading view under the header.
        if (listDatas.size() == 0){
            mAdapter.setListData(listDatas);
            refreshComplete();
            mLinLayout.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.VISIBLE);
        }else{
            mAdapter.setListData(listDatas);
            // Attached here on every non-empty result, so before the first one the ListView has no
            // adapter.
            mListView.setAdapter(mAdapter);
            refreshComplete();
            mLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.GONE);
            mLinLayout.setVisibility(View.VISIBLE);
        }

    }

    public void refreshComplete(){
        // Both directions are ended even though pull-up is off, so whichever indicator is active
        // stops.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // The label gets the current time in the pattern HH:mm:ss, for example 09:41:07.
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    public void onDownRefresh() {
        // This is the same request as in initViews, so a pull-down reloads the whole list.
        mServices.requestTodayTrade();
    }
}
