/*
 * Shows two switchable panels, one listing stock holdings that can be submitted as collateral and
 * one listing revocation entries, each with its own loading and no-data state. onCreateView looks
 * up views, builds the controller, adapters and service, registers listeners, and then starts both
 * list requests. The service is given this fragment, and the two public list methods swap each
 * loading panel for either its list or its no-data panel. Clicks go through the controller, which
 * calls the click methods here to switch panels or record the tapped holding.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.MyStoreStockBean;
import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.bll.RcollaterInServiceImpl;
import com.jalvirex.android.trade_bz.controllers.RcollaterInViewController;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterInActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RcollaterInAdapter;
import com.jalvirex.android.trade_bz.ui.adapters.RcollaterRevocationAdapter;

import java.util.ArrayList;

public class RcollaterInFragment extends AbsBaseFragment {
	private RcollaterInActivity mActivity;
	private RcollaterInViewController mController;
	private RcollaterInServiceImpl mServices;
	private RcollaterInAdapter mAdapter;
	private RcollaterRevocationAdapter mAdapterRevocation;
	private RadioButton mRbRollaterIn, mRbRollaterRevocation;
	/**
	 * mLinLoading and mLinNoData belong to the collateral list, while mLinLoadingR and mLinNoDataR
	 * belong to the revocation list.
	 */
	private LinearLayout mLinRollaterIn, mLinRevocation, mLinLoading,
			mLinLoadingR, mLinNoData, mLinNoDataR;
	private ListView mListViewRevocation, mListViewRollaterIn;
	private String mStockAccount, mExchangeType, mStockCode, mLastPirce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's XML layout parameters are not
		// applied against the container.
		View view = inflater.inflate(R.layout.fragment_r_rollater_in, null);
		findViews(view);
		// initData must run before setListeners because it creates mController; the other order
		// would register a null controller for every listener.
		initData();
		setListeners();
		// initViews goes last because it fires both service requests, which need the views and
		// adapters to exist already.
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mRbRollaterIn = (RadioButton) view.findViewById(R.id.rb_rollater_in);
		mRbRollaterRevocation = (RadioButton) view
				.findViewById(R.id.rb_rollater_revocation);
		mLinRollaterIn = (LinearLayout) view.findViewById(R.id.lin_rollater_in);
		mLinRevocation = (LinearLayout) view
				.findViewById(R.id.lin_rollater_revocation);
		// 提交可质押股票
		mLinLoading = (LinearLayout) view
				.findViewById(R.id.ll_rollater_in_loading);
		mLinNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
		mListViewRevocation = (ListView) view
				.findViewById(R.id.lv_rollater_revocation);
		mListViewRollaterIn = (ListView) view.findViewById(R.id.lv_rollater_in);
		mLinLoadingR = (LinearLayout) view
				.findViewById(R.id.ll_rollater_revocation_loading);
		mLinNoDataR = (LinearLayout) view
				.findViewById(R.id.lin_no_data_revocation);
	}

	@Override
	protected void setListeners() {
		// 单选按钮点击监听
		registerListener(ListenerControllerAdapter.ON_CLICK,
				mRbRollaterIn, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK,
				mRbRollaterRevocation, mController);
		// 列表项点击监听
		registerListener(
				ListenerControllerAdapter.ON_ITEM_CLICK,
				mListViewRollaterIn, mController);
	}

	@Override
	protected void initData() {
		// This cast requires the host to be RcollaterInActivity; any other activity throws
		// ClassCastException here.
		mActivity = (RcollaterInActivity) getActivity();
		mController = new RcollaterInViewController(this);
		mAdapter = new RcollaterInAdapter(mActivity);
		mServices = new RcollaterInServiceImpl(this);
		mAdapterRevocation = new RcollaterRevocationAdapter(mActivity);
	}

	@Override
	protected void initViews() {
		// 请求我的股票列表
		mServices.requestMyHoldStock();
		// 请求撤单列表
		mServices.requestRevocationList();
		setTheme();
	}

	@Override
	protected void setTheme() {
	}

	/**
	 * 拿到提交可质押股票列表
	 */
	public void getRollaterList(ArrayList<MyStoreStockBean> list) {
		// An empty list hides the loading panel and shows the no-data panel; a null list would
		// throw before any view changes.
		if (list.size() == 0) {
			mLinLoading.setVisibility(View.GONE);
			mLinNoData.setVisibility(View.VISIBLE);
			mListViewRollaterIn.setVisibility(View.GONE);
		} else {
			mLinLoading.setVisibility(View.GONE);
			mLinNoData.setVisibility(View.GONE);
			mListViewRollaterIn.setVisibility(View.VISIBLE);
			// The adapter gets the new data and is then attached again, so a later response
			// replaces the rows shown before.
			mAdapter.setListData(list);
			mListViewRollaterIn.setAdapter(mAdapter);
		}
	}

	/**
	 * 拿到撤单列表
	 */
	public void getRollaterRevocationList(ArrayList<RcollaterRevocationBean> list) {
		// Same three-way visibility switch as the collateral list, but using the revocation
		// panels.
		if (list.size() == 0) {
			mLinLoadingR.setVisibility(View.GONE);
			mLinNoDataR.setVisibility(View.VISIBLE);
			mListViewRevocation.setVisibility(View.GONE);
		} else {
			mLinLoadingR.setVisibility(View.GONE);
			mLinNoDataR.setVisibility(View.GONE);
			mListViewRevocation.setVisibility(View.VISIBLE);
			mAdapterRevocation.setListData(list);
			mListViewRevocation.setAdapter(mAdapterRevocation);
		}
	}

	/**
	 * 点击提交可质押股票列表
	 */
	public void clickListViewIn(int index) {
		// The index comes from an item click on the collateral list, and each click overwrites the
		// four fields stored from the previous one.
		MyStoreStockBean data = mAdapter.getItem(index);
		mStockAccount = data.getStock_account();
		mExchangeType = data.getExchange_type();
		mStockCode = data.getStock_code();
		mLastPirce = data.getLast_price();
	}

	/**
	 * 点击【提交可质押股票】单选按钮
	 */
	public void clickRbRollaterIn() {
		// Only one panel is visible at a time; the active radio button gets trade_color_white and
		// the other gets trade_color1.
		mLinRollaterIn.setVisibility(View.VISIBLE);
		mLinRevocation.setVisibility(View.GONE);
		mRbRollaterIn.setTextColor(mActivity.getResources().getColor(
				R.color.trade_color_white));
		mRbRollaterRevocation.setTextColor(mActivity.getResources().getColor(
				R.color.trade_color1));
	}

	/**
	 * 点击【撤单】单选按钮
	 */
	public void clickRbRevocation() {
		// Mirror of clickRbRollaterIn: the revocation panel is shown and the two text colours are
		// swapped.
		mLinRollaterIn.setVisibility(View.GONE);
		mLinRevocation.setVisibility(View.VISIBLE);
		mRbRollaterIn.setTextColor(mActivity.getResources().getColor(
				R.color.trade_color1));
		mRbRollaterRevocation.setTextColor(mActivity.getResources().getColor(
				R.color.trade_color_white));
	}

}
