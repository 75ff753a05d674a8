/*
 * Fetches the logged-in user's stock accounts with request 302001 and passes the list to
 * FselectAccountFragment. The parameters come from the static user info in TradeLoginServiceImpl,
 * so login must set that info before requestFundAccount is called. Results come back through the
 * IRequestAction callback, which updates the fragment.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request302001;
import com.jalvirex.android.trade_bz.ui.fragments.FselectAccountFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FselectAccountServicesImpl extends BasicServiceImpl {

    /**
     * Target of both callbacks; it is set once in the constructor.
     */
    private FselectAccountFragment mFragment = null;

    public FselectAccountServicesImpl(FselectAccountFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    // 从服务器获取账户
    public void requestFundAccount() {

        /**
         * 302001 股票账户查询
         */
        HashMap<String, String> params = new HashMap<>();


        // These are the same six account fields the other query services send, with entrust_way
        // read from the user info instead of a fixed value.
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

        // The request is built together with its callback, but nothing goes out until request() is
        // called below.
        Request302001 request = new Request302001(params, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle data) {
                ArrayList codes = data.getParcelableArrayList(
                        "Request302001_result");
                // The list is handed over unchecked, so the fragment must cope with null or an
                // empty list. On failure a toast appears and the pull ends.
                mFragment.getFundAccountData(codes);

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
