/*
 * Routes events on the agreed transfer-back screen to RcollaterInFragment. Radio-button clicks
 * switch between transfer-back and revocation, and taps on list rows pass the row position to
 * clickListViewIn. A pull-to-refresh listener can be registered, but both of its callbacks are
 * empty.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterInFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 约定式转回查询控制器
 */
public class RcollaterInViewController extends BaseController implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener {

    /**
     * Set once by the constructor and used by every callback.
     */
    private RcollaterInFragment mFragment;

    public RcollaterInViewController(RcollaterInFragment Fragment){
		mFragment=Fragment;
	}

    @Override
    public void register(int eventType, View view) {
        switch (eventType) {
            case ON_CLICK://点击触发事件注册
                view.setOnClickListener(this);
                break;
            // Any AdapterView is accepted, and every registered list sends its rows to the same
            // method.
            case ON_ITEM_CLICK://列表项点击事件注册
                ((AdapterView) view).setOnItemClickListener(this);
                break;

            // Code 5 needs a PullToRefreshListView, or the cast throws.
            case 5:// 下拉触发事件注册
            ((PullToRefreshListView) view).setOnRefreshListener(this);
            break;
        }
    }

    @Override
    public void onClick(View v) {
            final int vid =v.getId();
            if (vid == R.id.rb_rollater_in) {
                mFragment.clickRbRollaterIn();
            } else if (vid == R.id.rb_rollater_revocation) {
                mFragment.clickRbRevocation();
            }
    }

    /**
     * Left empty, so pulling down reloads nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Rows from any registered list go to clickListViewIn; position is passed unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mFragment.clickListViewIn(position);
    }

}
