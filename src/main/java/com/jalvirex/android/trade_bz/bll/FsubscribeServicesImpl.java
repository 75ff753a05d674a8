/*
 * Drives the fund subscribe screen through three separate server calls, each reporting to
 * FundSubscribeFragment. requestCurrentMoney fetches the withdrawable amount, requestFundMessage
 * fetches details for one fund code, and requestFundSubscribe submits an amount for that fund.
 * Each builds a map from TradeLoginServiceImpl.sNormalUserInfo_shen plus its own fields, and on
 * failure it only toasts error_info. No call here depends on another; the fragment decides the
 * order.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FundSubscribeBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301504;
import com.jalvirex.android.trade_bz.requests.Request302005;
import com.jalvirex.android.trade_bz.requests.Request302007;
import com.jalvirex.android.trade_bz.ui.fragments.FundSubscribeFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.HashMap;

public class FsubscribeServicesImpl extends BasicServiceImpl {
	/**
	 * Receives every success callback; set once in the constructor.
	 */
	private FundSubscribeFragment mFragment = null;
	
	public FsubscribeServicesImpl(FundSubscribeFragment mFrament){
		this.mFragment = mFrament;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	public void requestCurrentMoney(){
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		//1. 查询余额； 0：查询可取金额
		params.put("money_type", "0");
		
		Request301504 request = new Request301504(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				// The cast accepts null when the key is missing, but a stored value of any other
				// type throws ClassCastException.
				MoneySelectBean moneySelectBean = (MoneySelectBean)data.getSerializable("Request301504_result"); 
				mFragment.getMaxSubscribe(moneySelectBean);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				// Unlike the list queries in this package, no refresh is ended here; the fragment
				// sees only the toast.
				ToastUtils.toast(context, data.getString("error_info"));
			}
		});
		request.request();
	}

	
	/**
	 * Sends only entrust_way, op_station and password from the account, plus the fund code.
	 * branch_no, fund_account and cust_code are left out.
	 */
	public void requestFundMessage(String code){
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		
		params.put("fund_code", code);
		
		Request302005 request = new Request302005(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				FundSubscribeBean fundSubscribeBean = (FundSubscribeBean)data.getSerializable("Request302005_result");
				
				mFragment.getFundMessage(fundSubscribeBean);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				ToastUtils.toast(context,data.getString("error_info"));
			} 
		});
		request.request();
	}
	
	
	/**
	 * Submits the subscription. code and money are passed through unchecked, so any validation of
	 * the amount must happen before this call.
	 */
	public void requestFundSubscribe(String code,String money){
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		
		params.put("fund_code", code);
		params.put("balance", money);
		
		Request302007 request = new Request302007(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				FundSubscribeBean fundSubscribeBean = (FundSubscribeBean)data.getSerializable("Request302007_result");
				
				// The result has the same FundSubscribeBean type as in requestFundMessage, but the
				// fragment receives it through getFundSubscribe.
				mFragment.getFundSubscribe(fundSubscribeBean);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				ToastUtils.toast(context,data.getString("error_info"));
			} 
		});
		request.request();
	}
}
