/*
 * Sends function 901933 to the URL named "URL_TRADE" and reports ACTION_SUCCESS with an empty
 * bundle for any error-free response.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 交易登出确认
 *
 */
public class Request901933 extends BaseRequest {

	public Request901933(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "901933");
		this.setParamHashMap(paramHashMap);
		this.setUrlName("URL_TRADE");
	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		// The body is not read, and the empty bundle only signals that the call completed.
		Bundle data = new Bundle();
		this.transferAction(ACTION_SUCCESS, data);
	}

}
