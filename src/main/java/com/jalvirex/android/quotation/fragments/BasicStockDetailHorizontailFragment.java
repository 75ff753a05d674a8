/*
 * Abstract base for fragments hosted by StockDetailsHorizontalFragmentActivity. onAttach casts and
 * keeps the host, and onResume and onPause forward to onFragmentResume and onFragmentPause.
 * setColor is an empty hook that subclasses may override.
 */
package com.jalvirex.android.quotation.fragments;

import android.app.Activity;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragment;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;

public abstract class BasicStockDetailHorizontailFragment extends TKFragment implements IBasicFragment {

	public StockDetailsHorizontalFragmentActivity mActivity = null;

	@Override
	@Deprecated
	protected void findViews() {

	}

	public void setColor(int color){}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (StockDetailsHorizontalFragmentActivity) activity;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		onFragmentResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		onFragmentPause();
	}

	protected abstract void findViews(View convertView);

	public abstract String getName();

}
