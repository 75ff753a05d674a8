/*
 * Fetches the day's new-stock list (function 200020) from the endpoint named TRADE_INFO_URL and
 * returns it as NewStockBean parcelables. The response is indirect: the first entry of its dsName
 * array names the key of the array holding the rows.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.NewStockBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Request200020 extends BaseRequest {
	/** 当日新股列表 */
	public static final String BUNDLE_KEY_TODAY_NEW_STOCK = "bundle_key_today_new_stock";

	public Request200020(HashMap<String, String> paramHashMap,
			IRequestAction handler) {
		super(handler);
		paramHashMap.put("funcNo", "200020");
		setParamHashMap(paramHashMap);
		setUrlName("TRADE_INFO_URL");
	}

	@Override
	void getJsonDataWithoutError(JSONObject json) {
		TradeUtils.printTradeLog("d", "当日新股列表，200020接口返回数据："+json.toString());
		try {
			ArrayList<NewStockBean> list = JsonParseUtils.createBeanList(
					NewStockBean.class, json.getJSONArray(json.getJSONArray("dsName").get(0).toString()));
			if (null != list) {
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(BUNDLE_KEY_TODAY_NEW_STOCK, list);
				transferAction(ACTION_SUCCESS, bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString(
						BUNDLE_KEY_TODAY_NEW_STOCK,
						mContext.getResources().getString(
								R.string.toast_data_from_service_error));
				transferAction(ACTION_SUCCESS, bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
