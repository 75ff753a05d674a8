/*
 * Fetches collateral records for a date range. requestCollaterData sends the credit-account
 * identity fields from TradeLoginServiceImpl.sCreditUserInfo, plus begin_time and end_time,
 * through Request303025. It passes the resulting list to the RcollaterSelectFragment held since
 * construction. On failure it toasts error_info and calls the fragment's refreshComplete.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303025;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterSelectFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注释: 担保品查询服务类
 */
public class RcollaterSelectServicesImpl extends BasicServiceImpl {
    private RcollaterSelectFragment mFragment = null;

    public RcollaterSelectServicesImpl(RcollaterSelectFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 按起止时间查询担保品数据
     */
    public void requestCollaterData(String begin_time, String end_time) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // begin_time and end_time are forwarded exactly as given, with no format or ordering check
        // here, so an end before the begin reaches the request unchanged.
        paramsMap.put("begin_time", begin_time);
        paramsMap.put("end_time", end_time);

        Request303025 request = new Request303025(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                ArrayList selectList = data.getParcelableArrayList("Request303025_result");
                // Only getCollaterData is called on success; refreshComplete is reached only from
                // the failure path below.
                mFragment.getCollaterData(selectList);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
                // This lets the fragment end its refresh state even though no list arrived.
                mFragment.refreshComplete();
            }
        });

        request.request();
    }
}
