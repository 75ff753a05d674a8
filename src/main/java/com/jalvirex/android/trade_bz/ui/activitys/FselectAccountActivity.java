/*
 * Shows FselectAccountFragment in fl_container, under a title bar with a visible back button.
 * onCreate runs initData before initViews, because addFragment is handed mFragment and would get
 * null otherwise.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.FselectAccountFragment;

/**
 * 基金账户查询
 */
public class FselectAccountActivity extends AbsNavBarActivity {

    private FselectAccountFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new FselectAccountFragment();
        // The intent's extras become the fragment's arguments. An intent with no extras gives the
        // fragment null arguments.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_fund_account);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.select_actionbar_text);
    }
}
