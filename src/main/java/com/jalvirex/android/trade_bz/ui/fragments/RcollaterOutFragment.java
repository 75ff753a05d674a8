/*
 * Shows two switchable pull-to-refresh lists on one screen: items that can be transferred out and
 * pending orders that can be revoked. Taps on these lists become service requests.
 * RcollaterOutServiceImpl answers through the public get... methods, which swap the loading, empty
 * and list layouts. RcollaterOutViewController receives the radio, item and pull events registered
 * in setListeners and calls back into the click and refresh methods. A transfer takes three steps
 * that share the fields: an item tap stores the row's stock data, the linkage callback stores
 * account and seat values and opens an amount dialog, and its confirm button sends everything.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterOutBean;
import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.bll.RcollaterOutServiceImpl;
import com.jalvirex.android.trade_bz.controllers.RcollaterOutViewController;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterOutActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RcollaterOutAdapter;
import com.jalvirex.android.trade_bz.ui.adapters.RcollaterRevocationAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;

/**
 * One controller serves both lists, so its callbacks must tell the two views apart; onDownRefresh
 * does this by view id.
 */
public class RcollaterOutFragment extends AbsBaseFragment{

	private LinearLayout mLinLoading;
	private LinearLayout mLinNoData;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RcollaterOutAdapter mAdapter;
	/**
	 * Cast from the host in initData and used as the context for adapters, dialogs, toasts and
	 * color lookups, so it is only usable after initData.
	 */
	private RcollaterOutActivity mActivity;
	private RcollaterOutViewController mController;
	private RadioButton mRbRollaterOut;
	private RadioButton mRbRollaterRevocation;
	private LinearLayout mLinRollaterOut;
	private LinearLayout mLinRevocation;
	private LinearLayout mLinNoDataR;
	private LinearLayout mLinLoadingR;
	private PullToRefreshListView mPullToRefreshListViewR;
	private ListView mListVewR;
	private RcollaterRevocationAdapter mAdapterRevocation;
	// 股票证券代码
	private String mStockCode;
	// 委托编号
	private String mEntrustNo;
	// 输入的转出数量
	private String mEnableAmount;
	// 证券帐号
	private String mStockAccount;
	// 证券帐号（信用）
	private String mStockAccountCrdt;
	// 交易所代码
	private String mExchangeType;
	// 交易单元(交易)
	private String mSeatNo;
	// 交易单元(信用)
	private String mSeatNoCrdt;
	// 最新行情
	private String mLastPirce;
	/**
	 * Request layer built with this fragment; its responses arrive through the get... callback
	 * methods below.
	 */
	private RcollaterOutServiceImpl mServices;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_rollater_out, null);
		// Order matters: views must exist before listeners attach, initData creates mController
		// before setListeners registers it, and initViews runs last to start both list requests.
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		//wait for loading
		mLinLoading = (LinearLayout)view.findViewById(R.id.ll_rollater_list_loading);
		//nodata for rollater view
		mLinNoData = (LinearLayout)view.findViewById(R.id.lin_no_data);
		
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_rollater_out);
		
		// The inner ListView is what receives the adapter and item clicks; the outer view only
		// handles the pull gesture.
		mListView = mPullToRefreshListView.getRefreshableView();
		mRbRollaterOut = (RadioButton)view.findViewById(R.id.rb_rollater_out);
		mRbRollaterRevocation = (RadioButton)view.findViewById(R.id.rb_rollater_revocatio);
		mLinRollaterOut = (LinearLayout)view.findViewById(R.id.lin_rollater_out);
		mLinRevocation = (LinearLayout)view.findViewById(R.id.lin_rollater_out_revocation);
		//nodata for revocation
		mLinNoDataR = (LinearLayout)view.findViewById(R.id.lin_no_data_revocatio);
		//wait for loading
		mLinLoadingR = (LinearLayout)view.findViewById(R.id.ll_rollater_loading);
		
		mPullToRefreshListViewR = (PullToRefreshListView)view.findViewById(R.id.lv_rollater_out_revocation);
		mListVewR = mPullToRefreshListViewR.getRefreshableView();
	}

	@Override
	protected void setListeners() {
		// event types: 5 pull refresh, ON_CLICK click, ON_ITEM_CLICK item click
		registerListener(5, mPullToRefreshListView, mController);  
		registerListener(5, mPullToRefreshListViewR, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mRbRollaterOut, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mRbRollaterRevocation, mController);
		registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mListView, mController);
		registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mListVewR, mController);
	}

	@Override
	protected void initData() {
		mActivity = (RcollaterOutActivity)getActivity();
		mController = new RcollaterOutViewController(this);
		mAdapter = new RcollaterOutAdapter(mActivity);
		mServices = new RcollaterOutServiceImpl(this);
		mAdapterRevocation = new RcollaterRevocationAdapter(mActivity);
	}

	@Override
	protected void initViews() {
		// Only pull-down refresh is used; pull-up loading is off for both lists, so each response
		// replaces a whole list.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListViewR.setPullLoadEnabled(false);
		// Both lists are requested up front, so either tab has data when switched to; each loading
		// layout stays visible until its response arrives.
		mServices.requestRollaterOutList();
		mServices.requestRevocationList();
		setTheme();
	}

	@Override
	protected void setTheme() {

	}

	/**
	 * The result back to fragment(RollaterOutList)
	 * @param list
	 */
	public void getRollaterOutList(ArrayList<RcollaterOutBean> list){
		
		// An empty result hides the loading layout and the list and shows the no-data layout; a
		// non-empty one loads the adapter, re-attaches it and stops the pull animation.
		if(list.size()==0){
			mLinLoading.setVisibility(View.GONE);
			mLinNoData.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}else{
			mLinLoading.setVisibility(View.GONE);
			mLinNoData.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setListData(list);
			mListView.setAdapter(mAdapter);
			refreshComplete();
		}
	}
	
	/**
	 * The result back to fragment(RollaterLinkage)
	 * @param dataLinkage
	 */
	public void getrequestLinkageData(RcollaterRevocationBean dataLinkage){
		// Overwrites the account, exchange and price fields with the values returned for the row
		// chosen in clickListViewOut, then opens the amount dialog; mStockCode is kept from that
		// tap, so this callback must follow it.
		if(!dataLinkage.equals("")){
			
			mStockAccountCrdt=dataLinkage.getStock_account_crdt();
			mSeatNo=dataLinkage.getSeat_no();
			mSeatNoCrdt=dataLinkage.getSeat_no_crdt();
			mExchangeType=dataLinkage.getExchange_type();
			mStockAccount=dataLinkage.getStock_account();
			mLastPirce=dataLinkage.getLast_price();
			//pop dialog to input
			inputTitleDialog();
		}
	}
	
	/**
	 * The result back to fragment(Result of RollaterOut)
	 * @param data
	 */
	public void getTranferrResult(RcollaterRevocationBean data){
		// Shows the returned entrust number as a toast; neither list is reloaded here.
		ToastUtils.toast(mActivity, data.getEntrust_no());
	}
	/**
	 * The result back to fragment(RollaterRevocationList)
	 * @param list
	 */
	public void getRollaterRevocationList(ArrayList<RcollaterRevocationBean> list){
		
		// Same layout switching as getRollaterOutList, applied to the revocation panel's own
		// loading, no-data and list views.
		if(list.size()==0){
			mLinLoadingR.setVisibility(View.GONE);
			mLinNoDataR.setVisibility(View.VISIBLE);
			mPullToRefreshListViewR.setVisibility(View.GONE);
		}else{
			mLinLoadingR.setVisibility(View.GONE);
			mLinNoDataR.setVisibility(View.GONE);
			mPullToRefreshListViewR.setVisibility(View.VISIBLE);
			mAdapterRevocation.setListData(list);
			mListVewR.setAdapter(mAdapterRevocation);
			refreshCompleteRevocation();
		}
	}
	
	/**
	 * The result back to fragment(Result of Revocation)
	 * @param data
	 */
	public void getRevocationResult(RcollaterRevocationBean data){
			// Shows the entrust number of the revoked order as a toast.
			ToastUtils.toast(mActivity, data.getEntrust_no());
	}
	
	/**
	 * Ends both pull directions and stamps the label with the current time, for example 14:05:09
	 * for the pattern HH:mm:ss.
	 */
	public void refreshComplete(){
		//Refresh completed
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		
		// Update the LastUpdatedLabel
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}
	
	/**
	 * Same as refreshComplete, for the revocation list.
	 */
	public void refreshCompleteRevocation(){
		//Refresh completed
		mPullToRefreshListViewR.onPullDownRefreshComplete();
		mPullToRefreshListViewR.onPullUpRefreshComplete();
		
		// Update the LastUpdatedLabel
		mPullToRefreshListViewR.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}
	
	public void onDownRefresh(PullToRefreshBase refreshView) {
		mServices.requestRollaterOutList();
		
		// The out list's id reloads transferable items; any other pull view reloads the revocation
		// list.
		if(refreshView.getId()==R.id.lv_rollater_out){
			mServices.requestRollaterOutList();
		}else{
			mServices.requestRevocationList();
		}
		
	}

	/**
	 * Click Transferred Out
	 */
	public void clickRbTransferedOut(){
		// Shows the out panel and hides the revocation panel; the active tab's text turns white
		// and the other tab's text takes trade_color1. clickRevocation does the reverse.
		mLinRollaterOut.setVisibility(View.VISIBLE);
		mLinRevocation.setVisibility(View.GONE);
		mRbRollaterOut.setTextColor(mActivity.getResources().getColor(R.color.trade_color_white));
		mRbRollaterRevocation.setTextColor(mActivity.getResources().getColor(R.color.trade_color1));
	}
	
	/**
	 * Click Revocation
	 */
	public void clickRevocation(){
		mLinRollaterOut.setVisibility(View.GONE);
		mLinRevocation.setVisibility(View.VISIBLE);
		mRbRollaterOut.setTextColor(mActivity.getResources().getColor(R.color.trade_color1));
		mRbRollaterRevocation.setTextColor(mActivity.getResources().getColor(R.color.trade_color_white));
	}
	
	public void clickListViewOut(int posi){
		// posi is used directly as the adapter index. The stock code, price, account and exchange
		// type stored here feed the linkage request and, later, the transfer.
		RcollaterOutBean mBean = mAdapter.getItem(posi);
		mStockAccount = mBean.getStock_account();
		mExchangeType = mBean.getExchange_type();
		mStockCode = mBean.getStock_code();
		mLastPirce = mBean.getLast_price();
		mServices.requestLinkageData(mStockCode,mLastPirce,mStockAccount,mExchangeType);
	}
	
	/**
	 * Input dialog for the transfer-out amount
	 */
	private void inputTitleDialog() {
		// The amount is read as raw text when the user confirms and is passed on as a string; the
		// negative button has no listener and only closes the dialog.
		final EditText inputServer = new EditText(mActivity);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getString(R.string.r_dialog_text)).setView(
				inputServer).setNegativeButton(
				getString(R.string.r_dialog_native), null);
		builder.setPositiveButton(getString(R.string.r_dialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 输入的数量
						mEnableAmount = inputServer.getText().toString();
						//执行转出操作
						mServices.requestTranferredResult(mStockCode,mLastPirce,mStockAccount,mExchangeType,mStockAccountCrdt,mSeatNo,mSeatNoCrdt,mEnableAmount);
					}
				});
		builder.show();
	}

	public void clickListViewRevocation(int posi){
		// Only the tapped order's entrust number is sent for revocation; the result returns
		// through getRevocationResult.
		RcollaterRevocationBean mBean = mAdapterRevocation.getItem(posi);
		mEntrustNo = mBean.getEntrust_no();
		mServices.requestRavocationResult(mEntrustNo);
	}
}
