/*
 * Routes two kinds of gesture to RselectDOselectFragment. register attaches this controller as the
 * swipe listener of a SwipeBackLinearLayout for event type 4, or as the refresh listener of a
 * PullToRefreshListView for event type 5. Swipes then reach the fragment's onSwipe and pull-downs
 * its onDownRefresh, while pull-up does nothing.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

class DOViewController extends BaseController implements PullToRefreshBase.OnRefreshListener,
      SwipeBackLinearLayout.OnSwipeListener {

   private RselectDOselectFragment mFragment;

   public DOViewController(RselectDOselectFragment fragment) {
      mFragment = fragment;
   }

   @Override
   public void register(int eventType, View view) {
      // Each case casts the view to the type its event expects, so a mismatched view throws
      // ClassCastException; unknown event types are ignored.
      switch (eventType) {
         case 4: {
            SwipeBackLinearLayout slayout = (SwipeBackLinearLayout) view;
            slayout.setOnSwipeListener(this);
            break;
         }
         case 5: {
            ((PullToRefreshListView) view).setOnRefreshListener(this);
            break;
         }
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

   @Override
   public void onSwipe() {
      mFragment.onSwipe();
   }
}
