/*
 * Sends function 407030 and takes the "data" array inside the first object of "results". Its
 * objects go back as a list under BUNDLE_KEY_RESULT with ACTION_SUCCESS.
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
 * 查询持仓
 *
 */
public class Request407030 extends BaseRequest {

	public static final String BUNDLE_KEY_RESULT = "Request407030_result";

	public Request407030(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "407030");
		this.setParamHashMap(paramHashMap);

	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		try {
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray mJsonArray = mJsonObject.getJSONArray("results");
			if (mJsonArray != null) {
				// An empty "results" array makes getJSONObject(0) throw JSONException, which is
				// caught below, so no callback is sent.
				JSONObject jsonObject = mJsonArray.getJSONObject(0);
				JSONArray data = jsonObject.getJSONArray("data");
				if (data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject mjson = (JSONObject)data.get(i);
						list.add(mjson);
					}
				}
				// An empty "data" array still reports success, with an empty list.
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_KEY_RESULT, list);
				this.transferAction(ACTION_SUCCESS, bundle);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
