/*
 * Backs FundSbscriptionFragment with three server calls. requestCurrentMoney reads the
 * withdrawable amount, requestSbuscription fetches a list filtered by fund_status 1, and
 * requestSbuscriptionData submits an amount for one fund code. All three copy the same six account
 * fields from TradeLoginServiceImpl.sNormalUserInfo_shen, and on failure they only toast
 * error_info. Each call hands its result to the fragment through a different method.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FundSubscriptionBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301504;
import com.jalvirex.android.trade_bz.requests.Request302002;
import com.jalvirex.android.trade_bz.requests.Request302006;
import com.jalvirex.android.trade_bz.ui.fragments.FundSbscriptionFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 认购接口
 */
public class FsubscriptionServicesImpl extends BasicServiceImpl{
	/**
	 * Set once in the constructor; every success callback writes to it.
	 */
	private FundSbscriptionFragment mFragment = null;
	
	public FsubscriptionServicesImpl(FundSbscriptionFragment mFrament){
		this.mFragment = mFrament;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * 认购_查询余额（查询可认购金额及可取金额）
	 */
	public void requestCurrentMoney(){
		// Builds the same parameters as FsubscribeServicesImpl.requestCurrentMoney and sends the
		// same Request301504 query.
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
				// A missing key gives null, which the fragment receives unchanged; a stored value
				// of another type throws ClassCastException.
				MoneySelectBean moneySelectBean = (MoneySelectBean)data.getSerializable("Request301504_result"); 
				mFragment.getMaxSubscribe(moneySelectBean);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				ToastUtils.toast(context, data.getString("error_info"));
			}
		});
		request.request();
	}

	/**
	 * 发送认购请求
	 */
	public void requestSbuscription(){
		// Sends no fund code or amount, only the account fields and fund_status 1. The reply is a
		// list, not an order result.
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		params.put("fund_status", "1");
		
		Request302002 request = new Request302002(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				// Read as parcelables under Request302002_result; a missing key gives null.
				ArrayList fundSubscriptionBeans = data.getParcelableArrayList(
						"Request302002_result");
				
				mFragment.getSubscriptionData(fundSubscriptionBeans);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				// No refresh callback is made on failure, so the fragment gets only the toast.
				ToastUtils.toast(context,data.getString("error_info"));
			} 
		});
		
		request.request();
	}
	
	/**
	 * Places the subscription itself. The code and amount go out unchecked as fund_code and
	 * balance, and the single result object goes to getResultForSub.
	 */
	public void requestSbuscriptionData(String code,String money){
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		
		params.put("fund_code", code);
		params.put("balance", money);
		
		Request302006 request = new Request302006(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				FundSubscriptionBean fundSubscriptionBean = (FundSubscriptionBean)data.getSerializable("Request302006_result");
				
				mFragment.getResultForSub(fundSubscriptionBean);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				ToastUtils.toast(context,data.getString("error_info"));
			} 
		});
		request.request();
	}
}
