/*
 * Controls the new stock calendar list activity: back and refresh buttons, pull-to-refresh,
 * swipe-back and module item taps. A tapped item opens either the stock details activity or the
 * calendar detail activity, chosen by the "type" value in the tapped module's tag. Both refresh
 * paths call the activity's refresh, and back and swipe both finish the activity.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.BasicQuotationActivity;
import com.jalvirex.android.quotation.activities.NewStockCalendarDetailActivity;
import com.jalvirex.android.quotation.activities.NewStockCalendarListActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.NewStockCalendarBean;

import java.util.HashMap;

public class NewStockCalendarListActivityController extends BasicFragmentController
                         implements View.OnClickListener,IModule.OnItemClickListener,IModule.OnViewClickListener,PullToRefreshBase.OnRefreshListener,SwipeBackLinearLayout.OnSwipeListener{
  public static final int ON_PULL_TO_REFRESH = 0x000003E7;
  public static final int ON_SWIPE_BACK   = 0x000003E8;
	private NewStockCalendarListActivity mActivity = null;
  
	/**
	 * Throws ClassCastException unless the activity is a NewStockCalendarListActivity.
	 */
	public NewStockCalendarListActivityController(BasicQuotationActivity activity) {
		mActivity =  (NewStockCalendarListActivity)activity;
	}
	
  @Override
  public void register( int key, View view ) {
	  switch ( key ) {
	    // click listener key
	    case ON_CLICK:
	      view.setOnClickListener( this );
	      break;
	    case ON_PULL_TO_REFRESH :
		   ((PullToRefreshScrollView)view).setOnRefreshListener(this);
		   break;
	    case ON_SWIPE_BACK :
	      ( (SwipeBackLinearLayout)view).setOnSwipeListener(this);
	      break;
	    default:
	      break;
	  }
  }
	@Override
	public void register(int key, IModule module) {
	  switch ( key ) {
	  // module item click key
	  case IModule.ON_ITEM_CLICK :
	    module.setOnItemClickListener(this);
	    break;
	  // module view click key
	  case IModule.ON_VIEW_CLICK :
	    module.setOnViewClickListener(this);
	    break;
	  default:
	    break;
      }
	}

	@Override
	public void onItemClick(IModule module, Object data) {
		
		// Item data must be a NewStockCalendarBean.
		NewStockCalendarBean stockBean = (NewStockCalendarBean)data;
		// The tag must be a HashMap with an Integer under "type"; comparing with 3 unboxes it, so
		// a missing value throws NullPointerException. For example, a module tagged type 3 opens
		// stock details with stockType "9", while type 1 or any other value opens the calendar
		// detail screen.
		if((Integer)((HashMap<?,?>)module.getModuleTag()).get("type")==3){
		    Intent intent = new Intent(mActivity,StockDetailsFragmentActivity.class);
		    intent.putExtra("stockName", stockBean.getName());
	      intent.putExtra("stockMarket", stockBean.getMarket());
	      intent.putExtra("stockCode", stockBean.getCode());
	      intent.putExtra("stockType", "9");
	      intent.putExtra("stockUPorDown", "");
		    // The animation type is set before each startActivity so the transition uses the
		    // left-right animation.
		    mActivity.setAnimType(BasicQuotationActivity.LEFT_RIGHT_ANIM);
		    mActivity.startActivity(intent);
		} else {
		  
	    Intent intent = new Intent(mActivity,NewStockCalendarDetailActivity.class);
	    intent.putExtra("stockCode", stockBean.getCode());
	    intent.putExtra("stockMarket", stockBean.getMarket());
	    intent.putExtra("stockName", stockBean.getName());
	    mActivity.setAnimType(BasicQuotationActivity.LEFT_RIGHT_ANIM);
	    mActivity.startActivity(intent);	
		}
	}

	/**
	 * View clicks are wired through key IModule.ON_VIEW_CLICK but ignored.
	 */
	@Override
	public void onViewClick(IModule module, View view, String title) {
	}

  @Override
  public void onClick( View v ) {
    if ( v.getId() == R.id.activity_new_stock_calendar_list_btn_back ) {
      // Back sets the left-right animation before finishing; swipe-back in onSwip finishes without
      // setting it.
      mActivity.setAnimType( BasicQuotationActivity.LEFT_RIGHT_ANIM );
      mActivity.finish();
      
    } else if ( v.getId() == R.id.activity_new_stock_calendar_list_btn_refresh ) {
      // The refresh button and pull-down both call the same refresh.
      mActivity.refresh();
      
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    mActivity.refresh();
    
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
  }

  @Override
  public void onSwip() {
    mActivity.finish();
  }

}
