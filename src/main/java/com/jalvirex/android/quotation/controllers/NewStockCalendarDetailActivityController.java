/*
 * Controls the new stock calendar detail activity, wiring back, specification and subscription
 * taps, pull-to-refresh and swipe-back to that activity. The specification tap opens an info
 * detail screen built from the activity's id, title, media and update time. The subscription tap
 * hands the stock's market and code to another module as a JSON payload through MessageManager. It
 * then closes this screen and every detail or list-more screen tracked in
 * BasicQuotationActivity.mList.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.BasicQuotationActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.NewStockCalendarDetailActivity;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStockCalendarDetailActivityController extends BasicFragmentController
                         implements View.OnClickListener,IModule.OnItemClickListener,IModule.OnViewClickListener,PullToRefreshBase.OnRefreshListener,SwipeBackLinearLayout.OnSwipeListener{
  public static final int ON_PULL_TO_REFRESH = 0x000003E7;
  /**
   * The swipe-back key sits one above ON_PULL_TO_REFRESH; the view registered with it must be a
   * SwipeBackLinearLayout.
   */
  public static final int ON_SWIPE_BACK   = 0x000003E8;
  private NewStockCalendarDetailActivity mActivity = null;
  
	/**
	 * The activity passed in must be a NewStockCalendarDetailActivity, or the cast throws
	 * ClassCastException.
	 */
	public NewStockCalendarDetailActivityController(BasicQuotationActivity activity) {
		mActivity =  (NewStockCalendarDetailActivity)activity;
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
	}

	@Override
	public void onViewClick(IModule module, View view, String title) {
	}

  @Override
  public void onClick( View v ) {
    if ( v.getId() == R.id.activity_new_stock_calendar_deail_back_img ) {
      // The animation type is set before finish so the close uses the left-right animation; the
      // swipe path in onSwip finishes without setting it.
      mActivity.setAnimType( BasicQuotationActivity.LEFT_RIGHT_ANIM );
      mActivity.finish();
      
    } else if ( v.getId() == R.id.activity_new_stock_calendar_detail_specification_tv ) {
      Intent toSacpecification = new Intent(mActivity, InfoListDetailsActivity.class);
      toSacpecification.putExtra("id", mActivity.getmId());
      toSacpecification.putExtra("title", mActivity.getmTitle());
      toSacpecification.putExtra("media", mActivity.getmMedia());
      toSacpecification.putExtra("updateTime", mActivity.getmUpdateTime());
      // The service type extra is fixed at 2 for this screen.
      toSacpecification.putExtra("serviceType", 2);
      mActivity.startActivity(toSacpecification);
      
    }else if(v.getId() ==R.id.activity_new_stock_calendar_detail_sg){
    	// Only JSONObject.put can throw here; if it does, the stack trace is printed, no message
    	// is sent and no screen is finished.
    	try {
			JSONObject stockJson = new JSONObject();
			stockJson.put("moduleName", "trade");
			stockJson.put("funcNo", "60250");
			stockJson.put("type", "sg");
			stockJson.put("market", mActivity.getmMarket());
			stockJson.put("code", mActivity.getmCode());
			// hand the subscription over to the trade module
			AppMessage dealMsg = new AppMessage(50101, stockJson);
			MessageManager.getInstance(mActivity).sendMessage(dealMsg);
			mActivity.finish();
			// Entries in mList that are NewStockCalendarDetailActivity or ListMoreActivity are
			// finished. Other entries stay open but are still removed from the list by the clear
			// below.
			for (BasicQuotationActivity b : BasicQuotationActivity.mList) {
				if (b instanceof NewStockCalendarDetailActivity
						|| b instanceof ListMoreActivity) {
					b.finish();
				}
			}
			
			BasicQuotationActivity.mList.clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    // Pull-down reloads through the activity's refresh; pull-up is ignored.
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
