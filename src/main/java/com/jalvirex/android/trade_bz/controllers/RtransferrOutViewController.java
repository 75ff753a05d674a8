/*
 * Links a list screen to RtransferRevocationFragment for pull-to-refresh. Calling register with
 * command 5 attaches this controller to a PullToRefreshListView, and a pull down then calls the
 * fragment's onDownRefresh.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.ui.fragments.RtransferRevocationFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 查询
 *
 */
public class RtransferrOutViewController extends BaseController implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener{

    private RtransferRevocationFragment mFragment;
    public RtransferrOutViewController(RtransferRevocationFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void register(int cmd, View view) {
        switch (cmd){
            // Command 5 must come with a PullToRefreshListView, or the cast throws
            // ClassCastException.
            case 5:
                PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) view;
                pullToRefreshListView.setOnRefreshListener(this);
                break;
            case ON_CLICK:
                view.setOnClickListener(this);
        }
    }

    /**
     * Views registered with ON_CLICK get this listener, but a tap on them calls nothing on the
     * fragment.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onDownRefresh();
    }

    /**
     * A pull up on the list produces no fragment call.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
