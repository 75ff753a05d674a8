/*
 * Main trade screen that places a new TradeHomeFragment in fl_container. It publishes itself in
 * the static sHomeActivityInstance so other code can reach the screen and, through
 * getTradeFragment, its fragment.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TradeHomeFragment;

/**
 * 类描述：交易主界面
 */
public class TradeHomeActivity extends AbsNavBarActivity {
    private TradeHomeFragment mTradeFragment = null;
    public static TradeHomeActivity sHomeActivityInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_fragment);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        // Reassigned on every initData call, so the field always refers to the most recently
        // created instance.
        sHomeActivityInstance = this;
        mTradeFragment = new TradeHomeFragment();
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mTradeFragment);
    }

    public TradeHomeFragment getTradeFragment() {
        return mTradeFragment;
    }
}
