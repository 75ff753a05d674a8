/*
 * Abstract base for stock-detail fragments hosted by StockDetailsFragmentActivity. It casts and
 * keeps the host on attach, and forwards onResume and onPause to onFragmentResume and
 * onFragmentPause. It holds public flags for preload, data fetched, shown and created, plus a
 * quote bean and price strings that callers read through getters. preGetData, loadPreGetData and
 * changeColor are empty hooks that subclasses may override.
 */
package com.jalvirex.android.quotation.fragments;

import android.app.Activity;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragment;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;

public abstract class BasicStockDetailFragment extends TKFragment implements IBasicFragment {

	public StockDetailsFragmentActivity mActivity = null;

	@Override
	@Deprecated
	protected void findViews() {

	}

	public void changeColor(int theme) {

	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (StockDetailsFragmentActivity) activity;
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

	protected abstract void findViews(View view);

	public abstract String getName();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//是否需要预加载
	public boolean shouldPreLoad = false;
	
	public StockDetailPanKouBean bean;

	/**
	 * These fields are public and assigned from outside. The getters below only return them, so
	 * each stays null until someone sets it.
	 */
	public String yesterdayPrice,zbnb,jly,zgb;
	
	public StockDetailPanKouBean getBean() {
		return bean;
	}
	
	public String getYesterdayPrice() {
		return yesterdayPrice;
	}

	public String getZbnb() {
		return zbnb;
	}

	public String getJly() {
		return jly;
	}

	public String getZgb() {
		return zgb;
	}

	public void preGetData(StockDetailsFragmentActivity activity){};
	
	protected void loadPreGetData(){};
	
	//是否已经拿过数据了
	public boolean isHaveData = false;

	/**
	 * The flag accessors neither check nor change any lifecycle state. A flag stays false until a
	 * caller sets it through its setter or the public field.
	 */
	public boolean isHaveData() {
		return isHaveData;
	}

	public void setHaveData(boolean isHaveData) {
		this.isHaveData = isHaveData;
	}

	public boolean isHaveShow() {
		return isHaveShow;
	}

	public void setHaveShow(boolean isHaveShow) {
		this.isHaveShow = isHaveShow;
	}
	
	//是否显示
	public boolean isHaveShow = false;
	
	//是否onCreate了
	public boolean isOnCreated = false;

	public boolean isOnCreated() {
		return isOnCreated;
	}

	public void setIsOnCreated(boolean isOnCreated) {
		this.isOnCreated = isOnCreated;
	}

}
