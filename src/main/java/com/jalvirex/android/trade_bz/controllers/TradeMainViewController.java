/*
 * Connects the trade home screen's pull-to-refresh scroll view and its expandable holdings list to
 * TradeMainFragment. register takes command 1 for the scroll view and ON_ACTION_CLICK for the
 * list. A pull down calls onDownRefresh. A tap on one of four action views inside an expanded row
 * calls a fragment handler with that row's position.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.util.Log;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TradeMainFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshScrollView;
import com.jalvirex.android.trade_bz.ui.views.slideexpandlistview.ActionSlideExpandableListView;

/**
 * 交易首页
 * 
 */
public class TradeMainViewController extends BaseController implements PullToRefreshBase.OnRefreshListener,
        ActionSlideExpandableListView.OnActionClickListener {

	/**
	 * Command value for the expandable list, distinct from 1 so that register can tell the two
	 * views apart.
	 */
	public static final int ON_ACTION_CLICK = 7974933;

	private TradeMainFragment mFragment = null;

	public TradeMainViewController(TradeMainFragment mFragment) {
		this.mFragment = mFragment;
	}

	@Override
	public void register(int cmd, View view) {
		switch (cmd) {
			case 1:
				// Command 1 must come with a PullToRefreshScrollView, or the cast throws
				// ClassCastException.
				PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) view;
				pullToRefreshScrollView.setOnRefreshListener(this);
				break;
			case ON_ACTION_CLICK:
				ActionSlideExpandableListView actionSlideExpandableListView = (ActionSlideExpandableListView) view;
				// Only the four ids listed here are reported to onClick. A new action button must
				// be added both here and in the onClick chain.
				actionSlideExpandableListView.setItemActionListener(this, R.id.tv_hold_list_item_expend_buy,
				        R.id.tv_hold_list_item_expend_sale,R.id.zhisun_ll, R.id.tv_hold_list_item_expend_hq);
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

	@Override
	public void onClick(View itemView, View clickedView, int position) {
		// The position passed on is the row's position in the list, so each handler can find the
		// holding it belongs to.
		int i = clickedView.getId();
		if (i == R.id.tv_hold_list_item_expend_buy) {
			mFragment.onClickHoldListviewExpandBuy(position);
		} else if (i == R.id.tv_hold_list_item_expend_sale) {
			mFragment.onClickHoldListviewExpandSale(position);
		} else if (i == R.id.tv_hold_list_item_expend_hq) {
			mFragment.onClickHoldListviewExpandHq(position);
		} else if (i == R.id.zhisun_ll) {//止损设置
			Log.w("zhisun","setting___zhi___sun");
			mFragment.onClickHoldListviewExpandZhiSun(position);
		}
	}
}
