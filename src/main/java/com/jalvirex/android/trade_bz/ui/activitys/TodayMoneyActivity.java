/*
 * Hosts ToadyMoneyFragment in fl_container with a title and back button. onCreate runs initData
 * before initViews, because addFragment is given the mFragment that initData builds.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.ToadyMoneyFragment;

/**
 * 当日资金流水查询
 */
public class TodayMoneyActivity extends AbsNavBarActivity {

    private ToadyMoneyFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new ToadyMoneyFragment();
        // Forwards the intent's extras to the fragment as arguments. They are null if there are
        // none.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_today_money);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.select_actionbar_text);
    }
}
