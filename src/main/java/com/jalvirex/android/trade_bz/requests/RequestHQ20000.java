/*
 * Sends function 20000 to the URL named "HQ_URL_HTTP" and reads the first row of "results" as a
 * positional array. Position 0 is the suspend flag, 1 the upper limit and 2 the lower limit, and
 * each goes back as a string under its bundle key with ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHQ20000 extends BaseRequest {

	/**
	 * 暂停交易,若为true,则表示交易暂停
	 */
	public static final String BUNDLE_KEY_SUSPEND = "suspend";
	/**
	 * 上涨限制
	 */
	public static final String BUNDLE_KEY_UP_LIMIT = "up_limit";
	/**
	 * 下跳限制
	 */
	public static final String BUNDLE_KEY_DOWN_LIMIT = "down_limit";

	public RequestHQ20000(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		// This request puts its function number under the key "funcno", while the other requests
		// here use "funcNo".
		paramHashMap.put("funcno", "20000");
		this.setParamHashMap(paramHashMap);
		setUrlName("HQ_URL_HTTP");
	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {

		try {
			JSONArray mJsonArrayResult = mJsonObject.getJSONArray(
					"results").getJSONArray(0);
			// Values pass through toString, so a number such as 12.5 arrives as "12.5". A row
			// shorter than three entries throws JSONException, and nothing is sent.
			String suspend = mJsonArrayResult.get(0).toString();
			String up_limit = mJsonArrayResult.get(1).toString();
			String down_limit = mJsonArrayResult.get(2).toString();

			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_UP_LIMIT, up_limit);
			bundle.putString(BUNDLE_KEY_DOWN_LIMIT, down_limit);
			bundle.putString(BUNDLE_KEY_SUSPEND, suspend);

			this.transferAction(ACTION_SUCCESS, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
