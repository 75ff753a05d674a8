/*
 * Loads the current user's entrust records for a fund account and passes them to
 * TodayEntrustFragment. requestTodayEntrust gets the fund code from the UserInfo singleton rather
 * than from TradeLoginServiceImpl, and sends fixed paging and filter values. Request407030 then
 * calls back. Success passes the Serializable list to the fragment; failure toasts error_info and
 * calls refreshComplete.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407030;
import com.jalvirex.android.trade_bz.ui.fragments.TodayEntrustFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayEntrustServicesImpl extends BasicServiceImpl {
    /**
     * Receives both the entrust list and the refresh-complete signal; set only in the constructor.
     */
    private TodayEntrustFragment mTodayEntrustFragment = null;

    public TodayEntrustServicesImpl(TodayEntrustFragment mFragment) {
        this.mTodayEntrustFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestTodayEntrust() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        // Requests page "1" with a page size of "10"; nothing here asks for later pages.
        mParams.put("curPage", "1");
        mParams.put("numPerPage", "10");
        mParams.put("netfund_code", UserInfo.getUserInstance()
                                            .getNetfund_code());
        // The date, trade type and deal flag keys are always present, each with an empty string as
        // its value.
        mParams.put("start_date", "");
        mParams.put("end_date", "");
        mParams.put("trade_type", "");
        mParams.put("deal_flag", "");
        Request407030 request = new Request407030(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList arrayList = (ArrayList) mBundle.getSerializable("Request407030_result");
                mTodayEntrustFragment.getTodayEntrustData(arrayList);
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
                mTodayEntrustFragment.refreshComplete();
            }
        });
        request.request();
    }
}
