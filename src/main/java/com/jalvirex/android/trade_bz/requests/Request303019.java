/*
 * Requests function 303019 and passes every row of the reply's results array, built into
 * RselectTodayTradeBean objects by JsonParseUtils, to transferAction as a Parcelable list under
 * BUNDLE_KEY_RTODAY_TRADE.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectTodayTradeBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用账户当日成交
 */
public class Request303019 extends BaseRequest
{
    /**
     * Key a receiver uses to read the list out of the success Bundle.
     */
    public static final String BUNDLE_KEY_RTODAY_TRADE = "Request303019_result";

    public Request303019(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303019");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RselectTodayTradeBean> mBeanList = null;
        Bundle mBundle = new Bundle();
        try {
            // A missing results key throws JSONException here, so nothing is sent;
            // putParcelableArrayList requires the bean type to be Parcelable.
            mBeanList = JsonParseUtils.createBeanList(RselectTodayTradeBean.class, json.getJSONArray("results"));
                mBundle.putParcelableArrayList(Request303019.BUNDLE_KEY_RTODAY_TRADE, mBeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
