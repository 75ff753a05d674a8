/*
 * Connects a pull-to-refresh list to TransferBankSelectFragment: register makes this controller
 * the list's refresh listener, and each pull-down is passed on to the fragment's onDownRefresh.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.controllers.BaseController;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

class BankTransferSelectController extends BaseController implements PullToRefreshBase.OnRefreshListener {

   private TransferBankSelectFragment mFragment;

   public BankTransferSelectController( TransferBankSelectFragment fragment ) {
      mFragment = fragment;
   }

   @Override
   public void register(int eventType, View view) {
      // Only event type 5 is handled, and the view must then be a PullToRefreshListView or the
      // cast throws ClassCastException; other event types are ignored.
      switch ( eventType ) {
         case 5 : {
            ((PullToRefreshListView)view).setOnRefreshListener( this );
         } break;
         default:
            break;
      }
   }

   @Override
   public void onPullDownToRefresh(PullToRefreshBase refreshView) {
      mFragment.onDownRefresh();
   }

   /**
    * The pull-up callback is empty, so pulling up on the list does nothing here.
    */
   @Override
   public void onPullUpToRefresh(PullToRefreshBase refreshView) {

   }
}
