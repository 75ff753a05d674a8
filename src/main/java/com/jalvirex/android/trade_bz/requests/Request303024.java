/*
 * Requests function 303024 and forwards every results row as an RcollaterRevocationBean in a
 * Parcelable list under BUNDLE_KEY_RREVOCATION. Request303018 sends a single bean of the same
 * type, but this class keeps the whole array.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可撤负债
 */
public class Request303024 extends BaseRequest
{
    public static final String BUNDLE_KEY_RREVOCATION = "Request303024_result";

    public Request303024(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303024");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RcollaterRevocationBean> mBeanList = null;
        Bundle mBundle = new Bundle();

        try {
            // An empty results array still reaches transferAction with whatever list
            // JsonParseUtils builds from it; only a missing key stops the method before sending.
            mBeanList = JsonParseUtils.createBeanList(RcollaterRevocationBean.class, json.getJSONArray("results"));
            mBundle.putParcelableArrayList(Request303024.BUNDLE_KEY_RREVOCATION, mBeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
