/*
 * Requests function 303036 and delivers each results row as an RselectHistoryTradeBean in one
 * Parcelable list through transferAction. The key string differs from Request303020's, although
 * both constants are named BUNDLE_KEY_RTODAY_HISTORYT.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectHistoryTradeBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用账户历史成交
 */
public class Request303036 extends BaseRequest
{
    public static final String BUNDLE_KEY_RTODAY_HISTORYT = "Request303036_result";

    public Request303036(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303036");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RselectHistoryTradeBean> mBeanList = null;
        Bundle mBundle = new Bundle();
        try {
            // putParcelableArrayList compiles only because the bean type is Parcelable; a missing
            // results key throws before the Bundle is filled.
            mBeanList = JsonParseUtils.createBeanList(RselectHistoryTradeBean.class, json.getJSONArray("results"));
            mBundle.putParcelableArrayList(Request303036.BUNDLE_KEY_RTODAY_HISTORYT, mBeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
