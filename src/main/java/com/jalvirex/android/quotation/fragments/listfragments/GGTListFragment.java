/*
 * Builds the Hong Kong Stock Connect quotation page: a pull-to-refresh scroll view holding a
 * single three-column stock list module when the configuration names the matching type. Setup runs
 * once from onCreateView in a fixed order: initObject, findViews, initViews, initModule, initData,
 * setListeners, so modules exist in mModulesMap before data and listeners are attached. Lists
 * arrive from the service's cache at startup and later through the registered DataChangeObserver,
 * both keyed by GGT_STOCK_LIST_TYPE. Resume and pause calls start and stop the service, and
 * onRefresh requests new data while closing the refresh indicator after a fixed delay.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.controllers.GGTListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.GGTListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 港股通list页<br>
 */
public class GGTListFragment extends BasicListFragment
{
	/**
	 * Made once in initObject from the fragment's configured module list; it maps key strings to
	 * types, serves cached lists and pushes updates to mObserver.
	 */
	private GGTListServiceImpl mService = null;
	private GGTListFragmentController mController = null;

	private PullToRefreshScrollView mRefreshView = null;
	private ScrollView mScrollView = null;
	private LinearLayout mScrollRoot = null;

	private LayoutInflater mInflater = null;
	private View mRoot = null;
	
	/** 股票名称颜色 */
	private int mStockNameColor = 0;
	/** 股票子标题颜色 */
	private int mStockSubTitleColor = 0;
	
	// 各个模块对象 Map<modulekey,Imodule>
	private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();
	
