/*
 * Requests contracts within a date range for RselectContractYesFragment through Request303035. The
 * six session fields from TradeLoginServiceImpl.sCreditUserInfo are joined by the caller's dates
 * and a fixed query_type. Success forwards the Parcelable list. Failure shows error_info and ends
 * the fragment's refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303035;
import com.jalvirex.android.trade_bz.ui.fragments.RselectContractYesFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectContractYesServiceImpl extends BasicServiceImpl {

    private RselectContractYesFragment mFragment = null;

    public RselectContractYesServiceImpl(RselectContractYesFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 获取历史合约
     */
    public void requestContractYesData(String begin_date, String end_date){
        // Needs a non-null sCreditUserInfo; otherwise the first getter throws
        // NullPointerException.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // Dates go into the map exactly as given, with no format check; a null date is stored as
        // null.
        map.put("begin_date", begin_date);
        map.put("end_date", end_date);
        // Fixed value that, with the dates, sets this call apart from the
        // RselectContractNotServiceImpl call that shares Request303035.
        map.put("query_type", "1");
        new Request303035(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // Same result key as the other Request303035 caller.
                ArrayList data = result.getParcelableArrayList("Request303035_result");
                mFragment.getContractYesData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                mFragment.refreshComplete();
            }
        }).request();
    }
}
