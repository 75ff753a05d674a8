package com.jalvirex.android.trade_bz.ui.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：每页一个 AbsBaseFragment，页标题是它的名称。
 */
public class MultiTradeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<AbsBaseFragment> mFragments = new ArrayList<AbsBaseFragment>();

    public MultiTradeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MultiTradeFragmentPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
    }

    public void setFragmentsData(List<AbsBaseFragment> fragments) {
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
        return mFragments.get(position).getName();
    }
}
