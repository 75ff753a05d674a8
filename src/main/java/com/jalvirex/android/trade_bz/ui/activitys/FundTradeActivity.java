/*
 * Fills the shared tab screen with five fund pages and sets the screen title. The base class
 * builds the tabs and the pager from this list.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundHoldeCountFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundRansomFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundSbscriptionFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundSelectFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundSubscribeFragment;

import java.util.List;

/**
 * 基金交易：认购、申购、赎回、持仓、查询
 */
public class FundTradeActivity extends AbsTabsActivity {

    @Override
    protected void initFragments(List<AbsBaseFragment> fragments) {
        // Safe to call here because the base onCreate has already run setContentView.
        setTitleText(R.string.fund_trade_title);
        // The add order fixes the page indexes 0 to 4. For example, a caller that wants the
        // holdings page opens this screen with ViewPagerFragmentPos 3.
        fragments.add(named(new FundSbscriptionFragment(), R.string.trade_ui_fund_subscription));
        fragments.add(named(new FundSubscribeFragment(), R.string.trade_ui_fund_subscribe));
        fragments.add(named(new FundRansomFragment(), R.string.trade_ui_fund_ransom));
        fragments.add(named(new FundHoldeCountFragment(), R.string.trade_main_position_txt));
        fragments.add(named(new FundSelectFragment(), R.string.select_actionbar_text));
    }

    /**
     * Sets the tab label from a string resource and returns the same fragment, so that each page
     * can be created, named and added in one line.
     */
    private AbsBaseFragment named(AbsBaseFragment fragment, int nameRes) {
        fragment.setName(getString(nameRes));
        return fragment;
    }
}
