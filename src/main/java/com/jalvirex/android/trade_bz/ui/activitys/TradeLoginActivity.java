/*
 * Hosts TradeLoginFragment in fl_container with a back button but no title of its own.
 * getLoginFragment lets other code reach that same fragment instance once onCreate has run.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TradeLoginFragment;

/**
 * 交易登录（普通账户 00 / 信用账户 11），标题由登录页按 loginType 设置
 */
public class TradeLoginActivity extends AbsNavBarActivity {

    private TradeLoginFragment mLoginFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        // Unlike the other single-fragment screens here, the intent's extras are not passed on as
        // arguments.
        mLoginFragment = new TradeLoginFragment();
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mLoginFragment);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
    }

    /**
     * Returns null before onCreate has called initData.
     */
    public TradeLoginFragment getLoginFragment() {
        return mLoginFragment;
    }
}
