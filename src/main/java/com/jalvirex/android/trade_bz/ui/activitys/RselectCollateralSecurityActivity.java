/*
 * Hosts RselectCollaterSecurityFragment in fl_container under a titled bar with a back button.
 * initData runs before initViews in onCreate, so the fragment exists by the time addFragment
 * receives it.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RselectCollaterSecurityFragment;

/**
 * 担保证券查询
 */
public class RselectCollateralSecurityActivity extends AbsNavBarActivity {

    private RselectCollaterSecurityFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RselectCollaterSecurityFragment();
        // The fragment gets the launching intent's extras as its arguments, which are null if the
        // intent carried none.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_collater_security);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.r_select_title);
    }
}
