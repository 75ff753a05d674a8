/*
 * Sends taps on a query menu to RselectFragment, with one fragment method for each menu entry. A
 * view reaches onClick only after register has been called for it with ON_CLICK. onClick then
 * checks the view id against thirteen entries in order and calls the handler that matches. The
 * fragment reference set in the constructor is the only state.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RselectFragment;

/**
 * 查询界面
 *
 */
public class RselectViewController extends BaseController implements View.OnClickListener{

    private RselectFragment mSelectFragment;
    public RselectViewController(RselectFragment fragment) {
        mSelectFragment=fragment;
    }

    /**
     * Only command ON_CLICK is handled, and each view registered with it is routed through onClick
     * below.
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
        // Several ids differ by only a letter or two, for example tv_new_stck and t_new_stck.
        // Renaming one in a layout can send a tap to a different entry or to none. An id that
        // matches no branch does nothing.
        int i = v.getId();
        if (i == R.id.tv_nstock) {//资产
            mSelectFragment.clickPropert();
        } else if (i == R.id.tv_new_tock) {//持仓
            mSelectFragment.clickHoldStock();
        } else if (i == R.id.t_new_stck) {//当日委托
            mSelectFragment.clickTodayEntrust();
        } else if (i == R.id.tv_newstock) {//当日成交
            mSelectFragment.clickTodayTrade();
        } else if (i == R.id.tv_ne_ock) {//未平仓
            mSelectFragment.clickOutstanding();
        } else if (i == R.id.tv_ne_stock) {//已平仓
            mSelectFragment.clickInstanding();
        } else if (i == R.id.t_new_stock) {//历史委托
            mSelectFragment.clickHistoryEntrust();
        } else if (i == R.id.tv_new_sock) {//历史成交
            mSelectFragment.clickHistoryTrade();
        } else if (i == R.id.tv_nw_stock) {//资金流水
            mSelectFragment.clickMoneyWater();
        } else if (i == R.id.tv_new_stck) {//标的证券
            mSelectFragment.clickObjectStock();
        } else if (i == R.id.tv_nestock) {//担保品查询
            mSelectFragment.clickCollater();
        } else if (i == R.id.tvew_stock) {//额度查询
            mSelectFragment.clickLimitSelect();
        } else if (i == R.id.tv_newtock) {//交割单
            mSelectFragment.clickDeliveryOrder();
        }
    }
}
