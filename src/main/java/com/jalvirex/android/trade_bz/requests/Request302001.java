/*
 * Sends request 302001 to URL_TRADE. Each row of the response's results array is mapped to an
 * FselectAccountBean, and the full list is sent to the listener under BUNDLE_KEY_RESULT.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FselectAccountBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金账户查询（302001，URL_TRADE），返回 results 的全部行
 */
public class Request302001 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request302001_result";

    /**
     * Mutates the supplied map by adding funcNo before storing it as this request's parameters; a
     * null map fails with NullPointerException.
     */
    public Request302001(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "302001");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            ArrayList<FselectAccountBean> list = JsonParseUtils.createBeanList(FselectAccountBean.class, json.getJSONArray("results"));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, list);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // When results cannot be read as an array, the failure path sends ACTION_FAILED with
            // error_info instead of a list.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
