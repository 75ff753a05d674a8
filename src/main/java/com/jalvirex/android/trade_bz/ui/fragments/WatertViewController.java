/*
 * Routes view events to RselectWaterMoneyFragment: register binds swipe-back layouts to onSwipe
 * and pull-to-refresh lists to onDownRefresh.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

class WatertViewController extends BaseController implements PullToRefreshBase.OnRefreshListener,
		SwipeBackLinearLayout.OnSwipeListener {

	private RselectWaterMoneyFragment mFragment;
	
	public WatertViewController(RselectWaterMoneyFragment fragment) {
		mFragment = fragment;
	}

	
	@Override
	public void register(int eventType, View view) {
		// Type 4 requires a SwipeBackLinearLayout and type 5 a PullToRefreshListView, otherwise
		// the cast throws; any other type is ignored.
		switch (eventType) {
		// 滑动返回
		case 4:
			SwipeBackLinearLayout swipeView = (SwipeBackLinearLayout) view;
			swipeView.setOnSwipeListener(this);
			break;

		// 上下拉刷新
		case 5:
			PullToRefreshListView listView = (PullToRefreshListView) view;
			listView.setOnRefreshListener(this);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mFragment.onDownRefresh();
	}

	/**
	 * Left empty, so only a pull-down triggers a reload.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onSwipe() {
		mFragment.onSwipe();
	}

}
