/*
 * Builds a scrolling page of quote-list modules for one market and keeps them filled with data.
 * onCreateView builds the page once, and the call order matters. initObject creates the service
 * and controller. initViews puts a vertical container into the scroll view. initModule then
 * appends one module view per configured type and records it in mModulesMap. initData and the data
 * observer fetch rows by type and hand them to the module found in that map. showOthers lets only
 * the ZS_LIST_TYPE module through when false. Pull-to-refresh and module clicks go to the
 * controller, and resume and pause start and stop the service.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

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
import com.jalvirex.android.quotation.adapters.GridList1Adapter;
import com.jalvirex.android.quotation.adapters.GridList2Adapter;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.controllers.HSListFragmentController;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情列表-沪深业务列表，如沪深业务首页等
 *
 * @description 显示的数据包括股票的名称代码，股票价格，涨跌幅百分比等
 */
public class HSListFragment extends BasicListFragment {
    /**
     * Created once in initObject from the configured modules list. It resolves field names to type
     * constants, serves cached and refreshed data, reports data changes, and is started and
     * stopped with the fragment.
     */
    private HSListServiceImpl mService = null;
    /**
     * Receives the pull-to-refresh event and every module's item and view clicks, all registered
     * in setListeners.
     */
    private HSListFragmentController mController = null;

    /**
     * Pull-to-refresh wrapper found in findViews; its header is hidden when showOthers is false,
     * and refreshComplete ends its refresh.
     */
    private PullToRefreshScrollView mRefreshView = null;
    /**
     * Inner scroll view of mRefreshView. A ScrollView holds one direct child, so all modules go
     * into mScrollRoot instead.
     */
    private ScrollView mScrollView = null;
    /**
     * Vertical container added in initViews; module views stack in the order initModule walks the
     * configured list.
     */
    private LinearLayout mScrollRoot = null;

    private LayoutInflater mInflater = null;

    /**
     * Cached root view; while it is non-null, onCreateView skips the whole build and returns the
     * same view again.
     */
    private View mRoot = null;

    // 股票名
    private int mStockNameColor = 0;
    // 小标题
    private int mStockSubTitleColor = 0;

    /**
     * One module per service type constant, filled by the init*Module methods. A type listed twice
     * would add two views but keep only the second module here, so data and clicks would reach
     * only that one.
     */
    private Map<Integer, IModule> mModulesMap = new HashMap<Integer, IModule>();

    // 当前模块
    private int module = 7;
    /** 是否加载除指数外的其他数据*/
    private boolean showOthers = true;

    @Override
    public String getName() {
        return "沪深";
    }


    /**
     * The flag is written straight to the field, with no arguments Bundle, so only the instance
     * made here carries it; an instance made with the no-argument constructor keeps the default
     * true.
     */
    public static final HSListFragment newInstance(boolean showOthers) {
        HSListFragment fragment = new HSListFragment();
        fragment.showOthers = showOthers;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The steps run in a fixed order. initModule needs mService from initObject and
        // mScrollRoot from initViews. initData and setListeners need the modules already stored in
        // mModulesMap.
        if (mRoot == null) {
            mInflater = inflater;
            // Inflated without a parent, so the view is not attached here; the fragment system
            // attaches the returned view.
            mRoot = inflater.inflate(R.layout.fragment_hs_list_layout, null);
            initObject();
            findViews(mRoot);
            initViews();
            initModule();
            initData();
            setListeners();
        }
        return mRoot;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes through onFragmentResume, which closes the parent's edit mode and
        // restarts the service.
        onFragmentResume();
    }

    /**
     * 初始化所有对象
     */
    private void initObject() {
        // 初始化Service
        if (mService == null) {
            // Config is looked up by this class; its modules list fixes which data the service is
            // set up for.
            FragmentConfig fragmentConfig = QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
            mService = new HSListServiceImpl(mActivity, fragmentConfig.getModulesList());
        }

        // 初始化Controller
        if (mController == null) {
            mController = new HSListFragmentController(this);
        }

        // Without an activity both colors stay 0, which as an Android color int is fully
        // transparent.
        if (mActivity != null) {
            // 股票名称
            mStockNameColor = mActivity.getResources().getColor(
                    R.color.HSListFragment_tv_name);
            // 小标题
            mStockSubTitleColor = mActivity.getResources().getColor(
                    R.color.HSListFragment_tv_subtitle);
        }
    }

