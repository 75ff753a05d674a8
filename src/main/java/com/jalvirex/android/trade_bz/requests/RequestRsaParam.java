/*
 * Fetches the RSA public-key parameters used to encrypt the trade password. The first results
 * row's modulus and publicExponent are copied into a Bundle, under keys that match the JSON field
 * names. The listener always receives ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取交易密码加密用的RSA公钥参数（URL_TRADE）：results 第一行的 modulus 和 publicExponent（十六进制）。
 * 代码中没有给出这个功能号，1000000 是本模块的约定。
 */
public class RequestRsaParam extends BaseRequest {
    public static final String BUNDLE_KEY_MODULUS = "modulus";
    public static final String BUNDLE_KEY_EXPONENT = "publicExponent";

    public RequestRsaParam(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "1000000");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        Bundle bundle = new Bundle();
        JSONArray results = json.optJSONArray("results");
        // When results is missing or empty, the bundle has neither key, so the listener must check
        // for absent values rather than rely on ACTION_SUCCESS alone.
        if (results != null && results.length() > 0) {
            JSONObject row = results.optJSONObject(0);
            bundle.putString(BUNDLE_KEY_MODULUS, row.optString("modulus"));
            bundle.putString(BUNDLE_KEY_EXPONENT, row.optString("publicExponent"));
        }
        transferAction(ACTION_SUCCESS, bundle);
    }
}
