/*
 * Performs a bank-securities transfer with function 300202 on the URL_TRADE server and returns the
 * first result row as a BankTransferBean.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.BankTransferBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银证转账：转账（300202，URL_TRADE），返回 results 的第一行
 */
public class Request300202 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request300202_result";

    public Request300202(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        // Writes into the caller's map, which then becomes the request parameters.
        paramHashMap.put("funcNo", "300202");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            // Only the first row is read; a missing or empty results array throws and is reported
            // through onFailed.
            BankTransferBean bean = JsonParseUtils.createBean(BankTransferBean.class, json.getJSONArray("results").getJSONObject(0));
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY_RESULT, bean);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // This failure bundle carries error_info only, with no error_no.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
