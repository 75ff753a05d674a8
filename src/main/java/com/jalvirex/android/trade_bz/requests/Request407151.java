/*
 * Sends function 407151, gathers each object of the response's "results" array into a list and
 * passes it back under BUNDLE_KEY_WUDANG as ACTION_SUCCESS. When the array is empty, or reading it
 * throws JSONException, nothing is sent to the listener.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘口档委托数据
 *
 */
public class Request407151 extends BaseRequest {

	public static final String BUNDLE_KEY_WUDANG = "Request407151_result";

	public Request407151(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "407151");
		this.setParamHashMap(paramHashMap);

	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		try {
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray mJsonArray = mJsonObject.getJSONArray("results");
			if (mJsonArray != null && mJsonArray.length() > 0) {
				// The objects are kept as raw JSONObject values, so the caller reads their fields
				// itself.
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mjson = (JSONObject) mJsonArray.get(i);
					list.add(mjson);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_KEY_WUDANG, list);
				this.transferAction(ACTION_SUCCESS, bundle);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

}
