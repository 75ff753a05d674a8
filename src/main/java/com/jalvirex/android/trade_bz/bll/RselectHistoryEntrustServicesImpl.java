/*
 * Requests historical entrusts for a caller-given range for RselectHistoryEntrustFragment. The six
 * session fields from TradeLoginServiceImpl.sCreditUserInfo plus the range make up the map.
 * Success forwards the Parcelable list read from the key named after the request class. Failure
 * shows error_info and ends the fragment's refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303020;
import com.jalvirex.android.trade_bz.ui.fragments.RselectHistoryEntrustFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectHistoryEntrustServicesImpl extends BasicServiceImpl {

    private RselectHistoryEntrustFragment mFragment = null;

    public RselectHistoryEntrustServicesImpl(RselectHistoryEntrustFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 请求历史委托。
     */
    public void requestHistoryEntrust(String begin_time, String end_time){
        // sCreditUserInfo must be non-null; otherwise NullPointerException is thrown at the first
        // getter.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // The range goes under begin_time and end_time, not the begin_date keys other date queries
        // use; values are sent unvalidated and may be null.
        map.put("begin_time", begin_time);
        map.put("end_time", end_time);
        new Request303020(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                ArrayList data = 
                        result.getParcelableArrayList("Request303020_result");
                mFragment.getHistoryEntrustData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                // Called after the toast so the fragment can stop refreshing on failure.
                mFragment.refreshComplete();
            }
        }).request();
    }
}
