/*
 * Requests delivery orders for a caller-given date range for RselectDOselectFragment. The six
 * session fields from TradeLoginServiceImpl.sCreditUserInfo plus the two dates make up the
 * parameter map. Success hands the Parcelable list to the fragment. Failure shows error_info and
 * ends the fragment's refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303027;
import com.jalvirex.android.trade_bz.ui.fragments.RselectDOselectFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectDOselectServiceImpl extends BasicServiceImpl {

    private RselectDOselectFragment mFragment;

    public RselectDOselectServiceImpl(RselectDOselectFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 获取交割单
     */
    public void requestDeliveryOrderData(String begin_date, String end_date){
        // Requires sCreditUserInfo to be set; a null value throws NullPointerException at the
        // first getter.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // Sent under begin_date and end_date without format checks; the history entrust and trade
        // services use begin_time and end_time keys instead.
        map.put("begin_date", begin_date);
        map.put("end_date", end_date);
        new Request303027(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                ArrayList data = result.getParcelableArrayList("Request303027_result");
                mFragment.getDeliveryOrderData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                // Ends the refresh after a failed load.
                mFragment.refreshComplete();
            }
        }).request();
    }
}
