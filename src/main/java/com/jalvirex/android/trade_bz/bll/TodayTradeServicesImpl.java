/*
 * Loads the current user's trade records and passes them to TodayTradeFragment. requestTodayTrade
 * takes the fund code from the UserInfo singleton and sends fixed paging and empty date values.
 * Request407017 then calls back. Success hands the Serializable list to the fragment; failure
 * toasts error_info and calls refreshComplete.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407017;
import com.jalvirex.android.trade_bz.ui.fragments.TodayTradeFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayTradeServicesImpl extends BasicServiceImpl {
    /**
     * Receives the trade list and the refresh-complete signal; set once by the constructor.
     */
    private TodayTradeFragment mTodayTradeFragment = null;

    public TodayTradeServicesImpl(TodayTradeFragment mFragment) {
        this.mTodayTradeFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestTodayTrade() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        // Asks for page "1" of up to "10" rows, and the start_date and end_date keys are sent as
        // empty strings.
        mParams.put("curPage", "1");
        mParams.put("numPerPage", "10");
        // UserInfo.getUserInstance() must return a user here, or the getNetfund_code call throws
        // NullPointerException.
        mParams.put("netfund_code", UserInfo.getUserInstance()
                                            .getNetfund_code());
        mParams.put("start_date", "");
        mParams.put("end_date", "");
        Request407017 request = new Request407017(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList arrayList = (ArrayList) mBundle.getSerializable("Request407017_result");
                mTodayTradeFragment.getTodayTradeData(arrayList);
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
                mTodayTradeFragment.refreshComplete();
            }
        });
        request.request();
    }
}
