/*
 * Connects SwipePagerTabsController to the margin history activity, supplying its pager and tab
 * bar and forwarding title, fragment resume and swipe callbacks to it unchanged.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.support.v4.view.ViewPager;

import com.jalvirex.android.trade_bz.ui.activitys.RselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

/**
 * 融资融券历史委托/成交界面的控制器：标签高亮(1)、标签点击(2)、翻页(3)、滑动返回(4)
 */
public class RselectHistoryActivityController extends SwipePagerTabsController {

    private RselectHistoryActivity mActivity;

    public RselectHistoryActivityController(RselectHistoryActivity activity) {
        mActivity = activity;
    }

    @Override
    protected ViewPager getViewPager() {
        return mActivity.getViewPager();
    }

    @Override
    protected NavigaterView getNavSlide() {
        return mActivity.getNavSlide();
    }

    @Override
    protected void notifyFragmentIsResume(int index) {
        mActivity.notifyFragmentIsResume(index);
    }

    /**
     * Forwards the title as given; the activity decides how to show it.
     */
    @Override
    protected void setTitleStr(String title) {
        mActivity.setTitleStr(title);
    }

    /**
     * The activity's onSwipe decides what a swipe does; nothing is checked here first.
     */
    @Override
    public void onSwipe() {
        mActivity.onSwipe();
    }
}
