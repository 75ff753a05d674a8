/*
 * Sends request 303006 to URL_TRADE. All rows of the response's results array become
 * FselectCollaterSecurityBean objects, and the list goes to the listener under BUNDLE_KEY_RESULT.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融券标的证券查询（303006，URL_TRADE），返回 results 的全部行
 */
public class Request303006 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request303006_result";

    /**
     * The caller's map is modified: funcNo is forced to 303006, overwriting any value already
     * present, then used as the request parameters.
     */
    public Request303006(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "303006");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            ArrayList<FselectCollaterSecurityBean> list = JsonParseUtils.createBeanList(FselectCollaterSecurityBean.class, json.getJSONArray("results"));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, list);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // A JSONException from a missing or non-array results produces ACTION_FAILED, with its
            // message placed under error_info.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
