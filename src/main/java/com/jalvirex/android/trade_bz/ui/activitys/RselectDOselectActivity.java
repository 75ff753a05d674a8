/*
 * Hosts RselectDOselectFragment in fl_container with a title, a subtitle line and a right-hand
 * icon. onCreate creates the fragment in initData before initViews adds it. The icon handler
 * relies on that same instance.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RselectDOselectFragment;

/**
 * 交割单查询
 */
public class RselectDOselectActivity extends AbsNavBarActivity {

    private RselectDOselectFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new RselectDOselectFragment();
        // The fragment receives the intent's extras as its arguments, and null when the intent has
        // none.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.trade_ui_delivery_order);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.r_select_title);
        // Shows the subtitle line and the icon whose events reach onLogouImEvent.
        setTitleBelowVisibility(View.VISIBLE);
        setTitleBelowText(R.string.statement_pop_text1);
        setLogoImVisibility(View.VISIBLE);
    }

    /**
     * 标题栏右侧图标：选择查询时间段
     */
    @Override
    protected void onLogouImEvent() {
        // Depends on mFragment, which initData created during onCreate.
        mFragment.showDataSelectPopupwindow();
    }
}
