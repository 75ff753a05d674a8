/*
 * Shows a pull-to-refresh list of RselectContractBean rows for a date range, switching between a
 * loading panel, a no-data panel and the filled list. onCreateView runs findViews, initData,
 * setListeners and initViews in that order. initViews fixes the range once, from
 * TradeUtils.sixtyDate() to the current date, and sends the first request through
 * RselectContractYesServiceImpl. onDownRefresh sends the request again with that stored range, and
 * getContractYesData puts a fetched list on screen.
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
import com.jalvirex.android.trade_bz.bll.RselectContractYesServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RselectContractYesActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RselectContractYesAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class RselectContractYesFragment extends AbsBaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mLoading, mLiNoData;
	private RselectContractYesServiceImpl mServices;
	private RselectContractYesAdapter mAdapter;
	private RselectContractYesActivity mActivity;
	private ContractYesController mController;
	/**
	 * The range bounds are set once in initViews; nothing in this class changes them afterward, so
	 * every refresh asks for the same period.
	 */
	private String mBegin, mEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_contract_yes,
				null);
		findViews(view);
		// initData creates mController and mServices, so it must come before setListeners, which
		// passes the controller on, and before initViews, which uses the service.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_r_contract_yes);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLoading = (LinearLayout) view
				.findViewById(R.id.ll_r_contract_yes_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
	}

	@Override
	protected void setListeners() {
		registerListener(5, mPullToRefreshListView,
				mController);
	}

	@Override
	protected void initData() {
		mActivity = (RselectContractYesActivity) getActivity();
		mAdapter = new RselectContractYesAdapter(mActivity);
		mServices = new RselectContractYesServiceImpl(this);
		mController = new ContractYesController(this);

	}

	@Override
	protected void initViews() {
		// The start bound comes from TradeUtils.sixtyDate() and the end bound is today, and both
		// are kept so that onDownRefresh can reuse them.
		mBegin = TradeUtils.sixtyDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestContractYesData(mBegin, mEnd);
		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();
	}

	@Override
	protected void setTheme() {
	}

	public void getContractYesData(
			ArrayList<RselectContractBean> mContractYesBeans) {
		// The list must be non-null. An empty result shows only the no-data panel, and
		// refreshComplete is still called so the pull-down indicator stops.
		if (mContractYesBeans.size() == 0) {
			refreshComplete();
			mPullToRefreshListView.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.VISIBLE);
		} else {
			// On data, the adapter is filled and set on the list again, then only the list stays
			// visible.
			mAdapter.setListData(mContractYesBeans);
			mListView.setAdapter(mAdapter);
			mLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			refreshComplete();
		}
	}

	public void refreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		// Ends both gesture states and stamps the label with the current HH:mm:ss time, e.g.
		// 09:30:00.
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils
				.getDateString("HH:mm:ss"));
	}

	public void onDownRefresh() {
		// Reuses the stored range rather than recomputing it, so the end date stays the day the
		// view was built.
		mServices.requestContractYesData(mBegin, mEnd);
	}
}
