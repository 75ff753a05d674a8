/*
 * Drives the collateral transfer-out screen through five credit-account requests. Each is built
 * from the static TradeLoginServiceImpl.sCreditUserInfo login record plus call-specific values,
 * and each reports back to the RcollaterOutFragment given at construction. The two list queries
 * (transfer-out list and unfilled frozen orders) deliver ArrayLists on success. On failure they
 * toast the error and call refreshComplete or refreshCompleteRevocation on the fragment. The
 * linkage lookup, transfer order and cancel each pass a RcollaterRevocationBean to the fragment on
 * success and only toast on failure.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.RcollaterRevocationBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303003;
import com.jalvirex.android.trade_bz.requests.Request303014;
import com.jalvirex.android.trade_bz.requests.Request303015;
import com.jalvirex.android.trade_bz.requests.Request303018;
import com.jalvirex.android.trade_bz.requests.Request303024;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterOutFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 融资融券  转出
 */
public class RcollaterOutServiceImpl extends BasicServiceImpl {
    /**
     * Receives every success result and the two refresh-complete calls, and is set only in the
     * constructor.
     */
    private RcollaterOutFragment mFragment = null;

    public RcollaterOutServiceImpl(RcollaterOutFragment rcollaterOutFragment) {
        mFragment = rcollaterOutFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 查询转出列表的接口
     */
    public void requestRollaterOutList() {
        // These are the identity fields common to all five requests, taken from the credit login
        // record.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303003 request = new Request303003(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The list under Request303003_result is passed straight to the fragment; a
                // missing key gives null.
                ArrayList rollaterOutlist = data.getParcelableArrayList("Request303003_result");
                mFragment.getRollaterOutList(rollaterOutlist);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
                // On failure the fragment's refreshComplete is still called, so the list view
                // learns the load ended even though no data arrived. The success path does not
                // call it here.
                mFragment.refreshComplete();
            }
        });

        request.request();
    }


    /**
     * 查询未成交冻结数据的接口
     */
    public void requestRevocationList() {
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
                // The pending-order list goes to its own fragment method, separate from the
                // transfer-out list.
                mFragment.getRollaterRevocationList(rollaterlist);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
                // Failure uses refreshCompleteRevocation, a separate hook from the transfer-out
                // list's refreshComplete, so each list's refresh state is ended independently.
                mFragment.refreshCompleteRevocation();
            }
        });

        request.request();
    }


    /**
     * 获取自动 填充的接口
     */
    public void requestLinkageData(String stock_code, String last_price, String stock_account,
                                   String exchange_type) {
        // The parameter order here is stock_code, last_price, stock_account, exchange_type. The
        // transfer-in version puts stock_account first, so callers of the two classes must not
        // share argument lists.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        // The _crdt fields are copies of the same credit record's branch_no, fund_account and
        // cust_code. For example, branch_no and branch_no_crdt always carry the same value.
        paramsMap.put("branch_no_crdt", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account_crdt", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("client_id_crdt", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        paramsMap.put("stock_code", stock_code);
        paramsMap.put("last_price", last_price);
        paramsMap.put("stock_account", stock_account);
        paramsMap.put("exchange_type", exchange_type);
        // entrust_bs is a fixed literal "1" for this lookup, while the order in
        // requestTranferredResult sends the literal "77".
        paramsMap.put("entrust_bs", "1");

        Request303014 request = new Request303014(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                RcollaterRevocationBean rollaterBean = (RcollaterRevocationBean) data
                        .getSerializable("Request303014_result");
                // The bean goes to getrequestLinkageData unchanged, and a missing result key makes
                // the fragment receive null.
                mFragment.getrequestLinkageData(rollaterBean);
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
     * 担保品转出下单
     */
    public void requestTranferredResult(String stock_code, String last_price, String stock_account,
                                        String exchange_type, String stock_account_crdt, String seat_no,
                                        String seat_no_crdt, String entrust_amount) {
        // The eight caller-supplied values describe the order. The argument order (stock_code,
        // last_price, stock_account, exchange_type, stock_account_crdt, seat_no, seat_no_crdt,
        // entrust_amount) differs from the order in which they are put into the map. Because all
        // of them are Strings, a positional mix-up compiles without error.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // The credit-side account fields, including password_crdt, are copies of the main credit
        // record's values. Only stock_account_crdt and seat_no_crdt come from the caller.
        paramsMap.put("branch_no_crdt", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("client_id_crdt", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("fund_account_crdt", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("password_crdt", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        paramsMap.put("stock_account", stock_account);
        paramsMap.put("seat_no", seat_no);
        paramsMap.put("exchange_type", exchange_type);
        paramsMap.put("stock_code", stock_code);
        paramsMap.put("entrust_amount", entrust_amount);
        paramsMap.put("stock_account_crdt", stock_account_crdt);
        paramsMap.put("seat_no_crdt", seat_no_crdt);
        paramsMap.put("last_price", last_price);
        paramsMap.put("entrust_bs", "77");

        Request303015 request = new Request303015(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                RcollaterRevocationBean rollaterRevocationBean
                        = (RcollaterRevocationBean) data.getSerializable("Request303015_result");
                // The order result goes to getTranferrResult; failure below only toasts and does
                // not notify the fragment.
                mFragment.getTranferrResult(rollaterRevocationBean);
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
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
        // The only call-specific field is the caller's entrust_no, which identifies the order to
        // cancel.
        paramsMap.put("entrust_no", entrust_no);

        Request303018 request = new Request303018(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                RcollaterRevocationBean rollaterRevocationBean
                        = (RcollaterRevocationBean) data.getSerializable("Request303018_result");
                // The cancel outcome is handed to getRevocationResult. This method does not reload
                // any list itself.
                mFragment.getRevocationResult(rollaterRevocationBean);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }
}
