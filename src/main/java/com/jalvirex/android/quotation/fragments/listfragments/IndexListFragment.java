/*
 * Shows index quotations as a pull-to-refresh scrolling list assembled from configured modules.
 * onCreateView runs a one-time chain: initObject builds the service and controller, findViews and
 * initViews put a vertical container inside the scroll view, initModule adds a module per
 * configured name, initData asks for cached rows, and setListeners wires the controller and the
 * data observer. Modules live in mModulesMap keyed by the integer type the service returns for
 * each module name, and both the cache callback and the observer push rows into the module under
 * that key. Resume and pause forward to the service's onResume and onStop.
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
import com.jalvirex.android.quotation.controllers.IndexListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.IndexListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexListFragment extends BasicListFragment {
    private IndexListServiceImpl mService = null; // 本Fragment业务层Service
    private IndexListFragmentController mController = null; // 本Fragment所有的监听事件的处理均由本Controller实现
    private PullToRefreshScrollView mRefreshView = null; // 自定义的可下拉刷新控件
    private ScrollView mScrollView = null; // 该界面的List是由ScrollView等多种控件实现，因此这里定义一个ScrollView的实例
    private LinearLayout mScrollRoot = null; // 此项的作用为ScrollView的容器，ScrollView内还可能有多个布局等
    private LayoutInflater mInflater = null; // 此Fragment的LayoutInflater实例
    private View mRoot = null; // 该Fragment的根View Layout
    private int mStockNameColor = 0; // 股票名称颜色
    private int mStockSubTitleColor = 0; // 下方股票代码颜色
    /**
     * Keyed by the integer type from mService.getFieldValue; filled by initModule and read by
     * setListeners, the cache callback and the observer, so a lookup with a type that was never
     * stored returns null.
     */
    private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();

    @Override
    public String getName() {
        return "指数";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building happens only on the first call; later calls return the same root, so modules,
        // listeners and the observer are set up once per fragment instance. The order matters:
        // initViews needs mScrollView from findViews, initModule needs mScrollRoot and mService,
        // and setListeners walks the modules initModule stored.
        if (mRoot == null) {
            mInflater = inflater;
            mRoot = inflater.inflate(R.layout.fragment_index_list_layout, null);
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
     * <p>Title: initObject</p>
     * <p>Description:初始化必须对象 </p>
     */
    private void initObject() {
        if (mService == null) {
            // The service gets the module list from this class's fragment config, while initModule
            // and initData read module names through QuotationConfigUtils.getModuleList for the
            // same class.
            FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity, this.getClass());
            mService = new IndexListServiceImpl(mActivity, fragmentConfig.getModulesList());
        }
        if (mController == null) {
            mController = new IndexListFragmentController(this);
        }
        // Colours are read only when an activity is attached; otherwise both stay 0.
        if (null != mActivity) {
            this.mStockNameColor = mActivity.getResources().getColor(R.color.IndexListFragment_tv_name);
            this.mStockSubTitleColor = mActivity.getResources().getColor(R.color.IndexListFragment_tv_subtitle);
        }
    }

    /**
     * <p>Title: findViews</p>
     * <p>Description: 查找控件</p>
     */
    @Override
    protected void findViews(View root) {
        mRefreshView = (PullToRefreshScrollView) root.findViewById(R.id.fragment_new_stock_list_scroll);
        mScrollView = mRefreshView.getRefreshableView();
        // The label starts with the current time in MM/dd HH:mm:ss form and is restamped by
        // refreshComplete.
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    /**
     * <p>Title: initViews</p>
     * <p>Description: 初始化控件值</p>
     */
    @Override
    protected void initViews() {
        // One vertical LinearLayout is the scroll view's child, and each module view is appended
        // to it, so modules stack top to bottom in the order initModule creates them.
        mScrollRoot = new LinearLayout(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollRoot.setLayoutParams(params);
        mScrollRoot.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mScrollRoot);
    }

    /**
     * <p>Title: initModule</p>
     * <p>Description: 初始化本界面所有的Module</p>
     */
    @Override
    protected void initModule() {
        List<String> modulesList = QuotationConfigUtils.getModuleList(mActivity, this.getClass());
        for (int i = 0; i < modulesList.size(); i++) {
            String moduleName = modulesList.get(i);
            // The service maps each configured name to an integer type; only
            // INDEX_QUOTATION_LIST_TYPE builds a module and other types are passed over. Unboxing
            // throws NullPointerException if getFieldValue returns null.
            switch ((Integer) mService.getFieldValue(moduleName)) {
                case IndexListServiceImpl.INDEX_QUOTATION_LIST_TYPE: {
                    initIndexQuotationModule();
                    break;
                }
            }
        }
    }

    /**
     * <p>
     * Title: initIndexQuotationModule
     * </p>
     * <p>
     * Description: 初始化指数行情的 Module
     * </p>
     */
    private void initIndexQuotationModule() {
        // The adapter cast below assumes THREE_COL_LIST_1_TYPE yields a ThreeColList1Adapter; any
        // other adapter throws ClassCastException.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter)module.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
			@Override
			public void onGetView(Object obj, int position, ThreeColList1Adapter.ViewHolder holder) {
				ListCacheBean jb = (ListCacheBean) obj;
				holder.col1_1.setText(jb.getName());
				holder.col1_2.setText(jb.getCode());
				holder.col2.setText(NumberUtils.format(jb.getCacheCol1(),jb.getType()));
				
				// cacheCol3 is scaled by 100 before formatting to two places; for example 0.0123
				// becomes 1.23, and because that text parses above zero it is shown as +1.23%,
				// while zero or negative text only gets a percent sign.
				String range = NumberUtils.format(NumberUtils.parseDouble(jb.getCacheCol3())*100,2,true);
				if(NumberUtils.parseFloat(range) > 0){
					range = "+"+range +"%";
				}else{
					range = range+"%";
				}
				holder.col3.setText(range);
				
				holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
				holder.col1_2.setTextColor(mStockSubTitleColor);

				// Price and change colours both follow the sign of cacheCol3, not the price
				// itself: up colour above zero, down colour below, grey #666666 at zero. Each
				// branch sets both columns, so no colour from an earlier use of the holder
				// remains.
				if(NumberUtils.parseDouble(jb.getCacheCol3())>0){
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
					holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
				}else if(NumberUtils.parseDouble(jb.getCacheCol3())<0){
					holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
					holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
				}else{
					holder.col3.setTextColor(Color.parseColor("#666666"));
					holder.col2.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
        
        module.setModuleName("指数");
        // The three header titles line up with the columns filled in onGetView: name with code
        // beneath, current price, change rate.
        module.setModuleSubTitleContent("证券名称", "当前价", "涨跌幅");
        // The tag carries the same type value used as the mModulesMap key below, plus the sort
        // settings sortBy 1, order 0 and sortByColIndex 3.
        Map<String, Object> moduleTag = new HashMap<String, Object>();
        moduleTag.put("type", IndexListServiceImpl.INDEX_QUOTATION_LIST_TYPE);
        moduleTag.put("sortBy", 1);
        moduleTag.put("order", 0);
        moduleTag.put("sortByColIndex", 3);
        module.setModuleTag(moduleTag);
        mModulesMap.put(IndexListServiceImpl.INDEX_QUOTATION_LIST_TYPE, module);
    }

    /**
     * <p>
     * Title: initData
     * </p>
     * <p>
     * Description: 初始化所有数据
     * </p>
     */
    @Override
    protected void initData() {
        List<String> modulesList = QuotationConfigUtils.getModuleList(mActivity, this.getClass());
        for (int i = 0; i < modulesList.size(); i++) {
            String moduleName = modulesList.get(i);
            // Each configured module requests its cached rows once; the rows arrive through
            // setData's callback.
            setData((Integer) mService.getFieldValue(moduleName));
        }
    }

    /**
     * <p>
     * Title: setData
     * </p>
     * <p>
     * Description: 获取数据，并设置给相应的Module
     * </p>
     * 
     * @param type
     */
    private void setData(final int type) {
        // Success fills the module stored under the same type by initModule; failures are ignored
        // here, leaving the module without data.
        mService.getDataCache(type, new ICallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallBack(Object obj) {
                ArrayList<ListCacheBean> indexList = (ArrayList<ListCacheBean>) obj;
                mModulesMap.get(type).setModuleDataList(indexList);
            }

            @Override
            public void failCallBack(String error, String message) {

            }
        });
    }

    /**
     * <p>
     * Title: setListeners
     * </p>
     * <p>
     * Description: 所有的点击、长按、Item Click 、 Item Long Press等均在这里进行注册
     * </p>
     */
    @Override
    protected void setListeners() {
        // Pull-to-refresh is registered through the activity, module clicks and item clicks
        // through this fragment's registerListener, all routed to mController. The observer is
        // registered last, after every module is in mModulesMap, so later updates find their
        // modules already stored.
        mActivity.registerListener(IndexListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);
        for (IModule module : mModulesMap.values()) {
            registerListener(IModule.ON_VIEW_CLICK, module, mController);
            registerListener(IModule.ON_ITEM_CLICK, module, mController);
        }
        mService.registDataObserver(mObserver);
    }

    //业务层所有的数据变动均在这个类里实现
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onDataChanged(int id, Object obj) {
            // The service's id is used directly as the mModulesMap key, so it has to be one of the
            // types initModule stored.
            mModulesMap.get(id).setModuleDataList((ArrayList<ListCacheBean>) obj);
        }
    };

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
     * <p>Title: onRefresh</p>
     * <p>Description: 刷新列表数据</p>
     */
    @Override
    public void onRefresh() {
        // The request result is not shown here: success does nothing and failure shows a toast
        // with the error code and message on two lines.
        mService.refreshData(new ICallBack() {
            
            @Override
            public void successCallBack(Object obj) {

            }
            
            @Override
            public void failCallBack(String error, String message) {
                ToastUtils.Toast(mActivity, "错误代码:"+error+"\r\n错误信息:"+message);                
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
        // The refresh indicators are stopped after a fixed 500 ms whether or not refreshData has
        // answered by then.
        handler.postDelayed(runnable, 500);
    }

    /**
     * <p>Title: setTheme</p>
     * <p>Description: 设置主题</p>
     */
    @Override
    public void setTheme() {
        
    }

    @Override
    public void onFragmentResume() {
        // Both hooks check for null so they can run before onCreateView has created the service;
        // resume and pause call the service's onResume and onStop as a pair.
        if(mListFragment != null){
            mListFragment.hideOptionalEdit();
        }
        if(mService != null){
            mService.onResume();
        }
        Log.i("LIVE", "IndexResume");
    }

    @Override
    public void onFragmentPause() {
        if(mService != null){
            mService.onStop();
        }
        Log.i("LIVE", "IndexPause");        
    }

}
