/*
 * Shows RcollaterSelectFragment in fl_container, with a title, a subtitle line and a right-hand
 * icon. onCreate creates the fragment in initData before initViews adds it. The icon handler then
 * forwards to that same fragment instance.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterSelectFragment;

/**
 * 担保品划转记录
 */
public class RcollaterSelectActivity extends AbsNavBarActivity {

    private RcollaterSelectFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RcollaterSelectFragment();
        // The fragment's arguments are the intent's extras, or null when none were supplied.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_collater_select);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
        // These calls show the second title line and the icon that onLogouImEvent answers.
        setTitleBelowVisibility(View.VISIBLE);
        setTitleBelowText(R.string.statement_pop_text1);
        setLogoImVisibility(View.VISIBLE);
    }

    /**
     * 标题栏右侧图标：选择查询时间段
     */
    @Override
    protected void onLogouImEvent() {
        // Relies on mFragment, which initData set during onCreate.
        mFragment.showDataSelectPopupwindow();
    }
}
