/*
 * Routes tab and back-button events on the multi-tab trade screen to the activity. It drives no
 * ViewPager itself; tab clicks and highlight changes reach activity methods together with the tab
 * index.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

/**
 * 买卖、撤单、持仓、查询多标签界面的控制器：标签高亮(1)、标签点击(2)、返回按钮(ON_CLICK)
 */
public class MultiTradeViewController extends BaseController implements NavigaterView.OnTabClickListener,
        NavigaterView.OnTabLightChangeListener, View.OnClickListener {
    private MultiTradeActivity mActivity;

    public MultiTradeViewController(MultiTradeActivity activity) {
        mActivity = activity;
    }

    @Override
    public void register(int eventType, View view) {
        // Types 1 and 2 cast the view to NavigaterView, so registering any other view with them
        // throws ClassCastException; unlisted types are ignored.
        switch (eventType) {
            case 1:
                ((NavigaterView) view).setOnTabLightChangeListener(this);
                break;
            case 2:
                ((NavigaterView) view).setOnTabClickListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onTabClick(int index, String title) {
        mActivity.registerUmengOnclick(index);
        mActivity.onTabClick(index);
    }

    @Override
    public void onTabLightChange(int index, String title) {
        mActivity.onTabLightChange(index, title);
        // After the activity takes the new tab and title, the fragment at that same index is told
        // it is resumed.
        mActivity.notifyFragmentIsResume(index);
    }

    @Override
    public void onClick(View v) {
        // Other views registered with ON_CLICK get no action.
        if (v.getId() == R.id.btn_back) {
            mActivity.finish();
        }
    }
}
