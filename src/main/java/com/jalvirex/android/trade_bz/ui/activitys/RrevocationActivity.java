/*
 * Puts RrevocationFragment into fl_container and sets the title bar. onCreate calls initData
 * before initViews, because addFragment needs the mFragment that initData creates.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RrevocationFragment;

/**
 * 融资融券撤单
 */
public class RrevocationActivity extends AbsNavBarActivity {

    private RrevocationFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RrevocationFragment();
        // Forwards the intent's extras as the fragment's arguments. An intent without extras
        // leaves them null.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.revocation_actionbar_text);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
    }
}
