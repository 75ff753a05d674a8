/*
 * Sends function 301509 to the URL_TRADE endpoint and turns the reply into a list of
 * HistoryTradeBean for the caller's IRequestAction. The constructor tags the caller's parameters,
 * and getJsonDataWithoutError later reads the reply's data set and reports ACTION_SUCCESS with a
 * Bundle.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.HistoryTradeBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 当日成交查询
 * </pre>
 */
public class Request301509 extends BaseRequest {

    public static final String BUNDLE_KEY_TOADY_TRADE = "Request301509_result";

    public Request301509(HashMap<String, String> params, IRequestAction action) {
        super(action);
        // The map passed in is changed itself, so params must be non-null and mutable, and the
        // caller will see funcNo added.
        params.put("funcNo", "301509");
        setParamHashMap(params);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        try {
            // The array's key is not fixed: the first element of dsName names it, e.g. dsName
            // ["r"] makes this read json["r"].
            JSONArray dsArray = json.getJSONArray(json.getJSONArray("dsName").get(0).toString());
            if (dsArray != null) {
                ArrayList<HistoryTradeBean> list = JsonParseUtils.createBeanList(HistoryTradeBean.class, dsArray);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(BUNDLE_KEY_TOADY_TRADE, list);
                transferAction(ACTION_SUCCESS, bundle);
            }
        } catch (JSONException e) {
            // A missing or malformed field ends here with just a stack trace, and no action
            // reaches the listener.
            e.printStackTrace();
        }
    }
}
