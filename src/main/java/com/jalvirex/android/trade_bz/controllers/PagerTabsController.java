/*
 * Keeps a tab bar and a ViewPager in step. A tab click moves the pager, a page change moves the
 * tab bar's index, and a highlight change asks the subclass to notify the fragment at that index.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

/**
 * 标签页+ViewPager界面的控制器基类：标签高亮(1)、标签点击(2)、翻页(3)；子类把取界面和通知fragment转给各自的Activity
 */
public abstract class PagerTabsController extends BaseController implements ViewPager.OnPageChangeListener,
        NavigaterView.OnTabClickListener, NavigaterView.OnTabLightChangeListener {

    protected abstract ViewPager getViewPager();

    protected abstract NavigaterView getNavSlide();

    protected abstract void notifyFragmentIsResume(int index);

    @Override
    public void register(int eventType, View view) {
        // Each type expects its own view class, NavigaterView for 1 and 2 and ViewPager for 3;
        // unlisted types are ignored.
        switch (eventType) {
            case 1:
                ((NavigaterView) view).setOnTabLightChangeListener(this);
                break;
            case 2:
                ((NavigaterView) view).setOnTabClickListener(this);
                break;
            case 3:
                ((ViewPager) view).setOnPageChangeListener(this);
                break;
        }
    }

    @Override
    public void onTabClick(int index, String title) {
        // setCurrentItem leads to onPageSelected when the page actually changes, so a tab click
        // and a swipe both end up setting the tab bar index there.
        getViewPager().setCurrentItem(index);
    }

    @Override
    public void onTabLightChange(int index, String title) {
        notifyFragmentIsResume(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        getNavSlide().setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
