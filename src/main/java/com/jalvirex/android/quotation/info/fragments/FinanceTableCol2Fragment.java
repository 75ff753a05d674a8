/*
 * Shows one column of a finance detail table: a season title plus a list of strings from a
 * FinanceTableCol2Value, fed through an ArrayAdapter into a RelationActionListView. onCreateView
 * runs initData, findViews, initViews and setListeners in that order. initViews then links this
 * column's list with the host activity's first-column list and with the lists of the activity's
 * other fragments. The value object must be set before the view is created, and updateData later
 * reloads the adapter and title from it.
 */
package com.jalvirex.android.quotation.info.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.TKFragment;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.activities.FinanceDetailFragmentActivity;
import com.jalvirex.android.quotation.info.views.RelationActionListView;
import com.jalvirex.aqf.info.beans.FinanceTableCol2Value;

public class FinanceTableCol2Fragment extends TKFragment implements IBasicFragment
{
	private TextView mTvTableSeason;

	private View mRootView;

	/**
	 * Read in initData and initViews, so setFinanceTableCol2Value must be called before
	 * onCreateView; a later replacement changes nothing on screen until updateData runs.
	 */
	private FinanceTableCol2Value mFinanceTableCol2Value;

	private ArrayAdapter<String> mAdapter;

	/**
	 * Taken from the host activity rather than this layout, so every column fragment links to the
	 * same first-column list.
	 */
	private RelationActionListView mLvCol1;

	private RelationActionListView mLvCol2;

	private FinanceDetailFragmentActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_finance_tablle_col2, container, false);
		initData();
		findViews();
		initViews();
		setListeners();
		return mRootView;

	}

	@Override
	protected void setListeners()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Once mAdapter is cleared, updateData only logs instead of touching the list.
		mAdapter = null;
		mActivity = null;
		mFinanceTableCol2Value = null;
	}

	@Override
	protected void findViews()
	{
		mTvTableSeason = (TextView) mRootView.findViewById(R.id.tv_tableSeason);
		mLvCol2 = (RelationActionListView) mRootView.findViewById(R.id.lv_detailTableCol_2);
	}

	@Override
	protected void initData()
	{
		// The cast fails unless the host is a FinanceDetailFragmentActivity.
		mActivity = (FinanceDetailFragmentActivity) getActivity();
		mAdapter = new ArrayAdapter<>(mActivity, R.layout.item_finance_table_col_2);
		mAdapter.addAll(mFinanceTableCol2Value.getCol2());
		mLvCol1 = mActivity.getLvCol1();
	}

	@Override
	protected void initViews()
	{
		mLvCol2.setSelected(true);
		mTvTableSeason.setText(mFinanceTableCol2Value.getTableSeason());
		mLvCol2.setAdapter(mAdapter);
		registerRelationAction();
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onFragmentResume()
	{
	}

	@Override
	public void setTheme()
	{
	}

	@Override
	public void onFragmentPause()
	{
	}

	// 为ListView注册联动
	private void registerRelationAction()
	{
		// Links run both ways, so each list view holds the other as a puppet.
		mLvCol2.addPuppetListView(mLvCol1);
		mLvCol1.addPuppetListView(mLvCol2);
		// Fragments whose views are not created yet return null here and are skipped; they link to
		// this one when their own onCreateView reaches this method. The identity check keeps a
		// list from being linked to itself.
		for (FinanceTableCol2Fragment fragment : mActivity.getFragmentList())
		{
			RelationActionListView lvCol2 = fragment.getLvCol2();
			if (lvCol2 != null)
			{
				if (fragment != this)
				{
					lvCol2.addPuppetListView(mLvCol2);
					mLvCol2.addPuppetListView(lvCol2);
				}
			}
		}
	}

	// 更新该Fragment的数据
	public void updateData()
	{
		// mAdapter is null before onCreateView and after onDestroy; in both cases the call only
		// logs.
		if (mAdapter == null)
		{
			Log.d("finance1", "mAdapter == null");
		}
		else
		{
			mAdapter.clear();
			mAdapter.addAll(mFinanceTableCol2Value.getCol2());
			mAdapter.notifyDataSetChanged();
			mTvTableSeason.setText(mFinanceTableCol2Value.getTableSeason());
		}
	}

	// 获取FinanceTableCol2Value
	public FinanceTableCol2Value getFinanceTableCol2Value()
	{
		return mFinanceTableCol2Value;
	}

	// 设置FinanceTableCol2Value
	public void setFinanceTableCol2Value(FinanceTableCol2Value financeTableCol2Value)
	{
		mFinanceTableCol2Value = financeTableCol2Value;
	}

	// 获取该Fragment中的ListView
	public RelationActionListView getLvCol2()
	{
		return mLvCol2;
	}

}
