/*
 * Finishes the activity passed to the constructor when the view with id
 * quntation_detial_horizontal_cancel, registered at ON_CLICK, is tapped.
 */
package com.jalvirex.android.quotation.controllers;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;

public class StockDetailsHorizontalFragmentActivityController extends ListenerControllerAdapter implements View.OnClickListener {

	private TKFragmentActivity mActivity = null;
	
	public StockDetailsHorizontalFragmentActivityController( TKFragmentActivity activity ) {
		mActivity = activity;
	}
	
	/**
	 * The click listener attaches only at position ON_CLICK. Other positions are ignored.
	 */
	@Override
	public void register( int position, View view ) {
		switch( position ) {
		case ON_CLICK:
			view.setOnClickListener( this );
			break;
		}
	}
	
	@Override
	public void onClick( View view ) {
		// Taps on any other registered view do nothing.
		if( view.getId() == R.id.quntation_detial_horizontal_cancel ) {
			mActivity.finish();
		}
	}

}
