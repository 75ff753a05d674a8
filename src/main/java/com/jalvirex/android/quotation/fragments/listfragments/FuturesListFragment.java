/*
 * Builds a futures quotation page as a pull-to-refresh scroll view that stacks one three-column
 * list module per exchange named in the fragment's configuration. onCreateView runs a fixed setup
 * chain once: the service and controller are created, views are found, modules are built and
 * stored in mModulesMap by type key, cached data is loaded into them, and listeners are
 * registered. Data reaches modules two ways: getDataCache callbacks at startup and the registered
 * DataChangeObserver afterwards, both looking the module up by the same integer type.
 * onFragmentResume and onFragmentPause start and stop the service, and onRefresh asks it for new
 * data while the refresh indicator closes on a fixed timer.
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
import com.jalvirex.android.quotation.controllers.FuturesListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.FuturesListServiceImpl;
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
 * Description: 期货list页<br>
 */
public class FuturesListFragment extends BasicListFragment
{
	/**
	 * Created once in initObject; it turns configured module key strings into integer types,
	 * serves cached lists, refreshes data and notifies mObserver.
	 */
	private FuturesListServiceImpl mService = null;
	private FuturesListFragmentController mController = null;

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
	 * Receives pushed updates from mService; moduleType must be one of the typekey values stored
	 * by initStockindexFuturesModule, since the module is taken from mModulesMap without a check.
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
		return "期货";
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The whole view tree is built only on the first call; later calls return the same mRoot,
		// so modules and listeners are not added twice.
		if ( null == mRoot )
		{
			mInflater = inflater;
			mRoot = inflater.inflate(R.layout.fragment_futures_list_layout, null);
			// The order matters: initModule needs mService and the scroll container, initData
			// needs the modules already in mModulesMap, and setListeners iterates that map.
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

			// Unlike the GGT page, this service also receives the configured refresh interval.
			mService = new FuturesListServiceImpl(mActivity,fragmentConfig.getModulesList(),fragmentConfig.getRefreshInterval());
		}
		if (null == mController)
		{
			mController = new FuturesListFragmentController(this);
		}
		if(null != mActivity)
		{
			Resources resource = mActivity.getResources();
			mStockNameColor = resource.getColor(R.color.FuturesListFragment_tv_name);
			mStockSubTitleColor = resource.getColor(R.color.FuturesListFragment_tv_subtitle);
		}
	}

	@Override
	protected void findViews(View root)
	{
		mRefreshView = (PullToRefreshScrollView)root.findViewById(R.id.fragment_futureslist_scroll);
		// The inner ScrollView, not the pull-to-refresh wrapper, is the parent that initViews adds
		// the module container to.
		mScrollView = mRefreshView.getRefreshableView();
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

	@Override
	protected void initViews()
	{
		// A ScrollView holds a single child, so this vertical LinearLayout is that child and every
		// module view is appended to it in configuration order.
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
			// Each configured key resolves to an integer exchange type; types without a case below
			// get no module, and later lookups for them in mModulesMap find nothing.
			int FuturesType = (Integer) mService.getFieldValue(key);
			switch (FuturesType)
			{
			//股指期货
			case FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZJS:
			{
				initStockindexFuturesModule(FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZJS, "中金所");
				break;
			}
			//商品期货
			case FuturesListServiceImpl.STOCK_INDEX_FUTURES_SH:
			{
				initStockindexFuturesModule(FuturesListServiceImpl.STOCK_INDEX_FUTURES_SH, "上海期货交易所");
				break;
			}
			//商品期货
			case FuturesListServiceImpl.STOCK_INDEX_FUTURES_DL:
			{
				initStockindexFuturesModule(FuturesListServiceImpl.STOCK_INDEX_FUTURES_DL, "大连期货交易所");
				break;
			}
			//商品期货
			case FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZZ:
			{
				initStockindexFuturesModule(FuturesListServiceImpl.STOCK_INDEX_FUTURES_ZZ, "郑州期货交易所");
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * 股指期货
	 * @param typekey 模块key
	 * @param modelName 模块名称
	 */
	private void initStockindexFuturesModule(int typekey,String modelName)
	{
		// Each exchange gets its own module instance, so several modules can share this layout
		// type inside mScrollRoot.
		IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
		mScrollRoot.addView(module.getModuleView());
		((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
				new ThreeColList1Adapter.OnGetViewListener() {
					@Override
					public void onGetView(Object arg, int position, ThreeColList1Adapter.ViewHolder holder) {
						ListCacheBean bean = (ListCacheBean) arg;
						// The sign of cacheCol2 decides both the "+" prefix and the text colour,
						// while the percentage shown is computed from cacheCol3.
						float rateUpDown = NumberUtils.parseFloat(bean.getCacheCol2());
						holder.col1_1.setText(bean.getName());
						holder.col1_2.setText(bean.getCode());
						holder.col2.setText(NumberUtils.format(bean.getCacheCol1(), bean.getType()));
						// cacheCol3 is scaled by 100 before formatting, e.g. a value of 0.0123
						// becomes 1.23 and then has "%" appended; with a positive cacheCol2 the
						// text gets a leading "+".
						String rateTemp = NumberUtils.format(
								NumberUtils.parseDouble(bean.getCacheCol3()) * 100,
								2, true)
								+ "%";
						String rate = rateUpDown > 0 ? "+" + rateTemp : rateTemp;
						holder.col3.setText(rate);
						holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
						holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
						holder.col1_2.setTextColor(mStockSubTitleColor);
						// Positive, negative and zero changes each pick their own colour for price
						// and rate; the up and down colours come from the shared configuration
						// strings.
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
		module.setModuleName(modelName);
		module.setModuleSubTitleContent("名称", "现价", "涨跌幅");
		
		// These tag values travel with the module and identify its data type plus the default sort
		// settings used for it.
		Map<String, Object> tagParams = new HashMap<String, Object>();
		tagParams.put("type", typekey);
		tagParams.put("sortBy", 0);// 默认排序类型
		tagParams.put("order", 24);// 默认排序类型
		tagParams.put("sortByColIndex", 3);// 默认排序类型
		module.setModuleTag(tagParams);
		// Only this page turns the subtitle row on; the GGT page leaves it at the module default.
		module.setModuleSubtitleShow(true);// 是否显示副标题 默认 false
		// Keyed by typekey so that setData and mObserver can route lists to this module.
		mModulesMap.put(typekey, module);
	}

	@Override
	protected void initData()
	{
		// Walks the same configured list as initModule, so each type that got a module also gets
		// its cached data.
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
		// On failure nothing happens, so the module keeps whatever list it had, which is none at
		// startup.
		mService.getDataCache(type, new ICallBack() {
			@Override
			public void successCallBack(Object object) {
				ArrayList<ListCacheBean> data = (ArrayList<ListCacheBean>)object;
				mModulesMap.get(type).setModuleDataList(data);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
			}
		});
	}

	@Override
	protected void setListeners()
	{
		// The pull gesture on mRefreshView is routed through the activity to mController.
		mActivity.registerListener(FuturesListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
		Iterator<IModule> it = mModulesMap.values().iterator();
		while ( it.hasNext() )
		{
			IModule module = it.next();
			// Both click kinds of every module go to the same controller.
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
		// Only a failure is reported, as a toast with the error code and message; the new data
		// arrives through mObserver.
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
		// The indicator is closed 500 ms later whether or not refreshData has answered yet.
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
		// Both checks allow calls before the fragment has been set up.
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
		// Stops the service work that onFragmentResume started again.
		if ( null != mService )
		{
			mService.onStop();
		}
	}
}
