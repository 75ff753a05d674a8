/*
 * Handles the NDO target list fragment's modules and pull-to-refresh. Tapping a module item opens
 * stock details for that row. A module's "more" view opens a full list screen, passing
 * NDOTargetListServiceImpl as its service class. View registration handles only
 * ON_PULL_TO_REFRESH, whose pull-down triggers the fragment's refresh. Both navigation paths pause
 * the fragment before starting the new activity.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.NDOTargetListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.NDOTargetListServiceImpl;

import java.util.Map;

public class NDOTargetListFragmentController extends BasicFragmentController
                      implements
                      IModule.OnItemClickListener,
                      IModule.OnViewClickListener,
                      PullToRefreshBase.OnRefreshListener {
  public static final int ON_PULL_TO_REFRESH = 0x000003E7;
  private NDOTargetListFragment mFragment = null;
  private TKFragmentActivity mActivity;
  
  /**
   * The fragment must be an NDOTargetListFragment. Its activity is read once here, so the
   * controller must be built while the fragment is attached; otherwise mActivity stays null and
   * the later startActivity calls throw NullPointerException.
   */
  public NDOTargetListFragmentController(final BasicListFragment fragment){
    mFragment = (NDOTargetListFragment)fragment;
    mActivity = (TKFragmentActivity)fragment.getActivity();
  }
  
  @Override
  public void register( int key, View view ) {
	  switch ( key ) {
	  case ON_PULL_TO_REFRESH :
	    ((PullToRefreshScrollView)view).setOnRefreshListener(this);
      break;
	  default:
	    break;
	  }
  }
	@Override
	public void register(int key, IModule module) {
	  // Module keys are separate from the view keys above. IModule.ON_ITEM_CLICK wires item clicks and IModule.ON_VIEW_CLICK wires
	  // the "more" view click.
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
	  mFragment.onFragmentPause();

		// Row data must be a ListCacheBean; stockUPorDown is cache column 3 as a string, and
		// stockType is the numeric type turned into a string by concatenation.
		ListCacheBean stockBean = (ListCacheBean)data;
    Intent intent = new Intent(mFragment.getActivity(),StockDetailsFragmentActivity.class);
    intent.putExtra("stockName", stockBean.getName());
    intent.putExtra("stockMarket", stockBean.getMarket());
    intent.putExtra("stockCode", stockBean.getCode());
    intent.putExtra("stockType", "" + stockBean.getType());
    intent.putExtra("stockUPorDown", "" + stockBean.getCacheCol3());
    mActivity.startActivity(intent);
	}

	@Override
	public void onViewClick(IModule module, View view , String title) {
	  mFragment.onFragmentPause();

	  // The module tag must be a Map whose "type", "sortBy", "order" and "sortByColIndex" values
	  // are Integers. Each one is cast and passed through unchanged as an extra, together with the
	  // service class.
	  Map<?,?> moduleTag = (Map<?,?>) module.getModuleTag();
    Intent intent = new Intent(mFragment.getActivity(),ListMoreActivity.class);
    intent.putExtra("class", NDOTargetListServiceImpl.class);
    intent.putExtra("title", title);
    intent.putExtra("subtitle", module.getModuleSubTitleContent());
    intent.putExtra("type", (Integer)moduleTag.get("type"));
    intent.putExtra("sortBy", (Integer)moduleTag.get("sortBy"));
    intent.putExtra("order", (Integer)moduleTag.get("order"));
    intent.putExtra("sortByColIndex", (Integer)moduleTag.get("sortByColIndex"));
    
    mActivity.startActivity(intent);
	}

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    mFragment.onRefresh();
    
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
  }

}
