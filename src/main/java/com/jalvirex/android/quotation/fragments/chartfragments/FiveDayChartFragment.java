/*
 * Draws a stock's five-day price chart in SimpleChartView by fetching the chart series through
 * StockDetailChartServiceImpl, then the latest quote through StockPanKouServiceImpl, appending a
 * point for the current minute and redrawing. Loading runs one of two ways. Normally onCreateView
 * calls initObject and initData, which request data and display it as callbacks arrive. When
 * preloading is enabled, the hosting activity calls preGetData before the view exists; results are
 * kept in mChartData and mTodayQuotationData, and loadPreGetData applies them on the UI thread
 * once isOnCreated is set. A registered observer repeats the chart-then-quote sequence whenever
 * the chart service pushes new data.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.controllers.FiveDayFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class FiveDayChartFragment extends BasicStockDetailFragment {

    private LinearLayout mLoading = null;
    private LinearLayout mLoadingError = null;
    private StockDetailChartServiceImpl mServiceChart = null;
    private StockDetailChartServiceParam mServiceParam = null;
    private SimpleChartView mSimpleChartView = null;
    private TimeSharingBean timeSharingBean;
    private StockPanKouServiceImpl mStockDetailPanKouService = null;//盘口行情（最新）
    private StockDetailPanKouServiceParam stockDetailPanKouServiceParam;
    private StockDetailChartBean stockDetailChartBean;
    private String mName = "";
    private String mCode = "";
    private String mMarket = "";
    private String mType = "";
    private ProgressBar mProgressBar;
    private FiveDayFragmentController mController;

    /**
     * Hold preloaded results until the view exists; loadPreGetData reads them, and onDestroy
     * clears them.
     */
    private Object mChartData = null;
    private Object mTodayQuotationData = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both services are taken out of the shared static list so it stops referring to this
        // fragment's services after it is gone.
        QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
        QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
        mController = null;
        mServiceChart = null;
        mServiceParam = null;
        timeSharingBean = null;
        mStockDetailPanKouService = null;
        stockDetailPanKouServiceParam = null;
        stockDetailChartBean = null;
        mChartData = null;
        mTodayQuotationData = null;
        if (mSimpleChartView != null) {
            mSimpleChartView.destroy();
            mSimpleChartView = null;
        }
    }

    int color = 0;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Registered with the chart service in initObject; each non-null push replaces the chart data
     * and then fetches a fresh quote, which appends a new point and redraws.
     */
    private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int flag, Object data) {
            if (data != null) {
                setChartData(data);
                getTodayQuotationData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fiveday_chart_layout, null);
        findViews(view);    //初始化view
        // In preload mode initObject and initData already ran in preGetData, so only the stored
        // results are applied here.
        if (!shouldPreLoad) {
            initObject();       //初始化实体model类，初始化控制类
            initData();
        } else {
            loadPreGetData();
        }
        setListeners();     //设置监听
        initViews();
        setTheme();
        // Set last; preload callbacks that arrive after this point call loadPreGetData themselves,
        // and ones that arrived earlier were applied just above.
        isOnCreated = true;
        return view;
    }

    @Override
    public void preGetData(StockDetailsFragmentActivity activity) {
        mActivity = activity;
        // shouldPreLoad changes only when the config value is non-empty; parseBoolean yields true
        // only for "true" in any letter case, and anything else gives false.
        String preLoad = QuotationConfigUtils.getConfigValue("STOCK_DETAIL_PREGETDATA");
        if (!TextUtils.isEmpty(preLoad)) {
            shouldPreLoad = Boolean.parseBoolean(preLoad);
        }
        if (shouldPreLoad) {
            initObject();
            initData();
        }
    }

    @Override
    protected void loadPreGetData() {
        // Chart data is applied before the quote because setTodayPoint needs timeSharingBean; with
        // no chart data it shows the error panel instead.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mChartData) {
                    setChartData(mChartData);
                }
                if (null != mTodayQuotationData) {
                    setTodayPoint(mTodayQuotationData);
                }
            }
        });
    }

    /**
     * The quote is requested only after a non-null chart result, so a failed or empty chart fetch
     * never triggers it.
     */
    private void preGetChartData() {
        mServiceChart.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object bean) {
                if (bean != null) {
                    isHaveData = true;
                    mChartData = bean;
                    if (isOnCreated) {
                        loadPreGetData();
                    }
                    preGetTodayQuotationData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                isHaveData = false;
            }
        });
    }

    /**
     * A failure here leaves mTodayQuotationData unset, so loadPreGetData applies only the chart
     * type and no chart is drawn.
     */
    private void preGetTodayQuotationData() {
        mStockDetailPanKouService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object bean) {
                isHaveData = true;
                mTodayQuotationData = bean;
                if (isOnCreated) {
                    loadPreGetData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                isHaveData = false;
            }
        });
    }


    private void initObject() {
        stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
        mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);

        mServiceParam = new StockDetailChartServiceParam();
        QuotationConfigUtils.getFragmentConfig(mActivity, this.getClass());
        mServiceChart = new StockDetailChartServiceImpl(mActivity, false);
        // Without this registration pushed updates from the chart service would never reach the
        // chart.
        mServiceChart.registDataObserver(mChartObserver);
        mController = new FiveDayFragmentController(this, mActivity);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    protected void findViews(View layoutView) {
        mSimpleChartView = (SimpleChartView) layoutView.findViewById(R.id.fragment_fiveday_chartview);
        mSimpleChartView.setIsDoubleBuffer(false);
        mLoading = (LinearLayout) layoutView.findViewById(R.id.fragment_fiveday_chart_layout_loading);
        mLoadingError = (LinearLayout) layoutView.findViewById(R.id.fragment_fiveday_chart_layout_loading_error);
        mProgressBar = (ProgressBar) layoutView.findViewById(R.id.fragment_fiveday_progressbar);
    }

    @Override
    protected void setListeners() {
        // Taps on the chart are handled by FiveDayFragmentController through the activity's
        // listener registry.
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleChartView, mController);
    }

    /**
     * 初始化数据
     * 首次加载
     */
    @Override
    protected void initData() {
        // Requires arguments carrying stockName, stockMarket, stockCode and stockType; a fragment
        // created without arguments fails here.
        Bundle bundle = getArguments();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");

        //取盘口数据的
        stockDetailPanKouServiceParam.setStockCode(mCode);
        stockDetailPanKouServiceParam.setStockMarket(mMarket);
        stockDetailPanKouServiceParam.setStockType(mType);
        // Fields 2, 17 and 25 are the ones createPoint reads back as latest price, average price
        // and volume; all the fields are requested in one call.
        List<Integer> fieldList = new ArrayList<>();
        fieldList.add(1);
        fieldList.add(2);
        fieldList.add(17);
        fieldList.add(9);
        fieldList.add(12);
        fieldList.add(10);
        fieldList.add(11);
        fieldList.add(6);
        fieldList.add(25); //实时成交量
        stockDetailPanKouServiceParam.setFieldList(fieldList);
        mStockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);

        //取五日图数据
        mServiceParam.setStockCode(mCode);
        mServiceParam.setStockMarket(mMarket);
        // stockType must be a numeric string, since Integer.parseInt throws NumberFormatException
        // otherwise.
        mServiceParam.setStockType(Integer.parseInt(mType));
        mServiceParam.setLatitudeNums(5);
        mServiceParam.setLongitudeNums(6);
        mServiceChart.setType(Integer.parseInt(mType));
        mServiceChart.setDetailParam(mServiceParam);
        mServiceParam.setServiceType(1);

        // Marks the fragment as shown before the fetch starts, whichever path is taken.
        isHaveShow = true;
        if (!shouldPreLoad) {
            getChartData(true);
        } else {
            preGetChartData();
        }
    }

    @Override
    protected void initViews() {

    }


    /**
     * 刷新的时候调用或者首页加载调用
     *
     * @param isResetService 是否显示加载界面
     */
    public void getChartData(final boolean isResetService) {
        // First loads pass true to show the loading panel; onRefresh passes false so the current
        // chart stays on screen while new data loads.
        if (isResetService) {
            showLoading();
        }
        mServiceChart.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object bean) {
                // A null result is ignored, leaving whatever panel is currently showing.
                if (bean != null) {
                    isHaveData = true;
                    setChartData(bean);
                    getTodayQuotationData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                // Errors go through showLoadingError, which posts to the UI thread, so it can be
                // called from a service callback.
                isHaveData = false;
                showLoadingError();
            }
        });
    }


    public void setChartData(Object result) {
        // The cast throws ClassCastException for any other result type; timeSharingBean is
        // replaced only for TimeSharingBean results and otherwise keeps its previous value.
        stockDetailChartBean = (StockDetailChartBean) result;
        if (mSimpleChartView != null) {
            mSimpleChartView.setChartType(SimpleChartView.ChartType.FIVE_DAY);
        }
        if (stockDetailChartBean instanceof TimeSharingBean) {
            timeSharingBean = (TimeSharingBean) stockDetailChartBean;
        }
    }

    //调取盘口接口
    private void getTodayQuotationData() {
        mStockDetailPanKouService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object bean) {
                isHaveData = true;
                setTodayPoint(bean);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                isHaveData = false;
                // On failure an empty list is passed, so the chart is still drawn from the series,
                // just without the appended current point.
                setTodayPoint(new ArrayList<StockDetailPanKouBean>());
            }
        });
    }

    private void setTodayPoint(Object bean) {
        // The quote arrives as a list whose first entry's map holds the requested fields by string
        // key.
        List<StockDetailPanKouBean> stockDetailPanKouBeen = (ArrayList<StockDetailPanKouBean>) bean;
        if (timeSharingBean != null) {
            if (stockDetailPanKouBeen.size() > 0) {
                Map panKouMap = stockDetailPanKouBeen.get(0).getDataMap();
                createPoint(panKouMap);
            }
            mSimpleChartView.setPriceData(timeSharingBean.getPrices(),
                    timeSharingBean.getAverages(),
                    timeSharingBean.getTurnovers());
            calacCoordinates(timeSharingBean);
            showChartData();
        } else {
            showLoadingErrorPre();
        }
    }


    // 用最新盘口数据追加一个当前时刻的点
    private void createPoint(Map panKouMap) {
        // The last price is needed to compute the new bar's direction, so nothing is appended to
        // an empty series.
        if (timeSharingBean.getPrices().size() > 0) {
            Histogram.HistogramBean bean = new Histogram.HistogramBean();
            // isUp gets the signed change from the last price: last 10.00 and latest 10.20 give
            // 0.2, a rise, while 9.80 gives -0.2.
            bean.setIsUp(Float.valueOf(getValue(2, panKouMap))
                    - Float.valueOf(timeSharingBean.getPrices().get(timeSharingBean.getPrices().size() - 1)));
            bean.setTurnover(Float.valueOf(getValue(25, panKouMap)));
            timeSharingBean.getTurnovers().add(bean);
            // All four lists grow together, keeping dates, prices, averages and turnovers
            // index-aligned; the date is the device clock formatted as HH:mm.
            timeSharingBean.getDates().add(DateUtils.getDateString("HH:mm"));
            timeSharingBean.getPrices().add(getValue(2, panKouMap));
            // Parsing then concatenating normalises the text, for example "12" becomes "12.0".
            timeSharingBean.getAverages().add("" + Float.valueOf(getValue(17, panKouMap)));
        }
    }

    /**
     * A missing key makes "" + null give "null", and that or an empty value becomes "0"; e.g. if
     * field 25 is absent the appended volume is 0. Non-numeric values still reach Float.valueOf
     * and throw.
     */
    private String getValue(int field, Map map) {
        String value = "" + map.get("" + field);
        if ("null".equals(value) || value == null || "".equals(value)) {
            value = "0";
        }
        return value;
    }

    //展示数据
    public void showChartData() {
        mSimpleChartView.invalidateAllView();
        loadingFinish();
    }

    public void showLoading() {
        if (mSimpleChartView != null) {
            mSimpleChartView.setVisibility(View.GONE);
        }
        mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Used on the UI thread; showLoadingError is the same change posted through runOnUiThread.
     */
    private void showLoadingErrorPre() {
        if (mSimpleChartView != null) {
            mSimpleChartView.setVisibility(View.GONE);
        }
        mLoading.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.VISIBLE);
    }

    private void showLoadingError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSimpleChartView != null) {
                    mSimpleChartView.setVisibility(View.GONE);
                }
                mLoading.setVisibility(View.GONE);
                mLoadingError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadingFinish() {
        mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        if (mSimpleChartView != null) {
            mSimpleChartView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The view computes its values first, then the service places the points using the bean's Y
     * maximum price, minimum price and maximum turnover, and finally the view reads the result
     * back; those three bean values must be numeric strings.
     */
    public void calacCoordinates(StockDetailChartBean resultBean) {
        TimeSharingBean timeSharingBean = (TimeSharingBean) resultBean;
        mSimpleChartView.calacCoordinatesValues(timeSharingBean);
        mServiceChart.calacTimeChartCoordinatesValues(timeSharingBean,
                                                      Float.valueOf(timeSharingBean.getYMaxPrice()),
                                                      Float.valueOf(timeSharingBean.getYMinPrice()),
                                                      Float.valueOf(timeSharingBean.getYMaxTurnover())
                                                     );
        mSimpleChartView.setCoordinatesValues(timeSharingBean);
    }


    @Override
    public void onRefresh() {
        // Once views exist, preloading is turned off so later loads go through getChartData.
        if (mSimpleChartView != null) {
            shouldPreLoad = false;
        }
        getChartData(false);
    }

    @Override
    public void setTheme() {
        ThemePlan theme = QuotationConfigUtils.getCurrentTheme();
        if (theme != null) {
            try {
                // A parse failure is only printed and skips the progress bar drawable that follows
                // it.
                XmlResourceParser resources = getResources().getXml(theme.getRadioTextResourcesId());
                ColorStateList.createFromXml(getResources(), resources);
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(theme.getRefreshResourcesId()));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    public TimeSharingBean getTimeSharingBean() {
        return timeSharingBean;
    }

    public SimpleChartView getSimpleChartView() {
        return mSimpleChartView;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getmMarket() {
        return mMarket;
    }

    public void setmMarket(String mMarket) {
        this.mMarket = mMarket;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }
}
