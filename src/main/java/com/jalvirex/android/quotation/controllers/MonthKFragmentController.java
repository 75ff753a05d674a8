/*
 * Opens the landscape stock details activity when the month-K chart view is tapped, passing the
 * fragment's name, market, code, type and color as extras. register attaches this controller as
 * the click listener only for the ON_CLICK key.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.fragments.chartfragments.MonthKChartFragment;

public class MonthKFragmentController extends ListenerControllerAdapter
		implements View.OnClickListener {

	private MonthKChartFragment mFragment = null;
	private TKFragmentActivity mActivity = null;

	public MonthKFragmentController(MonthKChartFragment chartFragment,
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
		// Clicks from views with any other id are ignored.
		if (v.getId() == R.id.fragment_monthk_chartview) {
			// 启动横竖屏的Activity
			Intent intent = new Intent(mActivity,
					StockDetailsHorizontalFragmentActivity.class);
			intent.putExtra("stockName", mFragment.getmName());
			intent.putExtra("stockMarket", mFragment.getmMarket());
			intent.putExtra("stockCode", mFragment.getmCode());
			intent.putExtra("stockType", mFragment.getmType());
			// The service type is a fixed 4 here rather than read from the fragment, so changing
			// what this chart requests means editing this literal.
			intent.putExtra("serviceType", 4);
			intent.putExtra("color", mFragment.getColor());
			mActivity.startActivity(intent);
		}
	}
}
