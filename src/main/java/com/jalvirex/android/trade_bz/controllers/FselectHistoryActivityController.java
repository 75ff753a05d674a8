package com.jalvirex.android.trade_bz.controllers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.ui.activitys.FselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

/**
 * 基金历史委托/成交界面的控制器：标签高亮(1)、标签点击(2)、翻页(3)
 */
public class FselectHistoryActivityController extends BaseController implements ViewPager.OnPageChangeListener,
        NavigaterView.OnTabClickListener, NavigaterView.OnTabLightChangeListener {

    private FselectHistoryActivity mActivity;

    public FselectHistoryActivityController(FselectHistoryActivity activity) {
        mActivity = activity;
    }

    @Override
    public void register(int eventType, View view) {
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
        mActivity.getViewPager().setCurrentItem(index);
    }

    @Override
    public void onTabLightChange(int index, String title) {
        mActivity.notifyFragmentIsResume(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mActivity.getNavSlide().setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
