/*
 * Sends function 303016 and delivers the RselectTodayEntrustBean list that
 * JsonParseUtils.createBeanList builds from the "results" array, under BUNDLE_KEY_RTODAY_ENTRUST
 * with ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectTodayEntrustBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request303016 extends BaseRequest{
    public static final String BUNDLE_KEY_RTODAY_ENTRUST = "Request303016_result";

    public Request303016(HashMap<String, String> paramsHashMap, IRequestAction requestAction){
        super(requestAction);
        // Becomes the string "303016" in the parameter map, overwriting any "funcNo" the caller
        // already set.
        int funcNo = 303016;
        paramsHashMap.put("funcNo", funcNo + "");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    /**
     * Overrides the BaseRequest hook that receives the response object; here the Bundle is built
     * only after parsing succeeds.
     */
    @Override
     void getJsonDataWithoutError(JSONObject jsonObject){
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("results");
            // No row count is checked before parsing or sending.
            ArrayList<RselectTodayEntrustBean> results = JsonParseUtils.createBeanList(RselectTodayEntrustBean.class, jsonArray);
            Bundle bundle = new Bundle();
            // RselectTodayEntrustBean must be Parcelable for this call to compile.
            bundle.putParcelableArrayList(BUNDLE_KEY_RTODAY_ENTRUST, results);
            transferAction(ACTION_SUCCESS, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
