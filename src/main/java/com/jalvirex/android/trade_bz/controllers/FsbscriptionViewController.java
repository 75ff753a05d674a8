/*
 * Sends clicks on the subscription screen to FundSbscriptionFragment. Views are registered with
 * the inherited ON_CLICK code, and onClick picks the fragment method by view id.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.FundSbscriptionFragment;

/**
 * 认购窗口的view 事件控制
 */
public class FsbscriptionViewController extends BaseController implements View.OnClickListener {

    private FundSbscriptionFragment mFragment;

    public FsbscriptionViewController(FundSbscriptionFragment mFundSbscriptionFragment) {
        this.mFragment = mFundSbscriptionFragment;
    }

    @Override
    public void register(int eventType, View view) {
        switch (eventType) {
            case ON_CLICK:// 点击触发事件注册
                view.setOnClickListener(this);
                break;

        }
    }

    /**
     * Only lin_pop_click and btn_fund_subtion have a handler; clicks on other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if(vid==R.id.lin_pop_click){
            mFragment.clickLinnerLayout();
        }else if(vid==R.id.btn_fund_subtion){
            mFragment.clickBtnSubscription();
        }
    }
}
