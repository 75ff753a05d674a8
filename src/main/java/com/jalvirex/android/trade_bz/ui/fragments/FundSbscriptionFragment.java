/*
 * Shows a fund subscription form: the user picks a fund from a popup list, sees its name and net
 * value and the maximum amount available, types an amount and submits it. onCreateView wires
 * views, builds the service, controller, adapter and popup, registers clicks and then fires the
 * first two requests. Results come back through the public get* methods, which fill the views.
 * Click handling goes through the controller into clickLinnerLayout, clickBtnSubscription and
 * clickPopList. mFundCode is set only when a list item is chosen, so it stays null until then.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundSubscriptionBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.bll.FsubscriptionServicesImpl;
import com.jalvirex.android.trade_bz.controllers.FsbscriptionViewController;
import com.jalvirex.android.trade_bz.ui.activitys.FundTradeActivity;
import com.jalvirex.android.trade_bz.ui.adapters.FsbseriptionAdapter;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowInListView;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 基金申购fragment
 */
public class FundSbscriptionFragment extends AbsBaseFragment{

	private TextView mTvFundName;
	private TextView mTvFundNetValue;
	private TextView mTvFoundMaxMoney;
	private EditText mEdtFundSubscribeMoney;//申购金额
	private Button mBtClickSubscribe;
	private LinearLayout mLinClickPop;//点击展开弹出框
	private TextView mTvIcon;//蓝色箭头
	private FundTradeActivity mActivity;
	private FsubscriptionServicesImpl mServices;
	private FsbscriptionViewController mController;
	private FsbseriptionAdapter mAdapter;
	private PopupWindowInListView mPopupWindow;
	private String mFundCode;//基金代码
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fund_subtion_layout, null);
		findViews(view);
		// initData must run before setListeners, which passes mController to registerListener, and
		// before initViews, which calls mServices; either would still be null otherwise.
		initData();
		setListeners();
		initViews();
		return view;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen goes away, using the activity captured in
		// initData.
		TradeUtils.hideSystemKeyBoard(mActivity);
	}
	/**
	 * 实例化控件
	 *
	 * @param view 布局
	 */
	@Override
	protected void findViews(View view) {
		mTvFundName = (TextView) view.findViewById(R.id.tv_fundname);
		mTvFundNetValue = (TextView) view.findViewById(R.id.tv_fund_netvalue);
		mEdtFundSubscribeMoney = (EditText) view.findViewById(R.id.edt_fund_subtion_money);
		mTvFoundMaxMoney = (TextView) view.findViewById(R.id.tv_fund_maxmoney);
		mBtClickSubscribe = (Button) view.findViewById(R.id.btn_fund_subtion);
		mLinClickPop = (LinearLayout) view.findViewById(R.id.lin_pop_click);
		mTvIcon = (TextView) view.findViewById(R.id.tv_arrows_blue);
	}

	/**
	 * 条目点击
	 */
	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes into mAdapter, the same adapter the popup list shows.
			clickPopList(position);
		}
	};
	/**
	 * 设置监听
	 *
	 */
	@Override
	protected void setListeners() {
		// Both the popup trigger and the submit button share one controller for click events.
		registerListener(ListenerControllerAdapter.ON_CLICK,mLinClickPop,mController);
		registerListener(ListenerControllerAdapter.ON_CLICK,mBtClickSubscribe,mController);
	}

	/**
	 * 初始化基本数据
	 *
	 */
	@Override
	protected void initData() {
		mActivity = (FundTradeActivity)getActivity();
		mServices = new FsubscriptionServicesImpl(this);
		mController = new FsbscriptionViewController(this);
		mAdapter = new FsbseriptionAdapter(mActivity);
		// itemsOnClick is a field initializer, so it is already set when the popup is built here.
		mPopupWindow = new PopupWindowInListView(mActivity,itemsOnClick);
	}

	/**
	 * 初始化视图
	 *
	 */
	@Override
	protected void initViews() {
		// Two independent requests: the available balance and the list of funds that can be
		// subscribed.
		mServices.requestCurrentMoney();
		mServices.requestSbuscription();
		setTheme();
	}

	/**
	 * 设置主题
	 *
	 */
	@Override
	protected void setTheme() {

	}

	/**
	 * 基金申购列表可供申购基金数据获取
	 * @param dataList
	 */
	public void getSubscriptionData(ArrayList<FundSubscriptionBean> dataList){
		// With no funds, the arrow is hidden, a hint is shown and the trigger stops responding.
		// The popup never gets an adapter in that case.
		if(dataList.size() == 0){
			mTvIcon.setVisibility(View.GONE);
			mTvFundName.setHint(getString(R.string.error_six));
			mLinClickPop.setClickable(false);
		}else {
		   mAdapter.setListData(dataList);
		   mPopupWindow.setListAdapter(mAdapter);
		}
	}
	/**
	 * 最大申购金额
	 * @param bean
	 */
	public void getMaxSubscribe(MoneySelectBean bean){
		// enable_balance arrives as text and is parsed; a non-numeric value throws
		// NumberFormatException and a null one throws NullPointerException.
		mTvFoundMaxMoney.setText(TradeUtils.formatDouble3(Double.valueOf(Double.parseDouble(bean.getEnable_balance()))));
	}
	/**
	 * 基金申购结果
	 * @param bean
	 */
	public void getResultForSub(FundSubscriptionBean bean){
		// The request's serial number is the only feedback shown to the user.
		ToastUtils.toast(mActivity, bean.getSerial_no());
	}

	/**
	 * 点击实现基金申购功能
	 */
	public void clickBtnSubscription(){
		// The amount is sent as raw text, unchecked. mFundCode is null if no fund has been picked
		// yet.
		String subscribeMoney = mEdtFundSubscribeMoney.getText().toString();
		mServices.requestSbuscriptionData(mFundCode, subscribeMoney);
	}
	/**
	 * 点击展开列表
	 */
	public void clickLinnerLayout(){
		// Toggles the popup. When opened it matches the trigger's width, and its height comes from
		// the adapter's rows.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
            mPopupWindow.showPopwindow(mLinClickPop,mLinClickPop.getWidth(),mPopupWindow.getListViewHeight(mAdapter),0,0);
		}
	}
	/**
	 * 基金信息点击
	 */
	public void clickPopList(int position){
		// Copies the chosen fund's name and net value into the form and keeps its code for the
		// next submit, then closes the popup.
		FundSubscriptionBean item = mAdapter.getItem(position);
		mTvFundName.setText(item.getFund_name());
		mTvFundNetValue.setText(item.getNav());
		mFundCode = item.getFund_code();
		mPopupWindow.dismiss();
	}
}
