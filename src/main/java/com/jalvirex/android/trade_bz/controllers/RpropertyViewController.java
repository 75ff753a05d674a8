/*
 * Routes clicks on an asset screen to RpropertyFragment. Each view passed to register with
 * ON_CLICK gets this controller as its listener, and onClick picks one fragment method by the
 * clicked view's id. The fragment reference from the constructor is the only state, so a view
 * sends nothing here until register has run for it.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RpropertyFragment;

/**
 * 资产中查询界面
 *
 */
public class RpropertyViewController extends BaseController implements View.OnClickListener{

    private RpropertyFragment mSelectFragment;
    public RpropertyViewController(RpropertyFragment mSelectFragment) {
        this.mSelectFragment=mSelectFragment;
    }

    /**
     * Only views registered with command ON_CLICK get this controller as their click listener; any
     * other command leaves the view unbound.
     */
    @Override
    public void register(int cmd, View view) {
        switch (cmd) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the six branches below do nothing. A newly registered button
        // therefore also needs its own branch here.
        int i = v.getId();
        if (i == R.id.rb_all_money) {//总资产
            mSelectFragment.clickAllMoney();
        } else if (i == R.id.rb_allfu) {//负债
            mSelectFragment.clickAllIability();
        } else if (i == R.id.rb_can_use) {//可用资金
            mSelectFragment.clickCanUseMoney();
        } else if (i == R.id.tv_property_click_select) {//跳转到查询类型查询界面
            mSelectFragment.clickTvAllMoney();
        } else if (i == R.id.tv_two_click) {//跳转到查询类型查询界面
            mSelectFragment.clickTvAllIability();
        } else if (i == R.id.tv_three_click_select) {//跳转到查询类型查询界面
            mSelectFragment.clickTvCanUseMoney();
        }

    }
}
