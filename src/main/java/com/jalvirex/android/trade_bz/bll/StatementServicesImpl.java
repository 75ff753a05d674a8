/*
 * Queries the account statement for a date range: requestStatement copies the login fields of the
 * static sNormalUserInfo_shen record into request parameters, sends them with RequestStatement,
 * and hands the parsed list or the error back to the fragment given at construction. onResume and
 * onStop do nothing.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.StatementAccountBean;
import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.RequestStatement;
import com.jalvirex.android.trade_bz.ui.fragments.StatementAccountFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对账单服务：按起止日期查询普通账户（sNormalUserInfo_shen）的对账单
 */
public class StatementServicesImpl extends BasicServiceImpl {
    private StatementAccountFragment mFragment = null;

    public StatementServicesImpl(StatementAccountFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestStatement(String begin, String end) {
        // Read at call time, not at construction; if the record is null, the first getter call
        // below throws NullPointerException.
        UserInfo userInfo = TradeLoginServiceImpl.sNormalUserInfo_shen;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entrust_way", userInfo.getEntrust_way());
        params.put("branch_no", userInfo.getBranch_no());
        params.put("fund_account", userInfo.getFund_account());
        params.put("cust_code", userInfo.getCust_code());
        params.put("op_station", userInfo.getOp_station());
        params.put("password", userInfo.getPassword());
        // begin and end are passed as given, with no checking or formatting here.
        params.put("begin_time", begin);
        params.put("end_time", end);
        new RequestStatement(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle bundle) {
                // The list comes back as parcelables under RequestStatement.BUNDLE_KEY_RESULT,
                // which works because StatementAccountBean is a TradeBean with a CREATOR.
                ArrayList<StatementAccountBean> list = bundle.getParcelableArrayList(RequestStatement.BUNDLE_KEY_RESULT);
                mFragment.getStatementData(list);
            }

            @Override
            public void onFailed(Context context, Bundle bundle) {
                ToastUtils.toast(context, bundle.getString("error_info"));
                // Lets the fragment end its refresh after the error toast; on success only
                // getStatementData is called with the list.
                mFragment.refreshComplete();
            }
        }).request();
    }
}
