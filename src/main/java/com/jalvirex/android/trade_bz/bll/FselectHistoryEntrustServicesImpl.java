/*
 * Queries the logged-in user's past orders with request 302014 over a date range given by the
 * caller, and passes the list to FselectHistoryEntrustFragment. The account fields come from the
 * static user info in TradeLoginServiceImpl, which must be set before requestHistoryEntrust is
 * called. Both outcomes are reported back through the callback.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request302014;
import com.jalvirex.android.trade_bz.ui.fragments.FselectHistoryEntrustFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FselectHistoryEntrustServicesImpl extends BasicServiceImpl {

    /**
     * Receives either the order list or the end-of-refresh call; it is set once in the
     * constructor.
     */
    private FselectHistoryEntrustFragment mFragment = null;

    public FselectHistoryEntrustServicesImpl(FselectHistoryEntrustFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    //  历史委托
    public void requestHistoryEntrust(String startTime, String endTime) {
        /**
         * 302014 历史委托
         */
        HashMap<String, String> params = new HashMap<>();


        // A null sNormalUserInfo_shen throws here, before the request exists.
        params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen
                .getEntrust_way());
        params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen
                .getBranch_no());
        params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen
                .getFund_account());
        params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen
                .getCust_code());
        params.put("op_station",
                TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
        params.put("password",
                TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());

        // startTime and endTime are passed through without any format or order check, so callers
        // must supply them in the form the server expects. The keys here are begin_date and
        // end_date, unlike begin_time and end_time in the 301517 query.
        params.put("begin_date", startTime);
        params.put("end_date", endTime);

        Request302014 request = new Request302014(params, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle data) {
                ArrayList historyEntrusDatas = data.getParcelableArrayList(
                        "Request302014_result");
                // A null or empty result reaches the fragment unchanged. On failure a toast is
                // shown and the pull ends.
                mFragment.getHistoryEntrustData(historyEntrusDatas);

            }

            @Override
            public void onFailed(Context context, Bundle data) {
                ToastUtils.toast(context, data.getString("error_info"));
                mFragment.refreshComplete();
            }
        });

        request.request();
    }
}
