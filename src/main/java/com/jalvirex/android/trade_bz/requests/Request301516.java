/*
 * Sends request 301516 to URL_TRADE. All rows of the response's results array become
 * TodayMoneyBean objects, delivered as one parcelable list under BUNDLE_KEY_RESULT.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.TodayMoneyBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日资金流水查询（301516，URL_TRADE），返回 results 的全部行
 */
public class Request301516 extends BaseRequest {
    public static final String BUNDLE_KEY_RESULT = "Request301516_result";

    /**
     * The caller's map is reused as the request parameters after funcNo is set in it, so the
     * caller should not expect it unchanged.
     */
    public Request301516(HashMap<String, String> paramHashMap, IRequestAction action) {
        super(action);
        paramHashMap.put("funcNo", "301516");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            ArrayList<TodayMoneyBean> list = JsonParseUtils.createBeanList(TodayMoneyBean.class, json.getJSONArray("results"));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_RESULT, list);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            // Only a JSONException from reading results lands here; its message is passed on under
            // error_info with ACTION_FAILED.
            Bundle bundle = new Bundle();
            bundle.putString("error_info", e.getMessage());
            transferAction(ACTION_FAILED, bundle);
        }
    }
}
