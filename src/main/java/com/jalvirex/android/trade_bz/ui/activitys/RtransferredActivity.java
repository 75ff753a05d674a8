/*
 * Hosts RtransferRevocationFragment in fl_container with a title and back button. onCreate calls
 * initData first, so that initViews hands addFragment a fragment and not null.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RtransferRevocationFragment;

/**
 * 担保品划转撤单
 */
public class RtransferredActivity extends AbsNavBarActivity {

    private RtransferRevocationFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RtransferRevocationFragment();
        // Passes the intent's extras as the fragment's arguments. They are null if the intent had
        // no extras.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_transfer_revocation);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
    }
}
