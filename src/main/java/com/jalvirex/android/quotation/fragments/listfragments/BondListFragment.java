/*
 * Builds a scrolling screen of bond quotation lists, one three-column section per configured
 * module type, and keeps those sections filled with data from BondListServiceImpl. onCreateView
 * builds everything once, in a fixed order: object setup, view lookup, a vertical container,
 * module creation, first data load, then listener registration. Later steps rely on fields set by
 * earlier ones. Each configured type maps to one of four init methods, and each of these adds a
 * section and stores it in mModulesMap under its type code. The cache callback and the data-change
 * observer both find sections in that map by type, while BondsListFragmentController gets the
 * pull-to-refresh and click events.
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
import com.jalvirex.android.quotation.controllers.BondsListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.BondListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债券列表
 */
public class BondListFragment extends BasicListFragment {

	/**
	 * Created once per fragment instance from this class's configuration. It turns module names
	 * into type codes, serves cached lists and accepts the data-change observer.
	 */
	private BondListServiceImpl mService = null;
	private BondsListFragmentController mController = null;

	private PullToRefreshScrollView mRefreshView = null;
	private ScrollView mScrollView = null;
	private LinearLayout mScrollRoot = null;
	private LayoutInflater mInflater = null;
	private View mRoot = null;

	/**
	 * Filled in initObject only when an activity is attached; otherwise both stay 0.
	 */
	private int mStockNameColor = 0;
	private int mStockSubTitleColor = 0;

	/**
	 * Sections keyed by list type code. initModule fills it, and setData, mObserver and
	 * setListeners read it. A type listed twice in configuration adds two views, but the map keeps
	 * only the last module.
	 */
	private Map<Integer, IModule> mModulesMap = new HashMap<>();

	@Override
	public String getName() {
		return "债券";
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root view is cached on the fragment, so the whole setup runs only on the first call
		// and later calls return the already-built view.
		if (mRoot == null) {
			this.mInflater = inflater;
			mRoot = inflater.inflate(R.layout.fragment_bonds_list_layout, null);

			// Order matters: initViews needs mScrollView from findViews, initModule needs mService
			// and mScrollRoot, and setListeners needs the modules already in mModulesMap.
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
			// The configuration supplies both the module list and the refresh interval handed to
			// the service.
			FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity,
				this.getClass());
		mService = new BondListServiceImpl(mActivity, fragmentConfig.getModulesList(),
			fragmentConfig.getRefreshInterval());
		}
		if (mController == null) {
			mController = new BondsListFragmentController(this);
		}

