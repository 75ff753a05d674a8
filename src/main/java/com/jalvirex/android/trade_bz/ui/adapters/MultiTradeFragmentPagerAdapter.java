/*
 * Feeds a list of AbsBaseFragment pages to a ViewPager, taking each tab title from the fragment's
 * name and falling back to a default title at the same position. The two-argument constructor
 * fills the defaults from string resources, while the one-argument one leaves them empty.
 * setFragmentsData must supply the pages before the pager asks for them.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：每页一个 AbsBaseFragment，页标题是它的名称。
 */
public class MultiTradeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<AbsBaseFragment> mFragments = new ArrayList<AbsBaseFragment>();
    /** 页面没有名称时用的标题 */
    private String[] mDefaultTitles = new String[0];

    public MultiTradeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 我的交易首页的账户页：第一页模拟交易，第二页恒泰实盘
     */
    public MultiTradeFragmentPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        mDefaultTitles = new String[]{activity.getString(R.string.trade_multi_title),
                activity.getString(R.string.trade_ui_real_trade)};
    }

    public void setFragmentsData(List<AbsBaseFragment> fragments) {
        // Only the reference is replaced and the pager is not notified here.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = mFragments.get(position).getName();
        // A page whose name is null or empty takes the default at its position, e.g. an unnamed
        // page 1 gets the second resource string. Past the end of the defaults the empty or null
        // name itself is returned.
        if ((name == null || name.length() == 0) && position < mDefaultTitles.length) {
            return mDefaultTitles[position];
        }
        return name;
    }
}
