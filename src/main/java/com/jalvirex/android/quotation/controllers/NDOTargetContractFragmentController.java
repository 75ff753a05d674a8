/*
 * Routes input on the NDO target contract screen to its fragment: a time selector list, a radio
 * group and a contract list. register maps keys to listeners, and ON_PULL_TO_REFRESH is a key this
 * class adds for a PullToRefreshScrollView. Changing the radio choice or picking a time entry
 * rebuilds the contract list through the fragment. Tapping a contract opens the stock details
 * activity. Several handlers also hide the time selector list.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.contractfragment.NDOTargetContractFragment;
import com.jalvirex.android.quotation.views.ListInScrollView;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.NDOContractBean;

public class NDOTargetContractFragmentController extends ListenerControllerAdapter
                                implements View.OnClickListener,
                                AdapterView.OnItemClickListener,
                                RadioGroup.OnCheckedChangeListener,
                                ListInScrollView.OnItemClickListener,
                                PullToRefreshBase.OnRefreshListener {
  public static final int ON_PULL_TO_REFRESH = 0x000003E7;
	private NDOTargetContractFragment mFragment = null;

	public NDOTargetContractFragmentController(NDOTargetContractFragment stockABFragment) {
		mFragment = stockABFragment;
	}

	@Override
	public void register( int key, View view ) {
	    switch ( key ) {
	      // click listener key
	      case ON_CLICK:
	        view.setOnClickListener( this );
	        break;
	      // checked change listener key
	      case ON_CHECK:
	        ( (RadioGroup)view).setOnCheckedChangeListener( this );
	        break;
	      // item click listener key
	      case ON_ITEM_CLICK:
	        // ListInScrollView is tested first so it receives its own three-argument item
	        // listener; a ListView gets the AdapterView listener, and any other view gets nothing.
	        if(view instanceof ListInScrollView){
	          ( (ListInScrollView)view).setOnItemClickListener( this );
	        } else if(view instanceof ListView) {
	          ( (ListView)view).setOnItemClickListener( this );
	        }
	        break;
	      case ON_PULL_TO_REFRESH :
	        ((PullToRefreshScrollView)view).setOnRefreshListener(this);
	        break;
	      default:
	        break;
		}

	}
	
	@Override
	public void onClick(View v) {
	  // Tapping the surrounding layout always hides the selector, while tapping the time text
	  // hands the open or closed change to changeSelectTimeLvState.
	  if(v.getId() == R.id.fragment_ndo_target_contract_time_rl) {
	    mFragment.hideSelectTimeLv();
	  } else if ( v.getId() == R.id.fragment_ndo_target_contract_time_tv) {
	    mFragment.changeSelectTimeLvState();
	  }
  }
	
	@Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
	  // The checked id is not inspected: every change calls changeIspc and then initContractList,
	  // in that order.
	  mFragment.changeIspc();
	  mFragment.initContractList();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Called from the time selector ListView: the chosen position sets the selector text before
    // the contract list is rebuilt.
    mFragment.hideSelectTimeLv();
    mFragment.setSelectTvText(position);
    mFragment.initContractList();
  }

  @Override
  public void onItemClick(View view, int position, Object data) {
    // Called from the contract ListInScrollView; data must be an NDOContractBean or the cast
    // throws. The details screen gets the fixed type "-3", an empty market and the change ratio
    // turned into a string.
    NDOContractBean stockBean = (NDOContractBean)data;
    Intent intent = new Intent(mFragment.getActivity(),StockDetailsFragmentActivity.class);
    intent.putExtra("stockName", stockBean.getName());
    intent.putExtra("stockCode", stockBean.getCode());
    intent.putExtra("stockType", "-3");
    intent.putExtra("stockMarket", "");
    intent.putExtra("stockUPorDown", "" + stockBean.getChangeRatio());
    mFragment.getActivity().startActivity(intent);
    mFragment.hideSelectTimeLv();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
  }

	
}