		if (mActivity != null) {
			mStockNameColor = mActivity.getResources().getColor(R.color.BondsListFragment_tv_name);
			mStockSubTitleColor = mActivity.getResources().getColor(R.color.BondsListFragment_tv_subtitle);
		}
	}

    @Override
	protected void findViews(View root) {
		mRefreshView = (PullToRefreshScrollView) root.findViewById(R.id.fragment_bondslist_scroll);
		// The pull-to-refresh wrapper hosts an inner ScrollView; sections are added to that inner
		// view, not to the wrapper.
		mScrollView = mRefreshView.getRefreshableView();

		// Seeds the last-updated label with the current time as month/day hour:minute:second;
		// refreshComplete updates it the same way.
		mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
	}

    @Override
	protected void initViews() {
		// A ScrollView holds a single child, so every section is stacked inside this one vertical
		// LinearLayout.
		mScrollRoot = new LinearLayout(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		mScrollRoot.setLayoutParams(params);
		mScrollRoot.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mScrollRoot);
	}

    @Override
    protected void initModule() {

        // Module names come from the configuration for this class. The service maps each name to
        // an Integer type code, which is unboxed here.
        List<String> moduleList = QuotationConfigUtils.getModuleList(this.mActivity, this.getClass());

        for (int i = 0; i < moduleList.size(); i++) {
            String modulesName = moduleList.get(i);
            int type = (Integer) mService.getFieldValue(modulesName);

            // Sections are added to the container in configuration order. A code outside the four
            // bond types hits default and gets no section.
            switch (type) {
                case BondListServiceImpl.NATIONAL_BOND_STOCK_LIST_TYPE:
                    initNationalBondModule();
                    break;
                case BondListServiceImpl.BUSINESS_DEBT_STOCK_LIST_TYPE:
                    initBusinessDebtModule();
                    break;
                case BondListServiceImpl.CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                    initConvertibleBondModule();
                    break;
                case BondListServiceImpl.BUY_BACK_STOCK_LIST_TYPE:
                    initBuyBackModule();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates a three-column section, appends it to the scroll container, binds each row, and
     * records type and sort settings in the module tag. The other three init methods repeat this
     * with a different title and type code.
     */
    private void initNationalBondModule() {
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
            @Override
            public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                // Row binder: column 1 shows name above code, column 2 shows cache column 1
                // formatted by the bean's type, and column 3 shows cache column 3 as a percentage.
                // The sign of cache column 2 sets both the plus prefix and the colors.
                ListCacheBean bean = (ListCacheBean) item;
                float col2 = NumberUtils.parseFloat(bean.getCacheCol2());
                holder.col1_1.setText(bean.getName());
                holder.col1_2.setText(bean.getCode());
                holder.col2.setText((NumberUtils.format(bean.getCacheCol1(), bean.getType())));

                // The fraction is multiplied by 100 before formatting, so a cached 0.0123 becomes
                // 1.23 ahead of the percent sign.
                String col3 = NumberUtils.format(NumberUtils.parseDouble(bean.getCacheCol3()) * 100, 2, true) + "%";
                // Only a positive cache column 2 adds "+"; a zero leaves the text without a
                // prefix. For example, 0.0123 with a positive change shows "+1.23%".
                if (col2 > 0) {
                    col3 = "+" + col3;
                }

                holder.col3.setText(col3);

                // Typeface and colors are set on every bind, because holders are reused across
                // rows and would otherwise keep an earlier row's styling.
                holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_2.setTextColor(mStockSubTitleColor);

                // Three-way coloring: the configured up color for positive, the down color for
                // negative, and grey when the value is exactly 0.
                if (col2 > 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                } else if (col2 < 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                } else {
                    holder.col2.setTextColor(Color.parseColor("#666666"));
                    holder.col3.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        module.setModuleName("国债");
        module.setModuleSubTitleContent("股票名称", "现价", "涨跌幅");

        // The tag carries the list type plus the sort settings (sortBy 1, order 0, sortByColIndex
        // 3), so they travel with the module object.
        Map<String, Object> map = new HashMap<>();
        map.put("type", BondListServiceImpl.NATIONAL_BOND_STOCK_LIST_TYPE);
        map.put("sortBy", 1);
        map.put("order", 0);
        map.put("sortByColIndex", 3);

        module.setModuleTag(map);

        module.setModuleSubtitleShow(false);
        // Stored under the same type code placed in the tag, so data callbacks can find this
        // section.
        mModulesMap.put(BondListServiceImpl.NATIONAL_BOND_STOCK_LIST_TYPE, module);
    }

    /**
     * Same construction as the national bond section, with its own title and the BUSINESS_DEBT
     * type code.
     */
    private void initBusinessDebtModule() {
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
            @Override
            public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                ListCacheBean bean = (ListCacheBean) item;
                float col2 = NumberUtils.parseFloat(bean.getCacheCol2());
                holder.col1_1.setText(bean.getName());
                holder.col1_2.setText(bean.getCode());
                holder.col2.setText((NumberUtils.format(bean.getCacheCol1(), bean.getType())));

                String col3 = NumberUtils.format(NumberUtils.parseDouble(bean.getCacheCol3()) * 100, 2, true) + "%";

                if (col2 > 0) {
                    col3 = "+" + col3;
                }

                holder.col3.setText(col3);

                holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_2.setTextColor(mStockSubTitleColor);

                if (col2 > 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                } else if (col2 < 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                } else {
                    holder.col2.setTextColor(Color.parseColor("#666666"));
                    holder.col3.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        module.setModuleName("企债");
        module.setModuleSubTitleContent("股票名称", "现价", "涨跌幅");

        Map<String, Object> map = new HashMap<>();
        map.put("type", BondListServiceImpl.BUSINESS_DEBT_STOCK_LIST_TYPE);
        map.put("sortBy", 1);
        map.put("order", 0);
        map.put("sortByColIndex", 3);

        module.setModuleTag(map);

        module.setModuleSubtitleShow(false);
        mModulesMap.put(BondListServiceImpl.BUSINESS_DEBT_STOCK_LIST_TYPE, module);
    }

    /**
     * Same construction as the national bond section, with its own title and the CONVERTIBLE_BOND
     * type code.
     */
    private void initConvertibleBondModule() {
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
            @Override
            public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                ListCacheBean bean = (ListCacheBean) item;
                float col2 = NumberUtils.parseFloat(bean.getCacheCol2());
                holder.col1_1.setText(bean.getName());
                holder.col1_2.setText(bean.getCode());
                holder.col2.setText((NumberUtils.format(bean.getCacheCol1(), bean.getType())));

                String col3 = NumberUtils.format(NumberUtils.parseDouble(bean.getCacheCol3()) * 100, 2, true) + "%";

                if (col2 > 0) {
                    col3 = "+" + col3;
                }

                holder.col3.setText(col3);

                holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_2.setTextColor(mStockSubTitleColor);

                if (col2 > 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                } else if (col2 < 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                } else {
                    holder.col2.setTextColor(Color.parseColor("#666666"));
                    holder.col3.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        module.setModuleName("可转债");
        module.setModuleSubTitleContent("股票名称", "现价", "涨跌幅");

        Map<String, Object> map = new HashMap<>();
        map.put("type", BondListServiceImpl.CONVERTIBLE_BOND_STOCK_LIST_TYPE);
        map.put("sortBy", 1);
        map.put("order", 0);
        map.put("sortByColIndex", 3);

        module.setModuleTag(map);

        module.setModuleSubtitleShow(false);
        mModulesMap.put(BondListServiceImpl.CONVERTIBLE_BOND_STOCK_LIST_TYPE, module);
    }

    /**
     * Same construction as the national bond section, with its own title and the BUY_BACK type
     * code.
     */
    private void initBuyBackModule() {
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(new ThreeColList1Adapter.OnGetViewListener() {
            @Override
            public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                ListCacheBean bean = (ListCacheBean) item;
                float col2 = NumberUtils.parseFloat(bean.getCacheCol2());
                holder.col1_1.setText(bean.getName());
                holder.col1_2.setText(bean.getCode());
                holder.col2.setText((NumberUtils.format(bean.getCacheCol1(), bean.getType())));

                String col3 = NumberUtils.format(NumberUtils.parseDouble(bean.getCacheCol3()) * 100, 2, true) + "%";
                if (col2 > 0) {
                    col3 = "+" + col3;
                }

                holder.col3.setText(col3);

                holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                holder.col1_2.setTextColor(mStockSubTitleColor);

                if (col2 > 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                } else if (col2 < 0) {
                    holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                    holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                } else {
                    holder.col2.setTextColor(Color.parseColor("#666666"));
                    holder.col3.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        module.setModuleName("回购");
        module.setModuleSubTitleContent("股票名称", "现价", "涨跌幅");

        Map<String, Object> map = new HashMap<>();
        map.put("type", BondListServiceImpl.BUY_BACK_STOCK_LIST_TYPE);
        map.put("sortBy", 1);
        map.put("order", 0);
        map.put("sortByColIndex", 3);
        module.setModuleTag(map);

        module.setModuleSubtitleShow(false);
        mModulesMap.put(BondListServiceImpl.BUY_BACK_STOCK_LIST_TYPE, module);
    }



	@Override
	protected void initData() {
        // Reads the same configured list as initModule, so each configured type asks once for its
        // cached data when the view is first built.
        List<String> moduleCodeList = QuotationConfigUtils.getModuleList(this.mActivity,
                this.getClass());

        for (int i = 0; i < moduleCodeList.size(); i++) {
            String modulesCode = moduleCodeList.get(i);
            int modulesType = (Integer) mService.getFieldValue(modulesCode);
            setData(modulesType);
        }
	}

    /**
     * Asks the service for one type's cached list; on success the list replaces that section's
     * rows. Failure is ignored and the section is left as it was. The parameter is final so the
     * anonymous callback can capture it.
     */
    private void setData(final int type) {

        mService.getDataCache(type, new ICallBack() {
            @Override
            public void successCallBack(Object object) {
                // Unchecked cast: the service is expected to deliver an ArrayList of ListCacheBean
                // for list types.
                ArrayList<ListCacheBean> moduleDataList = (ArrayList<ListCacheBean>) object;
                mModulesMap.get(type).setModuleDataList(moduleDataList);
            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {

            }
        });
    }
    @Override
    protected void setListeners() {
        // Pull-to-refresh is registered through the activity, while section clicks go through this
        // fragment's registerListener. Both route to the same controller.
        mActivity.registerListener(BondsListFragmentController.ON_PULL_TO_REFRESH, mRefreshView, mController);

        // Runs after initModule, so the loop reaches every section that was created.
        for (IModule module : mModulesMap.values()) {
            registerListener(IModule.ON_VIEW_CLICK, module, mController);
            registerListener(IModule.ON_ITEM_CLICK, module, mController);
        }

        // Registered last, after every section is in mModulesMap, because the observer looks
        // sections up by type as soon as data arrives.
        mService.registDataObserver(mObserver);
    }

    /**
     * Receives pushed updates. dataType is used directly as the map key, so it must match the type
     * codes used when the sections were created.
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {

        @Override
        public void onDataChanged(int dataType, Object obj) {
            ArrayList<ListCacheBean> moduleDataList = (ArrayList<ListCacheBean>) obj;
            mModulesMap.get(dataType).setModuleDataList(moduleDataList);
        }
    };

	@Override
	public void setTheme() {

	}

    /**
     * 刷新完成后处理
     */
    public void refreshComplete() {
        // Ends the pull-down animation and stamps the label with the current time.
        mRefreshView.onPullDownRefreshComplete();
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        // Success does nothing here, because refreshed lists reach the sections through mObserver.
        // Failure shows a toast with the error number and message on separate lines.
        mService.refreshData(new ICallBack() {

            @Override
            public void successCallBack(Object object) {
            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {
                ToastUtils.Toast(mActivity, "错误代码:" + errorNo + "\r\n错误信息:" + errorInfo);
            }
        });

        // The indicators stop on a fixed 500 ms timer, whether or not the service has answered.
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        mListFragment.startRefresh();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
                mListFragment.stopRefresh();
            }
        }, 500);
    }

	@Override
	public void onFragmentResume() {
        // mListFragment may be null, so it is checked before hiding its edit control.
        if (mListFragment != null) {
            mListFragment.hideOptionalEdit();
        }
		// Null checks cover resume and pause calls that arrive before onCreateView has created the
		// service.
		if (mService != null) {
			mService.onResume();
		}
		Log.i("LIVE", "BondResume");
	}

	@Override
	public void onFragmentPause() {
		// Pausing forwards onStop to the service, pairing with the onResume call made when the
		// fragment resumes.
		if (mService != null) {
			mService.onStop();
		}
		Log.i("LIVE", "BondPause");
	}
}
