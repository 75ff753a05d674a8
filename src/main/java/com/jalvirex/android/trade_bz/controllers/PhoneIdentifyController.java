/*
 * Forwards clicks on the phone verification views to TradeHomeFragment: one asks for a code, the
 * other goes to the next step. Views are registered with the ON_CLICK code.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TradeHomeFragment;

/**
 * 手机认证的view事件处理
 */
public class PhoneIdentifyController extends ListenerControllerAdapter implements View.OnClickListener {
    private TradeHomeFragment mFragment;

    /**
     * The fragment given here receives every click, so it must be set before any view is
     * registered.
     */
    public PhoneIdentifyController(TradeHomeFragment fragment){
        mFragment = fragment;
    }

    @Override
    public void register(int eventType, View view) {
        switch (eventType){
            case ON_CLICK://点击触发事件注册
                view.setOnClickListener(this);
                break;
        }
    }

    /**
     * Only btn_get_code and btn_click_next are handled; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        final int vid=v.getId();
        if(vid==R.id.btn_get_code){
            mFragment.onClickGetCode();
        }else if(vid==R.id.btn_click_next){
            mFragment.onClickNext();
        }
    }
}
