/*
 * Sends request 303025 to URL_TRADE. Every results row is mapped to an RcollaterSelectBean, and
 * the full list is reported under BUNDLE_KEY_RESULT, including an empty list when no rows come
 * back.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RcollaterSelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 担保品划转流水查询（303025，URL_TRADE），返回 results 的全部行
 */
public class Request303025 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request303025_result";

    /**
     * Puts funcNo 303025 into the caller-supplied map, replacing any existing entry; a null map
     * throws NullPointerException.
     */
    public Request303025(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "303025");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            ArrayList<RcollaterSelectBean> list = JsonParseUtils.createBeanList(RcollaterSelectBean.class, json.getJSONArray("results"));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, list);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // When results cannot be read as an array, ACTION_FAILED is sent with the exception
            // message under error_info.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
