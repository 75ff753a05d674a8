/*
 * Requests the transfer list for the transfer-bank selection fragment, using the stored login info
 * of either the normal or the credit account. The userType given to the constructor fixes the
 * choice: null or "00" sends Request300203 with sNormalUserInfo_shen, and "11" sends Request303040
 * with sCreditUserInfo. On success the returned list goes to the fragment's getTransferList; on
 * failure the error text is shown as a toast and refreshComplete is called. onResume and onStop do
 * nothing.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request300203;
import com.jalvirex.android.trade_bz.requests.Request303040;
import com.jalvirex.android.trade_bz.ui.fragments.TransferBankSelectFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 转入银行选择页面的bll层
 *
 */
public class BankSlectServicesImpl extends BasicServiceImpl {
    /** 转入银行选择页面 */
    private TransferBankSelectFragment mFragment = null;
    /** 当前的登录状态 */
    private String mUserType;

    /**
     * 构造函数
     * @param fragment 转入银行选择页面
     * @param userType 当前的登录状态
     */
    public BankSlectServicesImpl(TransferBankSelectFragment fragment, String userType) {
        // The userType value picks the account type. Null or "00" means the normal account and
        // "11" means the credit account.
        mFragment = fragment;
        this.mUserType = userType;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 转入银行数据请求
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public void requestTransferSelect(String startDate, String endDate) {
        // Both branches fill the same eight keys; only the source of the user fields and the
        // request type differ.
        HashMap<String, String> params = new HashMap<>();
        // Any userType other than null, "00" or "11" sends no request, and the fragment is never
        // called back.
        if (this.mUserType == null || mUserType.equals("00")) {
            // User fields are read from the static login info each time this method runs, not in
            // the constructor, so each request uses the values current at that moment.
            params.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
            params.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
            params.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
            params.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
            params.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
            params.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
            // The dates are passed on unchanged; no format or order check happens here.
            params.put("begin_time", startDate);
            params.put("end_time", endDate);
            new Request300203(params, new IRequestAction() {
                @Override
                public void onSuccess(Context context, Bundle bundle) {
                    //请求数据成功
                    ArrayList resultList = bundle.getParcelableArrayList("Request300203_result");
                    mFragment.getTransferList(resultList);

                }

                @Override
                public void onFailed(Context context, Bundle bundle) {
                    //请求数据失败
                    String info = bundle.getString("error_info");
                    ToastUtils.toast(context, info);
                    // Only the failure path calls refreshComplete here; the success path just
                    // hands over the list.
                    mFragment.refreshComplete();
                }
            }).request();
        }else if (mUserType.equals("11")){
            params.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
            params.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
            params.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
            params.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
            params.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
            params.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());
            params.put("begin_time", startDate);
            params.put("end_time", endDate);
            new Request303040(params, new IRequestAction() {
                @Override
                public void onSuccess(Context context, Bundle bundle) {
                    //请求数据成功
                    ArrayList resultList = bundle.getParcelableArrayList("Request303040_result");
                    mFragment.getTransferList(resultList);

                }

                @Override
                public void onFailed(Context context, Bundle bundle) {
                    //请求数据失败
                    String info = bundle.getString("error_info");
                    ToastUtils.toast(context, info);
                    mFragment.refreshComplete();
                }
            }).request();
        }
    }
}
