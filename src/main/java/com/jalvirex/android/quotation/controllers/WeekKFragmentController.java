/*
 * Opens StockDetailsHorizontalFragmentActivity from the week K chart when its chart view is
 * tapped. The fragment supplies the stock's name, market, code, type and color, and the activity
 * given to the constructor starts the new screen.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.fragments.chartfragments.WeekKChartFragment;

public class WeekKFragmentController extends ListenerControllerAdapter implements View.OnClickListener {
	private WeekKChartFragment mFragment = null;
	
	private TKFragmentActivity mActivity = null;
	
	public WeekKFragmentController( WeekKChartFragment fragment, TKFragmentActivity activity ) {
		mFragment = fragment;
		mActivity = activity;
	}
	
	@Override
	public void register( int position, View view ) {
		// Only position ON_CLICK attaches the click listener.
		switch( position ) {
		case ON_CLICK:
			view.setOnClickListener( this );
			break;
		}
	}
	
	@Override
	public void onClick( View view ) {
		// Other view ids do nothing. The extras use the keys stockName, stockMarket, stockCode,
		// stockType, serviceType and color, and serviceType is always the fixed value 3 from this
		// controller.
		if( view.getId() == R.id.fragment_weekk_chartview ) {
			Intent intent = new Intent( mActivity, StockDetailsHorizontalFragmentActivity.class );
			intent.putExtra( "stockName", mFragment.getmName() );
			intent.putExtra( "stockMarket", mFragment.getmMarket() );
			intent.putExtra( "stockCode", mFragment.getmCode() );
			intent.putExtra( "stockType", mFragment.getmType() );
			intent.putExtra( "serviceType", 3 );
			intent.putExtra( "color", mFragment.getColor() );
			mActivity.startActivity( intent );
		}
	}
}
