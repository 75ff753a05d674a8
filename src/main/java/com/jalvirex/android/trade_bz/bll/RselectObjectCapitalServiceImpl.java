/*
 * Requests the eligible-securities fund list for RselectObjectCapitalFragment. Six session fields
 * from TradeLoginServiceImpl.sCreditUserInfo form the parameter map. On success the Parcelable
 * list from the result Bundle goes to the fragment. On failure only a toast appears and the
 * fragment is not notified.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303005;
import com.jalvirex.android.trade_bz.ui.fragments.RselectObjectCapitalFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectObjectCapitalServiceImpl extends BasicServiceImpl {

    private RselectObjectCapitalFragment mFragment;

    public RselectObjectCapitalServiceImpl(RselectObjectCapitalFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }
    
    /**
     * 请求标的资金
     */
    public void requestObjectCapital() {
        // sCreditUserInfo must be set before this call, or the first getter throws
        // NullPointerException.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        new Request303005(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // Taken from the key named after Request303005; a missing key passes null to the
                // fragment.
                ArrayList data =
                        result.getParcelableArrayList("Request303005_result");
                mFragment.getObjectCapitalData(data);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                // Unlike several sibling services, failure here does not call back into the
                // fragment.
                ToastUtils.toast(context, result.getString("error_info"));
            }
        }).request();
    }
}
