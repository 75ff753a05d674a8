/*
 * Adds swipe-back to the pager-tab controller: event 4 binds this controller as the swipe
 * listener. Every tab highlight change also pushes the tab's title to the subclass through
 * setTitleStr.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

/**
 * 在 PagerTabsController 之上再加：标签高亮时设标题、滑动返回(4)；onSwipe 由子类转给各自的Activity
 */
public abstract class SwipePagerTabsController extends PagerTabsController implements
        SwipeBackLinearLayout.OnSwipeListener {

    protected abstract void setTitleStr(String title);

    @Override
    public void register(int eventType, View view) {
        // Event 4 expects a SwipeBackLinearLayout, and any other view type throws
        // ClassCastException here. All other event types go to the parent.
        if (eventType == 4) {
            ((SwipeBackLinearLayout) view).setOnSwipeListener(this);
        } else {
            super.register(eventType, view);
        }
    }

    @Override
    public void onTabLightChange(int index, String title) {
        // Parent handling runs first, then the same title is handed to the subclass.
        super.onTabLightChange(index, title);
        setTitleStr(title);
    }
}
