/*
 * Shows one financial statement for a stock as a two-part table: a fixed list of row labels, and
 * up to four ViewPager pages of value columns, one FinanceTableCol2Fragment per page. onCreate
 * reads the stock and table details from the Intent and wires a controller to the back button and
 * the season RadioGroup. It then requests the table through FinanceDetailTableServiceImpl, whose
 * success callback fills both parts. setDataToFragments later filters the loaded values by season
 * and either updates the existing pages in place or rebuilds them.
 */
package com.jalvirex.android.quotation.info.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.adapters.TableCol2ViewPagerAdapter;
import com.jalvirex.android.quotation.info.controllers.FinanceTableDetailsController;
import com.jalvirex.android.quotation.info.fragments.FinanceTableCol2Fragment;
import com.jalvirex.android.quotation.info.views.RelationActionListView;
import com.jalvirex.aqf.info.beans.FinanceTable;
import com.jalvirex.aqf.info.beans.FinanceTableCol2Value;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.services.FinanceDetailTableServiceImpl;
import com.jalvirex.aqf.info.utils.ToastUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FinanceDetailFragmentActivity extends BasicInfoActivity implements
		ITheme {

	/**
	 * Caps the number of value-column pages; a table with seven value entries still shows only the
	 * first four.
	 */
	public static final int MAX_RIGHT_FRAGMENT_PAGER_NUM = 4;

	private FinanceDetailTableServiceImpl mService;

	private TextView mTvStockName;

	private TextView mTvTitle;

	private LinearLayout mLlLoading;

	private ImageView mIvBack;

	private RelationActionListView mLvCol1;

	private ViewPager mVpDetailTableCol2;

	private ArrayList<FinanceTableCol2Fragment> mFragmentList;

	private TableCol2ViewPagerAdapter mPagerAdapter;

	private ArrayAdapter<String> mAdapter;

	private FinanceTableDetailsController mController;

	private RadioGroup mRgSeason;

	private String mStockName;

	private String mTableName;

	private FinanceTable mDataFinanceTable;

	private String mMarket;

	private String mStockCode;

	private HashMap<String, ArrayList<FinanceTableCol2Fragment>> mFragmentCache;

	private RelativeLayout mRlTitle;

	private LinearLayout mLlRootSwipBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acrivity_info_finance_detail);
		// initData must run first: it creates mController, which setListeners registers, and it
		// reads the titles that initViews displays. findViews must come before initViews.
		initData();
		findViews();
		initViews();
		setListeners();
		setTheme();

		getDataForTable();
	}

	@Override
	protected void onDestroy() {
		// Removes the service from the shared QuotationConfigUtils list and this activity from
		// mList. Nulling mAdapter makes a response that arrives later return early in
		// showDataToListView.
		super.onDestroy();
		mController = null;
		QuotationConfigUtils.sServiceArrayList.remove(mService);
		mFragmentList = null;
		mPagerAdapter = null;
		mAdapter = null;
		mFragmentCache = null;
		mList.remove(this);
	}

	@Override
	protected void findViews() {
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title_finance_details);
		mLlRootSwipBack = (LinearLayout) findViewById(R.id.activity_finance_details_ll);
		mIvBack = (ImageView) findViewById(R.id.activity_info_finance_details_back_img);
		mTvTitle = (TextView) findViewById(R.id.tv_tableTitle);
		mLvCol1 = (RelationActionListView) findViewById(R.id.lv_detailTableCol_1);
		mTvStockName = (TextView) findViewById(R.id.tv_stockNameInFinanceTable);
		mLlLoading = (LinearLayout) findViewById(R.id.ll_finance_detail_list_loading);
		mVpDetailTableCol2 = (ViewPager) findViewById(R.id.vp_detailTableCol_2);
		mRgSeason = (RadioGroup) findViewById(R.id.rg_season);
	}

	@Override
	protected void setListeners() {
		// 返回按钮点击
		registerListener(ListenerControllerAdapter.ON_CLICK, mIvBack, mController);
		// 季度选项切换
		registerListener(ListenerControllerAdapter.ON_CHECK, mRgSeason, mController);
	}

	@Override
	protected void initData() {
		mController = new FinanceTableDetailsController(this);
		mService = new FinanceDetailTableServiceImpl(this);
		mPagerAdapter = new TableCol2ViewPagerAdapter(getSupportFragmentManager());
		mFragmentList = new ArrayList<FinanceTableCol2Fragment>();
		Intent intent = getIntent();
		mStockName = intent.getStringExtra("stockName");
		mTableName = intent.getStringExtra("tableTitle");
		mMarket = intent.getStringExtra("market");
		mStockCode = intent.getStringExtra("stockCode");
		mAdapter = new ArrayAdapter<String>(this,
				R.layout.item_finance_table_col_1);
		mFragmentCache = new HashMap<String, ArrayList<FinanceTableCol2Fragment>>();
	}

	/**
	 * initViews also sets an offscreen limit of 3 on the pager; with at most four pages, this
	 * keeps every page's fragment alive while swiping.
	 */
	@Override
	protected void initViews() {
		mTvTitle.setText(mTableName);
		mTvStockName.setText(mStockName);
		mLvCol1.setAdapter(mAdapter);
		mLvCol1.setSelected(true);
		// 设置mVpDetailTableCol2的页面缓存数量
		mVpDetailTableCol2.setOffscreenPageLimit(3);
	}

	private void getDataForTable() {
		InfoParam param = new InfoParam();
		param.setMarket(mMarket);
		param.setStockCode(mStockCode);
		// The service type is chosen by comparing the table title from the Intent with three
		// string resources; a title matching none of them leaves the InfoParam service type unset.
		if (mTableName.equals(getResources().getString(
				R.string.finance_table_profit))) {
			param.setServiceType(FinanceDetailTableServiceImpl.GET_DETAIL_PROFIT);
		} else if (mTableName.equals(getResources().getString(
				R.string.finance_table_debt))) {
			param.setServiceType(FinanceDetailTableServiceImpl.GET_DETAIL_DEBT);
		} else if (mTableName.equals(getResources().getString(
				R.string.finance_table_cashFlow))) {
			param.setServiceType(FinanceDetailTableServiceImpl.GET_DETAIL_CASH_FLOW);
		}
		mService.setDetailParam(param);
		// On failure only a toast is shown, and the loading panel stays visible because only
		// showDataToListView hides it.
		mService.getDataList(new ICallBack() {

			@Override
			public void successCallBack(Object content) {
				showDataToListView(content);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				ToastUtils.Toast(
						FinanceDetailFragmentActivity.this,
						getResources().getString(R.string.toast_request_error));
			}
		});
	}

	private void showDataToListView(Object content) {
		// mAdapter is null only after onDestroy, so a response that arrives after the activity is
		// destroyed is dropped.
		if (mAdapter == null) {
			return;
		}
		mLlLoading.setVisibility(View.GONE);
		mDataFinanceTable = (FinanceTable) content;

		// 填充col1数据
		mAdapter.addAll(mDataFinanceTable.getCol1());
		mAdapter.notifyDataSetChanged();

		// 填充col2所需装载的数据
		ArrayList<FinanceTableCol2Value> valueList = mDataFinanceTable
				.getValueList();

		// One fragment per value column, capped at MAX_RIGHT_FRAGMENT_PAGER_NUM: two value entries
		// give two pages, and seven give four.
		int min = Math.min(MAX_RIGHT_FRAGMENT_PAGER_NUM, valueList.size());
		for (int i = 0; i < min; i++) {
			FinanceTableCol2Fragment fragment = new FinanceTableCol2Fragment();
			fragment.setFinanceTableCol2Value(valueList.get(i));
			mFragmentList.add(fragment);
		}
		mPagerAdapter.setCol2FragmentList(mFragmentList);
		mVpDetailTableCol2.setAdapter(mPagerAdapter);
	}

	/**
	 * Uses mDataFinanceTable, so it needs showDataToListView to have run first. The season label
	 * "all" skips filtering and keeps every value.
	 */
	public void setDataToFragments(String tableSeason) {
		// 复制全部数据，以便按季度筛选
		ArrayList<FinanceTableCol2Value> copy = new ArrayList<FinanceTableCol2Value>();
		// Filtering works on a copy so mDataFinanceTable keeps every value for later season
		// switches.
		copy.addAll(mDataFinanceTable.getValueList());
		ArrayList<FinanceTableCol2Value> list = copy;
		String all = getResources().getString(
				R.string.finance_table_season_all);
		// A value stays when its season text contains tableSeason. After each removal i steps
		// back, so the element that shifted into slot i is checked as well.
		if (!tableSeason.equals(all)) {
			// 如果切换到的不是"全部"的话，就移除其他的所有不符合的数据
			for (int i = 0; i < list.size(); i++) {
				FinanceTableCol2Value value = list.get(i);
				if (!value.getTableSeason().contains(tableSeason)) {
					list.remove(i);
					i--;
				}
			}
		}
		// Pages are updated in place only when the filtered list holds at least four values and
		// exactly four pages exist. For example, filtering down to three values, or switching back
		// from a three-page season, takes the rebuild branch.
		int min = Math.min(MAX_RIGHT_FRAGMENT_PAGER_NUM, list.size());
		// 用该季度的数据替换fragment中的数据
		if (min == MAX_RIGHT_FRAGMENT_PAGER_NUM
				&& mFragmentList.size() == MAX_RIGHT_FRAGMENT_PAGER_NUM) {
			for (int i = 0; i < min; i++) {
				FinanceTableCol2Fragment fragment = mFragmentList.get(i);
				fragment.setFinanceTableCol2Value(list.get(i));
				fragment.updateData();
			}
		} else {
			// 不等于最大缓存值，重新载入fragment
			// 1.移除列表视图中的所有数据
			mLvCol1.clearPuppetListView();
			// The old pages' column lists are cleared too, except for fragments whose list view
			// has not been created yet (a null list view).
			for (FinanceTableCol2Fragment fragment : mFragmentList) {
				if (fragment.getLvCol2() != null) {
					fragment.getLvCol2().clearPuppetListView();
				}
			}
			// 2.重新装入fragment
			mFragmentList = new ArrayList<FinanceTableCol2Fragment>();
			for (int i = 0; i < min; i++) {
				FinanceTableCol2Fragment fragment = new FinanceTableCol2Fragment();
				fragment.setFinanceTableCol2Value(list.get(i));
				mFragmentList.add(fragment);
			}
			// 3.缓存新的mFragmentList
			mFragmentCache.put(tableSeason, mFragmentList);
			// The rebuilt list is stored in mFragmentCache under the season label, replacing any
			// earlier entry. Resetting the adapter makes the ViewPager recreate its pages, and the
			// label list scrolls back to the top.
			mPagerAdapter.replaceCol2FragmentList(mFragmentList);
			mVpDetailTableCol2.setAdapter(mPagerAdapter);
			mLvCol1.setSelection(0);
		}
	}

	@Override
	public void setTheme() {
		mRlTitle.setBackgroundColor(getResources().getColor(R.color.theme_color));
	}

	public RelationActionListView getLvCol1() {
		return mLvCol1;
	}

	public ArrayList<FinanceTableCol2Fragment> getFragmentList() {
		return mFragmentList;
	}
}
