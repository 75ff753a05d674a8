/*
 * Queries historical entrusts between two dates for HistoryEntrustFragment. Unlike the trade-login
 * services here, it identifies the user by UserInfo.getUserInstance().getNetfund_code() and asks
 * for a paged result. On success the serializable list goes to the fragment; on failure error_info
 * is toasted and the refresh is ended.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407030;
import com.jalvirex.android.trade_bz.ui.fragments.HistoryEntrustFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryEntrustServicesImpl extends BasicServiceImpl{
private HistoryEntrustFragment mHistoryEntrustFragment = null;
	
	public HistoryEntrustServicesImpl(HistoryEntrustFragment mFragment){
		mHistoryEntrustFragment = mFragment;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}
	
	public void requestHistoryEntrust(String data_begin , String data_end){
		HashMap<String, String> params = new HashMap<>();
		// Page and page size are fixed, so each call asks for page 1 with 10 rows per page. Later
		// pages are never requested from this class.
		params.put("curPage", "1");
		params.put("numPerPage", "10");
		params.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
		params.put("start_date", data_begin);
		params.put("end_date", data_end);
		params.put("trade_type", "");
		params.put("deal_flag", "");
		
		Request407030 request = new Request407030(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				//获取数据，返回给界面
				ArrayList historyEntrustBeans = (ArrayList)data.getSerializable("Request407030_result");

				mHistoryEntrustFragment.getHistoryEntrustData(historyEntrustBeans);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				//提示信息
				ToastUtils.toast(context, data.getString("error_info"));
				mHistoryEntrustFragment.refreshComplete();
			}
		});
		
		request.request();
	}
}
