/*
 * Sends request function 302006 and, when the response's "results" array has rows, turns its first
 * row into a FundSubscriptionBean and delivers it in a Bundle with ACTION_SUCCESS; when the array
 * is empty it delivers an "error_info" string with ACTION_FAILED instead.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FundSubscriptionBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 302006 基金认购
 */
public class Request302006 extends BaseRequest{
    /**
     * The success Bundle holds the bean as a Serializable under this key, so a receiver must read
     * it back with this same constant.
     */
    public static final String BUNDLE_KEY_SUBTRPTION = "Request302006_result";

    public Request302006(HashMap<String, String> paramsHashMap, IRequestAction requestAction){
        super(requestAction);
        // Writes into the caller's own map, replacing any "funcNo" entry already there.
        paramsHashMap.put("funcNo", "302006");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject){
        Bundle bundle = new Bundle();
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("results");
            // Example: "results":[] takes the else branch, while a response with two rows yields a
            // bean built from row 0 only.
            if (jsonArray.length() != 0){
                JSONObject item = jsonArray.getJSONObject(0);
                FundSubscriptionBean result = JsonParseUtils.createBean(FundSubscriptionBean.class,item);
                if(item != null && result != null){
                    bundle.putSerializable(BUNDLE_KEY_SUBTRPTION, result);
                    transferAction(ACTION_SUCCESS, bundle);
                }
            } else {
                bundle.putString("error_info", "错误");
                transferAction(ACTION_FAILED, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
