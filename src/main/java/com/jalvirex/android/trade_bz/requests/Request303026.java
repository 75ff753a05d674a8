/*
 * Requests function 303026 and reads only the first results row into an RselectPropertBean, which
 * is put into a Bundle as a Serializable and passed to transferAction with ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用账户查询专项资金
 */
public class Request303026 extends BaseRequest
{
    public static final String BUNDLE_KEY_SELECT_PROPERT = "Request303026_result";

    /**
     * Adds funcNo 303026 to the caller's map, overwriting any earlier funcNo, and selects the
     * URL_TRADE name.
     */
    public Request303026(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303026");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        RselectPropertBean bean = null;
        Bundle mBundle = new Bundle();
        try {
            JSONArray resultsJSONArray = json.getJSONArray("results");
            // Rows after index 0 are ignored; an empty array throws JSONException here and no
            // success Bundle is sent.
            JSONObject origin = resultsJSONArray.getJSONObject(0);
            bean = JsonParseUtils.createBean(RselectPropertBean.class, origin);
            if (origin != null) {
                mBundle.putSerializable(Request303026.BUNDLE_KEY_SELECT_PROPERT, bean);
                transferAction(ACTION_SUCCESS, mBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
