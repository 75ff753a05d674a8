/*
 * Pages a list of FinanceTableCol2Fragment instances through a FragmentPagerAdapter.
 * replaceCol2FragmentList removes the old fragments from the fragment manager before swapping in
 * the new list and notifying. setCol2FragmentList only swaps the list. mCol2FragmentList stays
 * null until one of them is called, and getCount reads it directly.
 */
package com.jalvirex.android.quotation.info.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.jalvirex.android.quotation.info.fragments.FinanceTableCol2Fragment;

import java.util.ArrayList;

public class TableCol2ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<FinanceTableCol2Fragment> mCol2FragmentList;
    private FragmentManager mFragmentManager;

    public TableCol2ViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        return mCol2FragmentList.size();
    }

    @Override
    public Fragment getItem(int i) {
        return mCol2FragmentList.get(i);
    }

    public void replaceCol2FragmentList(ArrayList<FinanceTableCol2Fragment> col2FragmentList) {
        // On the first call there is no old list, so nothing is removed.
        if(mCol2FragmentList != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            for (Fragment newFragment : mCol2FragmentList) {
                fragmentTransaction.remove(newFragment);
            }
            fragmentTransaction.commit();
            // Runs the removal immediately, so the old fragments are gone before
            // notifyDataSetChanged makes the pager ask for items from the new list.
            mFragmentManager.executePendingTransactions();
        }

        this.mCol2FragmentList = col2FragmentList;
        notifyDataSetChanged();
    }

    public void setCol2FragmentList(ArrayList<FinanceTableCol2Fragment> col2FragmentList) {
        // Assigns the list without removing old fragments or notifying the pager.
        mCol2FragmentList = col2FragmentList;
    }
}
