/*
 * Queries historical trades between two dates for HistoryTradeFragment, using the netfund code
 * from UserInfo.getUserInstance() rather than the trade login. On success the serializable list
 * from Request407017_result goes to the fragment; on failure error_info is toasted and the refresh
 * is ended.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407017;
import com.jalvirex.android.trade_bz.ui.fragments.HistoryTradeFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryTradeServicesImpl extends BasicServiceImpl{
	private HistoryTradeFragment mHistoryTradeFragment = null;
	
	public HistoryTradeServicesImpl(HistoryTradeFragment mFragment){
		mHistoryTradeFragment = mFragment;
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}
	
	public void reuqestHistoryTrade(String data_begin , String data_end){
		HashMap<String, String> params = new HashMap<>();
		// Always page 1 at 10 rows per page. Unlike the entrust history query, no trade_type or
		// deal_flag is sent.
		params.put("curPage", "1");
		params.put("numPerPage", "10");
		params.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
		// The dates are passed through as given, with no check here.
		params.put("start_date", data_begin);
		params.put("end_date", data_end);
		
		Request407017 request = new Request407017(params, new IRequestAction() {
			
			@Override
			public void onSuccess(Context context, Bundle data) {
				//获取数据，返回给界面
				ArrayList historyTradeBeans = (ArrayList)data.getSerializable("Request407017_result");

				mHistoryTradeFragment.getHistoryTradeData(historyTradeBeans);
			}
			
			@Override
			public void onFailed(Context context, Bundle data) {
				//提示信息
				ToastUtils.toast(context, data.getString("error_info"));
				// refreshComplete is called only here; the success path does not call it.
				mHistoryTradeFragment.refreshComplete();
			}
		});
		
		request.request();
	}
}
