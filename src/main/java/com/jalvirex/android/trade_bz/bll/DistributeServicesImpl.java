/*
 * Queries the logged-in user's records for the past week with request 301517 and hands the
 * resulting list to DistributeNumFragment. requestDisbute builds its parameters from the static
 * user info in TradeLoginServiceImpl, so login must set that info before the call. On success the
 * callback passes the data to the fragment; on failure it shows the error and ends the fragment's
 * refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301517;
import com.jalvirex.android.trade_bz.ui.fragments.DistributeNumFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DistributeServicesImpl extends BasicServiceImpl {

    /**
     * Receives both outcomes of the request; it is set once in the constructor and the callbacks
     * use it without a null check.
     */
    private DistributeNumFragment mDistributeNumFragment = null;

    public DistributeServicesImpl(DistributeNumFragment fragment) {
        this.mDistributeNumFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestDisbute() {
        /**
         * 301517 查询最近一周的数据
         */
        HashMap<String, String> params = new HashMap<>();

        // Each account field is read from the shared static user info when the method runs, so a
        // null sNormalUserInfo_shen throws here before anything is sent.
        params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen
                .getEntrust_way());
        params.put("branch_no", TradeLoginServiceImpl
                .sNormalUserInfo_shen.getBranch_no());
        params.put("fund_account", TradeLoginServiceImpl
                .sNormalUserInfo_shen.getFund_account());
        params.put("cust_code", TradeLoginServiceImpl
                .sNormalUserInfo_shen.getCust_code());
        params.put("op_station",
                TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
        params.put("password",
                TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
        // Hyphens are stripped from both dates, so the range from the lastWeek date to today's
        // date goes out as digits only.
        params.put("begin_time",
                TradeUtils.lastWeek().replaceAll("-", ""));
        params.put("end_time",
                TradeUtils.getCurrentDate().replaceAll("-", ""));

        Request301517 request = new Request301517(params, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle data) {
                // The list is forwarded as is, without a null or type check.
                ArrayList distributeBeans = data.getParcelableArrayList(
                        "Request301517_result");

                mDistributeNumFragment.getDistributetData(distributeBeans);

            }

            @Override
            public void onFailed(Context context, Bundle data) {
                ToastUtils.toast(context, data.getString("error_info"));
                mDistributeNumFragment.refreshComplete();
            }
        });
        request.request();
    }
}
