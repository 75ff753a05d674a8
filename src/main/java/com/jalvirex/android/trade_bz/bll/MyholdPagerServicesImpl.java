/*
 * Requests the money account data for the holdings pager and passes the first returned row to
 * HoldPagerFragment. Only the netfund code from the UserInfo singleton is sent, and a failure only
 * shows the server's error text as a toast.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407001;
import com.jalvirex.android.trade_bz.ui.fragments.HoldPagerFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyholdPagerServicesImpl extends BasicServiceImpl {
    private HoldPagerFragment mHoldPagerFragment = null;

    public MyholdPagerServicesImpl(HoldPagerFragment mFragment) {
        this.mHoldPagerFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * @方法功能描述 我持有的页面数据请求
     */
    public void requestMyHoldPager() {
        HashMap<String, String> hashHap = new HashMap<String, String>();
        // The netfund code is read from the UserInfo singleton when the request is built.
        hashHap.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());

        new Request407001(hashHap, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle result) {
                ArrayList<JSONObject> dataList_JsonObject = (ArrayList<JSONObject>) result.getSerializable("Request407001_result");
                // The response can arrive after the fragment has left the resumed state; in that
                // case the result is dropped instead of being handed to the fragment.
                if (mHoldPagerFragment.isResumed()) {
                    mHoldPagerFragment.getMoneyAccountData(dataList_JsonObject.get(0));
                }
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                ToastUtils.toast(context, result.getString("error_info"));
            }
        }).request();
    }
}
