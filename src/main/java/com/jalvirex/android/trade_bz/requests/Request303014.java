/*
 * Sends function 303014 and turns row 0 of the response's "results" array into an
 * RcollaterRevocationBean, delivered as a Serializable under BUNDLE_KEY_TRANSFER_LIAN with
 * ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request303014 extends BaseRequest {
    public static final String BUNDLE_KEY_TRANSFER_LIAN = "Request303014_result";
    public Request303014(HashMap<String, String> paramsHashMap, IRequestAction requestAction) {
        super(requestAction);
        int funcNo = 303014;
        paramsHashMap.put("funcNo", funcNo + "");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        try {
            JSONArray resultsArray = jsonObject.getJSONArray("results");
            // Only the first row is read, and later rows are ignored; this class has no
            // ACTION_FAILED branch.
            JSONObject item = resultsArray.getJSONObject(0);
            // Request303015 parses into the same bean; the two differ only in function number and
            // Bundle key.
            RcollaterRevocationBean result = JsonParseUtils.createBean(RcollaterRevocationBean.class,item);
            if(item !=null){
                // putSerializable requires RcollaterRevocationBean to be Serializable.
                bundle.putSerializable(BUNDLE_KEY_TRANSFER_LIAN, result);
                transferAction(ACTION_SUCCESS, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
