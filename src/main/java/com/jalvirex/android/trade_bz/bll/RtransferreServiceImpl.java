/*
 * Loads the list of transfers that can be revoked on the credit account and passes it to
 * RtransferRevocationFragment. requestRevocationList reads the account fields from the static
 * TradeLoginServiceImpl.sCreditUserInfo, which login must have set. Request303024 then calls back.
 * Success gives the parcelable list to the fragment. Failure toasts error_info and calls
 * refreshComplete.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303024;
import com.jalvirex.android.trade_bz.ui.fragments.RtransferRevocationFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RtransferreServiceImpl extends BasicServiceImpl {
    /**
     * Receives both the revocation list and the refresh-complete signal; assigned only in the
     * constructor.
     */
    private RtransferRevocationFragment mFragment = null;

    public RtransferreServiceImpl(RtransferRevocationFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestRevocationList() {

        // Six identity fields, copied from sCreditUserInfo at call time; a null sCreditUserInfo
        // makes this line throw before Request303024 is built.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303024 request = new Request303024(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList mBeans = mBundle.getParcelableArrayList("Request303024_result");
                // The list under "Request303024_result" goes to the fragment unchecked; an empty
                // list is passed on like any other result.
                mFragment.getRevocationDataList(mBeans);
            }

            // A failed request leaves the fragment's current list as it is, shows error_info and
            // ends the pull.
            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
                mFragment.refreshComplete();
            }
        });
        request.request();
    }
}
