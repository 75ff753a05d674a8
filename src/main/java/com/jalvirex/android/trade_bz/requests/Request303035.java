/*
 * Requests function 303035 and forwards the whole results array as a Parcelable list of
 * RselectContractBean under BUNDLE_KEY_RTODAY_CONTRACT via transferAction.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectContractBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询合约申请
 */
public class Request303035 extends BaseRequest
{
    public static final String BUNDLE_KEY_RTODAY_CONTRACT = "Request303035_result";

    /**
     * The caller's map is changed in place: funcNo becomes 303035 whatever it held before, and the
     * URL name is set to URL_TRADE.
     */
    public Request303035(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303035");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        ArrayList<RselectContractBean> mBeanList = null;
        Bundle mBundle = new Bundle();

        try {
            // A JSONException from a missing results key is only printed, so this method gives the
            // receiver no callback for that reply.
            mBeanList = JsonParseUtils.createBeanList(RselectContractBean.class, json.getJSONArray("results"));
            mBundle.putParcelableArrayList(Request303035.BUNDLE_KEY_RTODAY_CONTRACT, mBeanList);
            transferAction(ACTION_SUCCESS, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
