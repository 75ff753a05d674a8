/*
 * Opens the landscape stock details activity when the minute-K chart view is tapped. It copies the
 * chart fragment's name, market, code, type, K type and color into the intent. The fragment and
 * hosting activity are held from construction. register attaches this controller as click listener
 * only for the ON_CLICK key and ignores other keys.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.fragments.chartfragments.MinutesKChartFragment;

public class MinutesKFragmentController extends ListenerControllerAdapter
		implements View.OnClickListener {

	private MinutesKChartFragment mFragment = null;
	private TKFragmentActivity mActivity = null;

	public MinutesKFragmentController(MinutesKChartFragment chartFragment,
			TKFragmentActivity activity) {
		mFragment = chartFragment;
		mActivity = activity;

	}

	@Override
	public void register(int key, View view) {
		switch (key) {
		// click listener key
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the chart view's id triggers the launch; clicks from any other registered view do
		// nothing.
		if (v.getId() == R.id.fragment_minutesk_chartview) {
			// 启动横竖屏的Activity
			Intent intent = new Intent(mActivity,
					StockDetailsHorizontalFragmentActivity.class);
			intent.putExtra("stockName", mFragment.getmName());
			intent.putExtra("stockMarket", mFragment.getmMarket());
			intent.putExtra("stockCode", mFragment.getmCode());
			intent.putExtra("stockType", mFragment.getmType());
			// Unlike the month-K controller, the service type is read from the fragment's getKtype
			// instead of being a fixed value.
			intent.putExtra("serviceType", mFragment.getKtype());
			intent.putExtra("color", mFragment.getColor());
			mActivity.startActivity(intent);
		}
	}
}
