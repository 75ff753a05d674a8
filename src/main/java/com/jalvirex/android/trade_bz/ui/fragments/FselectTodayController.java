/*
 * Forwards pull-down refresh gestures on the today-entrust list to the fragment's onDownRefresh
 * and ignores pull-up gestures.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

class FselectTodayController extends BaseController implements PullToRefreshBase.OnRefreshListener {
	private FselectTodayEntrustFragment mFragment = null;
	
	public FselectTodayController(FselectTodayEntrustFragment Fragment) {
		mFragment = Fragment;
	}
	
	@Override
	public void register(int action, View view) {
		switch (action) {
		// Only action code 5 attaches this controller as the refresh listener, matching the code
		// the fragment passes in setListeners; any other action is ignored.
		case 5:
			((PullToRefreshListView) view).setOnRefreshListener(this);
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
