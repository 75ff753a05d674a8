/*
 * Requests one list for RrevocationFragment using the session fields held in
 * TradeLoginServiceImpl.sCreditUserInfo. Success hands the Parcelable list from the result Bundle
 * to the fragment. Failure shows the error_info text and then tells the fragment its refresh is
 * over.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303017;
import com.jalvirex.android.trade_bz.ui.fragments.RrevocationFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RrevocationServiceImpl extends BasicServiceImpl {
    private RrevocationFragment mFragment;

    public RrevocationServiceImpl(RrevocationFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 请求撤单数据
     */
    public void requestRevocationData() {
        // sCreditUserInfo must already be set; if it is null the first getter throws
        // NullPointerException.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        new Request303017(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // Read under the key named after the request class; a missing key yields null.
                ArrayList data = result.getParcelableArrayList("Request303017_result");
                mFragment.getRevocationData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
                // Runs only on failure, after the toast, so the fragment can clear its refresh
                // state.
                mFragment.refreshComplete();
            }
        }).request();
    }
}
