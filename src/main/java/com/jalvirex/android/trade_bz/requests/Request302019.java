/*
 * Sends function 302019, passes the whole "results" array to JsonParseUtils.createBeanList for
 * FselectRevocationBean, and delivers the returned list under BUNDLE_KEY_FUND_REVOCATION with
 * ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FselectRevocationBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request302019 extends BaseRequest {
    /**
     * A receiver must read the list with this exact key, "Request302019_result", which follows the
     * pattern of class name plus "_result".
     */
    public static final String BUNDLE_KEY_FUND_REVOCATION = "Request302019_result";

    public Request302019(HashMap<String, String> paramsHashMap, IRequestAction requestAction) {
        super(requestAction);
        int funcNo = 302019;
        paramsHashMap.put("funcNo", funcNo + "");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject) {
        try {
            // getJSONArray throws JSONException if "results" is absent or is not an array, and
            // control then jumps straight to the catch.
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            ArrayList<FselectRevocationBean> results = JsonParseUtils.createBeanList(FselectRevocationBean.class, jsonArray);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_FUND_REVOCATION, results);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
