/*
 * Shows the underlying securities of stock options as a pull-to-refresh list built from configured
 * modules. On first use onCreateView runs one chain: initObject creates the service and
 * controller, findViews and initViews place a vertical container in the scroll view, initModule
 * builds the module for type 1, initData asks the service for cached rows, and setListeners wires
 * the controller and the data observer. mModulesMap, keyed by the integer type
 * mService.getFieldValue gives for a module name, is where both the cache callback and the
 * observer deliver rows. Resume and pause forward to the service's onResume and onStop.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.controllers.NDOTargetListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.NDOTargetListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: NDOTargetListFragment.java
 * </p>
 * <p>
 * Description: 股票期权的标的列表Fragment，本Fragment实现股票期权标的行情
 * </p>
 */
public class NDOTargetListFragment extends BasicListFragment {
    private NDOTargetListServiceImpl mService = null; // 本Fragment业务层Service
    private NDOTargetListFragmentController mController = null; // 本Fragment所有的监听事件的处理均由本Controller实现
    private PullToRefreshScrollView mRefreshView = null; // 自定义的可下拉刷新控件
    private ScrollView mScrollView = null; // 该界面的List是由ScrollView等多种控件实现，因此这里定义一个ScrollView的实例
    private LinearLayout mScrollRoot = null; // 此项的作用为ScrollView的容器，ScrollView内还可能有多个布局等
    private LayoutInflater mInflater = null; // 此Fragment的LayoutInflater实例
    private View mRoot = null; // 该Fragment的根View Layout
    private int mStockNameColor = 0; // 股票名称颜色
    private int mStockSubTitleColor = 0; // 下方股票代码颜色
    /**
     * Keyed by the integer type from mService.getFieldValue; filled by initModule and read by
     * setListeners, the cache callback and the observer, so a lookup with a type never stored
     * returns null.
     */
    private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call and returns the same root afterwards, so setup happens once
        // per instance. The order matters: initViews needs mScrollView from findViews, initModule
        // needs mScrollRoot and mService, and setListeners iterates the modules initModule stored.
        if (mRoot == null) {
            mInflater = inflater;
            mRoot = inflater.inflate(R.layout.fragment_ndo_target_list_layout, null);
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
     * <p>
     * Title: initObject
     * </p>
     * <p>
     * Description:初始化必须对象
     * </p>
     */
    private void initObject() {
        if (mService == null) {
            // The service is built from this class's fragment config, while initModule and
            // initData read module names through QuotationConfigUtils.getModuleList for the same
            // class.
            FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity, this.getClass());
            mService = new NDOTargetListServiceImpl(mActivity, fragmentConfig.getModulesList());
        }
        if (mController == null) {
            mController = new NDOTargetListFragmentController(this);
        }
        // Colours are loaded only when an activity is attached; otherwise both remain 0.
        if (null != mActivity) {
            this.mStockNameColor = mActivity.getResources().getColor(R.color.NDOTargetListFragment_tv_name);
            this.mStockSubTitleColor = mActivity.getResources().getColor(R.color.NDOTargetListFragment_tv_subtitle);
        }
    }

    /**
     * <p>
     * Title: getName
     * </p>
     * <p>
     * Description: 返回本Fragment的名称
     * </p>
     * 
     * @return
     */
    @Override
    public String getName() {
        return "股票期权";
    }

    @Override
    protected void findViews(View root) {
        mRefreshView = (PullToRefreshScrollView) root.findViewById(R.id.fragment_ndo_target_list_scroll);
        mScrollView = mRefreshView.getRefreshableView();
        // The label starts with the current time in MM/dd HH:mm:ss form and is restamped by
        // refreshComplete.
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    @Override
    protected void initModule() {
        List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, this.getClass());
        for (int i = 0; i < moduleList.size(); i++) {
            String moduleName = moduleList.get(i);
            // Only a name the service maps to 1 builds a module; this literal 1 matches the
            // mModulesMap key and the tag's type set in initNDOTargetQuotationModule, and other
            // types are passed over.
            switch ((Integer) mService.getFieldValue(moduleName)) {
                case 1: {
                    initNDOTargetQuotationModule();
                    break;
                }
            }
        }

    }

