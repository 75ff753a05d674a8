/*
 * Shows RcollaterInFragment in fl_container, with a title and a back button. onCreate calls
 * initData before initViews so that addFragment receives the fragment initData just made, not
 * null.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterInFragment;

/**
 * 担保品转入（普通账户划入信用账户）
 */
public class RcollaterInActivity extends AbsNavBarActivity {

    private RcollaterInFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RcollaterInFragment();
        // The launching intent's extras become the fragment's arguments. They are null when the
        // intent has none.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_collater_in);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
    }
}
