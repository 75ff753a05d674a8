/*
 * Gives the tab screen two pages, today's orders and today's trades, and sets the screen title.
 * The base class turns this list into tabs and pager pages.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectTodayEntrustFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectTodayTradeFragment;

import java.util.List;

/**
 * 融资融券当日委托、当日成交
 */
public class RselectTodayActivity extends AbsTabsActivity {

    @Override
    protected void initFragments(List<AbsBaseFragment> fragments) {
        setTitleText(R.string.r_select_title);
        RselectTodayEntrustFragment entrustFragment = new RselectTodayEntrustFragment();
        entrustFragment.setName(getString(R.string.today_entrust));
        RselectTodayTradeFragment tradeFragment = new RselectTodayTradeFragment();
        tradeFragment.setName(getString(R.string.today_trade));
        // The order sets the indexes: 0 opens today's orders and 1 opens today's trades when
        // passed as ViewPagerFragmentPos.
        fragments.add(entrustFragment);
        fragments.add(tradeFragment);
    }
}
