/*
 * Drives an NDO contract chart fragment from a radio group. Each checked button either reloads the
 * chart with one of the service's chart-type constants or switches the lower panel between the
 * handicap and details lists. register attaches the click listener for ON_CLICK and the
 * checked-change listener for ON_CHANGE, a key this class defines itself. The fragment does the
 * fetching; this controller only picks the value to request and toggles list visibility.
 */
package com.jalvirex.android.quotation.controllers;

import android.view.View;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.fragments.chartfragments.NDOContractChartFragment;
import com.jalvirex.aqf.services.NDOContractDealDetailsServiceImp;
import com.jalvirex.aqf.services.NDOContractDetailChartServiceImpl;

public class NDOContractChartFragmentController extends ListenerControllerAdapter
implements View.OnClickListener,
RadioGroup.OnCheckedChangeListener{
  /**
   * Key for register that wires a RadioGroup; the view passed with it must be a RadioGroup or the
   * cast throws ClassCastException.
   */
  public static final int ON_CHANGE = 10066321;
	private NDOContractChartFragment mFragment = null;
	private TKFragmentActivity mActivity = null;

	public NDOContractChartFragmentController(NDOContractChartFragment stockABChartFragment, TKFragmentActivity activity) {
		mFragment = stockABChartFragment;
		mActivity = activity;
		
	}

	@Override
	public void register( int key, View view ) {
	    switch ( key ) {
	      // click listener key
	      case ON_CLICK:
	        view.setOnClickListener( this );
	        break;
		  case ON_CHANGE :
			  ( (RadioGroup)view).setOnCheckedChangeListener( this );
			  break;
		  default:
			  break;
		}

	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	  // Checked ids are compared in turn; an id matching none of these buttons changes nothing.
	  if ( checkedId == R.id.fragment_ndo_contract_chart_radio_fenshi ) {
	    mFragment.getChartData(NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN);
    } else if ( checkedId == R.id.fragment_ndo_contract_chart_radio_five_fenshi ) {
      mFragment.getChartData(NDOContractDetailChartServiceImpl.FIVE_TIME_SHARINGPLAN);
    } else if ( checkedId == R.id.fragment_ndo_contract_chart_radio_dayk ) {
      mFragment.getChartData(NDOContractDetailChartServiceImpl.DAY_K_LINE);
    } else if ( checkedId == R.id.fragment_ndo_contract_chart_radio_weekk ) {
      mFragment.getChartData(NDOContractDetailChartServiceImpl.WEEK_K_LINE);
    } else if ( checkedId == R.id.fragment_ndo_contract_chart_radio_monthk ) {
      mFragment.getChartData(NDOContractDetailChartServiceImpl.MONTH_K_LINE);
    } else if ( checkedId == R.id.fragment_ndo_contract_chart_handicap_rb ) {
      // The handicap list is shown and the details list hidden before five-level deal data is
      // requested; the details branch below does the reverse.
      mFragment.getHandicapLv().setVisibility(View.VISIBLE);
      mFragment.getDetailsLv().setVisibility(View.GONE);
      mFragment.getHandicapDetailsData(NDOContractDealDetailsServiceImp.GET_DEAL_FIVE);
    } else if ( checkedId == R.id.fragment_ndo_contract_chart_details_rb ) {
      mFragment.getHandicapLv().setVisibility(View.GONE);
      mFragment.getDetailsLv().setVisibility(View.VISIBLE);
      // The details branch requests with the literal 2 rather than a named service constant.
      mFragment.getHandicapDetailsData(2);
    } 
  }

	@Override
	public void onClick(View v) {
	}
	
}
