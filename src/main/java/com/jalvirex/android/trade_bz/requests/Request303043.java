/*
 * Requests function 303043 and passes every results row, built into RselectHistoryWaterMoneyBean
 * objects by JsonParseUtils, to transferAction as a Parcelable list under BUNDLE_KEY_RTODAY_WATER.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectHistoryWaterMoneyBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用账户资金流水查询
 */
public class Request303043 extends BaseRequest
{
    public static final String BUNDLE_KEY_RTODAY_WATER = "Request303043_result";

    /**
     * Tags the caller's map with funcNo 303043, replacing any prior value, and chooses the
     * URL_TRADE name.
     */
    public Request303043(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303043");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RselectHistoryWaterMoneyBean> mBeanList = null;
        Bundle mBundle = new Bundle();

        try {
            // A missing results key throws JSONException, which is printed, so no success action
            // follows.
            mBeanList = JsonParseUtils.createBeanList(RselectHistoryWaterMoneyBean.class, json.getJSONArray("results"));
            mBundle.putParcelableArrayList(Request303043.BUNDLE_KEY_RTODAY_WATER, mBeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
