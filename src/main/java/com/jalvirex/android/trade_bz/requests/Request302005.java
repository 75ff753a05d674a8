/*
 * Sends request 302005 to URL_TRADE. Only the first results row becomes a FundSubscribeBean,
 * stored as a Serializable under BUNDLE_KEY_RESULT; any extra rows are dropped.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FundSubscribeBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金申购信息查询（302005，URL_TRADE），返回 results 的第一行
 */
public class Request302005 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request302005_result";

    public Request302005(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "302005");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            // If results is missing, not an array or empty, a JSONException is thrown here, and
            // the catch reports ACTION_FAILED with error_info.
            FundSubscribeBean bean = JsonParseUtils.createBean(FundSubscribeBean.class, json.getJSONArray("results").getJSONObject(0));
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY_RESULT, bean);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
