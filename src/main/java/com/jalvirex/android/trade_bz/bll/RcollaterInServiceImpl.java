/*
 * Issues the credit-account requests for the collateral transfer-in screen. Every method fills the
 * same six identity fields from the static TradeLoginServiceImpl.sCreditUserInfo record, adds
 * call-specific fields, builds the matching request with an anonymous IRequestAction, and calls
 * request(). The holdings list and the unfilled frozen-order list go back to the
 * RcollaterInFragment passed to the constructor, each through its own fragment method. Every
 * failure path only shows error_info as a toast. sCreditUserInfo must be populated before any
 * method here is called.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301503;
import com.jalvirex.android.trade_bz.requests.Request303014;
import com.jalvirex.android.trade_bz.requests.Request303015;
import com.jalvirex.android.trade_bz.requests.Request303018;
import com.jalvirex.android.trade_bz.requests.Request303024;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterInFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 融资融券 --转入
 */
public class RcollaterInServiceImpl extends BasicServiceImpl {
    /**
     * Receives the holdings list and the pending-order list, and is assigned only in the
     * constructor.
     */
    private RcollaterInFragment mHoldeStockFragment = null;

    public RcollaterInServiceImpl(RcollaterInFragment rcollaterInFragment) {
        mHoldeStockFragment = rcollaterInFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 获取我的持仓列表
     */
    public void requestMyHoldStock() {
        // These six identity fields are shared by every request in this class, and all are read
        // from the credit login record rather than the normal-account one.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request301503 request = new Request301503(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The list key Request301503_result has to match what Request301503 puts in the
                // bundle; a missing key yields null, which is then passed on to the fragment.
                ArrayList rollaterlist = data.getParcelableArrayList("Request301503_result");
                mHoldeStockFragment.getRollaterList(rollaterlist);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                // The error text stored under error_info is toasted, and the fragment is not
                // called on failure.
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }


    /**
     * 查询未成交冻结数据的接口
     */
    public void requestRevocationList() {
        // The field set is identical to requestMyHoldStock; only the request class and the result
        // key differ.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303024 request = new Request303024(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                ArrayList rollaterlist = data.getParcelableArrayList("Request303024_result");
                // The result goes to a separate fragment method from the holdings list, so the
                // fragment can tell the two results apart.
                mHoldeStockFragment.getRollaterRevocationList(rollaterlist);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }


    /**
     * 获取联动数据的接口
     */
    public void requestLinkageData(String stock_account, String exchange_type, String stock_code,
                                   String last_price) {
        // The four method arguments identify the stock. The credit-side fields and entrust_bs are
        // sent as empty strings.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        paramsMap.put("branch_no_crdt", "");
        paramsMap.put("fund_account_crdt", "");
        paramsMap.put("client_id_crdt", "");
        // The parameter order is stock_account, exchange_type, stock_code, last_price.
        // RcollaterOutServiceImpl.requestLinkageData takes stock_code first, and because every
        // argument is a String, swapped arguments still compile.
        paramsMap.put("stock_code", stock_code);
        paramsMap.put("last_price", last_price);
        paramsMap.put("stock_account", stock_account);
        paramsMap.put("exchange_type", exchange_type);
        paramsMap.put("entrust_bs", "");

        Request303014 request = new Request303014(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The result is read under Request303014_result and cast to
                // RcollaterRevocationBean; a different stored type would throw ClassCastException.
                RcollaterRevocationBean rollaterBean = (RcollaterRevocationBean) data
                        .getSerializable("Request303014_result");
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }


    /**
     * 担保品转入下单
     */
    public void requestTranferredResult() {
        // The method takes no arguments, so only the six identity fields carry values. Every order
        // field from stock_account to last_price is sent as an empty string.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        paramsMap.put("stock_account", "");
        paramsMap.put("seat_no", "");
        paramsMap.put("exchange_type", "");
        paramsMap.put("stock_code", "");
        paramsMap.put("entrust_amount", "");
        paramsMap.put("branch_no_crdt", "");
        paramsMap.put("client_id_crdt", "");
        paramsMap.put("fund_account_crdt", "");
        paramsMap.put("stock_account_crdt", "");
        paramsMap.put("password_crdt", "");
        paramsMap.put("seat_no_crdt", "");
        paramsMap.put("entrust_bs", "");
        paramsMap.put("last_price", "");

        Request303015 request = new Request303015(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // This uses the same bean type and cast as the linkage lookup, but reads it under
                // its own key, Request303015_result.
                RcollaterRevocationBean rollaterRevocationBean
                        = (RcollaterRevocationBean) data.getSerializable("Request303015_result");
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }


    /**
     * 撤单接口
     */
    public void requestRavocationResult(String entrust_no) {
        // Beyond the identity fields, the order to cancel is identified only by the caller's
        // entrust_no.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        paramsMap.put("entrust_no", entrust_no);

        Request303018 request = new Request303018(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The cancel result is read under Request303018_result with the same
                // RcollaterRevocationBean cast used by the other single-result calls.
                RcollaterRevocationBean rollaterRevocationBean
                        = (RcollaterRevocationBean) data.getSerializable("Request303018_result");
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        // The parameter map is handed to the request side only when request() is called.
        request.request();
    }
}
