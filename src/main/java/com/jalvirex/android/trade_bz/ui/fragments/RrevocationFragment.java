/*
 * Shows revocation records in a pull-to-refresh list. The view is bound first, then the
 * controller, service and adapter are created, the controller is registered for refresh events,
 * and a first load is requested. Each result passes through getRevocationData, which chooses
 * between the list and the no-data view and stops the refresh animation. A pull-down reaches
 * onDownRefresh through RrevocationController, which requests the data again.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RrevocationBean;
import com.jalvirex.android.trade_bz.bll.RrevocationServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RrevocationActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RrevocationAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

public class RrevocationFragment extends AbsBaseFragment {
	
	private RrevocationActivity mActivity;
	private RrevocationController mController;
	private PullToRefreshListView mPullToRefreshListView;  //下拉刷新
	private ListView mListView;  //ListView控件
	private RrevocationServiceImpl mServices;
	private RrevocationAdapter mAdapter;
	private LinearLayout mLoading;
	private LinearLayout mLiNoData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_revocation, null);
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}
	
	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_r_revocation);
		// The inner ListView wrapped by the refresh view. The adapter is attached to it, not to
		// the wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		mLoading = (LinearLayout) view.findViewById(R.id.ll_r_revocation_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
	}

	@Override
	protected void setListeners() {
		// Event type 5 is the one RrevocationController.register handles by attaching itself as
		// the refresh listener.
		registerListener(5, mPullToRefreshListView, mController);
	}

	@Override
	protected void initData() {
		// The host must be a RrevocationActivity, or this cast throws ClassCastException.
		mActivity = (RrevocationActivity) getActivity();
		mController = new RrevocationController(this);
		mServices = new RrevocationServiceImpl(this);
		mAdapter = new RrevocationAdapter(mActivity);
	}

	@Override
	protected void initViews() {
		// Pull-up loading is turned off, so only a pull-down triggers a reload.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mServices.requestRevocationData();
		setTheme();
	}

	@Override
	protected void setTheme() {
		
	}
	
	/**
	 * 获取撤单获取的数据
	 * @param dataList
	 */
	public void getRevocationData(ArrayList<RrevocationBean> dataList) {
		// refreshComplete is called in both branches, so the refresh indicator stops whether or
		// not the result is empty.
		if (dataList.size() == 0) {
			refreshComplete();
			mLiNoData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			mLiNoData.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setListData(dataList);
			mListView.setAdapter(mAdapter);
			refreshComplete();
		}
	}
	
	/**
	 * function: 头部右边按钮点击事件
	 */
	public void clickTitleRightText() {
		
	}
	
	/**
	 * 刷新完成
	 */
	public void refreshComplete() {
		// Both directions are completed so that whichever one is running is reset. The label then
		// shows the current time in HH:mm:ss form, such as "14:05:09".
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}

	/**
	 * 下拉刷新
	 */
	public void onDownRefresh() {
		mServices.requestRevocationData();
	}
}