    /**
     * 初始化所有view对象
     *
     * @param root
     */
    @Override
    protected void findViews(View root) {
        mRefreshView = (PullToRefreshScrollView) root
                .findViewById(R.id.fragment_futureslist_scroll);
        // With showOthers false, the pull-down header is hidden, so only the index module shows
        // and no pull affordance is drawn.
        if (!this.showOthers) {
            mRefreshView.getHeaderLoadingLayout().setVisibility(View.GONE);
        }
        mScrollView = mRefreshView.getRefreshableView();
        // Seeds the "last updated" label with the current time; refreshComplete rewrites it after
        // each refresh.
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    /**
     * 初始化所有view
     */
    @Override
    protected void initViews() {
        mScrollRoot = new LinearLayout(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollRoot.setLayoutParams(params);
        mScrollRoot.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mScrollRoot);
    }

    /**
     * 初始化页面所有模块
     */
    @Override
    protected void initModule() {

        // Each config entry is a field name; getFieldValue turns it into one of the service's type
        // constants. The value is unboxed for the switch, so it must be a non-null Integer.
        List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
        for (int i = 0; i < moduleList.size(); i++) {
            String field = moduleList.get(i);
            Integer type = (Integer) mService.getFieldValue(field);
            switch (type) {
                // The ZS_LIST_TYPE module is always built. Every other case builds only when
                // showOthers is true. A type no case matches builds nothing.
                case HSListServiceImpl.ZS_LIST_TYPE:
                    initZSModule();
                    break;
                case HSListServiceImpl.LEADER_UP_PLATE_LIST_TYPE:
                    if (showOthers) {
                        initLeaderUpPlateModule();
                    }
                    break;
                case HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE:
                    if (showOthers) {
                        initLeaderUpStockModule();
                    }
                    break;
                case HSListServiceImpl.LEADER_DOWN_STOCK_LIST_TYPE:
                    if (showOthers) {
                        initLeaderDownStockModule();
                    }
                    break;
                case HSListServiceImpl.MONEY_OUT_LIST_TYPE:
                    if (showOthers) {
                        initMoneyOutModule();
                    }
                    break;
                case HSListServiceImpl.MONEY_IN_LIST_TYPE:
                    if (showOthers) {
                        initMoneyInModule();
                    }
                    break;
                case HSListServiceImpl.TURNOVER_TATE_LIST_TYPE:
                    if (showOthers) {
                        initTurnoverTateModule();
                    }
                    break;
            }
        }
    }

    /**
     * 指数
     */
    private void initZSModule() {
        // The cast below assumes that GRID_LIST_1_TYPE yields a module whose adapter is a GridList1Adapter.
        IModule module = ModuleFactory.createModule(mActivity, IModule.GRID_LIST_1_TYPE);
        // The view is added before the listener is set, so modules appear in the same order as the
        // config list.
        mScrollRoot.addView(module.getModuleView());
        ((GridList1Adapter) module.getModuleAdapter()).setOnGetViewListener(new GridList1Adapter.OnGetViewListener() {
            // Renders one grid cell: name, price, change amount and change rate. The cell's
            // direction is shown by the background of lin1, not by text color.
            @Override
            public void onGetView(Object item, int position, GridList1Adapter.ViewHolder holder) {
                ListCacheBean cacheBean = (ListCacheBean) item;

                // The sign of the raw change amount in col2 picks the background below,
                // independent of the formatted strings.
                float col2Value = NumberUtils.parseFloat(cacheBean.getCacheCol2());
                holder.col1.setText(cacheBean.getName());

                // The price in col1 and the change in col2 are formatted according to the bean's
                // type.
                String newPrice = NumberUtils.format(cacheBean.getCacheCol1(), cacheBean.getType());
                holder.col2.setText(newPrice);

                String changePrice = NumberUtils.format(cacheBean.getCacheCol2(), cacheBean.getType());
                // The formatted change gets a "+" only when above zero. For example "1.23" becomes
                // "+1.23", while "-0.50" and "0.00" stay as they are.
                changePrice = Double.parseDouble(changePrice)>0 ? "+"+changePrice : changePrice;
                holder.col3_1.setText(changePrice);

                // 获取涨跌幅
                String changeRate = NumberUtils.format(NumberUtils.parseDouble(cacheBean.getCacheCol3())*100, 2, true);
                // col3 holds a fraction that is multiplied by 100 before formatting. For example
                // 0.0123 gives 1.23, which shows as "+1.23%"; a negative result only gets the "%".
                changeRate = NumberUtils.parseDouble(changeRate)>0 ? "+"+changeRate+"%" : changeRate+"%";
                holder.col3_2.setText("["+changeRate+"]");

                // All four texts are forced white for every row, so the text never shows
                // direction.
                holder.col3_1.setTextColor(Color.parseColor("#ffffff"));
                holder.col3_2.setTextColor(Color.parseColor("#ffffff"));
                holder.col1.setTextColor(Color.parseColor("#ffffff"));
                holder.col2.setTextColor(Color.parseColor("#ffffff"));

                // A positive change picks the red border, a negative one the green border, and
                // exactly zero the gray border.
                if (col2Value > 0) {
                    holder.lin1.setBackgroundResource(R.drawable.theme_blue_shape_grid_list_border1_red);
                } else if (col2Value < 0) {
                    holder.lin1.setBackgroundResource(R.drawable.theme_blue_shape_grid_list_border1_green);
                } else {
                    holder.lin1.setBackgroundResource(R.drawable.theme_blue_shape_grid_list_border1_gray);
                }
            }
        });
        // The index module shows no title row and is stored under ZS_LIST_TYPE, so setData and the
        // observer can find it.
        module.setModuleName("指数");
        module.setModuleTitleShow(false);
        mModulesMap.put(HSListServiceImpl.ZS_LIST_TYPE, module);
    }


    /**
     * 领涨板块
     */
    private void initLeaderUpPlateModule() {
        // The cast below assumes that GRID_LIST_2_TYPE yields a GridList2Adapter.
        IModule module = ModuleFactory.createModule(mActivity, IModule.GRID_LIST_2_TYPE);
        // Grid module for leading sectors; the cast depends on GRID_LIST_2_TYPE producing a
        // GridList2Adapter.
        mScrollRoot.addView(module.getModuleView());
        ((GridList2Adapter) module.getModuleAdapter()).setOnGetViewListener(
                new GridList2Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(Object item, int position, GridList2Adapter.ViewHolder holder) {
                        // Each cell shows the sector name, its change rate from col1, col2 as raw
                        // text, col3 formatted, and col4 as a signed percentage.
                        ListCacheBean cacheBean = (ListCacheBean) item;
                        holder.col1.setText(cacheBean.getName());

                        // Same rule as the index rate: col1 × 100 is formatted and signed, so
                        // 0.025 shows as "+2.50%" if the formatter gives 2.50.
                        String changeRate = NumberUtils.format(NumberUtils.parseDouble(cacheBean.getCacheCol1())*100, 2, true);
                        changeRate = NumberUtils.parseDouble(changeRate)>0 ? "+"+changeRate+"%" : changeRate+"%";
                        holder.col2.setText(changeRate);

                        holder.col3.setText(cacheBean.getCacheCol2());

                        String col4_1Price = NumberUtils.format(cacheBean.getCacheCol3(), 2, true);
                        holder.col4_1.setText(col4_1Price);

                        String col4_2ChangeRate = NumberUtils.format(NumberUtils.parseDouble(cacheBean.getCacheCol4())*100, 2, true);
                        col4_2ChangeRate = NumberUtils.parseDouble(col4_2ChangeRate)>0 ? "+"+col4_2ChangeRate+"%" : col4_2ChangeRate+"%";
                        holder.col4_2.setText(col4_2ChangeRate);

                        // The secondary columns use the subtitle color read in initObject, or
                        // transparent if no activity was present then.
                        holder.col3.setTextColor(mStockSubTitleColor);
                        holder.col4_1.setTextColor(mStockSubTitleColor);
                        holder.col4_2.setTextColor(mStockSubTitleColor);

                        // The color of the rate text follows the sign of raw col1, using the up,
                        // down or flat color from the shared config.
                        float price = NumberUtils.parseFloat(cacheBean.getCacheCol1());
                        if (price > 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        } else if (price < 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                        } else {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                        }//end if
                    }
                }
        );

        module.setModuleName("领涨板块");
        module.setModuleSubTitleContent("行业名称", "涨跌幅", "领涨股");
        // The module tag carries type, sortBy, order and sortByColIndex for use outside this
        // class. The values differ between modules and must match what the service expects for
        // this type.
        Map<String, Object> moduleCfg = new HashMap<>();
        moduleCfg.put("type", HSListServiceImpl.LEADER_UP_PLATE_LIST_TYPE);
        moduleCfg.put("sortBy", 1);
        moduleCfg.put("order", 0);
        moduleCfg.put("sortByColIndex", 2);//按涨幅字段排序
        module.setModuleTag(moduleCfg);
        // The subtitle text is set but its row stays hidden.
        module.setModuleSubtitleShow(false);
        mModulesMap.put(HSListServiceImpl.LEADER_UP_PLATE_LIST_TYPE, module);

    }

