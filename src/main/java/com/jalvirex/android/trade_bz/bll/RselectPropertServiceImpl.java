/*
 * Loads the credit account's asset summary as one RselectPropertBean and shows it in
 * RselectPropertFragment. requestAllMoneyData takes the account fields from the static
 * TradeLoginServiceImpl.sCreditUserInfo, which must already be set by login. Request303026 then
 * calls one of two callbacks. Success passes the bean to the fragment. Failure shows error_info
 * and calls refreshComplete so the fragment can end its refresh state.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303026;
import com.jalvirex.android.trade_bz.ui.fragments.RselectPropertFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.HashMap;

public class RselectPropertServiceImpl extends BasicServiceImpl {
    /**
     * Target of both callbacks; given by the constructor and never replaced.
     */
    private RselectPropertFragment mFragment = null;

    // 类的实例化
    public RselectPropertServiceImpl(RselectPropertFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestAllMoneyData() {
        // The parameter set is the same six credit-account fields as the other credit queries,
        // read fresh on each call, so a new login is picked up by the next request.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303026 request = new Request303026(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                RselectPropertBean bean = (RselectPropertBean) mBundle.getSerializable("Request303026_result");
                // The bean comes from getSerializable with an unchecked cast; a
                // non-RselectPropertBean value under "Request303026_result" would throw
                // ClassCastException here.
                mFragment.getAllMoneyData(bean);
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
                // Called after the toast so a failed refresh does not leave the fragment waiting;
                // on success the fragment's getAllMoneyData is the only signal it gets.
                mFragment.refreshComplete();
            }
        });

        request.request();
    }
}
