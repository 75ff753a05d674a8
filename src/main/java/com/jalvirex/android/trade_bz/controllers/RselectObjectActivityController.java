/*
 * Supplies PagerTabsController with the ViewPager and NavigaterView of a
 * RselectObjectSecurityActivity and passes page-resume notices back to it. The class holds no tab
 * logic of its own, and the activity reference is kept for the controller's whole lifetime.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.support.v4.view.ViewPager;

import com.jalvirex.android.trade_bz.ui.activitys.RselectObjectSecurityActivity;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

/**
 * 标的证券界面的控制器：标签高亮(1)、标签点击(2)、翻页(3)
 */
public class RselectObjectActivityController extends PagerTabsController {

    private RselectObjectSecurityActivity mActivity;

    public RselectObjectActivityController(RselectObjectSecurityActivity activity) {
        mActivity = activity;
    }

    @Override
    protected ViewPager getViewPager() {
        // Read from the activity on every call rather than cached, so this returns whatever pager
        // the activity holds at that moment.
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
}
