/*
 * Shows StatementAccountFragment in fl_container with a title, a subtitle line and a right-hand
 * icon. initData creates the fragment before initViews adds it. The icon handler then forwards to
 * that same instance.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.StatementAccountFragment;

/**
 * 对账单查询
 */
public class StatementAccountActivity extends AbsNavBarActivity {

    private StatementAccountFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new StatementAccountFragment();
        // The intent's extras become the fragment's arguments, and they are null when none were
        // supplied.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_statement);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.select_actionbar_text);
        setTitleBelowVisibility(View.VISIBLE);
        // Shows the subtitle line and the icon that onLogouImEvent answers.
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
