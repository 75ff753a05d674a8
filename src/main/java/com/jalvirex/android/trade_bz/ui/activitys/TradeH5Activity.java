/*
 * Hosts the shared web fragment held in FragmentCacheManager.sTradeWebFragment, passing it this
 * intent's extras as its arguments before adding it to fl_container.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.others.tools.FragmentCacheManager;

public class TradeH5Activity extends AbsNavBarActivity {


    private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_fragment, false);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews() {


    }

    @Override
    protected void initData() {
        mBundle = getIntent().getExtras();
        // The arguments must be set before addFragment in initViews. Because the fragment object
        // is shared, each launch replaces the arguments of the same instance.
        FragmentCacheManager.sTradeWebFragment.setArguments(mBundle);
    }

    @Override
    protected void initViews() {

        addFragment(R.id.fl_container, FragmentCacheManager.sTradeWebFragment);
    }

    @Override
    protected void setListeners() {

    }
}
