/*
 * Builds a scrollable new-share screen: a header showing today's new-share calendar counts,
 * followed by list modules created from the fragment's configured module names. onCreateView runs
 * setup once in a fixed order: service and controller, views, the header inside a vertical
 * container, modules keyed by service type in mModulesMap, initial data, then listeners. After
 * that it reuses the same root view. Modules get data in two ways: cached lists fetched per type
 * in setData, and later pushes through mObserver, both of which find the target module by its type
 * in mModulesMap. Pull-to-refresh asks the service to reload and ends the spinner on a timer,
 * while resume and pause start and stop the service.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.controllers.NewStockListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.NewStockCalendarCountBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.NewStockListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewStockListFragment extends BasicListFragment {

	/**
	 * Created once in initObject with the configured module list and refresh interval; it supplies
	 * cached lists, refreshes and change notifications.
	 */
	private NewStockListServiceImpl mService = null;

	private NewStockListFragmentController mController = null;

	private PullToRefreshScrollView mRefreshView = null;

	private ScrollView mScrollView = null;

	private LinearLayout mScrollRoot = null;

	private LayoutInflater mInflater = null;

	private View mRoot = null;
	
	/**
	 * Header view, inflated on its own in findViews and added as the first child of mScrollRoot so
	 * that it sits above every module.
	 */
	private View mNewStockCalendarLayout;

	private LinearLayout mNewStockCalendarLl;

	private TextView mNewStockCalendarCountTv;
	
	/**
	 * Shown while a calendar count has a positive figure; hidden when the count is empty, all zero
	 * or fails.
	 */
	private ImageView mNewStockCalendarTv;

	private int mStockNameColor = 0;

	private int mStockSubTitleColor = 0;

	/**
	 * Maps a service list type to the module that shows it. initModule fills it, and setData,
	 * mObserver and setListeners read it, so a type only gets data once its module is registered
	 * here.
	 */
	private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();

	/**
	 * False until a calendar count arrives; set true by any positive figure and reset on failure,
	 * on an empty result or when every figure is zero.
	 */
	private boolean isHaveNewStock = false;

	@Override
	public String getName() {
		return "新股";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first call, and later calls return the same root. The order
		// matters: findViews uses mInflater, initViews needs the header from findViews, initModule
		// adds views to mScrollRoot, and initData and setListeners need the modules already in
		// mModulesMap.
		if (mRoot == null) {
			mInflater = inflater;
			mRoot = inflater.inflate(R.layout.fragment_new_stock_list_layout, null);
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
		// Guarded so that a repeated call keeps the existing service and controller instead of
		// building new ones.
		if (mService == null) {
			FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
			mService = new NewStockListServiceImpl(mActivity, fragmentConfig.getModulesList(),
					fragmentConfig.getRefreshInterval());
		}
		if (mController == null) {
			mController = new NewStockListFragmentController(this);
		}
		// Colours are read only when an activity is attached; otherwise both stay 0.
		if (mActivity != null) {
			mStockNameColor = mActivity.getResources().getColor(R.color.NewStockListFragment_tv_name);
			mStockSubTitleColor = mActivity.getResources().getColor(R.color.NewStockListFragment_tv_subtitle);
		}
	}

	@Override
	protected void findViews(View root) {
		mRefreshView = (PullToRefreshScrollView) root.findViewById(R.id.fragment_new_stock_list_scroll);
		mScrollView = mRefreshView.getRefreshableView();
		// Inflated without a parent so that initViews can attach it to mScrollRoot itself.
		mNewStockCalendarLayout = mInflater.inflate(R.layout.new_stock_calendar_layout, null);
		mNewStockCalendarLl = (LinearLayout) mNewStockCalendarLayout.findViewById(R.id.new_stock_calendar_LinearLayout);
		mNewStockCalendarCountTv = (TextView) mNewStockCalendarLayout.findViewById(R.id.new_stock_calendar_count_tv);
		mNewStockCalendarTv = (ImageView) mNewStockCalendarLayout.findViewById(R.id.new_stock_calendar_iv);
		// Seeds the pull-to-refresh label with the current time, in the same format that
		// refreshComplete writes.
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

	@Override
	protected void initViews() {
		// A ScrollView takes a single direct child, so a vertical LinearLayout wraps the header
		// and all the modules.
		mScrollRoot = new LinearLayout(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollRoot.setLayoutParams(params);
		mScrollRoot.setOrientation(LinearLayout.VERTICAL);
		// Added before initModule runs, so the header comes before every module in the vertical
		// list.
		mScrollRoot.addView(mNewStockCalendarLayout);
		mScrollView.addView(mScrollRoot);
	}

	@Override
	protected void initModule() {
		List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
		for (int i = 0; i < moduleList.size(); i++) {
			String moduleName = moduleList.get(i);
			// The service turns each configured name into its numeric list type. Only the
			// quotation list type builds a module; any other name adds nothing here.
			switch ((Integer) mService.getFieldValue(moduleName)) {
			case NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE:
				initNewStockQuotationModule();
				break;
			}
		}
	}

	private void initNewStockQuotationModule() {

		IModule threeColList1 = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
		mScrollRoot.addView(threeColList1.getModuleView());
		((ThreeColList1Adapter) threeColList1.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
			@Override
			public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
				// Column 1 shows the name and code, column 2 shows cacheCol1 formatted by the
				// bean's type, and column 3 shows cacheCol3 as a percentage.
				ListCacheBean stockInfo = (ListCacheBean) item;
				float dealCount = NumberUtils.parseFloat(stockInfo.getCacheCol2());
				holder.col1_1.setText(stockInfo.getName());
				holder.col1_2.setText(stockInfo.getCode());
				holder.col2.setText(NumberUtils.format(stockInfo.getCacheCol1(), stockInfo.getType()));
				// cacheCol3 is a fraction scaled to percent: 0.0523 becomes 5.23 and is shown as
				// +5.23%. A zero or negative value gets no plus sign.
				String sumRate = NumberUtils.format(
						NumberUtils.parseDouble(stockInfo.getCacheCol3()) * 100, 2, true);
				if (NumberUtils.parseFloat(sumRate) > 0) {
					sumRate = "+" + sumRate + "%";
				} else {
					sumRate = sumRate + "%";
				}
				holder.col3.setText(sumRate);
				holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
				holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
				holder.col1_2.setTextColor(mStockSubTitleColor);
				// The colour of column 3 follows the sign of cacheCol3 and is grey when it is
				// exactly zero.
				if (NumberUtils.parseDouble(stockInfo.getCacheCol3()) > 0) {
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				} else if (NumberUtils.parseDouble(stockInfo.getCacheCol3()) < 0) {
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				} else {
					holder.col3.setTextColor(Color.parseColor("#666666"));
				}
				// The colour of column 2 follows the sign of cacheCol2 (dealCount), not the
				// cacheCol1 value shown in that column.
				if (dealCount > 0) {
					holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				} else if (dealCount < 0) {
					holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				} else {
					holder.col2.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		threeColList1.setModuleName("新股行情");
		threeColList1.setModuleSubTitleContent("股票名称", "现价", "累计涨幅");

		Map<String, Object> threeColList1Tag = new HashMap<String, Object>();
		threeColList1Tag.put("type", NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE);
		threeColList1Tag.put("sortBy", 1);
		threeColList1Tag.put("order", 0);
		threeColList1Tag.put("sortByColIndex", 3);
		threeColList1.setModuleTag(threeColList1Tag);

		// Registered under the type the service reports, which is how setData and mObserver find
		// this module.
		mModulesMap.put(NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE, threeColList1);

	}

	@Override
	protected void initData() {

		// The calendar count is requested separately from the modules, and only the first element
		// of its list is used.
		mService.getDataList(NewStockListServiceImpl.NEW_STOCK_CALENDAR_COUNT_TYPE, new ICallBack() {

			@Override
			public void successCallBack(Object obj) {
				List<NewStockCalendarCountBean> list = (List<NewStockCalendarCountBean>) obj;
				if (list != null && list.size() > 0) {
					setNewStockCalendarCount(list.get(0));
				} else {
					isHaveNewStock = false;
					mNewStockCalendarTv.setVisibility(View.GONE);
				}
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				isHaveNewStock = false;
				mNewStockCalendarTv.setVisibility(View.GONE);
			}
		});

		// A null or empty module list skips loading. Otherwise each name's type goes to setData,
		// which loads only the quotation list.
		List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
		if (null == moduleList || moduleList.size() <= 0)
			return;
		for (int i = 0; i < moduleList.size(); i++) {
			String moduleName = moduleList.get(i);
			setData((Integer) mService.getFieldValue(moduleName));
		}
	}
	
	/**
	 * Appends each positive count to the header text and counts how many were added. The refund
	 * figure is added only when fewer than two come before it: with subscriptions 2, listings 1,
	 * refunds 3 and issues 4, the text holds 2, 1 and 4 and skips the refund. With no positive
	 * figure, the marker hides and a fixed no-new-shares text replaces the result.
	 */
	private void setNewStockCalendarCount(NewStockCalendarCountBean mBean) {
		int countNum = 0;
		String result = "今日";
		if (mBean.getTotalSubNewStockList() > 0) {
			isHaveNewStock = true;
			mNewStockCalendarTv.setVisibility(View.VISIBLE);
			result += mBean.getTotalSubNewStockList() + "支申购";
			++countNum;
		}
		if (mBean.getTotalList() > 0) {
			isHaveNewStock = true;
			mNewStockCalendarTv.setVisibility(View.VISIBLE);
			result += mBean.getTotalList() + "支上市";
			++countNum;
		}
		if (mBean.getTotalRefundment() > 0 && countNum < 2) {
			isHaveNewStock = true;
			mNewStockCalendarTv.setVisibility(View.VISIBLE);
			result += mBean.getTotalRefundment() + "支中签";
			++countNum;
		}
		if (mBean.getTotalIssueList() > 0) {
			isHaveNewStock = true;
			mNewStockCalendarTv.setVisibility(View.VISIBLE);
			result += mBean.getTotalIssueList() + "支即将发行";
			++countNum;
		}

		if (countNum == 0) {
			isHaveNewStock = false;
			mNewStockCalendarTv.setVisibility(View.GONE);
			result = "暂无新股";
		}
		mNewStockCalendarCountTv.setText(result);
	}

	private void setData(final int type) {
		if (type == NewStockListServiceImpl.NEW_STOCK_QUOTATION_LIST_TYPE) {
			// Success puts the cached list into the module mapped to this type; a failure leaves
			// the module unchanged.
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
	}

	@Override
	protected void setListeners() {
		// Pull-to-refresh and header clicks are registered on the activity, and module view and
		// item clicks on this fragment; mController handles all of them.
		mActivity.registerListener(NewStockListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
		for (IModule module : mModulesMap.values()) {
			registerListener(IModule.ON_VIEW_CLICK, module, mController);
			registerListener(IModule.ON_ITEM_CLICK, module, mController);
		}
		(mActivity).registerListener(ListenerControllerAdapter.ON_CLICK, mNewStockCalendarLl, mController);
		// From here on, the service pushes updated lists to mObserver.
		mService.registDataObserver(mObserver);
	}

	/**
	 * Runs after the refresh delay to close the pull-down header and stamp the update time.
	 */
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
		// The spinner is stopped by a fixed 500 ms timer rather than by the refresh callback; new
		// lists arrive through mObserver.
		mListFragment.startRefresh();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshComplete();
				mListFragment.stopRefresh();
			}
		}, 500);
	}

	/**
	 * Replaces a module's rows by type whenever the service pushes a list, so each pushed type
	 * needs a module in mModulesMap.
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
		// Hides the list fragment's optional edit control and resumes the service; onFragmentPause
		// stops the service again.
		if (mListFragment != null) {
			mListFragment.hideOptionalEdit();
		}
		if (mService != null) {
			mService.onResume();
		}
	}

	@Override
	public void onFragmentPause() {
		if (mService != null) {
			mService.onStop();
		}
	}
	
	/**
	 * Returns the flag set from the latest calendar count, or from setIsHaveNewStock.
	 */
	public boolean isHaveNewStock(){
		return isHaveNewStock;
	}
	
	public void setIsHaveNewStock(boolean isHaveNewStock){
		this.isHaveNewStock=isHaveNewStock;
	}

}
