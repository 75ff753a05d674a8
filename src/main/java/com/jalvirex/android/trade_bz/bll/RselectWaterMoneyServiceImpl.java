/*
 * Loads the credit account's fund-flow records for a date range and passes them to
 * RselectWaterMoneyFragment. requestWaterMoneyData combines the six account fields from the static
 * TradeLoginServiceImpl.sCreditUserInfo with the caller's begin and end dates. Request303043 then
 * calls back. Success hands the parcelable list to the fragment. Failure shows error_info and
 * calls refreshComplete so the fragment's refresh ends.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303043;
import com.jalvirex.android.trade_bz.ui.fragments.RselectWaterMoneyFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectWaterMoneyServiceImpl extends BasicServiceImpl {
    /**
     * The fragment that calls requestWaterMoneyData and receives its results; set once in the
     * constructor.
     */
    private RselectWaterMoneyFragment mFragment;

    public RselectWaterMoneyServiceImpl(RselectWaterMoneyFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * startTime and endTime are passed through unchanged as begin_date and end_date; any format or
     * range check must happen in the caller.
     */
    public void requestWaterMoneyData(String startTime, String endTime) {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // These two keys are the only difference from the other credit queries; a null date is
        // stored as a null map value.
        mParams.put("begin_date", startTime);
        mParams.put("end_date", endTime);

        Request303043 request = new Request303043(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList cBeans = mBundle.getParcelableArrayList("Request303043_result");
                // The list under "Request303043_result" is forwarded untyped; the fragment's
                // getWaterMoneyData receives exactly what the bundle held, including null.
                mFragment.getWaterMoneyData(cBeans);
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
                // Runs after the toast, so a failed pull-to-refresh always ends even though no new
                // data arrived.
                mFragment.refreshComplete();
            }
        });
        request.request();
    }
}
