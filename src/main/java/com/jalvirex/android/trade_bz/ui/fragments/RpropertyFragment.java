/*
 * Shows a margin account's asset summary and its current holdings. onCreateView binds the views,
 * creates the controller, service and adapter, registers click handling, and then starts two
 * loads: one for the money summary and one for the holdings list. getAllMoneyData and
 * getCurrentHoldData take the loaded results and write them into the views. Three radio buttons
 * switch which of three summary panels is visible and reload the money data. Three text links each
 * open RselectPropertyActivity.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterOutBean;
import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.bll.RpopertServiceImpl;
import com.jalvirex.android.trade_bz.controllers.RpropertyViewController;
import com.jalvirex.android.trade_bz.ui.activitys.RselectPropertyActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RpropertyAdapter;

import java.util.ArrayList;

public class RpropertyFragment extends AbsBaseFragment {

	/**
	 * Three summary panels: total assets, total liabilities and usable margin. Each click method
	 * leaves exactly one of them visible.
	 */
	private RelativeLayout mReAllMoney;
	private RelativeLayout mReAllIability;
	private RelativeLayout mReCanUseMoney;
	/**
	 * Tab buttons for the three panels. The selected one is coloured trade_color_black and the
	 * other two trade_color4.
	 */
	private RadioButton mRbAllMoney;
	private RadioButton mRbAllIability;
	private RadioButton mRbCanUseMoney;
	private ListView mListView;
	/**
	 * Host activity, cast in initData. It is the Context for the adapter and for the Intents that
	 * open RselectPropertyActivity.
	 */
	private SecuritiesMarginActivity mActivity;
	private RpropertyViewController mController;
	private RpopertServiceImpl mServices;
	/**
	 * Created once in initData and reused. Each holdings result replaces its rows through
	 * setListData.
	 */
	private RpropertyAdapter mAdapter;
	/**
	 * Loading indicator. It is hidden as soon as any holdings result arrives, whether the list is
	 * empty or not.
	 */
	private LinearLayout mLinLoading;
	private TextView mTvHoldAccount; // 持仓数量
	private LinearLayout mLinNoData;
	private TextView mTvOneMarkrtValue; // 证券市值
	private TextView mTvOneAllMoney; // 总资产
	private TextView mTvOneClick; // 资金去向
	private TextView mTvOneCash; // 余额
	private TextView mTvOnevalPer; // 维持担保比例
	private TextView mTvTwoIabilityZi; // 融资负债
	private TextView mTvTwoAllIability; // 总负债
	private TextView mTvTwoIabilityQuan; // 证券负债
	private TextView mTvTwoAllInterest; // 合约利息
	private TextView mTvThreeCanUseMoney; // 可用保证金
	private TextView mTvTwoClick; // 负债去向
	private TextView mTvThreeClick; // 可用保证金去向
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//初始化
		View view = inflater.inflate(R.layout.fragment_r_property, null);
		// The order matters. findViews must run first because setListeners registers those views.
		// initData must run before setListeners because it creates mController. initViews runs
		// last because it starts the requests whose results are written into these views.
		findViews(view);
		initData();
		setListeners();
		initViews();
		return  view;
	}
	
	@Override
	protected void findViews(View view) {
		mRbAllMoney = (RadioButton) view.findViewById(R.id.rb_all_money);
		mRbAllIability = (RadioButton) view.findViewById(R.id.rb_allfu);
		mRbCanUseMoney = (RadioButton) view.findViewById(R.id.rb_can_use);
		mReAllMoney = (RelativeLayout) view.findViewById(R.id.re_all_money);
		mReAllIability = (RelativeLayout) view.findViewById(R.id.relav_all_iability);
		mReCanUseMoney = (RelativeLayout) view.findViewById(R.id.relav_can_use_money);
		mTvHoldAccount = (TextView) view.findViewById(R.id.tv_property_hold_count);
		mListView = (ListView) view.findViewById(R.id.lv_property);
		mLinLoading = (LinearLayout) view.findViewById(R.id.ll_property_loading);
		mLinNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
		mTvOneMarkrtValue = (TextView) view.findViewById(R.id.tv_property_market_value);
		mTvOneAllMoney = (TextView) view.findViewById(R.id.tv_property_all_money);
		mTvOneClick = (TextView) view.findViewById(R.id.tv_property_click_select);
		mTvOneCash = (TextView) view.findViewById(R.id.tv_property_cash);
		mTvOnevalPer = (TextView) view.findViewById(R.id.tv_property_ensure);
		mTvTwoIabilityZi = (TextView) view.findViewById(R.id.tv_two_rong);
		mTvTwoAllIability = (TextView) view.findViewById(R.id.tv_two_all_money);
		mTvTwoClick = (TextView) view.findViewById(R.id.tv_two_click);
		mTvTwoIabilityQuan = (TextView) view.findViewById(R.id.tv_two_fu);
		mTvTwoAllInterest = (TextView) view.findViewById(R.id.tv_two_he);
		mTvThreeCanUseMoney = (TextView) view.findViewById(R.id.tv_three_money);
		mTvThreeClick = (TextView) view.findViewById(R.id.tv_three_click_select);
	}

	@Override
	protected void setListeners() {
		// All six views share event type ON_CLICK, and mController decides which click method each
		// view triggers.
		registerListener(ListenerControllerAdapter.ON_CLICK, mRbAllMoney, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mRbAllIability, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mRbCanUseMoney, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvOneClick, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvTwoClick, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvThreeClick, mController);
	}

	@Override
	protected void initData() {
		// The host must be a SecuritiesMarginActivity, or this cast throws ClassCastException.
		mActivity = (SecuritiesMarginActivity) getActivity();
		mController = new RpropertyViewController(this);
		mServices = new RpopertServiceImpl(this);
		mAdapter = new RpropertyAdapter(mActivity);
		
	}

	@Override
	protected void initViews() {
		// Both loads are started each time the view is created. The radio-button handlers later
		// reload only the money data, never the holdings.
		mServices.requestAllMoneyData();
		mServices.requestAllHoldList();
		setTheme();
	}

	@Override
	protected void setTheme() {
		
	}
	
	/**
	 * function: 处理资金资料
	 * @param data
	 */
	public void getAllMoneyData(RselectPropertBean data) {
		if(!data.equals("")) {
			// Every panel's fields are filled from one bean at once, so switching panels later
			// shows values that are already present. Getter values are shown exactly as returned,
			// with no formatting.
			mTvOneMarkrtValue.setText(data.getMarket_value());
			mTvOneAllMoney.setText(data.getAssert_val());
			mTvOneCash.setText(data.getFund_asset());
			mTvOnevalPer.setText(data.getPer_assurescale_value());
			mTvTwoIabilityZi.setText(data.getFin_debit());
			mTvTwoAllIability.setText(data.getTotal_debit());
			mTvTwoIabilityQuan.setText(data.getSlo_debit());
			mTvTwoAllInterest.setText(data.getSum_compact_interest());
			mTvThreeCanUseMoney.setText(data.getEnable_bail_balance());
		}
	}
	
	/**
	 * function: 当前持仓
	 * @param datalist
	 */
	public void getCurrentHoldData(ArrayList<RcollaterOutBean> datalist) {
		// datalist must not be null, since size() is called on it directly. An empty list shows
		// the no-data view in place of the list.
		if (datalist.size() == 0) {
			mLinNoData.setVisibility(View.VISIBLE);
			mLinLoading.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			mLinNoData.setVisibility(View.GONE);
			mLinLoading.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// The rows are handed to the adapter before it is attached to the ListView. Both steps
			// repeat on every non-empty result.
			mAdapter.setListData(datalist);
			mListView.setAdapter(mAdapter);
			
			// The hold count is the number of rows. For example, a list of 3 beans shows the text
			// "3".
			int allHoldCount = datalist.size();
			mTvHoldAccount.setText(allHoldCount + "");
		}
	}
	
	/**
	 * 点击总资产
	 */
	public void clickAllMoney(){
		// Shows the total-assets panel, highlights its button, greys the other two buttons, and
		// then reloads the money data so the panel is refreshed.
		mReAllMoney.setVisibility(View.VISIBLE);
		mReAllIability.setVisibility(View.GONE);
		mReCanUseMoney.setVisibility(View.GONE);
		mRbAllMoney.setTextColor(getResources().getColor(R.color.trade_color_black));
		mRbAllIability.setTextColor(getResources().getColor(R.color.trade_color4));
		mRbCanUseMoney.setTextColor(getResources().getColor(R.color.trade_color4));
		mServices.requestAllMoneyData();
	}
	/**
	 * 点击总负债
	 */
	public void clickAllIability(){
		// Same pattern for total liabilities: only the liability panel is visible and only its
		// button is black.
		mReAllMoney.setVisibility(View.GONE);
		mReAllIability.setVisibility(View.VISIBLE);
		mReCanUseMoney.setVisibility(View.GONE);
		mRbAllMoney.setTextColor(getResources().getColor(R.color.trade_color4));
		mRbAllIability.setTextColor(getResources().getColor(R.color.trade_color_black));
		mRbCanUseMoney.setTextColor(getResources().getColor(R.color.trade_color4));
		mServices.requestAllMoneyData();
	}
	/**
	 * 点击可用保证金
	 */
	public void clickCanUseMoney(){
		// Same pattern for usable margin: only that panel is visible and only its button is black.
		mReAllMoney.setVisibility(View.GONE);
		mReAllIability.setVisibility(View.GONE);
		mReCanUseMoney.setVisibility(View.VISIBLE);
		mRbAllMoney.setTextColor(getResources().getColor(R.color.trade_color4));
		mRbAllIability.setTextColor(getResources().getColor(R.color.trade_color4));
		mRbCanUseMoney.setTextColor(getResources().getColor(R.color.trade_color_black));
		mServices.requestAllMoneyData();
	}

	/**
	 * 点击
	 */
	public void clickTvAllMoney() {
		//点击资金去向
		startActivity(new Intent(mActivity, RselectPropertyActivity.class));
	}
	
	/**
	 * 点击
	 */
	public void clickTvAllIability() {
		//点击资金去向
		startActivity(new Intent(mActivity, RselectPropertyActivity.class));
	}
	
	/**
	 * 点击
	 */
	public void clickTvCanUseMoney() {
		//点击资金去向
		startActivity(new Intent(mActivity, RselectPropertyActivity.class));
	}
}
