/*
 * Sends function 600001 to the URL named "URL_TRADE" and, from the response, stores two user
 * records in static fields of TradeLoginServiceImpl. Each record is kept both as a UserInfo bean
 * and as its raw JSON. It then reports ACTION_SUCCESS with an empty bundle. Code that reads those
 * static fields sees them only after this response has been handled.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Request600001 extends BaseRequest {

	public Request600001(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "600001");
		this.setParamHashMap(paramHashMap);
		this.setUrlName("URL_TRADE");
	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		// The whole response is logged before parsing, so it shows up even when parsing fails.
		TradeUtils.printTradeLog("d", mJsonObject.toString());

		try {
			// The first entry of "dsName" gives the key of the array that holds the two records.
			String dsname = mJsonObject.getJSONArray("dsName").get(0)
					.toString();
			// shen
			JSONObject mSherry = mJsonObject.getJSONArray(dsname)
					.getJSONObject(0);
			// The array must hold at least two objects. Index 0 fills the _shen fields and index 1
			// the _hu fields. Fewer entries throw JSONException here, before any field is written,
			// and success is not reported.
			JSONObject mJsonObject_HuShen = mJsonObject.getJSONArray(dsname)
					.getJSONObject(1);

			TradeLoginServiceImpl.sNormalUserInfo_shen = JsonParseUtils
					.createBean(UserInfo.class, mSherry);
			TradeLoginServiceImpl.sNormalUserInfo_json_shen = mSherry;

			// hu
			TradeLoginServiceImpl.sNormalUserInfo_hu = JsonParseUtils
					.createBean(UserInfo.class, mJsonObject_HuShen);
			TradeLoginServiceImpl.sNormalUserInfo_json_hu = mJsonObject_HuShen;

			Bundle data = new Bundle();
			this.transferAction(ACTION_SUCCESS, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
