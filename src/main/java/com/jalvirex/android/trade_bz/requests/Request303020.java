/*
 * Requests function 303020 and hands the reply's results array, built into a list of
 * RselectHistoryEntrustBean by JsonParseUtils, to transferAction in a Bundle under
 * BUNDLE_KEY_RTODAY_HISTORYT.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectHistoryEntrustBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用账户历史委托
 */
public class Request303020 extends BaseRequest
{
    public static final String BUNDLE_KEY_RTODAY_HISTORYT = "Request303020_result";

    /**
     * Mutates the passed map by adding funcNo, so reusing one map for another request overwrites
     * its funcNo.
     */
    public Request303020(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303020");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RselectHistoryEntrustBean> mbeanList = null;
        Bundle mBundle = new Bundle();

        try {
            // If results is absent, the JSONException is printed and transferAction is never
            // reached.
            mbeanList = JsonParseUtils.createBeanList(RselectHistoryEntrustBean.class, json.getJSONArray("results"));
            mBundle.putParcelableArrayList(Request303020.BUNDLE_KEY_RTODAY_HISTORYT, mbeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
