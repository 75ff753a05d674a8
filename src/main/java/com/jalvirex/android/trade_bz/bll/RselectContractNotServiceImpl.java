/*
 * Requests a list of contracts for RselectContractNotFragment through Request303035. The map
 * carries the six session fields from TradeLoginServiceImpl.sCreditUserInfo plus two fixed filter
 * values. Success forwards the Parcelable list. Failure shows error_info and ends the fragment's
 * refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303035;
import com.jalvirex.android.trade_bz.ui.fragments.RselectContractNotFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectContractNotServiceImpl extends BasicServiceImpl {

    private RselectContractNotFragment mFragment = null;

    public RselectContractNotServiceImpl(RselectContractNotFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 获取未到期合约。
     */
    public void requestContractNotData(){
        // sCreditUserInfo must be set first, or NullPointerException is thrown at the first
        // getter.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // Fixed filters; RselectContractYesServiceImpl uses the same request class but sends a
        // date range and query_type instead of these two keys.
        map.put("compact_type", "0");
        map.put("status", "0");
        new Request303035(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                ArrayList data = result.getParcelableArrayList("Request303035_result");
                mFragment.getContractNotData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                // On failure the fragment is told its refresh is done after the toast.
                mFragment.refreshComplete();
            }
        }).request();
    }
}
