/*
 * Shows a pull-to-refresh list of RselectContractBean rows, switching between a loading panel, a
 * no-data panel and the filled list. onCreateView runs findViews, initData, setListeners and
 * initViews in that order. initViews sends the first request through
 * RselectContractNotServiceImpl, which is built with this fragment, and onDownRefresh repeats that
 * request. getContractNotData takes a fetched list and picks which panel is shown, and
 * refreshComplete closes the refresh indicator.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectContractBean;
import com.jalvirex.android.trade_bz.bll.RselectContractNotServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RselectContractNotActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RselectContractNotAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

public class RselectContractNotFragment extends AbsBaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mLlLoading, mLiNoData;
	private RselectContractNotServiceImpl mServices;
	private RselectContractNotAdapter mAdapter;
	private RselectContractNotActivity mActivity;
	private ContractNotController mController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_contract_not,
				null);
		findViews(view);
		// initData has to run before setListeners and initViews, because it creates mController,
		// which setListeners hands over, and mServices, which initViews calls.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_r_contract_not);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLlLoading = (LinearLayout) view
				.findViewById(R.id.ll_r_contract_not_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
	}

	@Override
	protected void setListeners() {
		registerListener(5, mPullToRefreshListView,
				mController);
	}

	@Override
	protected void initData() {
		mActivity = (RselectContractNotActivity) getActivity();
		mAdapter = new RselectContractNotAdapter(mActivity);
		mServices = new RselectContractNotServiceImpl(this);
		mController = new ContractNotController(this);
	}

	@Override
	protected void initViews() {
		mServices.requestContractNotData();
		// Pull-up loading is turned off, so a pull-down refresh is the only gesture that starts a
		// new request.
		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();
	}

	@Override
	protected void setTheme() {
	}

	public void getContractNotData(
			ArrayList<RselectContractBean> mContractNotBeans) {
		// The list must be non-null because size() is called on it. An empty result hides both the
		// list and the loading panel and shows the no-data panel, and refreshComplete still runs
		// so a pull-down does not keep spinning.
		if (mContractNotBeans.size() == 0) {
			refreshComplete();
			mPullToRefreshListView.setVisibility(View.GONE);
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.VISIBLE);
		} else {
			mAdapter.setListData(mContractNotBeans);
			// The adapter is set on the list again after each non-empty result, and it holds the
			// newly passed data.
			mListView.setAdapter(mAdapter);
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			refreshComplete();
		}
	}

	public void refreshComplete() {
		// Both the pull-down and pull-up states are ended, so one method serves either gesture;
		// the label then shows the current time in HH:mm:ss form, e.g. 14:05:09.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils
				.getDateString("HH:mm:ss"));
	}

	public void onDownRefresh() {
		// Sends the same request as initViews; no range or page is passed.
		mServices.requestContractNotData();
	}
}
