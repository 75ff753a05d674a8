/*
 * Fetches historical trade records for a date range and hands them to FselectHistoryTradeFragment.
 * requestHistoryTrade copies six account fields from TradeLoginServiceImpl.sNormalUserInfo_shen
 * into a parameter map, adds the two dates, and passes both to Request302015 with a pair of
 * callbacks. On success the parcelable result list goes to the fragment; on failure the server's
 * error_info is toasted and the fragment's refresh is ended. sNormalUserInfo_shen must be set
 * before any call. The lifecycle hooks do nothing.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request302015;
import com.jalvirex.android.trade_bz.ui.fragments.FselectHistoryTradeFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资金查询 -- 历史成交 处理类
 */
public class FselectHistoryTradeServicesImpl extends BasicServiceImpl{

	/**
	 * Set in the constructor and used only by the two callbacks.
	 */
	private FselectHistoryTradeFragment mFragment = null;
	
	public FselectHistoryTradeServicesImpl(FselectHistoryTradeFragment mFragmment){
		this.mFragment = mFragmment;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}
	
	/**
	 * 请求历史交易 申请
	 * @param begin
	 * @param end
	 */
	public void requestHistoryTrade(String begin,String end){
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		// Both dates are passed on exactly as given; nothing here checks their format or order.
		params.put("begin_date", begin);
		params.put("end_date", end);
		
		
		Request302015 request = new Request302015(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				// Read under Request302015_result. A missing key gives null, and that null is
				// passed on to the fragment.
				ArrayList historyTradeBeans = data.getParcelableArrayList(
						"Request302015_result");
				
				mFragment.getHistoryTradeData(historyTradeBeans);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				// On failure the fragment keeps whatever rows it already had; only the pull ends.
				ToastUtils.toast(context,data.getString("error_info"));
				mFragment.refreshComplete();
			} 
		});
		
		request.request();
	}
}