    /**
     * <p>
     * Title: initNDOTargetQuotationModule
     * </p>
     * <p>
     * Description: 初始化股票期权行情Module
     * </p>
     */
    private void initNDOTargetQuotationModule() {
        // The adapter cast below assumes THREE_COL_LIST_1_TYPE yields a ThreeColList1Adapter; anything
        // else throws ClassCastException.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter)module.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
			@Override
			public void onGetView(Object obj, int position, ThreeColList1Adapter.ViewHolder holder) {
				ListCacheBean jb = (ListCacheBean) obj;
				// cacheCol2 decides the price colour further down. Float.parseFloat and
				// Double.parseDouble throw NumberFormatException on non-numeric text and
				// NullPointerException on null, so each row needs numeric cacheCol2 and cacheCol3.
				float change = Float.parseFloat(jb.getCacheCol2());
				holder.col1_1.setText(jb.getName());
				holder.col1_2.setText(jb.getCode());
				holder.col2.setText(NumberUtils.format(jb.getCacheCol1(),jb.getType()));
				// cacheCol3 is scaled by 100 and formatted to two places; for example -0.0045
				// becomes -0.45, which is not above zero, so it is shown as -0.45%, while 0.02
				// becomes 2.00 and is shown with a plus sign.
				String range = NumberUtils.format(Double.parseDouble(jb.getCacheCol3())*100,2,true);
				if(Float.parseFloat(range) > 0){
					range = "+"+range +"%";
				}else{
					range = range+"%";
				}
				holder.col3.setText(range);
				
				// Both the name and the price are drawn bold.
				holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
				holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
				holder.col1_2.setTextColor(mStockSubTitleColor);
				
				// The change column follows the sign of cacheCol3 while the price column follows
				// cacheCol2 separately, so they can differ: a positive cacheCol2 with a zero
				// cacheCol3 gives an up-coloured price beside a grey change. Every branch sets a
				// colour, so none carries over from an earlier use of the holder.
				if(Double.parseDouble(jb.getCacheCol3())>0){
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				}else if(Double.parseDouble(jb.getCacheCol3())<0){
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				}else{
					holder.col3.setTextColor(Color.parseColor("#666666"));
				}
				
				if(change>0){
					holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				}else if(change<0){
					holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				}else{
					holder.col2.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
        module.setModuleName("期权标的");
        // Header titles line up with the columns filled in onGetView: name with code beneath,
        // current price, change rate.
        module.setModuleSubTitleContent("标的名称", "现价", "涨跌幅");
        // The tag carries type 1, the same key used in mModulesMap, plus the sort settings sortBy
        // 1, order 0 and sortByColIndex 3.
        Map<String, Object> moduleTag = new HashMap<String, Object>();
        moduleTag.put("type", 1);
        moduleTag.put("sortBy", 1);
        moduleTag.put("order", 0);
        moduleTag.put("sortByColIndex", 3);
        module.setModuleTag(moduleTag);
        mModulesMap.put(1, module);
    }

    @Override
    protected void setListeners() {
        // Pull-to-refresh is registered through the activity and module clicks and item clicks
        // through this fragment, all routed to mController; the observer comes last, once every
        // module is in mModulesMap.
        mActivity.registerListener(NDOTargetListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
        for (IModule module : mModulesMap.values()) {
            registerListener(IModule.ON_VIEW_CLICK, module, mController);
            registerListener(IModule.ON_ITEM_CLICK, module, mController);
        }
        mService.registDataObserver(mObserver);
    }

    /**
     * <p>
     * Title: initData
     * </p>
     * <p>
     * Description:初始化数据
     * </p>
     */
    @Override
    protected void initData() {
        List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, this.getClass());
        for (int i = 0; i < moduleList.size(); i++) {
            String moduleName = moduleList.get(i);
            // Each configured module requests its cached rows once; they arrive through setData's
            // callback.
            setData((Integer) mService.getFieldValue(moduleName));
        }
    }

    /**
     * <p>
     * Title: setData
     * </p>
     * <p>
     * Description:为所有Module设置Data
     * </p>
     * 
     * @param type
     */
    private void setData(final Integer type) {
        // Success fills the module initModule stored under the same type; failures are ignored,
        // leaving that module empty.
        mService.getDataCache(type, new ICallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallBack(Object obj) {// 列表数据请求成功回调方法
                ArrayList<ListCacheBean> stockList = (ArrayList<ListCacheBean>) obj;
                mModulesMap.get(type).setModuleDataList(stockList);
            }

            @Override
            public void failCallBack(String errCode, String errInfo) {

            }
        });
    }

    /**
     * <p>
     * Title: initViews
     * </p>
     * <p>
     * Description:初始化Views
     * </p>
     */
    @Override
    protected void initViews() {
        mScrollRoot = new LinearLayout(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollRoot.setLayoutParams(params);
        mScrollRoot.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mScrollRoot);
    }

    @Override
    public void onRefresh() {
        // The request result is not displayed here: success does nothing and failure shows a toast
        // with the error code and message on two lines.
        mService.refreshData(new ICallBack() {

            @Override
            public void successCallBack(Object obj) {

            }

            @Override
            public void failCallBack(String error, String message) {
                ToastUtils.Toast(mActivity, "错误代码:" + error + "\r\n错误信息:" + message);
            }
        });
        mListFragment.startRefresh();
        // Handler() binds to the calling thread's Looper, so the runnable runs on the thread that
        // called onRefresh.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                refreshComplete();
                mListFragment.stopRefresh();
            }
        };
        // The indicators are stopped after a fixed 500 ms whether or not refreshData has answered.
        handler.postDelayed(runnable, 500);
    }

    /**
     * <p>
     * Title: refreshComplete
     * </p>
     * <p>
     * Description:刷新完成
     * </p>
     */
    public void refreshComplete() {
        // Ends the pull-down animation and stamps the label with the current time.
        mRefreshView.onPullDownRefreshComplete();
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    /**
     * <p>
     * Title: mObserver
     * </p>
     * <p>
     * Description: 业务层所有数据改变均在这里实现
     * </p>
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onDataChanged(int id, Object obj) {
            // The service's id is used directly as the mModulesMap key, so it has to be a type
            // initModule stored, here 1.
            mModulesMap.get(id).setModuleDataList((ArrayList<ListCacheBean>) obj);
        }
    };

    @Override
    public void setTheme() {

    }

    @Override
	public void onFragmentResume() {
		// The null checks let these hooks run before onCreateView has created the service; resume
		// and pause call the service's onResume and onStop as a pair.
		if(mListFragment != null){
			mListFragment.hideOptionalEdit();
		}
		if(mService != null){
			mService.onResume();
		}
		Log.i("LIVE", "NDOTargetResume");
	}

	@Override
	public void onFragmentPause() {
		if(mService != null){
			mService.onStop();
		}
		Log.i("LIVE", "NDOTargetPause");
		
	}
}
