/*
 * Sends request 10004 and passes the rows of the response's results array to the caller as a
 * serializable list of JSON objects. The constructor tags the caller's parameter map with the
 * function number, and the override turns the parsed response into a success or failure action.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request10004 extends BaseRequest {
	public static final String BUNDLE_KEY_RESULT = "Request10004_result";

	public Request10004(HashMap<String, String> paramHashMap,
			IRequestAction baseActivity) {
		super(baseActivity);
		// This writes into the caller's own map, so reusing that map for another request carries
		// funcNo 10004 along.
		paramHashMap.put("funcNo", "10004");
		setParamHashMap(paramHashMap);
	}

	@Override
	void getJsonDataWithoutError(JSONObject json) {
		try {
			ArrayList<JSONObject> mResultJSONObjectArrayList = new ArrayList<>();
			JSONArray results = json
					.getJSONArray("results");
			// An empty array sends no action at all, while a missing results key throws and ends
			// in ACTION_FAILED.
			if (results != null && results.length() > 0) {
				for (int i = 0; i < results.length(); i++) {
					mResultJSONObjectArrayList.add((JSONObject) results.get(i));
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_KEY_RESULT, mResultJSONObjectArrayList);
				transferAction(ACTION_SUCCESS, bundle);
			}
		} catch (JSONException e) {
			transferAction(ACTION_FAILED, new Bundle());
			e.printStackTrace();
		}

	}

}
