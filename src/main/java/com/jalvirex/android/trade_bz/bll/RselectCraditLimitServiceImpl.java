/*
 * Requests the account summary for RselectCreditLimitFragment, using the same request class, bean
 * type and result key as the summary call in RpopertServiceImpl. The six session fields from
 * TradeLoginServiceImpl.sCreditUserInfo form the parameter map. On success the bean is passed to
 * the fragment; on failure only a toast appears.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303026;
import com.jalvirex.android.trade_bz.ui.fragments.RselectCreditLimitFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.HashMap;

public class RselectCraditLimitServiceImpl extends BasicServiceImpl {

    private RselectCreditLimitFragment mFragment = null;

    public RselectCraditLimitServiceImpl(RselectCreditLimitFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 请求信用额度
     */
    public void requestCreditLimit(){
        // sCreditUserInfo must be non-null or the first getter throws NullPointerException.
        HashMap<String, String> map = new HashMap<>();
        map.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        map.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        map.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        map.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        map.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        map.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        new Request303026(map, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                // A missing key yields null, and the cast passes it on to getCreditLimit.
                RselectPropertBean creditLimit = (RselectPropertBean) result.getSerializable("Request303026_result");
                mFragment.getCreditLimit(creditLimit);
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                // No fragment callback on failure, only the toast.
                ToastUtils.toast(context, result.getString("error_info"));
            }
        }).request();
    }
}
