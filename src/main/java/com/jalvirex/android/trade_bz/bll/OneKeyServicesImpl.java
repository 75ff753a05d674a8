/*
 * Runs the two trade requests behind the one-key collection screen and hands their results to the
 * OneKeyFragment given at construction. Each method builds a string parameter map from the static
 * TradeLoginServiceImpl.sNormalUserInfo_shen login record, wraps it in a request object with an
 * anonymous IRequestAction, and starts it with request(). On success the callback unpacks one
 * bundle entry and passes it to a fragment method. On failure it only shows the error_info text as
 * a toast. sNormalUserInfo_shen must be populated before either method is called, and the
 * lifecycle hooks do nothing.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.OneKeyBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request300206;
import com.jalvirex.android.trade_bz.requests.Request300208;
import com.jalvirex.android.trade_bz.ui.fragments.OneKeyFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注释:一键归集服务的类
 */
public class OneKeyServicesImpl extends BasicServiceImpl {
    /**
     * Target of both success callbacks, which reach it through OneKeyServicesImpl.this; it is
     * assigned only in the constructor.
     */
    private OneKeyFragment mFragment = null;

    public OneKeyServicesImpl(OneKeyFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 一键归集
     */
    public void requestOneKey(String passWord) {
        // The password here comes from the caller, while requestOneKeyMessage reuses the password
        // stored in the login record; money_type is a fixed literal "0".
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
        paramsMap.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
        paramsMap.put("password", passWord);
        paramsMap.put("money_type", "0");

        Request300206 request = new Request300206(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The key must match the one Request300206 writes into the bundle, and the cast
                // throws ClassCastException if the stored object is not a OneKeyBean.
                OneKeyBean oneKeyBean = (OneKeyBean) data.getSerializable("Request300206_result");
                OneKeyServicesImpl.this.mFragment.getOneKeyResult(oneKeyBean);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                // Failure shows the server's error_info string as a toast, and the fragment gets
                // no call.
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }


    /**
     * 获取一键归集的资金选择列表
     */
    public void requestOneKeyMessage() {
        // Unlike requestOneKey, this map carries no fund_account, and the password is the one kept
        // in the login record rather than a caller argument.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
        paramsMap.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
        paramsMap.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
        paramsMap.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
        paramsMap.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
        Request300208 request = new Request300208(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The raw ArrayList is read with getParcelableArrayList under the request-specific
                // key and passed to the fragment unchanged.
                ArrayList moneySelectList = data.getParcelableArrayList("Request300208_result");
                OneKeyServicesImpl.this.mFragment.getMoneySelectList(moneySelectList);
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
