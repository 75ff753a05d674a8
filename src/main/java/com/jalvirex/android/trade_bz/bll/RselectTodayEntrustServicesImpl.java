/*
 * Loads today's entrust (order) list for the credit account and passes it to
 * RselectTodayEntrustFragment. requestTodayEntrust reads the six account fields from the static
 * TradeLoginServiceImpl.sCreditUserInfo, so it must run after login has set that field.
 * Request303016 then calls the anonymous IRequestAction. Success delivers the parcelable list to
 * the fragment; failure only shows a toast.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303016;
import com.jalvirex.android.trade_bz.ui.fragments.RselectTodayEntrustFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectTodayEntrustServicesImpl extends BasicServiceImpl {
    /**
     * The fragment that owns this service and receives the list; assigned once in the constructor.
     */
    private RselectTodayEntrustFragment mFragment = null;

    public RselectTodayEntrustServicesImpl(RselectTodayEntrustFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {

    }

    public void requestTodayEntrust() {
        // No date or paging values are added, so the request carries only the account identity
        // fields.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303016 request = new Request303016(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList gEntrustBeans = mBundle.getParcelableArrayList("Request303016_result");
                // The raw ArrayList read under "Request303016_result" is handed over untyped and
                // unchecked; a missing key gives null to the fragment.
                mFragment.getTodayEntrustData(gEntrustBeans);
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
