/*
 * Connects a query screen's views to RselectPropertFragment. register attaches pull-to-refresh to
 * a scroll view and click handling to other views. A pull down calls the fragment's onDownRefresh,
 * and a click is sent by view id to one of three radio-button handlers.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RselectPropertFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshScrollView;

/**
 * 查询界面
 *
 */
public class RselectProperViewController extends BaseController implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener{

    private RselectPropertFragment mFragment = null;

    public RselectProperViewController(RselectPropertFragment fragment){
        mFragment = fragment;
    }

    /**
     * Command 1 expects a PullToRefreshScrollView, and any other view type throws
     * ClassCastException. Command ON_CLICK binds plain clicks.
     */
    @Override
    public void register(int cmd, View view) {
        switch (cmd){
            case 1:
                PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) view;
                pullToRefreshScrollView.setOnRefreshListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
        }
    }

    /**
     * Every pull down is forwarded to the fragment without checking which view was pulled.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onDownRefresh();
    }

    /**
     * A pull up is accepted but calls nothing on the fragment.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onClick(View v) {
        // A click on any id other than the three radio buttons below is ignored.
        int i = v.getId();
        if (i == R.id.rb_r_money) {//资金
            mFragment.clickRbMoney();
        } else if (i == R.id.rb_r_liability) {//负债
            mFragment.clickRbLibility();
        } else if (i == R.id.rb_r_limit) {//额度
            mFragment.clickRbLimit();
        }
    }
}
