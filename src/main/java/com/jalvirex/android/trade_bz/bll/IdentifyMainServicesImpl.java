/*
 * Business layer for the trade home screen: it sends and checks SMS verification codes and
 * restores a login session from a temporary token. Each working method builds a string map, starts
 * an asynchronous request and reports the outcome to the TradeHomeFragment given to the
 * constructor, with a toast on the way. Login state is shared through static fields of
 * TradeLoginServiceImpl. checkLoginState reads the login flag and, when it is off, reads
 * "temp_token_trade" from MemoryStorage and hands it to getLoginMsgFromSerever, whose success
 * callback fills both user info objects and then raises the flag.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request600001;
import com.jalvirex.android.trade_bz.requests.Request901932;
import com.jalvirex.android.trade_bz.requests.Request901933;
import com.jalvirex.android.trade_bz.ui.fragments.TradeHomeFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.HashMap;

/**
 * 功能描述：短信验证码交易主页面业务层实现类
 */
public class IdentifyMainServicesImpl extends BasicServiceImpl {

    /**
     * Receives every callback from the requests below; the anonymous callbacks keep using this
     * reference whenever the response arrives.
     */
    private TradeHomeFragment mFragment = null;
    private Context mAppContext = null;

    public IdentifyMainServicesImpl(TradeHomeFragment identifyMainFragment) {
        mFragment = identifyMainFragment;
        mAppContext = CoreApplication.getInstance();
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * @方法功能描述 发送验证码
     */
    public void sendIdentifyCode(String userPhoneNum) {
        // Only "phone" is sent, passed as given with no format check here.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("phone", userPhoneNum);

        new Request901932(hashMap, new IRequestAction() {

            @Override
            public void onSuccess(Context context, Bundle result) {
                ToastUtils.toast(context, context.getResources().getString(R.string.trade_toast_send_vcode_ok));
                //验证码发送状态改为发送时间状态
                mFragment.onIdentityCodeSendSuccess();
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                // The server's "error_info" is appended to a localized prefix, and the fragment
                // restores the send button so the user can ask for a new code.
                ToastUtils.toast(context, context.getResources().getString(R.string.trade_toast_error_is) + result.getString("error_info"));
                //发送验证码按钮状态恢复
                mFragment.onIdentityCodeSendRestore();
            }
        }).request();
    }

    /**
     * @方法功能描述 输入并验证验证码
     */
    public void checkIdentifyCode(String userPhoneNum, String identifyCode) {
        // Both the phone number and the entered code are sent, so the code is checked against that
        // number.
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("phone", userPhoneNum);
        hashmap.put("vcode", identifyCode);

        new Request901933(hashmap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                ToastUtils.toast(context, context.getResources().getString(R.string.trade_toast_identify_ok));
                //交易开始
                mFragment.onIdentifySuccess();
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                // Failure only shows a toast and leaves the fragment as it is, so the user can
                // retype the code without a new one being sent.
                ToastUtils.toast(context, context.getResources().getString(R.string.trade_toast_error_is) + result.getString("error_info"));
            }
        }).request();
    }

    public void requestLogout() {
    }

    /**
     * @方法功能描述 判断是否已登录
     */
    public void checkLoginState() {
        // When already logged in, only the logout button is refreshed and no request is made.
        if (TradeLoginServiceImpl.sIsNormalLogin) {//已登录
            mFragment.updateLogoutBtnState();
        } else {//未登录状态
            //拿到temp_token
            MemoryStorage memoryStorage = new MemoryStorage();
            String tempToken = memoryStorage.loadData("temp_token_trade");

            // TextUtils.isEmpty covers both null and "", so a missing key also falls into this
            // branch, which only logs, sends no request and leaves the fragment untouched.
            if (TextUtils.isEmpty(tempToken)) {
                TradeUtils.printTradeLog("d", "框架中没有交易模块的临时token（temp_token），所以，执行getModuleToken方法请求temp_token");
            } else {
                TradeUtils.printTradeLog("d", "在框架中成功得到临时token");
                getLoginMsgFromSerever(tempToken);
            }
        }
    }

    /**
     * @方法功能描述 启动同步登录
     */
    public void startSynchronizeLogin() {
        TradeUtils.printTradeLog("d", "同步登录开始，startSynchronizeLogin()方法开始执行");
        MemoryStorage memoryStorage = new MemoryStorage();
    }

    private void getLoginMsgFromSerever(String tempToken) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("temp_token", tempToken);
        // Only reached from checkLoginState when sIsNormalLogin is false; only the success
        // callback sets the flag, so a failed request leaves the user logged out.
        new Request600001(param, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle result) {
                //更新登录用户的信息
                TradeLoginServiceImpl.sNormalUserInfo_shen.setOp_station(TradeLoginServiceImpl.OP_STATION_2);
                TradeLoginServiceImpl.sNormalUserInfo_shen.setEntrust_way("A");

                TradeLoginServiceImpl.sNormalUserInfo_hu.setOp_station(TradeLoginServiceImpl.OP_STATION_2);
                TradeLoginServiceImpl.sNormalUserInfo_hu.setEntrust_way("A");

                //打开登录检测开关
                TradeLoginServiceImpl.sIsNormalLogin = true;

                //改变左按钮状态
                mFragment.updateLogoutBtnState();

                TradeUtils.printTradeLog("d", "获取用户登录信息成功！");
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                // The login flag stays false here, and the button is still refreshed so it shows
                // the logged-out state.
                ToastUtils.toast(context, context.getResources().getString(R.string.login_unity_login_get_user_msg_failed) + result.getString("error_info"));

                //改变左按钮状态
                mFragment.updateLogoutBtnState();

                TradeUtils.printTradeLog("d", "获取用户登录信息失败！原因是：" + result.getString("error_info"));
            }
        }).request();
    }

}
