package com.jalvirex.android.trade_bz.ui.activitys;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.DistributeNumFragment;
import com.jalvirex.android.trade_bz.ui.fragments.NumberWinningFragment;

import java.util.List;

/**
 * 新股：配号查询、中签查询（页面在显示时用 setTitleStr 设置标题）
 */
public class NewStockScribeActivity extends AbsTabsActivity {

    @Override
    protected void initFragments(List<AbsBaseFragment> fragments) {
        // Supplies two pages to the tab screen and sets no title of its own. With two pages, the
        // base class sets the offscreen limit to 1, so both stay alive.
        DistributeNumFragment distributeNumFragment = new DistributeNumFragment();
        distributeNumFragment.setName(getString(R.string.distributeNum_title_bar));
        NumberWinningFragment numberWinningFragment = new NumberWinningFragment();
        numberWinningFragment.setName(getString(R.string.number_winning_title_bar));
        // The add order fixes the indexes: 0 for the allotment-number page and 1 for the
        // winning-number page. These are the values ViewPagerFragmentPos can select.
        fragments.add(distributeNumFragment);
        fragments.add(numberWinningFragment);
    }
}
