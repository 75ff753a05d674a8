/*
 * Sends function 407071 and returns the objects of the first result's "data" array as a list under
 * BUNDLE_KEY_REVOCATION with ACTION_SUCCESS. A JSON error is printed and no callback is made.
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
 * 查询撤单列表	
 *
 */
public class Request407071 extends BaseRequest {

	public static final String BUNDLE_KEY_REVOCATION = "Request407071-result";

	public Request407071(HashMap<String, String> paramHashMap,
			IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "407071");
		this.setParamHashMap(paramHashMap);

	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		try {
			ArrayList<JSONObject> ListRevocationData = new ArrayList<JSONObject>();
			JSONArray mJsonArray = mJsonObject.getJSONArray("results");
			if (mJsonArray != null) {
				// Only the first element of "results" is read, and any further elements are
				// ignored.
				JSONObject jsonObject = mJsonArray.getJSONObject(0);
				JSONArray data = jsonObject.getJSONArray("data");
				// When "data" has zero entries the loop is skipped, and the listener still gets
				// ACTION_SUCCESS with an empty list.
				if (data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject mjson = (JSONObject) data.get(i);
						ListRevocationData.add(mjson);
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_KEY_REVOCATION, ListRevocationData);
				this.transferAction(ACTION_SUCCESS, bundle);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
