/*
 * Routes login-screen input to the activity's current login fragment and stores the
 * remember-account choice. Views are bound through register with ON_CLICK or ON_CHECK. Clicks are
 * dispatched by view id, and check changes write a boolean preference whose key depends on the
 * login type fixed at construction.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.TradeLoginActivity;
import com.jalvirex.android.trade_bz.ui.fragments.TradeLoginFragment;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;

/**
 * 交易登录界面的控制器：点击(ON_CLICK)交给登录Fragment，
 * "记住账号"勾选(ON_CHECK)按登录类型存入 isSaveAccount（普通）或 isSaveCreditAccount（信用）。
 */
public class TradeLoginViewController extends BaseController implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TradeLoginActivity mActivity;
    /**
     * Compared only against LOGIN_TYPE_CREDIT; any other value, including null, counts as the
     * normal login type.
     */
    private String mLoginType;

    public TradeLoginViewController(TradeLoginActivity activity, String loginType) {
        mActivity = activity;
        mLoginType = loginType;
    }

    @Override
    public void register(int eventType, View view) {
        switch (eventType) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            // The view must be a CompoundButton, such as a CheckBox, or the cast throws.
            case ON_CHECK:
                ((CompoundButton) view).setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click rather than cached, so a click goes to whichever fragment the
        // activity holds at that moment.
        TradeLoginFragment fragment = mActivity.getLoginFragment();
        int id = v.getId();
        // Ids not matched by any branch below fall through and are ignored.
        if (id == R.id.btn_login) {
            fragment.onClickLogin();
        } else if (id == R.id.iv_show_verify_code) {
            fragment.onClickShowVerifyCode();
        } else if (id == R.id.tv_selectedLoginWay) {
            fragment.onClickSelectLoginWay();
        } else if (id == R.id.ll_whole_login_fragment) {
            fragment.onClickSomePlaceExpectLoginWayText();
        } else if (id == R.id.tv_login_way_fund_account || id == R.id.tv_login_way_client
                || id == R.id.tv_login_way_huA_share_holder || id == R.id.tv_login_way_shenA_share_holder) {
            // All four login-way menu items share one handler, which gets the clicked id to tell
            // them apart.
            fragment.onClickLoginWayMenu(id);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calling equals on the constant keeps a null login type from throwing.
        if (TradeLoginServiceImpl.LOGIN_TYPE_CREDIT.equals(mLoginType)) {
            PreferencesUtils.putBoolean(mActivity, "isSaveCreditAccount", isChecked);
        } else {
            PreferencesUtils.putBoolean(mActivity, "isSaveAccount", isChecked);
        }
    }
}
