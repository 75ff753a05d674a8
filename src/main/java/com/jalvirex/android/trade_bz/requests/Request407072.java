/*
 * Sends function 407072 and passes the response's "error_info" text back as a string under
 * BUNDLE_KEY_REVOCATION_DIALOG, always as ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 股票撤单, 成功返回error_info。
 *
 */
public class Request407072 extends BaseRequest {
	public static final String BUNDLE_KEY_REVOCATION_DIALOG = "Request407072-result";

	public Request407072(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "407072");
		this.setParamHashMap(paramHashMap);

	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		try {
			// optString yields an empty string when "error_info" is absent, so the success
			// callback still fires.
			String error_info = mJsonObject.optString("error_info");
			Bundle data = new Bundle();
			data.putString(BUNDLE_KEY_REVOCATION_DIALOG, error_info);
			this.transferAction(ACTION_SUCCESS, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
