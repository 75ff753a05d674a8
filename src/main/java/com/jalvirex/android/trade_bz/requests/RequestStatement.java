/*
 * Sends the statement query to URL_TRADE with funcNo 301512. Every results row becomes a
 * StatementAccountBean, and the list is delivered under BUNDLE_KEY_RESULT; an empty array still
 * reports success.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.StatementAccountBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对账单查询（URL_TRADE），返回 results 的全部行。代码中没有给出这个功能号，301512 是本模块的约定。
 */
public class RequestStatement extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "RequestStatement_result";

    public RequestStatement(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        // funcNo 301512 is written into the caller's map, replacing any existing value; a null map
        // throws NullPointerException.
        paramHashMap.put("funcNo", "301512");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            ArrayList<StatementAccountBean> list = JsonParseUtils.createBeanList(StatementAccountBean.class, json.getJSONArray("results"));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, list);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // Reached when results is missing or not an array; the listener gets ACTION_FAILED
            // with the exception message under error_info.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
