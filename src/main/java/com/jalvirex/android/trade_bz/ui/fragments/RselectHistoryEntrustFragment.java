/*
 * Shows a pull-to-refresh list of RselectHistoryEntrustBean rows for a date range, with methods
 * that switch the range to one week, one month or three months. onCreateView runs findViews,
 * initData, setListeners and initViews in that order. initViews sends the first request for the
 * last week through RselectHistoryEntrustServicesImpl. RselectEntrustController sends a pull-down
 * to onDownRefresh, which repeats the request with the stored bounds. getHistoryEntrustData takes
 * a fetched list and picks which panel is shown.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectHistoryEntrustBean;
import com.jalvirex.android.trade_bz.bll.RselectHistoryEntrustServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RselectHistoryEntrustAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class RselectHistoryEntrustFragment extends AbsBaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mLlLoading, mLiNoData;
	private RselectHistoryEntrustServicesImpl mServices;
	private RselectHistoryEntrustAdapter mAdapter;
	private RselectHistoryActivity mActivity;
	private RselectEntrustController mController;
	/**
	 * These bounds are shared by initViews, the three range methods and onDownRefresh, so a
	 * refresh repeats the range last requested.
	 */
	private String mBegin, mEnd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_history_entrust,
				null);
		findViews(view);
		// initData must come before setListeners, which passes on the RselectEntrustController
		// created here, and before initViews, which uses mServices.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_r_history_entrust);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLlLoading = (LinearLayout) view
				.findViewById(R.id.ll_r_history_entrust_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
	}

	@Override
	protected void setListeners() {
		registerListener(5, mPullToRefreshListView,
				mController);
	}

	@Override
	protected void initData() {
		mActivity = (RselectHistoryActivity) getActivity();
		mAdapter = new RselectHistoryEntrustAdapter(mActivity);
		mServices = new RselectHistoryEntrustServicesImpl(this);
		mController = new RselectEntrustController(this);
	}

	@Override
	protected void initViews() {
		// The first range runs from TradeUtils.lastWeek() to today, which is the same as
		// getWeekInner.
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestHistoryEntrust(mBegin, mEnd);
		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();
	}

	@Override
	protected void setTheme() {
	}

	public void getHistoryEntrustData(
			ArrayList<RselectHistoryEntrustBean> mHistoryEntrustBeans) {
		// The list must be non-null. An empty result hides the list and the loading panel and
		// shows only the no-data panel.
		if (mHistoryEntrustBeans.size() == 0) {
			refreshComplete();
			mPullToRefreshListView.setVisibility(View.GONE);
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.VISIBLE);
		} else {
			mAdapter.setListData(mHistoryEntrustBeans);
			mListView.setAdapter(mAdapter);
			// In this branch the refresh is ended before the panels change, unlike the other
			// fragments; the outcome is the same.
			refreshComplete();
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each range method stores new bounds, sends the request, then hides the list and the no-data
	 * panel behind the loading panel until getHistoryEntrustData runs. No popup or title is
	 * touched here.
	 */
	public void getWeekInner() {
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestHistoryEntrust(mBegin, mEnd);
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
	}

	public void getmouthInner() {
		// The start bound comes from TradeUtils.oneMouthDate() and the end bound is today.
		mBegin = TradeUtils.oneMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestHistoryEntrust(mBegin, mEnd);
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
	}

	public void getThirdMouthInner() {
		// The start bound comes from TradeUtils.threeMouthDate() and the end bound is today.
		mBegin = TradeUtils.threeMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestHistoryEntrust(mBegin, mEnd);
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
	}

	public void refreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils
				.getDateString("HH:mm:ss"));
	}

	public void onDownRefresh() {
		// A pull-down reaches this method through RselectEntrustController.onPullDownToRefresh and
		// reuses the current bounds without showing the loading panel.
		mServices.requestHistoryEntrust(mBegin, mEnd);
	}
}
