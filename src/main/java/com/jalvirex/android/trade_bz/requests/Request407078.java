/*
 * Sends function 407078 and returns the objects of the response's "results" array as a list under
 * BUNDLE_KEY_RESULT with ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407078 extends BaseRequest {

	public static final String BUNDLE_KEY_RESULT = "Request407078_result";

	public Request407078(HashMap<String, String> paramHashMap, IRequestAction action) {
		super(action);
		paramHashMap.put("funcNo", "407078");
		this.setParamHashMap(paramHashMap);

	}

	@Override
	void getJsonDataWithoutError(JSONObject mJsonObject) {
		// The list is declared before the try so the finally block can send it. If "results" is
		// missing, the list stays empty.
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray mJsonArray;
		try {
			mJsonArray = mJsonObject.getJSONArray("results");
			if (mJsonArray == null || mJsonArray.length() < 0) {
				return;
			}
			for (int i = 0; i < mJsonArray.length(); i++) {
				// A non-object element throws ClassCastException, which is not caught here. The
				// finally block still sends the objects read so far before the exception leaves
				// the method.
				JSONObject mjson = (JSONObject) mJsonArray.get(i);
				list.add(mjson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// the result is delivered on every path, even after a parse error
			Bundle bundle = new Bundle();
			bundle.putSerializable(BUNDLE_KEY_RESULT, list);
			this.transferAction(ACTION_SUCCESS, bundle);
		}

	}
}
