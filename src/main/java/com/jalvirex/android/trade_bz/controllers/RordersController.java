/*
 * Entry screen controller that maps each tap on a repurchase menu item to one RordersFragment
 * method. The fragment registers every item with ON_CLICK, and onClick picks the action by view
 * id.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RordersFragment;

/**
 * rordersActivity页面入口功能控制
 */
public class RordersController extends BaseController implements View.OnClickListener {
    private RordersFragment mFragment=null;
    public RordersController(RordersFragment ragment){
        mFragment= ragment;
    }
    /**
     * ON_CLICK is the only case, so the missing break has no effect; other codes attach nothing.
     */
    @Override
    public void register(int eventType, View view) {
        switch (eventType){
            case ON_CLICK://点击触发事件注册
                view.setOnClickListener(this);
        }
    }

    /**
     * Eleven ids are handled, each calling a different fragment method; clicks on any other id do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if(vid==R.id.tv_r_buy_in){
            mFragment.clickBuyIn();// 买入回购
        } else if(vid==R.id.tv_r_sell_out){
            mFragment.clickSellOut();// 卖出回购
        } else if(vid==R.id.tv_r_assure_buy){
            mFragment.clickGuaranteeIn();// 担保品买入
        } else if(vid==R.id.tv_r_assure_sell){
            mFragment.clickGuaranteeOut();// 担保品卖出
        } else if(vid==R.id.tv_r_sell_coupon_payments){// 卖出回购券付券
            mFragment.clickSellTicket();
        } else if(vid==R.id.tv_r_money_payments){// 资金付券
            mFragment.clickCashToMonty();
        } else if(vid==R.id.tv_r_buy_coupon_payments){// 购回回购券付券
           mFragment.clickSellTicketToTicket();
        } else if(vid==R.id.tv_r_payments){// 回购券付券
            mFragment.clickTheTicket();
        } else if(vid==R.id.tv_r_equity_trading){// 权益交易
            mFragment.clickEquityTrading();
        } else if(vid==R.id.tv_r_revocation){// 回购撤单
            mFragment.clickRevocation();
        } else if(vid==R.id.tv_r_more){// 更多回购
            mFragment.clickMore();
        }
    }
}
