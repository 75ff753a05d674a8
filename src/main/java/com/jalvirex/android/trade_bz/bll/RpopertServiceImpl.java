/*
 * Fetches two views of the logged-in credit account for one fragment: a summary object and a list
 * of holdings. Each request method copies six session fields from
 * TradeLoginServiceImpl.sCreditUserInfo into a parameter map and sends it through a numbered
 * request class. On success the result is unpacked from the Bundle and handed to the fragment. On
 * failure only a toast is shown and the fragment gets no callback. The two methods share no state
 * and can be called in any order.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303003;
import com.jalvirex.android.trade_bz.requests.Request303026;
import com.jalvirex.android.trade_bz.ui.fragments.RpropertyFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RpopertServiceImpl extends BasicServiceImpl {

    /**
     * Receives every successful result; set once in the constructor and read from inside the
     * anonymous callbacks.
     */
    private RpropertyFragment mFragment = null;

    public RpopertServiceImpl(RpropertyFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Both lifecycle hooks are empty because the service keeps nothing to start or release.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 请求汇总信息。
     */
    public void requestAllMoneyData(){
        // sCreditUserInfo must be non-null here, or the first getter throws NullPointerException
        // before any request is built.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        new Request303026(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // The summary arrives as a Serializable under a key named after the request class;
                // a missing key gives null, which the cast passes straight to the fragment.
                RselectPropertBean property = (RselectPropertBean) result.getSerializable("Request303026_result");
                mFragment.getAllMoneyData(property);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
            }
        }).request();
    }


    /**
     * 请求持仓列表。
     */
    public void requestAllHoldList(){
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        new Request303003(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // Same parameters as requestAllMoneyData; only the request class and result key
                // differ, and the list is passed on unconverted.
                ArrayList data = result.getParcelableArrayList("Request303003_result");
                mFragment.getCurrentHoldData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
            }
        }).request();
    }
}
