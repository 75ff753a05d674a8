/*
 * Requests function 303038 and turns the first results row into a BankTransferBean, which is sent
 * as a Serializable under BUNDLE_KEY_R_OTHER_MONEY via transferAction.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.BankTransferBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方转入查询
 */
public class Request303038 extends BaseRequest
{
    public static final String BUNDLE_KEY_R_OTHER_MONEY = "Request303038_result";

    /**
     * Adds funcNo 303038 to the caller's map in place and selects URL_TRADE.
     */
    public Request303038(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "303038");
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        BankTransferBean bankTransferBean = null;
        Bundle mBundle = new Bundle();
        try {
            JSONArray resultsJSONArray = json.getJSONArray("results");
            // Only the first row is used; an empty results array throws JSONException here and
            // nothing is sent.
            JSONObject origin = resultsJSONArray.getJSONObject(0);
            bankTransferBean = JsonParseUtils.createBean( BankTransferBean.class, origin);
            // Unlike the other single-bean requests, a null from createBean also suppresses the
            // success action, so the receiver never gets a null bean.
            if (origin != null && bankTransferBean != null) {
                mBundle.putSerializable(Request303038.BUNDLE_KEY_R_OTHER_MONEY, bankTransferBean);
                transferAction(ACTION_SUCCESS, mBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
