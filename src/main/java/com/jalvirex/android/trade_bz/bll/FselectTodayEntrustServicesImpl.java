/*
 * Loads today's entrusts for the logged-in account and hands them to FselectTodayEntrustFragment.
 * requestTodayEntrust builds its parameter map from the six account fields of
 * TradeLoginServiceImpl.sNormalUserInfo_shen and sends it through Request302011. On success the
 * parcelable list read under Request302011_result goes to the fragment; on failure error_info is
 * toasted and the refresh is ended. sNormalUserInfo_shen must be set before a call.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request302011;
import com.jalvirex.android.trade_bz.ui.fragments.FselectTodayEntrustFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资金查询 -- 当日委托 处理类
 */
public class FselectTodayEntrustServicesImpl extends BasicServiceImpl{
	
	/**
	 * Set in the constructor; the callbacks call back into it.
	 */
	private FselectTodayEntrustFragment mFragment = null;
	
	public FselectTodayEntrustServicesImpl(FselectTodayEntrustFragment mFragmment){
		this.mFragment = mFragmment;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * 请求当日委托 申请
	 */
	public void requestTodayEntrust(){
		// A new map is built on every call from the account state at that moment, so a changed
		// login is picked up by the next request.
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		Request302011 request = new Request302011(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				ArrayList todayEntrustBeans = data.getParcelableArrayList(
						"Request302011_result");
				
				mFragment.getTodayEntrustData(todayEntrustBeans);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				// On failure the fragment keeps the list it had before; only the pull ends.
				ToastUtils.toast(context,data.getString("error_info"));
				mFragment.refreshComplete();
			} 
		});
		
		request.request();
	}
}
