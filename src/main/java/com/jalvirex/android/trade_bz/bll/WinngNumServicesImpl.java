/*
 * Loads winning-number records for NumberWinningFragment. The request is built from
 * TradeLoginServiceImpl.sNormalUserInfo_shen, so it depends on an earlier successful normal login
 * having filled that object. It also sends a date range from a week back to today. Request301518
 * then hands the parcelable list to the fragment, or shows the error and ends the refresh.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301518;
import com.jalvirex.android.trade_bz.ui.fragments.NumberWinningFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WinngNumServicesImpl extends BasicServiceImpl
{
    private NumberWinningFragment mNumberWinningFragment = null;


    public WinngNumServicesImpl(NumberWinningFragment mFragment)
    {
        mNumberWinningFragment = mFragment;
    }

    @Override public void onResume()
    {

    }

    @Override public void onStop()
    {

    }

    public void requestWinnigNum(){
        HashMap<String, String> param = new HashMap<String, String>();
        // Only the shen object is read, and its password is the RSA-encrypted string stored by the
        // login success path; the login service never sets branch_no, fund_account or cust_code.
        param.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
        param.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
        param.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
        param.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
        param.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
        param.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
        // Every dash is removed from both dates, so a dash-separated date string goes out as plain
        // digits.
        param.put("begin_time", TradeUtils.lastWeek().replaceAll("-",""));
        param.put("end_time", TradeUtils.getCurrentDate().replaceAll("-",""));


        new Request301518(param, new IRequestAction()
        {
            @Override public void onSuccess(Context context, Bundle bundle)
            {
                // On success the list is only passed on to the fragment; refreshComplete is called
                // only in onFailed.
                ArrayList paiLists = bundle.getParcelableArrayList("Request301518_result");
                mNumberWinningFragment.getWiningNumData(paiLists);
            }

            @Override public void onFailed(Context context, Bundle bundle)
            {
                ToastUtils.toast(context, bundle.getString("error_info"));
                mNumberWinningFragment.refreshComplete();
            }
        }).request();
    }
}
