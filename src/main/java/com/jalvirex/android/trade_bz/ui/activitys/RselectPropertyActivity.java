/*
 * Gives the tab screen two pages, assets and credit limit, and sets the title. The title and the
 * first tab use the same string resource.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectCreditLimitFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectPropertFragment;

import java.util.List;

/**
 * 融资融券资产明细与授信额度
 */
public class RselectPropertyActivity extends AbsTabsActivity {

    @Override
    protected void initFragments(List<AbsBaseFragment> fragments) {
        setTitleText(R.string.trade_ui_property);
        RselectPropertFragment propertFragment = new RselectPropertFragment();
        propertFragment.setName(getString(R.string.trade_ui_property));
        RselectCreditLimitFragment creditLimitFragment = new RselectCreditLimitFragment();
        creditLimitFragment.setName(getString(R.string.trade_ui_credit_limit));
        // Page 0 is the assets page and page 1 is the credit-limit page. Only these two values are
        // meaningful for ViewPagerFragmentPos.
        fragments.add(propertFragment);
        fragments.add(creditLimitFragment);
    }
}