	/**
	 * A push for any type other than GGT_STOCK_LIST_TYPE finds no module in mModulesMap, because
	 * only that key is ever stored.
	 */
	private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
		@Override
		public void onDataChanged(int moduleType, Object data) {
			mModulesMap.get(moduleType).setModuleDataList((ArrayList<ListCacheBean>) data);
		}
	};

	@Override
	public String getName()
	{
		return "港股通";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Guarding on mRoot keeps a second onCreateView from rebuilding modules or registering
		// listeners again.
		if ( null == mRoot )
		{
			mInflater = inflater;
			mRoot = inflater.inflate(R.layout.fragment_ggt_list_layout, null);
			initObject();
			findViews(mRoot);
			initViews();
			initModule();
			initData();
			setListeners();
		}
		return mRoot;	
	}

	/**
	 * 初始化对象
	 */
	private void initObject()
	{
		if ( null == mService )
		{
			FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity,this.getClass());

			// No refresh interval is passed here, unlike the futures page.
			mService = new GGTListServiceImpl(mActivity,fragmentConfig.getModulesList());
		}
		if (null == mController)
		{
			mController = new GGTListFragmentController(this);
		}
		if(null != mActivity)
		{
			Resources resource = mActivity.getResources();
			// mStockNameColor is loaded but only the subtitle colour is applied in the row binder
			// below.
			mStockNameColor = resource.getColor(R.color.GGTListFragment_tv_name);
			mStockSubTitleColor = resource.getColor(R.color.GGTListFragment_tv_subtitle);
		}
	}

	@Override
	protected void findViews(View root)
	{
		mRefreshView = (PullToRefreshScrollView)root.findViewById(R.id.fragment_ggt_list_scroll);
		mScrollView = mRefreshView.getRefreshableView();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

	@Override
	protected void initViews()
	{
		// Holds the module views in a single vertical column, because the ScrollView takes just
		// one direct child.
		mScrollRoot = new LinearLayout(mActivity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollRoot.setLayoutParams(lp);
		mScrollRoot.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mScrollRoot);
	}

	@Override
	protected void initModule()
	{
		List<String> moduleList = QuotationConfigUtils.getModuleList( mActivity, this.getClass() );
		for (int i = 0; i < moduleList.size(); i++)
		{
			String key = moduleList.get(i);
			// Only the configured key that resolves to GGT_STOCK_LIST_TYPE produces a module; any
			// other type is skipped.
			int HKStockType = (Integer) mService.getFieldValue(key);
			switch (HKStockType)
			{
			//港股通
			case GGTListServiceImpl.GGT_STOCK_LIST_TYPE:
			{
				initGGTStockModule();
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * 港股通
	 */
	private void initGGTStockModule(){
		IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
		// The module view is added to the container before its adapter and tags are set up.
		mScrollRoot.addView(module.getModuleView());
		((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
				new ThreeColList1Adapter.OnGetViewListener() {

					@Override
					public void onGetView(Object arg, int position,
							ThreeColList1Adapter.ViewHolder holder) {
						ListCacheBean bean = (ListCacheBean) arg;
						// The sign and colour of a row follow cacheCol2, while the displayed rate
						// comes from cacheCol3.
						float rateUpDown = NumberUtils.parseFloat(bean.getCacheCol2());
						holder.col1_1.setText(bean.getName());
						holder.col1_2.setText(bean.getCode());
						holder.col2.setText(NumberUtils.format(bean.getCacheCol1(),(bean.getType())));
						// cacheCol3 is multiplied by 100 before formatting, so 0.025 becomes 2.5
						// and is shown with "%" appended, gaining "+" when cacheCol2 is above
						// zero.
						String rateTemp = NumberUtils.format(
								NumberUtils.parseDouble(bean.getCacheCol3()) * 100,
								2, true)
								+ "%";
						String rate = rateUpDown > 0 ? "+" + rateTemp : rateTemp;
						holder.col3.setText(rate);
						holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
						holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
						holder.col1_2.setTextColor(mStockSubTitleColor);
						// A zero or unparsable change falls through to the neutral grey instead of
						// the up or down colour.
						if ( rateUpDown > 0)
						{
							holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
							holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
						}
						else if ( rateUpDown < 0)
						{
							holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
							holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
						}
						else
						{
							holder.col2.setTextColor(Color.parseColor("#666666"));
							holder.col3.setTextColor(Color.parseColor("#666666"));
						}
					
					}

				});
		module.setModuleName("港股通");
		// The price column header states HKD as the currency.
		module.setModuleSubTitleContent("股票名称", "现价(HKD)", "涨跌幅");
		
		// The tag marks the module's data type and carries its default sort settings; the sort
		// values differ from the futures page.
		Map<String, Object> tagParams = new HashMap<String, Object>(); 
		tagParams.put("type", GGTListServiceImpl.GGT_STOCK_LIST_TYPE);
		tagParams.put("sortBy", 1);// 默认排序类型
		tagParams.put("order", 0);// 默认排序类型
		tagParams.put("sortByColIndex", 3);// 默认排序类型
		module.setModuleTag(tagParams);
		// Stored under the same constant that setData and mObserver look up.
		mModulesMap.put(GGTListServiceImpl.GGT_STOCK_LIST_TYPE, module);
	}

	@Override
	protected void initData()
	{	
		// Every configured key is loaded here, which relies on each key's type having a module
		// from initModule.
		List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, this.getClass());
		for (int i = 0; i < moduleList.size(); i++)
		{
			String key = moduleList.get(i);
			setData((Integer) mService.getFieldValue(key));
		}
	}

	/**
	 * 设置缓存数据
	 * @param type 模块 数据 表示
	 */
	private void setData(final int type)
	{
		// Only a successful cache read fills the module; a failure leaves it unchanged and reports
		// nothing.
		mService.getDataCache(type, new ICallBack()
		{
			@Override
			public void successCallBack(Object object)
			{
				ArrayList<ListCacheBean> data = (ArrayList<ListCacheBean>)object;
				mModulesMap.get(type).setModuleDataList(data);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo)
			{
			}
		});
	}

	@Override
	protected void setListeners()
	{
		// Pull gestures go through the activity to mController, which can end the refresh through
		// refreshComplete.
		mActivity.registerListener(GGTListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
		Iterator<IModule> it = mModulesMap.values().iterator();
		while ( it.hasNext() )
		{
			IModule module = it.next();
			// Both view clicks and item clicks of the module are handled by the same controller.
			registerListener(IModule.ON_VIEW_CLICK, module, mController);
			registerListener(IModule.ON_ITEM_CLICK, module, mController);
		}
		//数据变化监听
		mService.registDataObserver(mObserver);
	}

	@Override
	public void setTheme()
	{
	}
	
	/**
	 * 刷新结束
	 */
	public void refreshComplete()
	{
		mRefreshView.onPullDownRefreshComplete();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}
	
	@Override
	public void onRefresh()
	{
		// Errors from the refresh are shown as a toast; new lists are delivered through mObserver,
		// not this success callback.
		mService.refreshData(new ICallBack() {
			
			@Override
			public void successCallBack(Object object) {
			}
			
			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				ToastUtils.Toast(mActivity, "错误代码:"+ errorCode + "\r\n"
				          + "错误信息:" + errorInfo);
			}
		});
		mListFragment.startRefresh();
		// The list fragment's refresh state and this page's indicator both end after 500 ms,
		// independent of the service reply.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshComplete();
				mListFragment.stopRefresh();
			}
		}, 500);
	}

	@Override
	public void onFragmentResume()
	{
		// Null checks let these lifecycle calls arrive before setup has created mListFragment or
		// mService.
		if(null != mListFragment)
		{
			mListFragment.hideOptionalEdit();
		}
		if ( null != mService )
		{
			mService.onResume();
		}
	}

	@Override
	public void onFragmentPause()
	{
		// Pairs with mService.onResume in onFragmentResume.
		if ( null != mService )
		{
			mService.onStop();
		}
	}
}
