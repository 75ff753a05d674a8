/*
 * Sends function 303003 and delivers the list built by JsonParseUtils.createBeanList from the
 * "results" array as RcollaterOutBean objects under BUNDLE_KEY_ROLLATER, signalled with
 * ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RcollaterOutBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request303003 extends BaseRequest {
    public static final String BUNDLE_KEY_ROLLATER = "Request303003_result";

    public Request303003(HashMap<String, String> paramsHashMap, IRequestAction requestAction) {
        super(requestAction);
        // The function number is written as a string literal, giving the same "303003" form that
        // the int-plus-"" pattern produces in the other requests.
        paramsHashMap.put("funcNo", "303003");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            ArrayList<RcollaterOutBean> results = JsonParseUtils.createBeanList(RcollaterOutBean.class, jsonArray);
            Bundle bundle = new Bundle();
            // RcollaterOutBean must implement Parcelable for this call to compile.
            bundle.putParcelableArrayList(BUNDLE_KEY_ROLLATER, results);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
