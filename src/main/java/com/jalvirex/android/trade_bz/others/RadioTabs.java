/*
 * Switches among a set of fragments placed in one container, showing one and hiding the rest.
 * setFragments supplies the list, and initViews adds them all hidden in one transaction. setCurTab
 * then shows the chosen index, records it and notifies the listener, and lastTab and nextTab step
 * from that recorded index.
 */
package com.jalvirex.android.trade_bz.others;

import android.support.v4.app.FragmentTransaction;

import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.views.HorizontalSlideLinearLayout;

import java.util.ArrayList;

/**
 * 在内容容器中一次只显示一个Fragment的标签切换器，支持上一页/下一页（左右滑动）
 */
public class RadioTabs {
    private MultiTradeActivity mActivity;
    private HorizontalSlideLinearLayout mContainer;
    private ArrayList<AbsBaseFragment> mFragments = new ArrayList<AbsBaseFragment>();
    /**
     * -1 means no tab has been shown yet, so the first nextTab shows index 0 and a first lastTab
     * is ignored.
     */
    private int mCurTab = -1;
    private OnTabChangeListener mTabChangeListener;

    public RadioTabs(MultiTradeActivity activity, HorizontalSlideLinearLayout container) {
        mActivity = activity;
        mContainer = container;
    }

    public void setFragments(ArrayList<AbsBaseFragment> fragments) {
        // Keeps the caller's list itself, not a copy. Call this before initViews, which adds
        // whatever list is current.
        mFragments = fragments;
    }

    /**
     * 把全部Fragment加入容器并隐藏，由 setCurTab 显示其中一个
     */
    public void initViews() {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        for (AbsBaseFragment fragment : mFragments) {
            ft.add(mContainer.getId(), fragment);
            ft.hide(fragment);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // this change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        mTabChangeListener = listener;
    }

    public void setCurTab(int index) {
        // Out-of-range indexes change nothing and skip the listener, e.g. -1 from lastTab on tab 0
        // or size from nextTab on the last tab.
        if (index < 0 || index >= mFragments.size()) {
            return;
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == index) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
        // Recorded after the transaction is queued. The listener fires even when index equals the
        // tab already shown.
        mCurTab = index;
        if (mTabChangeListener != null) {
            mTabChangeListener.onTabChange(index);
        }
    }

    public void lastTab() {
        setCurTab(mCurTab - 1);
    }

    public void nextTab() {
        setCurTab(mCurTab + 1);
    }

    public interface OnTabChangeListener {
        void onTabChange(int tabIndex);
    }
}
