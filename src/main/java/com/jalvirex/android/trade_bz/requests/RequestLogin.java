/*
 * Handles the trade login response and stores the returned account rows in static fields of
 * TradeLoginServiceImpl, which are shared app-wide. A credit login keeps the first row. Any other
 * login type keeps the first row as shen and the second as hu. Success is always reported, with an
 * empty bundle.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易登录（funcNo 由调用方给出：普通 300100，信用 1000010；URL_TRADE）。
 * 成功后把柜台返回的账户记录存入 TradeLoginServiceImpl：普通登录第一行为深市、第二行为沪市账户，信用登录为第一行。
 */
public class RequestLogin extends BaseRequest {
    private String mLoginType;

    /**
     * Unlike the other requests, it does not set funcNo, so the caller's map must already contain
     * it.
     */
    public RequestLogin(HashMap<String, String> paramHashMap, IRequestAction action, String loginType) {
        super(action);
        mLoginType = loginType;
        setParamHashMap(paramHashMap);
        setUrlName("URL_TRADE");
    }

    @Override
    void getJsonDataWithoutError(JSONObject json) {
        JSONArray results = json.optJSONArray("results");
        if (results != null && results.length() > 0) {
            JSONObject first = results.optJSONObject(0);
            // The constant comes first in the comparison, so a null mLoginType does not throw; it
            // simply takes the normal-login branch.
            if (TradeLoginServiceImpl.LOGIN_TYPE_CREDIT.equals(mLoginType)) {
                TradeLoginServiceImpl.sCreditUserInfo = JsonParseUtils.createBean(UserInfo.class, first);
                TradeLoginServiceImpl.sCreditUserInfo_json = first;
            } else {
                // With only one row, both shen and hu are built from that same row; for example, a
                // results array of length 1 gives identical sh and sz entries.
                JSONObject second = results.length() > 1 ? results.optJSONObject(1) : first;
                TradeLoginServiceImpl.sNormalUserInfo_shen = JsonParseUtils.createBean(UserInfo.class, first);
                TradeLoginServiceImpl.sNormalUserInfo_json_shen = first;
                TradeLoginServiceImpl.sNormalUserInfo_hu = JsonParseUtils.createBean(UserInfo.class, second);
                TradeLoginServiceImpl.sNormalUserInfo_json_hu = second;
            }
        }
        // Sent even when results is missing or empty, in which case none of the stored user info
        // is updated.
        transferAction(ACTION_SUCCESS, new Bundle());
    }
}
