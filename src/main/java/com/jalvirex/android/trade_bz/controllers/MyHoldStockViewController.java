/*
 * Routes events from the holdings page to MyHoldeStockFragment. The fragment registers its scroll
 * view with code 1 for pull-down refresh and its expandable list with ON_ACTION_CLICK. After that,
 * pulls call onDownRefresh and taps on an expanded row's buy, sell, stop-loss or quote action call
 * the matching fragment method with the row position.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.util.Log;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.MyHoldeStockFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshScrollView;
import com.jalvirex.android.trade_bz.ui.views.slideexpandlistview.ActionSlideExpandableListView;

/**
 * 账户管理里持股查询页面的view控制器
 */
public class MyHoldStockViewController extends BaseController implements PullToRefreshBase.OnRefreshListener, ActionSlideExpandableListView.OnActionClickListener {
    private MyHoldeStockFragment mFragment = null;
    /**
     * Public event code passed to register for the expandable holdings list.
     */
    public static final int ON_ACTION_CLICK = 7974933;

    public MyHoldStockViewController(MyHoldeStockFragment Fragment) {
        mFragment = Fragment;
    }

    @Override
    public void register(int eventType, View view) {//按钮事件注册的接口
        switch (eventType) {
            // The view must be a PullToRefreshScrollView, not a list view, or the cast throws.
            case 1://刷新触发事件注册
                ((PullToRefreshScrollView) view).setOnRefreshListener(this);
                break;
            // The four ids given here are the child views whose taps reach onClick below; the view
            // must be an ActionSlideExpandableListView.
            case ON_ACTION_CLICK:
                // Writes a warning-level log entry each time this registration runs.
                Log.w("ON_ACTION_CLICK", "1111111111111111111111");
                ((ActionSlideExpandableListView) view).setItemActionListener(this, R.id.tv_hold_list_item_expend_buy,
                        R.id.tv_hold_list_item_expend_sale, R.id.zhisun_ll, R.id.tv_hold_list_item_expend_hq);
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onDownRefresh();
    }

    /**
     * Pull-up is ignored; only pull-down refreshes.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * position is the row in the list and is passed on unchanged; the id of the tapped child picks
     * the action.
     */
    @Override
    public void onClick(View itemView, View clickedView, int position) {
        final int vid = clickedView.getId();
        if (vid == R.id.tv_hold_list_item_expend_buy) {
            mFragment.onClickHoldListviewExpandBuy(position);
        } else if (vid == R.id.tv_hold_list_item_expend_sale) {
            mFragment.onClickHoldListviewExpandSale(position);
        } else if (vid == R.id.tv_hold_list_item_expend_hq) {
            mFragment.onClickHoldListviewExpandHq(position);
        } else if (vid == R.id.zhisun_ll) {
        	// Logs each stop-loss tap before forwarding it.
        	Log.w("zhisun", "setting___zhi___sun");
            mFragment.onClickHoldListviewExpandZhiSun(position);
        }
    }
}
