/*
 * Shows RselectContractNotFragment in fl_container and sets the title and back button. The order
 * in onCreate matters: initData creates mFragment, and only then does initViews pass it to
 * addFragment.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RselectContractNotFragment;

/**
 * 未平仓合约查询
 */
public class RselectContractNotActivity extends AbsNavBarActivity {

    private RselectContractNotFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RselectContractNotFragment();
        // Passes the intent's extras to the fragment unchanged. The arguments are null when the
        // intent has no extras.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_contract_not);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.r_select_title);
    }
}
