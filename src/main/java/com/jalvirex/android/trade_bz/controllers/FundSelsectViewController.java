/*
 * Sends clicks on the fund query screen to FundSelectFragment. Each registered view shares this
 * controller as listener, and onClick maps its id to one query method.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.FundSelectFragment;

/**
 * Each query entry on the fund screen maps to one fragment method. Only the click code ON_CLICK is
 * registered.
 */
public class FundSelsectViewController extends BaseController implements View.OnClickListener {

	/**
	 * Set by the constructor and used by every click; it must not be null before a click arrives.
	 */
	private FundSelectFragment mFselectFragment;

	public FundSelsectViewController(FundSelectFragment mFragment) {
		mFselectFragment = mFragment;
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
	 * Six ids are handled, each calling a different fragment method; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid == R.id.tv_sele_today_entrust) {
			mFselectFragment.TodayEntrust();
		} else if (vid == R.id.tv_sele_revocation) {
			mFselectFragment.FoundRevocation();
		} else if (vid == R.id.tv_sele_history_entrust) {
			mFselectFragment.HistoryEntrust();
		} else if (vid == R.id.tv_sele_history_trade) {
			mFselectFragment.HistoryTrade();
		} else if (vid == R.id.tv_sele_ransom_risk) {
			mFselectFragment.SelectFundRisk();
		} else if (vid == R.id.tv_sele_select) {// 基金账号查询
			mFselectFragment.FundAccountSelsect();
		}
	}

}
