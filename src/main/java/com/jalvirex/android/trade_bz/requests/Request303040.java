/*
 * Sends request 303040 to URL_TRADE. Each row in results becomes a BankTransferSelectBean, and the
 * list is delivered under BUNDLE_KEY_RESULT. An empty array still yields ACTION_SUCCESS with an
 * empty list.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.BankTransferSelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用账户：银证转账流水查询（303040，URL_TRADE），返回 results 的全部行
 */
public class Request303040 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request303040_result";

    /**
     * funcNo is written into the map the caller owns, overwriting any earlier funcNo, before the
     * map becomes the request parameters.
     */
    public Request303040(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "303040");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            ArrayList<BankTransferSelectBean> list = JsonParseUtils.createBeanList(BankTransferSelectBean.class, json.getJSONArray("results"));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, list);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // A JSONException from reading results turns into ACTION_FAILED, with the message kept
            // under error_info.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
