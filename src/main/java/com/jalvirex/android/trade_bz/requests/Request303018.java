/*
 * Sends function 303018 with the URL_TRADE name and turns the first row of the reply's results
 * array into one RcollaterRevocationBean. The constructor tags the request parameters, and
 * getJsonDataWithoutError later packs the bean into a Bundle for transferAction.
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

/**
 * 信用账户预览撤单
 */
public class Request303018 extends BaseRequest
{
    public static final String BUNDLE_KEY_REVOCATIONS = "Request303018_result";

    /**
     * Writes funcNo into the caller's own map, replacing any funcNo it already held.
     */
    public Request303018(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303018");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        RcollaterRevocationBean bean = null;
        Bundle mBundle = new Bundle();
        try {
            JSONArray resultsJSONArray = json.getJSONArray("results");
            // Only index 0 is read; an empty results array makes getJSONObject throw
            // JSONException, which is printed, and no success action is sent.
            JSONObject origin = resultsJSONArray.getJSONObject(0);
            bean = JsonParseUtils.createBean(RcollaterRevocationBean.class, origin);
            if (origin != null) {
                mBundle.putSerializable(BUNDLE_KEY_REVOCATIONS, bean);
                transferAction(ACTION_SUCCESS, mBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
