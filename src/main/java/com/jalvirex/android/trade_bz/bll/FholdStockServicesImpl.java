/*
 * Loads the logged-in user's holdings with request 302012 and fund balance with request 301504,
 * and hands each result to FundHoldeCountFragment. Both methods build the same account parameters
 * from the static user info in TradeLoginServiceImpl, which must be set first. The two requests
 * are independent, so their results can reach the fragment in either order. On failure each method
 * shows the server's error_info as a toast and makes no call to the fragment.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301504;
import com.jalvirex.android.trade_bz.requests.Request302012;
import com.jalvirex.android.trade_bz.ui.fragments.FundHoldeCountFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 持仓股票
 */
public class FholdStockServicesImpl extends BasicServiceImpl {

    /**
     * Receives both the holdings list and the balance bean; it is set in the constructor.
     */
    private FundHoldeCountFragment mFragment = null;

    public FholdStockServicesImpl(FundHoldeCountFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestHoldStockList() {
        /**
         * 302012 持仓查询
         */
        HashMap<String, String> params = new HashMap<>();

        // Values are read from the shared user info each time the method runs, so the next call
        // picks up any change made by a later login.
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

        Request302012 request = new Request302012(params, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle data) {
                // The list is forwarded unchecked, so null or an empty list reaches the fragment
                // as is.
                ArrayList stockData = data.getParcelableArrayList(
                        "Request302012_result");
                mFragment.getFundHoldStockData(stockData);

            }

            @Override
            public void onFailed(Context context, Bundle data) {
                //显示报错
                ToastUtils.toast(context, data.getString("error_info"));
            }
        });

        request.request();
    }

    public void requestHoldFundData() {
        /**
         * 301504 资金查询
         */
        HashMap<String, String> params = new HashMap<>();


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
        // Only the balance query adds money_type "0" on top of the shared account fields.
        params.put("money_type","0");
        Request301504 request = new Request301504(params, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle data) {
                // The bean is cast directly from the serializable entry, so a missing entry passes
                // null to the fragment.
                MoneySelectBean bean = (MoneySelectBean) data.getSerializable(
                        "Request301504_result");
                mFragment.getFundHoldMessage(bean);

            }

            @Override
            public void onFailed(Context context, Bundle data) {
                ToastUtils.toast(context, data.getString("error_info"));
            }
        });

        request.request();
    }
}
