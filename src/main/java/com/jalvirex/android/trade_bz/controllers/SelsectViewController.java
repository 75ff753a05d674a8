/*
 * Maps taps on a query menu to SelectFragment. Views registered with ON_CLICK get this controller
 * as their listener, and onClick picks one of eight fragment methods by the clicked view's id.
 * Only the fragment reference is held, so one controller instance serves every menu entry.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.SelectFragment;

/**
 * 查询界面
 *
 */
public class SelsectViewController extends BaseController implements View.OnClickListener{

    private SelectFragment mSelectFragment;
    public SelsectViewController(SelectFragment mSelectFragment) {
        this.mSelectFragment=mSelectFragment;
    }

    /**
     * Only command ON_CLICK attaches this controller as click listener; other commands are ignored.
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
        // The branches are tried in order, and an id that matches none ends with no call. Handler
        // names do not always follow the id; the statement-account entry calls MoneyAccount. Match
        // by id when adding a branch.
        int i = v.getId();
        if (i == R.id.tv_select_today_entrust) {//当日委托
            mSelectFragment.TodayEntrust();
        } else if (i == R.id.tv_select_today_trade) {//当日成交
            mSelectFragment.TodayTrade();
        } else if (i == R.id.tv_select_histortradey_entrust) {//历史委托
            mSelectFragment.HistortradeyEntrust();
        } else if (i == R.id.tv_select_history_trade) {//历史成交
            mSelectFragment.HistortradeyTrade();
        } else if (i == R.id.tv_select_statement_account) {//对账单
            mSelectFragment.MoneyAccount();
        } else if (i == R.id.tv_select_today_money) {//当日资金
            mSelectFragment.TodayMoney();
        } else if (i == R.id.tv_select_distribute_number) {//配号
            mSelectFragment.PeiNumber();
        } else if (i == R.id.tv_select_numberwinning) {//中签
            mSelectFragment.Numberwinning();
        }

    }
}
