/*
 * Sends function 302007 and converts the first row of the response's "results" array into a
 * FundSubscribeBean delivered with ACTION_SUCCESS; an empty array is reported with ACTION_FAILED
 * and an "error_info" message instead.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FundSubscribeBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 302007 基金认申购
 */
public class Request302007 extends BaseRequest {
    public static final String BUNDLE_KEY_SUBTRICBUTE = "Request302007_result";
    public Request302007(HashMap<String,String> paramHashMap, IRequestAction requestAction){
        super(requestAction);
        // Concatenating with "" turns 302007 into the string "302007", the same value
        // Request302006 writes as a literal.
        int funcNo = 302007;
        paramHashMap.put("funcNo", funcNo + "");
        this.setParamHashMap(paramHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject){
        JSONArray jsonArray;
        Bundle bundle = new Bundle();
        try {
            jsonArray = jsonObject.getJSONArray("results");
            // The empty case is tested first here, the reverse order of Request302006, but the
            // outcomes match: no rows means failure, and any rows means row 0 is used.
            if (jsonArray.length() == 0){
                bundle.putString("error_info", "基金代码输入错误");
                transferAction(ACTION_FAILED, bundle);
            } else {
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                FundSubscribeBean result = JsonParseUtils.createBean(FundSubscribeBean.class,jsonObject1);
                if(jsonObject1 != null){
                    // putSerializable requires FundSubscribeBean to be Serializable; the receiver
                    // reads it under BUNDLE_KEY_SUBTRICBUTE.
                    bundle.putSerializable(BUNDLE_KEY_SUBTRICBUTE, result);
                    transferAction(ACTION_SUCCESS, bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
