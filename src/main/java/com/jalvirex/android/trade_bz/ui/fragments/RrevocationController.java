/*
 * Connects pull gestures on the revocation list to RrevocationFragment. Registering event type 5
 * makes this controller the list's refresh listener, a pull-down calls the fragment's
 * onDownRefresh, and a pull-up does nothing.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

class RrevocationController extends BaseController implements PullToRefreshBase.OnRefreshListener {

	private RrevocationFragment mFragment;
	
	public RrevocationController(RrevocationFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void register(int eventType, View v) {
		switch(eventType) {
		// Only event type 5 is handled, and for it the view must be a PullToRefreshListView or the
		// cast throws.
		case 5:
			((PullToRefreshListView) v).setOnRefreshListener(this);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mFragment.onDownRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}
}
