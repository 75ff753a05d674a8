/*
 * Puts FselectTodayEntrustFragment into fl_container with a title and a back button. onCreate must
 * call initData before initViews, since addFragment uses the mFragment that initData creates.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.FselectTodayEntrustFragment;

/**
 * 基金当日委托查询
 */
public class FselectTodayEntrustActivity extends AbsNavBarActivity {

    private FselectTodayEntrustFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void initData() {
        mFragment = new FselectTodayEntrustFragment();
        // Whatever extras launched this activity are passed to the fragment as its arguments. With
        // no extras, the arguments are null.
        mFragment.setArguments(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        addFragment(R.id.fl_container, mFragment);
        setTitleText(R.string.today_entrust);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.select_actionbar_text);
    }
}
