/*
 * Loads today's trade (match) list for the credit account and passes it to
 * RselectTodayTradeFragment. requestTodayTrade builds its parameters from the static
 * TradeLoginServiceImpl.sCreditUserInfo, which login must have populated beforehand. Request303019
 * then reports through an anonymous IRequestAction. Success passes the parcelable list on; failure
 * only shows error_info as a toast.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303019;
import com.jalvirex.android.trade_bz.ui.fragments.RselectTodayTradeFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectTodayTradeServicesImpl extends BasicServiceImpl {
    /**
     * Receives the trade list; set by the constructor and used only from the onSuccess callback.
     */
    private RselectTodayTradeFragment mFragment = null;

    public RselectTodayTradeServicesImpl(RselectTodayTradeFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestTodayTrade() {
        // The parameters are the same six credit-account fields as the entrust query; only the
        // request type, 303019, differs.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303019 request = new Request303019(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList tradeBeans = mBundle.getParcelableArrayList("Request303019_result");
                // The list under "Request303019_result" reaches the fragment without a null or
                // empty check, so the fragment must handle both cases.
                mFragment.getTodayTradeData(tradeBeans);
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
            }
        });
        request.request();
    }
}
