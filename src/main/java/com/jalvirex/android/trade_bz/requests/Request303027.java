/*
 * Requests function 303027 and passes the reply's results array, built into RselectDOSelectBean
 * objects by JsonParseUtils, to transferAction as a Parcelable list under BUNDLE_KEY_RTODAY_DO.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectDOSelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专项借款申请
 */
public class Request303027 extends BaseRequest
{
    /**
     * Bundle key under which callers find the list after ACTION_SUCCESS.
     */
    public static final String BUNDLE_KEY_RTODAY_DO = "Request303027_result";

    public Request303027(HashMap<String,String> paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303027");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RselectDOSelectBean> mBeanList = null;
        Bundle mBundle = new Bundle();

        try {
            // The list is sent as built, even if results holds no rows; only a missing results key
            // prevents the success action.
            mBeanList = JsonParseUtils.createBeanList(RselectDOSelectBean.class, json.getJSONArray("results"));
            mBundle.putParcelableArrayList(Request303027.BUNDLE_KEY_RTODAY_DO, mBeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
