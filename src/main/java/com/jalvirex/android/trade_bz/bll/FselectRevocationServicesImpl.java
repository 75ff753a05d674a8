/*
 * Loads the revocation list for the logged-in account and hands it to FselectRevocationFragment.
 * requestRevocation sends only the six account fields from
 * TradeLoginServiceImpl.sNormalUserInfo_shen through Request302019, with no date or other filter.
 * On success the parcelable list goes to the fragment; on failure error_info is toasted and the
 * fragment's refresh is ended. sNormalUserInfo_shen must be set before any call.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request302019;
import com.jalvirex.android.trade_bz.ui.fragments.FselectRevocationFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资金查询 -- 撤单 处理类
 */
public class FselectRevocationServicesImpl extends BasicServiceImpl{

	/**
	 * Set in the constructor; both callbacks report back to it.
	 */
	private FselectRevocationFragment mFragment = null;
	
	public FselectRevocationServicesImpl(FselectRevocationFragment mFragmment){
		this.mFragment = mFragmment;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}
	
	/**
	 * 请求撤单数据
	 */
	public void requestRevocation(){
		HashMap<String, String> params = new HashMap<>();
		params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
		params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
		params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
		params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
		params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
		params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
		Request302019 request = new Request302019(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				// Read under Request302019_result. A missing key gives null, which reaches the
				// fragment unchanged.
				ArrayList revocationBeans = data.getParcelableArrayList(
						"Request302019_result");
				
				mFragment.getRevocationData(revocationBeans);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				// On failure the fragment's current list stays as it was; only the pull ends.
				ToastUtils.toast(context,data.getString("error_info"));
				mFragment.refreshComplete();
			} 
		});
		
		request.request();
	}
}