    /**
     * 领涨股票
     */
    private void initLeaderUpStockModule() {
        // THREE_COL_LIST_1_TYPE yields a ThreeColList1Adapter; the up, down, money and turnover modules all rely
        // on that.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        // Leading-stock list. It shares its row renderer with the falling-stock list; the two
        // differ only in name, type and the order value in the tag.
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
                new ThreeColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                        ListCacheBean cacheBean = (ListCacheBean) item;
                        // The sign comes from col2, but the rate shown comes from col3. The "+"
                        // and both colors therefore follow col2's sign: col2 0.4 with col3 0.0123
                        // shows "+1.23%" in the up color.
                        float changeRateValue = NumberUtils.parseFloat(cacheBean.getCacheCol2());

                        holder.col1_1.setText(cacheBean.getName());
                        holder.col1_2.setText(cacheBean.getCode());
                        holder.col2.setText(NumberUtils.format(cacheBean.getCacheCol1(), cacheBean.getType()));

                        // 获取涨跌幅
                        String changeRate = NumberUtils.format(NumberUtils.parseDouble(cacheBean.getCacheCol3())*100, 2, true) + "%";
                        // The "%" is added before the sign check, so a positive row reads like
                        // "+1.23%".
                        changeRate = changeRateValue > 0 ? "+"+changeRate : changeRate;
                        holder.col3.setText(changeRate);

                        // Name and price are bold and the code uses the subtitle color; these are
                        // set on every bind because holders can be reused.
                        holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_2.setTextColor(mStockSubTitleColor);

                        // Price and rate share one color: up above zero, down below zero, and the
                        // flat color at exactly zero.
                        if (changeRateValue > 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                            holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        } else if (changeRateValue < 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                            holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                        } else {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                            holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                        }//end if>0
                    }

                });

        module.setModuleName("领涨股");
        module.setModuleSubTitleContent("股票名称", "现价", "涨跌幅");
        Map<String, Object> moduleCfg = new HashMap<>();
        moduleCfg.put("type", HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE);
        moduleCfg.put("sortBy", 1);
        moduleCfg.put("order", 0);
        // The tag points the sort at column index 3, the change-rate column of this three-column
        // list.
        moduleCfg.put("sortByColIndex", 3);//按涨幅字段排序
        module.setModuleTag(moduleCfg);
        module.setModuleSubtitleShow(false);
        mModulesMap.put(HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE, module);
    }


    /**
     * 领跌股票
     */
    private void initLeaderDownStockModule() {
        // Falling-stock list. Its binding matches the leading-stock list line for line; only the
        // tag's order value (1 here, 0 there) and the labels differ.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());
        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
                new ThreeColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                        ListCacheBean cacheBean = (ListCacheBean) item;
                        float changeRateValue = NumberUtils.parseFloat(cacheBean.getCacheCol2());

                        holder.col1_1.setText(cacheBean.getName());
                        holder.col1_2.setText(cacheBean.getCode());
                        holder.col2.setText(NumberUtils.format(cacheBean.getCacheCol1(), cacheBean.getType()));

                        // 获取涨跌幅
                        String changeRate = NumberUtils.format(NumberUtils.parseDouble(cacheBean.getCacheCol3())*100, 2, true) + "%";
                        changeRate = changeRateValue>0 ? "+"+changeRate : changeRate;
                        holder.col3.setText(changeRate);

                        holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_2.setTextColor(mStockSubTitleColor);

                        if (changeRateValue > 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                            holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        } else if (changeRateValue < 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                            holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                        } else {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                            holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                        }//end if>0
                    }

                });
        module.setModuleName("领跌股");
        module.setModuleSubTitleContent("股票名称", "现价", "涨跌幅");
        Map<String, Object> moduleCfg = new HashMap<>();
        moduleCfg.put("type", HSListServiceImpl.LEADER_DOWN_STOCK_LIST_TYPE);
        moduleCfg.put("sortBy", 1);
        // order 1 sets this list apart from the leading-stock list, which otherwise shares type
        // settings and sort column.
        moduleCfg.put("order", 1);
        moduleCfg.put("sortByColIndex", 3);//按涨幅字段排序
        module.setModuleTag(moduleCfg);
        module.setModuleSubtitleShow(false);
        mModulesMap.put(HSListServiceImpl.LEADER_DOWN_STOCK_LIST_TYPE, module);

    }

    /**
     * 资金流入
     */
    private void initMoneyInModule() {
        // Money-in list. Its third column is an amount, not a percentage.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
                new ThreeColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                        ListCacheBean cacheBean = (ListCacheBean) item;
                        float changeRateValue = NumberUtils.parseFloat(cacheBean.getCacheCol2());

                        holder.col1_1.setText(cacheBean.getName());
                        holder.col1_2.setText(cacheBean.getCode());
                        holder.col2.setText(NumberUtils.format(cacheBean.getCacheCol1(), cacheBean.getType()));
                        // 获取流入金额
                        String changeRate = NumberUtils.formatToChinese(NumberUtils.parseDouble(cacheBean.getCacheCol3())*10000, 2, true);
                        holder.col3.setText(changeRate);

                        holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_2.setTextColor(mStockSubTitleColor);

                        // The amount is always drawn in the up color, whatever its sign; only the
                        // price color follows col2.
                        holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        if (changeRateValue > 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        } else if (changeRateValue < 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                        } else {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                        }
                    }

                });

        module.setModuleName("资金流入");
        module.setModuleSubTitleContent("股票名称", "当前价", "流入金额");
        Map<String, Object> moduleCfg = new HashMap<>();
        moduleCfg.put("type", HSListServiceImpl.MONEY_IN_LIST_TYPE);
        moduleCfg.put("sortBy", 1);
        moduleCfg.put("order", 0);
        moduleCfg.put("sortByColIndex", 3);
        module.setModuleTag(moduleCfg);
        module.setModuleSubtitleShow(false);
        mModulesMap.put(HSListServiceImpl.MONEY_IN_LIST_TYPE, module);
    }

    /**
     * 资金流出
     */
    private void initMoneyOutModule() {
        // Money-out list. It binds like money-in but always draws the amount in the down color.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
                new ThreeColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                        ListCacheBean cacheBean = (ListCacheBean) item;
                        float changeRateValue = NumberUtils.parseFloat(cacheBean.getCacheCol2());

                        holder.col1_1.setText(cacheBean.getName());
                        holder.col1_2.setText(cacheBean.getCode());
                        holder.col2.setText(NumberUtils.format(cacheBean.getCacheCol1(), cacheBean.getType()));
                        // 获取流出金额
                        String changeRate = NumberUtils.formatToChinese(NumberUtils.parseDouble(cacheBean.getCacheCol3())*10000, 2, true);
                        holder.col3.setText(changeRate);

                        holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_2.setTextColor(mStockSubTitleColor);

                        holder.col3.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));

                        if (changeRateValue > 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        } else if (changeRateValue < 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                        } else {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                        }
                    }

                });

        module.setModuleName("资金流出");
        module.setModuleSubTitleContent("股票名称", "当前价", "流出金额");
        Map<String, Object> moduleCfg = new HashMap<>();
        moduleCfg.put("type", HSListServiceImpl.MONEY_OUT_LIST_TYPE);
        // sortBy is 0 here, where money-in uses 1; everything else in the tag has the same shape.
        moduleCfg.put("sortBy", 0);
        moduleCfg.put("order", 0);
        moduleCfg.put("sortByColIndex", 3);
        module.setModuleTag(moduleCfg);
        module.setModuleSubtitleShow(false);
        mModulesMap.put(HSListServiceImpl.MONEY_OUT_LIST_TYPE, module);
    }

    /**
     * 换手率
     */
    private void initTurnoverTateModule() {
        // Turnover list. Its third column is a percentage with no "+" prefix, drawn in the
        // subtitle color.
        IModule module = ModuleFactory.createModule(mActivity, IModule.THREE_COL_LIST_1_TYPE);
        mScrollRoot.addView(module.getModuleView());

        ((ThreeColList1Adapter) module.getModuleAdapter()).setOnGetViewListener(
                new ThreeColList1Adapter.OnGetViewListener() {
                    @Override
                    public void onGetView(Object item, int position, ThreeColList1Adapter.ViewHolder holder) {
                        ListCacheBean cacheBean = (ListCacheBean) item;
                        float changeRateValue = NumberUtils.parseFloat(cacheBean.getCacheCol2());

                        holder.col1_1.setText(cacheBean.getName());
                        holder.col1_2.setText(cacheBean.getCode());
                        holder.col2.setText(NumberUtils.format(cacheBean.getCacheCol1(), cacheBean.getType()));

                        // 获取换手率
                        String changeRate = NumberUtils.format(NumberUtils.parseDouble(cacheBean.getCacheCol3())*100, 2, true)+"%";
                        holder.col3.setText(changeRate);

                        holder.col2.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_1.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.col1_2.setTextColor(mStockSubTitleColor);

                        holder.col3.setTextColor(mStockSubTitleColor);

                        if (changeRateValue > 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceUpColor));
                        } else if (changeRateValue < 0) {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPriceDownColor));
                        } else {
                            holder.col2.setTextColor(Color.parseColor(QuotationConfigUtils.sPricelowColor));
                        }
                    }

                });

        module.setModuleName("换手率");
        module.setModuleSubTitleContent("股票名称", "当前价", "换手率");
        Map<String, Object> moduleCfg = new HashMap<>();
        moduleCfg.put("type", HSListServiceImpl.TURNOVER_TATE_LIST_TYPE);
        // sortBy 8 is specific to this list; the other stock lists here use 0 or 1.
        moduleCfg.put("sortBy", 8);
        moduleCfg.put("order", 0);
        moduleCfg.put("sortByColIndex", 3);
        module.setModuleTag(moduleCfg);
        module.setModuleSubtitleShow(false);
        mModulesMap.put(HSListServiceImpl.TURNOVER_TATE_LIST_TYPE, module);
    }

    /**
     * 初始化Data
     */
    @Override
    protected void initData() {
        // Walks the same config list with the same showOthers gate as initModule, so each switch
        // type that got a module is also loaded.
        List<String> moduleList = QuotationConfigUtils.getModuleList(mActivity, getClass());
        for (int i = 0; i < moduleList.size(); i++) {
            String field = moduleList.get(i);
            Integer type = (Integer) mService.getFieldValue(field);
            if (type == HSListServiceImpl.ZS_LIST_TYPE) {
                setData(type);
            } else {
                if (this.showOthers) {
                    setData(type);
                }
            }
        }

    }

    /**
     * 加载数据
     *
     * @param type 模块类型
     */
    private void setData(final int type) {
        // type is final so the callback can find the matching module. The result is cast to an
        // ArrayList of ListCacheBean, and on failure the module is left unchanged.
        mService.getDataCache(type, new ICallBack() {
            @Override
            public void successCallBack(Object result) {
                ArrayList<ListCacheBean> dataList = (ArrayList<ListCacheBean>) result;
                mModulesMap.get(type).setModuleDataList(dataList);
            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {

            }
        });
    }

    @Override
    protected void setListeners() {
        // 监听下拉事件
        mActivity.registerListener(HSListFragmentController.ON_PULL_TO_REFRESH,
                mRefreshView, mController);
        // 给当前所有的模块添加headr 、item点击等监听
        for (IModule module : mModulesMap.values()) {
            // setListeners runs after initModule, so every module in the map gets item and view
            // clicks routed to the controller. The data observer is registered last, once all
            // target modules exist.
            registerListener(IModule.ON_ITEM_CLICK, module, mController);
            registerListener(IModule.ON_VIEW_CLICK, module, mController);
        }
        // 数据变更回调
        mService.registDataObserver(mObserver);
    }

    /**
     * 数据变更回调
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
        // Receives service data pushes by type. It applies the same showOthers gate as initData,
        // so updates for hidden types are dropped and not looked up in the map.
        @Override
        public void onDataChanged(int type, Object data) {
            if (type == HSListServiceImpl.ZS_LIST_TYPE) {
                ArrayList<ListCacheBean> valueList = (ArrayList<ListCacheBean>) data;
                mModulesMap.get(type).setModuleDataList(valueList);
            } else {
                if (showOthers) {
                    ArrayList<ListCacheBean> valueList = (ArrayList<ListCacheBean>) data;
                    mModulesMap.get(type).setModuleDataList(valueList);
                }
            }

        }
    };

    /**
     * 下拉刷新完成
     */
    public void refreshComplete() {
        // Ends the pull-down state and stamps the label with the current time.
        mRefreshView.onPullDownRefreshComplete();
        mRefreshView.setLastUpdatedLabel(DateUtils.getDateString("MM/dd HH:mm:ss"));
    }

    @Override
    public void onRefresh() {
        // Results of the refresh are not handled in the success callback. A failure shows a toast
        // with the error code and message on separate lines.
        mService.refreshData(new ICallBack() {
            @Override
            public void successCallBack(Object result) {

            }

            @Override
            public void failCallBack(String errorNo, String errorInfo) {
                ToastUtils.Toast(mActivity, "错误代码:" + errorNo + "\r\n错误信息:" + errorInfo);
            }
        });
        // mListFragment may be absent; when set, it shows its own refresh state for the duration
        // below.
        if (mListFragment != null) {
            mListFragment.startRefresh();
        }
        // The indicators stop after a fixed 500 ms whether or not the service callback has fired
        // yet. The no-argument Handler runs the task on the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
                if (mListFragment != null) {
                    mListFragment.stopRefresh();
                }
            }
        }, 500);
    }

    /**
     * 风格改变时的处理，当前不做处理
     */
    @Override
    public void setTheme() {

    }

    @Override
    public void onFragmentResume() {
        // 结束编辑模式
        if (mListFragment != null) {
            // Resuming this page closes any edit mode open in the parent list fragment.
            mListFragment.hideOptionalEdit();
        }

        // 开启刷新
        if (mService != null) {
            // mService is null until initObject has run, so resume and pause do nothing before the
            // view is first built.
            mService.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        // 关闭刷新
        if (mService != null) {
            // Stops the service on pause; onFragmentResume starts it again.
            mService.onStop();
        }
    }

}
