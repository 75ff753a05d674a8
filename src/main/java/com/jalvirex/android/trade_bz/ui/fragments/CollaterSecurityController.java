/*
 * Takes listener registrations for the collateral security query page and forwards events to
 * RselectCollaterSecurityFragment. A pull-down refresh calls onDownRefresh, and a click on the
 * select-code text calls clickTvSelect. Event types other than 5 and ON_CLICK are ignored, and
 * pulling up does nothing.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 担保品证券查询的控制器：下拉刷新(5)、点击选择代码(ON_CLICK)
 */
class CollaterSecurityController extends BaseController implements PullToRefreshBase.OnRefreshListener,
        View.OnClickListener {
    private RselectCollaterSecurityFragment mFragment;

    public CollaterSecurityController(RselectCollaterSecurityFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void register(int eventType, View view) {
        switch (eventType) {
            // Type 5 expects the view to be a PullToRefreshListView, because of the cast.
            case 5:
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered for ON_CLICK sends its clicks here, but only tv_collater_click
        // leads to an action.
        if (v.getId() == R.id.tv_collater_click) {
            mFragment.clickTvSelect();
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
