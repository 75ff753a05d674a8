/*
 * Hosts the trade main screen. It builds a TradeMainFragment, sets up the navigation bar (back
 * button shown with a label, logout button styled but hidden), and places the fragment into
 * fl_container. onResume and onPause pair a Umeng page-start and page-end under one page name, so
 * the visible period is timed. getTradeFragment hands the created fragment to callers.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.android.thinkive.framework.module.IModule;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TradeMainFragment;
import com.umeng.analytics.MobclickAgent;

public class TradeMainActivity extends AbsNavBarActivity implements IModule {

	private TradeMainFragment mTradeFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because it creates mTradeFragment, which initViews then adds;
		// the reverse order would pass addFragment a null fragment.
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("access_load_me_deal");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_deal");
	}

	@Override
	protected void initData() {
		super.initData();
		mTradeFragment = new TradeMainFragment();
		setBackBtnVisibility(View.VISIBLE);
		setTitleText(R.string.trade_main_title);
		setLogoutBtnBackground(R.drawable.kong_blue_corner);
		setLogoutBtnText(R.string.trade_logout);
		setLogoutBtnVisibility(View.GONE);
		setBackBtnRightText(R.string.trade_back);
	}

	@Override
	protected void initViews() {
		addFragment(R.id.fl_container, mTradeFragment);

	}

	public TradeMainFragment getTradeFragment() {
		return mTradeFragment;
	}
}
