/*
 * Connects a pull-to-refresh list to RselectHistoryEntrustFragment: a pull-down calls the
 * fragment's onDownRefresh, and a pull-up does nothing.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

class RselectEntrustController extends BaseController implements
		PullToRefreshBase.OnRefreshListener {
	private RselectHistoryEntrustFragment mFragment;

	public RselectEntrustController(RselectHistoryEntrustFragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public void register(int listenerType, View view) {
		// Only listener type 5 is handled, and it casts the view to PullToRefreshListView; any
		// other type is ignored without error.
		switch (listenerType) {
		case 5:
			((PullToRefreshListView) view).setOnRefreshListener(this);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mFragment.onDownRefresh();
	}

	/**
	 * This is left empty; the fragment turns off pull-load, so this path is not expected to fire.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}
}
