/*
 * Requests the collateral securities list for RselectCollaterSecurityFragment. Six session fields
 * from TradeLoginServiceImpl.sCreditUserInfo form the parameter map. Success passes the Parcelable
 * list to the fragment. Failure shows error_info and then ends the fragment's refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303002;
import com.jalvirex.android.trade_bz.ui.fragments.RselectCollaterSecurityFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectCollaterSecurityServiceImpl extends BasicServiceImpl {

    /**
     * Target of both callbacks; assigned only in the constructor.
     */
    private RselectCollaterSecurityFragment mHoldFragment;

    public RselectCollaterSecurityServiceImpl(RselectCollaterSecurityFragment fragment) {
        mHoldFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 请求担保证券信息。
     */
    public void requestCollaterSecurity(){
        // Needs a non-null sCreditUserInfo; otherwise the first getter throws
        // NullPointerException.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        new Request303002(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // The list is taken from the key matching the request class and forwarded
                // unchanged.
                ArrayList data = 
                        result.getParcelableArrayList("Request303002_result");
                mHoldFragment.getCollaterSecurityData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                // Called after the toast so a failed load still ends the refresh.
                mHoldFragment.refreshComplete();
            }
        }).request();
    }
}
