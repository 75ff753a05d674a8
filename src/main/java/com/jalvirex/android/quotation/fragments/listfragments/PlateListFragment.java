/*
 * Builds a scrollable sector screen with one three-column list module for each configured module
 * name, each titled by its sector type. onCreateView runs setup once in order: service and
 * controller, views, the vertical container, modules keyed by type in mModulesMap, cached data,
 * then listeners. Later calls return the same root. Cached lists from setData and pushed updates
 * through mObserver both reach a module by looking up its type. Pull-to-refresh reloads through
 * the service and closes the spinner on a timer, while resume and pause start and stop the
 * service.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.controllers.PlateFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.PlateListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateListFragment extends BasicListFragment {

	/**
	 * Built once in initObject from the configured module list; no refresh interval is passed
	 * here.
	 */
	private PlateListServiceImpl mService = null;

	private PlateFragmentController mController = null;

	private PullToRefreshScrollView mRefreshView = null;

	private ScrollView mScrollView = null;

	private LinearLayout mScrollRoot = null;

	@SuppressWarnings("unused")
	private LayoutInflater mInflater = null;

	private View mRoot = null;

	private int mStockNameColor = 0;

	private int mStockSubTitleColor = 0;

	/**
	 * Maps each list type to its module. initModule adds one entry per configured name, and
	 * setData, mObserver and setListeners look modules up here.
	 */
	private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();

	@Override
	public String getName() {
		return "板块";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first call. initModule needs mScrollRoot from initViews, and
		// initData and setListeners need the modules already mapped.
		if (mRoot == null) {
			mInflater = inflater;
			mRoot = inflater.inflate(R.layout.fragment_plate_list_layout, null);
			initObject();
			findViews(mRoot);
			initViews();
			initModule();
			initData();
			setListeners();
		}
		return mRoot;
	}

	private void initObject() {
		if (mService == null) {
			FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
			mService = new PlateListServiceImpl(mActivity, fragmentConfig.getModulesList());
		}
		if (mController == null) {
			mController = new PlateFragmentController(this);
		}
		if (mActivity != null) {
			// Name and subtitle colours come from the index-list colour resources and are read
			// only when an activity is attached.
			mStockNameColor = mActivity.getResources().getColor(R.color.IndexListFragment_tv_name);
			mStockSubTitleColor = mActivity.getResources().getColor(R.color.IndexListFragment_tv_subtitle);
		}
	}

	@Override
	protected void findViews(View root) {
		mRefreshView = (PullToRefreshScrollView) root.findViewById(R.id.fragment_plate_list_scroll);
		mScrollView = mRefreshView.getRefreshableView();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

	@Override
	protected void initViews() {
		// A ScrollView takes a single direct child, so the modules are stacked inside this
		// vertical LinearLayout.
		mScrollRoot = new LinearLayout(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollRoot.setLayoutParams(params);
		mScrollRoot.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mScrollRoot);
	}

	@Override
	protected void initModule() {
		List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
		for (int i = 0; i < moduleList.size(); i++) {
			String moduleName = moduleList.get(i);
			Integer type = (Integer) mService.getFieldValue(moduleName);
			String title = "";
			// Industry, concept and regional types get fixed titles. Any other type keeps the
			// empty title but still gets a module.
			switch (type) {
			case PlateListServiceImpl.INDUSTRY_LIST_TYPE:
				title = "行业板块";
				break;
			case PlateListServiceImpl.CONCEPT_LIST_TYPE:
				title = "概念板块";
				break;
			case PlateListServiceImpl.REGIONAL_LIST_TYPE:
				title = "地域板块";
				break;
			}
			initIndustryPlateModule(title, type);
		}

	}

	private void initIndustryPlateModule(String head, int type) {
		IModule threeColList1 = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
		mScrollRoot.addView(threeColList1.getModuleView());
		((ThreeColList1Adapter) threeColList1.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
			@Override
			public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
				// CENTER_HORIZONTAL plus CENTER_VERTICAL adds two flags that do not overlap,
				// giving the same value as Gravity.CENTER.
				holder.col3.setGravity(Gravity.CENTER_HORIZONTAL + (Gravity.CENTER_VERTICAL));
				ListCacheBean stockInfo = (ListCacheBean) item;
				holder.col1_1.setText(stockInfo.getName());
				// Column 1 shows only the name: the code line is hidden and column 2 is cleared.
				holder.col1_2.setVisibility(View.GONE);
				holder.col2.setText("");
				// cacheCol1 is a fraction scaled to percent: 0.0123 becomes 1.23 and gets a
				// percent sign. A leading plus is added only when the value is positive.
				String sumPerent = NumberUtils.format(NumberUtils.parseDouble(stockInfo.getCacheCol1()) * 100, 2, true) + "%";
				if (NumberUtils.parseDouble(stockInfo.getCacheCol1()) > 0) {
					sumPerent = "+" + sumPerent;
				}
				holder.col3.setText(sumPerent);
				holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
				// The colour of column 3 follows the sign of cacheCol1 and is grey when it is
				// exactly zero.
				if (NumberUtils.parseDouble(stockInfo.getCacheCol1()) > 0) {
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				} else if (NumberUtils.parseDouble(stockInfo.getCacheCol1()) < 0) {
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				} else {
					holder.col3.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		threeColList1.setModuleName(head);
		threeColList1.setModuleSubTitleContent("行业名称", "涨跌幅", "领涨股");

		Map<String, Object> threeColList1Tag = new HashMap<String, Object>();
		threeColList1Tag.put("type", type);
		threeColList1Tag.put("sortBy", 1);
		threeColList1Tag.put("order", 0);
		threeColList1Tag.put("sortByColIndex", 2);
		threeColList1.setModuleTag(threeColList1Tag);
		// The subtitle row set just above is then hidden for this module.
		threeColList1.setModuleSubtitleShow(false);

		// Keyed by type so that setData and mObserver can find this module.
		mModulesMap.put(type, threeColList1);
	}

	@Override
	protected void initData() {
		// Requests cached data for every configured module name, each one resolved to its type.
		List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
		for (int i = 0; i < moduleList.size(); i++) {
			String moduleName = moduleList.get(i);
			setData((Integer) mService.getFieldValue(moduleName));
		}
	}

	private void setData(final int type) {
		// Success replaces the module's rows; a failure leaves them unchanged.
		mService.getDataCache(type, new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				@SuppressWarnings("unchecked")
				ArrayList<ListCacheBean> list = (ArrayList<ListCacheBean>) obj;
				mModulesMap.get(type).setModuleDataList(list);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {

			}
		});
	}

	@Override
	protected void setListeners() {
		// Pull-to-refresh is registered on the activity and module clicks on this fragment, all
		// routed to mController; the loop covers only modules already created.
		mActivity.registerListener(PlateFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
		for (IModule module : mModulesMap.values()) {
			registerListener(IModule.ON_VIEW_CLICK, module, mController);
			registerListener(IModule.ON_ITEM_CLICK, module, mController);
		}
		// From here on, the service pushes updated lists to mObserver.
		mService.registDataObserver(mObserver);
	}

	public void refreshComplete() {
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

	@Override
	public void onRefresh() {
		mService.refreshData(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {

			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				ToastUtils.Toast(mActivity, "错误代码:" + errorCode + "\r\n错误信息:" + errorInfo);
			}
		});
		mListFragment.startRefresh();
		// The spinner closes through refreshComplete after a fixed 500 ms, not when refreshData
		// answers; new lists come through mObserver.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshComplete();
				mListFragment.stopRefresh();
			}
		}, 500);
	}

	/**
	 * Replaces a module's rows whenever the service pushes a list for its type, so the type must
	 * have a module in mModulesMap.
	 */
	private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onDataChanged(int type, Object data) {
			(mModulesMap.get(type)).setModuleDataList((ArrayList<ListCacheBean>) data);
		}

	};

	@Override
	public void setTheme() {

	}

	@Override
	public void onFragmentResume() {
		// Resuming restarts the service and pausing stops it; both events are logged under the
		// LIVE tag.
		if (mListFragment != null) {
			mListFragment.hideOptionalEdit();
		}
		if (mService != null) {
			mService.onResume();
		}
		Log.i("LIVE", "PlateResume");
	}

	@Override
	public void onFragmentPause() {
		if (mService != null) {
			mService.onStop();
		}
		Log.i("LIVE", "platePause");
	}

}
