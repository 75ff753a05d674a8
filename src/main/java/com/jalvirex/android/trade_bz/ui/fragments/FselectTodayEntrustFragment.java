/*
 * Shows the day's fund entrust records in a pull-to-refresh list. initViews issues the first
 * request, a pull-down gesture calls onDownRefresh to repeat it, and the service answers through
 * getTodayEntrustData. That callback chooses between the no-data panel and the list, gives the
 * single adapter the new rows and ends the refresh animation.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectTodayEntrustBean;
import com.jalvirex.android.trade_bz.bll.FselectTodayEntrustServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.FselectTodayEntrustActivity;
import com.jalvirex.android.trade_bz.ui.adapters.FselectTodayEntrustAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

/**
 * 基金-当日委托的UI和其中的n个对象
 */
public class FselectTodayEntrustFragment extends AbsBaseFragment {
	private ListView mListView;
	
	private FselectTodayEntrustAdapter mAdapter;
	
	private PullToRefreshListView mPullToRefreshListView;
	
	private FselectTodayEntrustActivity mActivity;
	
	private FselectTodayController mController;
	
	/**
	 * 基金,当日委托的存入的网络数据***
	 */
	private FselectTodayEntrustServicesImpl mServices;
	
	private LinearLayout mLoading;
	private LinearLayout mLiNoData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_fselect_today, null);
		findViews(view);
		// initData creates the controller, service and adapter, so it must come before
		// setListeners and initViews, which use them.
		initData();
		setListeners();
		initViews();
		return view;
	}
	
	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_fselect_today_entrust);
		// The inner ListView receives the adapter, while refresh state lives on the wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mLoading = (LinearLayout) view.findViewById(R.id.ll_fselect_today_list_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
	}
	
	@Override
	protected void setListeners() {
		// Code 5 is the action FselectTodayController recognises for attaching its refresh
		// listener.
		registerListener(5, mPullToRefreshListView, mController);
	}
	
	@Override
	protected void initData() {
		mActivity = (FselectTodayEntrustActivity) getActivity();
		mController = new FselectTodayController(this);
		mServices = new FselectTodayEntrustServicesImpl(this);
		// The adapter is created once here and only gets new data on later refreshes.
		mAdapter = new FselectTodayEntrustAdapter(mActivity);
	}
	
	@Override
	protected void initViews() {
		mServices.requestTodayEntrust();
		// Pull-up loading is switched off, so only pull-down reaches the controller.
		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();
	}
	
	@Override
	protected void setTheme() {

	}

	/**
	 * 刷新数据结束
	 */
	public void refreshComplete() {
		// Both directions are ended, so the method works no matter which gesture started the
		// refresh.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		// The refresh label shows the time of the latest completed response.
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}
	
	/**
	 * 下拉刷新
	 */
	public void onDownRefresh() {
		mServices.requestTodayEntrust();
	}
	
	/**
	 * 获取当日委托请求的网络数据***
	 * @param dataList
	 */
	public void getTodayEntrustData(ArrayList<FselectTodayEntrustBean> dataList){
		// A null list would throw here. The empty case ends the refresh and hides the list. A non-empty list rebinds the adapter and ends the refresh.
		if (dataList.size() == 0){
			// The refresh is ended even when nothing came back, so the pull indicator does not
			// stay stuck.
			refreshComplete();
			mLiNoData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else{
		mLiNoData.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		// Rows are replaced rather than appended, and the adapter is set again each time so the
		// list redraws with the new data.
		mAdapter.setListData(dataList);
		mListView.setAdapter(mAdapter);
		this.refreshComplete();}
	}
	
}
