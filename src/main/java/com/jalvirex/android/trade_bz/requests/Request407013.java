/*
 * Sends request 407013 and collects every results row as a raw JSONObject, with no bean mapping.
 * Unlike the URL_TRADE requests, it never calls setUrlName, and it always ends in ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟交易委托下单（407013，主站），返回 results 各行（return_msg, entrust_no）
 */
public class Request407013 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request407013_result";

    public Request407013(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "407013");
        setParamHashMap(paramHashMap);
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray results = json.optJSONArray("results");
        // The null check inside the loop condition makes a missing results produce an empty list
        // instead of an exception. optJSONObject adds null for any entry that is not an object.
        for (int i = 0; results != null && i < results.length(); i++) {
            list.add(results.optJSONObject(i));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_RESULT, list);
        transferAction(ACTION_SUCCESS, bundle);
    }
}
