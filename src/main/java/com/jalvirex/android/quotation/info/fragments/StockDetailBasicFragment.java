/*
 * Abstract base for stock detail fragments: it caches the host activity in onAttach and forwards
 * onResume and onPause to the onFragmentResume and onFragmentPause hooks. Subclasses react through
 * those hooks and supply findViews(View) and getName().
 */
package com.jalvirex.android.quotation.info.fragments;

import android.app.Activity;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;

/**
 * 个股详情基础的Fragment
 */
public abstract class StockDetailBasicFragment extends TKFragment implements IBasicFragment
{
	protected TKFragmentActivity mActivity = null;

	@Deprecated
	@Override
	protected void findViews()
	{
	}

	/**
	 * 重写fragment的callback方法
	 */
	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException unless the host is a TKFragmentActivity; onAttach is final, so
		// subclasses cannot bypass this step.
		mActivity = (TKFragmentActivity) activity;
	}

	@Override
	public final void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		onFragmentResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		onFragmentPause();
	}

	/**
	 * 查找View
	 * 
	 * @param contentView
	 *            布局
	 */
	protected abstract void findViews(View contentView);

	/**
	 * 获取当前Fragment的Name
	 * 
	 * @return 当前Fragment的Name
	 */
	public abstract String getName();
}
