/*
 * Queries the risk assessment result with function 300104 on the URL_TRADE server and returns the
 * first result row as a RiskTestResultBean.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RiskTestResultBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风险测评结果查询（300104，URL_TRADE），有结果时放在 BUNDLE_KEY_RESULT 下
 */
public class Request300104 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "bundle_key_300104";

    public Request300104(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        // Writes into the caller's map, which then becomes the request parameters.
        paramHashMap.put("funcNo", "300104");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        Bundle bundle = new Bundle();
        // optJSONArray returns null instead of throwing, so this request never reports a parse
        // failure.
        JSONArray results = json.optJSONArray("results");
        // Missing or empty results still count as success with an empty bundle, and reading
        // BUNDLE_KEY_RESULT then gives null.
        if (results != null && results.length() > 0) {
            RiskTestResultBean bean = JsonParseUtils.createBean(RiskTestResultBean.class, results.optJSONObject(0));
            bundle.putSerializable(BUNDLE_KEY_RESULT, bean);
        }
        transferAction(ACTION_SUCCESS, bundle);
    }
}
