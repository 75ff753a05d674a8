/*
 * Backs the market list pager with a caller-owned list of BasicListFragment, returning the
 * fragment at each position and using its getName as the tab title.
 */
package com.jalvirex.android.quotation.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvirex.android.quotation.fragments.BasicListFragment;

import java.util.List;

/**
 * Pages of the market list screen; each page's title is its name.
 */
public class ListFragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list; the page count and order follow it directly.
     */
    private List<BasicListFragment> mFragmentList;

    public ListFragmentViewPagerAdapter(FragmentManager fm, List<BasicListFragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance the caller put in the list.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab text is the fragment's name, so the tabs follow the list order.
        return mFragmentList.get(position).getName();
    }
}
