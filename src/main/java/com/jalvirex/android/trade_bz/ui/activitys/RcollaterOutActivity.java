/*
 * Hosts RcollaterOutFragment in fl_container and sets up the title bar. initData must come first
 * in onCreate, because initViews passes mFragment to addFragment.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterOutFragment;

/**
 * 担保品转出（信用账户划回普通账户）
 */
public class RcollaterOutActivity extends AbsNavBarActivity {

    private RcollaterOutFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RcollaterOutFragment();
        // Passes the intent's extras to the fragment as arguments. If there are no extras, it
        // passes null.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_collater_out);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
    }
}
