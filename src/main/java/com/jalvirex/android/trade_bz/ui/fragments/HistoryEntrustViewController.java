/*
 * Routes pull-to-refresh events from the history entrust list to HistoryEntrustFragment. register
 * reacts only to event type 5, where it attaches itself as the refresh listener. A pull-down
 * reloads through the fragment, and a pull-up does nothing.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

/**
 * << 历史委托视图控制器 >> <p>
 *
 */
class HistoryEntrustViewController extends BaseController implements PullToRefreshBase.OnRefreshListener{

   private HistoryEntrustFragment mFragment;

   public HistoryEntrustViewController(HistoryEntrustFragment fragment) {
      mFragment = fragment;
   }

   @Override
   public void register(int eventType, View view) {
      switch(eventType){
         // Event type 5 is the code the fragment uses for its pull-to-refresh list. The view is
         // cast without a check, so it must be a PullToRefreshListView.
         case 5:
            ((PullToRefreshListView) view).setOnRefreshListener(this);
            break;
         default:
            break;
      }

   }

   /**
    * 下拉刷新
    */
   @Override
   public void onPullDownToRefresh(PullToRefreshBase refreshView) {
      // The fragment re-sends its request; completion is signalled back on the list by the
      // fragment.
      mFragment.onDownRefresh();
   }

   /**
    * 上拉刷新
    */
   @Override
   public void onPullUpToRefresh(PullToRefreshBase refreshView) {

   }
}
