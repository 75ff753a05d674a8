/*
 * Sends function 302008 and, if "results" holds at least one row, maps row 0 to a FundRansomBean
 * and passes it under BUNDLE_KEY_RANSOM with ACTION_SUCCESS; an empty array yields ACTION_FAILED
 * with an "error_info" text.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.FundRansomBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 302008 基金赎回
 */
public class Request302008 extends BaseRequest{
    public static final String BUNDLE_KEY_RANSOM = "Request302008_result";

    /**
     * The map must be mutable, since the constructor adds the "funcNo" entry to it before handing
     * it to the base class.
     */
    public Request302008(HashMap<String, String> paramsHashMap, IRequestAction requestAction){
        super(requestAction);
        int funcNo = 302008;
        paramsHashMap.put("funcNo", funcNo + "");
        this.setParamHashMap(paramsHashMap);
        this.setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject jsonObject){
        Bundle bundle = new Bundle();
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("results");
            // Same flow as Request302006: only the first row is read, and any later rows are
            // ignored.
            if (jsonArray.length() != 0){
                JSONObject item = jsonArray.getJSONObject(0);
                FundRansomBean result = JsonParseUtils.createBean(FundRansomBean.class,item);
                if(item != null && result != null){
                    bundle.putSerializable(BUNDLE_KEY_RANSOM, result);
                    transferAction(ACTION_SUCCESS, bundle);
                }
            } else {
                bundle.putString("error_info", "赎回错误");
                transferAction(ACTION_FAILED, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
