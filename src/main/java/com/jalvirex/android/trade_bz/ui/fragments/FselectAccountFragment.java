/*
 * Lists fund accounts inside FselectAccountActivity with pull-down refresh. onCreateView inflates
 * the layout, finds the views, creates the controller, service and adapter, registers the
 * controller for event 5, and then makes the first requestFundAccount call. getFundAccountData
 * shows either the filled list or the no-data panel and hides the loading panel in both cases. The
 * controller's pull-down calls onDownRefresh, which requests the data again.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectAccountBean;
import com.jalvirex.android.trade_bz.bll.FselectAccountServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.FselectAccountActivity;
import com.jalvirex.android.trade_bz.ui.adapters.FselectAccountAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

public class FselectAccountFragment extends AbsBaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mLoading;
	private LinearLayout mLiNoData;
	private FselectAccountController mController;
	private FselectAccountActivity mActivity;
	private FselectAccountServicesImpl mServices;
	private FselectAccountAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_fselect_account,
				null);
		findViews(view);
		// initData has to run before setListeners, because registerListener is handed mController,
		// which stays null until initData sets it.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_fselect_account);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mLoading = (LinearLayout) view
				.findViewById(R.id.ll_fselect_account_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
	}

	@Override
	protected void setListeners() {
		// 5: pull-to-refresh list event
		registerListener(5,
				mPullToRefreshListView, mController);
	}

	@Override
	protected void initData() {
		// Throws ClassCastException if the hosting activity is not a FselectAccountActivity.
		mActivity = (FselectAccountActivity) getActivity();
		mController = new FselectAccountController(this);
		mServices = new FselectAccountServicesImpl(this);
		mAdapter = new FselectAccountAdapter(this.mActivity);
	}

	@Override
	protected void initViews() {
		mServices.requestFundAccount();
		// Pull-up loading is off and the controller's pull-up callback is empty, so only a
		// pull-down can reload the list.
		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();
	}

	@Override
	protected void setTheme() {

	}

	public void getFundAccountData(ArrayList<FselectAccountBean> datalist) {
		// An empty result shows the no-data panel and hides the list. A null list throws NullPointerException.
		if (datalist.size() == 0) {
			refreshComplete();
			mLiNoData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			mLiNoData.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			// For a non-empty result the adapter is set again on each call, and the refresh state
			// ends only after the rows are bound.
			mAdapter.setListData(datalist);
			mListView.setAdapter(mAdapter);
			refreshComplete();
		}
	}

	public void refreshComplete() {
		// Both refresh states are ended, whichever one is running, and the label gets a time
		// string from the HH:mm:ss pattern.
		this.mPullToRefreshListView.onPullDownRefreshComplete();
		this.mPullToRefreshListView.onPullUpRefreshComplete();
		this.mPullToRefreshListView
				.setLastUpdatedLabel(DateUtils
						.getDateString("HH:mm:ss"));
	}

	public void onDownRefresh() {
		mServices.requestFundAccount();
	}

}
