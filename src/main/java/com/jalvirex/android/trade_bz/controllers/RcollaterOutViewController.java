package com.jalvirex.android.trade_bz.controllers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.RcollaterOutFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * 约定式转出进入控制器
 */
public class RcollaterOutViewController extends BaseController implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener {

    private RcollaterOutFragment mFragment;

    public RcollaterOutViewController(RcollaterOutFragment Fragment){
        mFragment=Fragment;
    }

    @Override
    public void register(int eventType, View view) {
        // The view given with code 5 must be a PullToRefreshListView, and with ON_ITEM_CLICK a ListView,
        // or the cast throws.
        switch (eventType) {
            case ON_CLICK://点击触发事件注册
                view.setOnClickListener(this);
                break;

            case 5://刷新触发事件注册
                ((PullToRefreshListView) view).setOnRefreshListener(this);
                break;

            case ON_ITEM_CLICK://列表项点击触发事件注册
                ((ListView) view).setOnItemClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if(vid == R.id.rb_rollater_out){
            mFragment.clickRbTransferedOut();
        } else if(vid == R.id.rb_rollater_revocatio){
            mFragment.clickRevocation();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Unlike the other refresh controllers, this one passes the pulled view to the fragment.
        mFragment.onDownRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is passed unchanged as the index of the selected row. The pull view holding
        // the list tells the revocation list from the transfer-out list.
        if (((View) parent.getParent()).getId() == R.id.lv_rollater_out_revocation) {
            mFragment.clickListViewRevocation(position);
        } else {
            mFragment.clickListViewOut(position);
        }
    }
}
