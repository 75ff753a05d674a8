package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.FundRansomFragment;

/**
 * Routes clicks registered under ON_CLICK to FundRansomFragment. Any id other than the two handled
 * below does nothing.
 */
public class FransomViewController extends BaseController implements View.OnClickListener {

	private FundRansomFragment mFragment;

	public FransomViewController(FundRansomFragment fundRansomFragment) {
		mFragment = fundRansomFragment;
	}

	@Override
	public void register(int eventType, View view) {
		switch (eventType) {
			case ON_CLICK:// 点击触发事件注册
				// A view holds only one click listener, so registering it with another controller
				// replaces this one.
				view.setOnClickListener(this);
				break;

		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if(vid==R.id.lin_pop_click){
			mFragment.clickLinnerLayout();
		}else if(vid==R.id.btn_fund_ransom){
			mFragment.clickBtnRansom();
		}
	}

}
