/*
 * Sends function 303005 and delivers the FselectCollaterSecurityBean list that
 * JsonParseUtils.createBeanList builds from "results", under BUNDLE_KEY_CAPITAL with
 * ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request303005 extends BaseRequest {
    /**
     * This key differs from BUNDLE_KEY_COLLATER in Request303002 even though both carry the same
     * bean type, so a receiver reading the 303002 key will not find this list.
     */
    public static final String BUNDLE_KEY_CAPITAL = "Request303005_result";

    public Request303005(HashMap<String, String> paramsHashMap, IRequestAction requestAction) {
        super(requestAction);
        int funcNo = 303005;
        paramsHashMap.put("funcNo", funcNo + "");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject) {
        try {
            // A missing or non-array "results" throws JSONException here, so no Bundle is built.
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            ArrayList<FselectCollaterSecurityBean> results = JsonParseUtils.createBeanList(FselectCollaterSecurityBean.class, jsonArray);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY_CAPITAL, results);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
