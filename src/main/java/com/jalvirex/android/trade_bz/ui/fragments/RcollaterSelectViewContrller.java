/*
 * Forwards pull-down gestures from the collateral list to RcollaterSelectFragment's refresh.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

class RcollaterSelectViewContrller extends BaseController implements PullToRefreshBase.OnRefreshListener {
	
	private RcollaterSelectFragment mFragment;

	public RcollaterSelectViewContrller(
			RcollaterSelectFragment mStatementAccountFragment) {
		mFragment = mStatementAccountFragment;
	}

	@Override
	public void register(int viewId, View view) {
	    // Only event type 5 sets this controller as the refresh listener; other ids are ignored.
	    switch (viewId) {
		    // pull refresh event
		    case 5:
		        ((PullToRefreshListView)view).setOnRefreshListener(this);
		        break;
		    default:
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
