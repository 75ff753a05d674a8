/*
 * Submits risk questionnaire answers with function 300106 and returns the server's first result
 * row as a RiskTestResultBean.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RiskTestResultBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险测评：提交答案（300106，URL_TRADE），返回 results 的第一行和服务器给出的提示 error_info
 */
public class Request300106 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "bundle_key_300106";

    public Request300106(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        // Writes into the caller's map, which then becomes the request parameters.
        paramHashMap.put("funcNo", "300106");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            // A missing or empty results array makes getJSONArray or getJSONObject(0) throw, so
            // the call ends in onFailed instead.
            RiskTestResultBean bean = JsonParseUtils.createBean(RiskTestResultBean.class, json.getJSONArray("results").getJSONObject(0));
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY_RESULT, bean);
            // Even on success the server's error_info text is passed along; optString gives ""
            // when it is absent.
            bundle.putString("error_info", json.optString("error_info"));
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // Only error_info is set here, unlike the failures built in BaseRequest.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
