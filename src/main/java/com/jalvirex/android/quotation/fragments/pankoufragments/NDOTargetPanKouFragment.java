/*
 * Shows a single underlying's quote panel and its one-day intraday chart. onCreateView creates a
 * quote service and a chart service, registers an observer on each, reads the stock identifiers
 * from the arguments and calls initData to issue the first requests. Quote results go to showData,
 * which fills the text views and recolours this fragment, the contract list fragment and the host
 * activity by the sign of the change. Chart results go to setChartData and then to a fresh quote
 * request; its result is appended to the day's series as the latest point before the chart is
 * recomputed and redrawn. onRefresh and the two observers repeat these same paths.
 */
package com.jalvirex.android.quotation.fragments.pankoufragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class NDOTargetPanKouFragment extends BasicStockDetailFragment {
    private TextView     mNowTv;
    private TextView     mUpAmountTv;
    private TextView     mUpPercentTv;
    private TextView     mOpenTv;
    private TextView     mYesterdayTv;
    private TextView     mInsideTv;
    private TextView     mOutsideTv;
    private TextView     mHSLTv;
    private TextView     mVolumeTv;
    private SimpleChartView mSimpleChartView;
    /**
     * Set by newInstance, or recovered in onCreateView after recreation; showData and changeColor
     * write into both, so they must be non-null before any quote result arrives.
     */
    private StockDetailsFragmentActivity stockDetailsFragmentActivity;
    private BasicStockDetailFragment stockDetailFragment;
    private StockPanKouServiceImpl mServicePanKou;
    private StockDetailChartServiceImpl mServiceChart = null;
    /**
     * Package-private and kept after initData so the callbacks can check that the service type is
     * still 0 (one day) before touching the chart.
     */
    StockDetailChartServiceParam mServiceChartParam = null;
    private       String mName   = "";
    private       String mCode   = "";
    private       String mMarket = "";
    /**
     * Parsed as an int in two places: as the number of decimal places in showData and as the chart
     * stock type in initData. A non-numeric value throws NumberFormatException in both.
     */
    private       String mType   = "";
    private StockDetailChartBean stockDetailChartBean;
    private TimeSharingBean timeSharingBean;
    // A whole trading day's points once the chart service has added 13:00 (9:31 to 11:30, 13:00
    // to 15:00), the width SimpleChartView draws for AB_ONE_DAY.
    private int timePointNum = 241;

    /**
     * Quote updates pushed by the service take the same path as the first response to initData.
     */
    private BasicQuntationService.DataChangeObserver mObserver      = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int requestKey, Object watched) {
            showData(watched);
        }
    };
    /**
     * Chart updates pushed by the service repeat the initial chart path: store the bean, then
     * fetch the latest quote so a current point can be appended.
     */
    private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int requestType, Object watched) {
            setChartData(watched);
            getTodayQuotationData();
        }
    };

    /**
     * The host and list fragment are held only in fields, not in the arguments, so they are lost
     * when the system recreates the fragment. The caller must still set the arguments read in
     * onCreateView.
     */
    public static final Fragment newInstance(StockDetailsFragmentActivity stockDetailsFragmentActivity,
                                             BasicStockDetailFragment stockDetailFragment) {
        NDOTargetPanKouFragment view = new NDOTargetPanKouFragment();
        view.stockDetailsFragmentActivity=stockDetailsFragmentActivity;
        view.stockDetailFragment=stockDetailFragment;
        return view;
    }
    private void showData(Object watched){
        // Only the first bean's data map is read; an empty list leaves every view unchanged.
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) watched;
        if(list.size() > 0){
            Map<String, String> map = (Map<String, String>) list.get(0).getDataMap();
            int dotNum = Integer.parseInt(mType);
            // Example: field 3 = "0.5" and field 1 = "0.0123" with mType "2" give "+0.50" and
            // "+1.23%". A change of 0 gets no sign and the neutral colour.
            double updown = Double.parseDouble(getValue(3, map));
            String upownAmount = NumberUtils.format(updown, dotNum);
            String upownPercent = NumberUtils.format(Double.parseDouble(getValue(1, map)) *100, 2, true);
            if(updown > 0){
                upownAmount = "+" + upownAmount;
                upownPercent = "+" + upownPercent;
            }
            mNowTv.setText(NumberUtils.format(getValue(2, map), dotNum));
            mUpAmountTv.setText(upownAmount);
            mUpPercentTv.setText(upownPercent + "%");
            stockDetailsFragmentActivity.showABPanInfo(
                    NumberUtils.format(getValue(2, map), dotNum),upownAmount,upownPercent);
            mOpenTv.setText(NumberUtils.format(getValue(9, map), dotNum));
            mYesterdayTv.setText(NumberUtils.format(getValue(12, map), dotNum));
            mInsideTv.setText(NumberUtils.formatToChinese(getValue(18, map), 2, true));
            mOutsideTv.setText(NumberUtils.formatToChinese(getValue(19, map), 2, true));
            mHSLTv.setText(NumberUtils.format(Double.parseDouble(getValue(8, map))*100,2,true) + "%");
            mVolumeTv.setText(NumberUtils.formatToChinese(getValue(6, map), 2, true) + "手");
            changeColor(updown);
            // Passes the raw value of field 56 to the host's chageTime; a missing key arrives as
            // "0" through getValue.
            stockDetailsFragmentActivity.chageTime(getValue(56,map));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
        //创建盘口和分时图行情服务
        mServicePanKou = new StockPanKouServiceImpl(mActivity);
        mServiceChart = new StockDetailChartServiceImpl(mActivity,false);
        mServiceChartParam = new StockDetailChartServiceParam();

        //注册数据观察者
        mServiceChart.registDataObserver(mChartObserver);
        mServicePanKou.registDataObserver(mObserver);

        //获取业务参数
        Bundle bundle = getArguments();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        // A fragment the system recreates comes without newInstance: the host and the contract
        // list it restored along with this one are found again, the list by its tag.
        if (stockDetailsFragmentActivity == null) {
            stockDetailsFragmentActivity = mActivity;
            stockDetailFragment = (BasicStockDetailFragment) getFragmentManager().findFragmentByTag("标的合约列表");
        }

        //初始化布局
        View rootView = inflater.inflate(R.layout.fragment_ndo_target_pankou_layout, null);
        //findview
        findViews(rootView);
        //初始化视图
        initViews();
        //获取数据
        initData();

        return rootView;
    }

    @Override
    public String getName() {
        // Returns the label of this page as a fixed string.
        return "标的盘口";
    }

    @Override
    protected void findViews(View rootView) {
        mNowTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_now);
        mUpAmountTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_up);
        mUpPercentTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_uppercent);
        mOpenTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_open_value);
        mYesterdayTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_yesterday_value);
        mInsideTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_inside_value);
        mOutsideTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_outside_value);
        mHSLTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_hsl_value);
        mVolumeTv = (TextView) rootView.findViewById(R.id.fragment_ndo_target_pankou_volume_value);
        mSimpleChartView= (SimpleChartView) rootView.findViewById(R.id.fragment_ndo_target_pankou_chartview);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        StockDetailPanKouServiceParam serviceParam = new StockDetailPanKouServiceParam();
        serviceParam.setStockCode(mCode);
        serviceParam.setStockMarket(mMarket);
        serviceParam.setStockType(mType);
        // Each number is a key in the bean's data map. showData and createPoint read them back
        // with getValue under the same numbers.
        List<Integer> fieldList = new ArrayList<>();
        fieldList.add(2);
        fieldList.add(17);
        fieldList.add(3);
        fieldList.add(1);
        fieldList.add(9);
        fieldList.add(12);
        fieldList.add(18);
        fieldList.add(19);
        fieldList.add(8);
        fieldList.add(6);
        fieldList.add(56);
        serviceParam.setFieldList(fieldList);
        // The quote parameter is set before the first request. getTodayQuotationData and onRefresh
        // call getDataList again without setting it, so they reuse this one.
        mServicePanKou.setDetailParam(serviceParam);
        mServicePanKou.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object object) {
                        showData(object);
            }

            @Override
            public void failCallBack(String errorCode, String errorDec) {

            }
        });

        mServiceChartParam.setStockCode(mCode);
        mServiceChartParam.setStockMarket(mMarket);
        mServiceChartParam.setStockType(Integer.parseInt(mType));
        mServiceChartParam.setLatitudeNums(5);
        mServiceChartParam.setLongitudeNums(5);
        // Type 0 is the only case that setChartData, getTodayQuotationData and calacCoordinates
        // act on.
        mServiceChartParam.setServiceType(0);    //当天
        mServiceChart.setDetailParam(mServiceChartParam);
        mServiceChart.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object object) {
                setChartData(object);
                // The order matters: setTodayPoint reads timeSharingBean, which setChartData has
                // just assigned.
                getTodayQuotationData();
            }

            @Override
            public void failCallBack(String errorCode, String errorDec) {
            }
        });

    }
    /**
     * Re-requests the quote with the parameter from initData and uses the result only to extend
     * and redraw the chart, not to refill the text views.
     */
    private void getTodayQuotationData(){
        mServicePanKou.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object object) {
                if (mServiceChartParam.getServiceType() == 0) {//一天
                    setTodayPoint(object);
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorDec) {
                // On failure, the chart is still redrawn, with nothing appended, as long as the
                // chart service has a cached list for this type. Otherwise nothing happens.
                if (mServiceChart.getCachList(mServiceChartParam.getServiceType()) != null) {
                    if (mServiceChartParam.getServiceType() == 0) {//一天
                        setTodayPoint(new ArrayList<>());
                    }
                }
            }
        });
    }
    /**
     * Stores the chart bean and, for type 0, switches the view to the one-day layout; other types
     * leave the view's chart type as it was.
     */
    public void setChartData(Object object){
        stockDetailChartBean= (StockDetailChartBean)object;
        switch (mServiceChartParam.getServiceType()){
            case 0://当天
                mSimpleChartView.setChartType(SimpleChartView.ChartType.AB_ONE_DAY);
                break;
            default:
                break;
        }
        // If the bean is not a TimeSharingBean, timeSharingBean keeps its previous value, which is
        // null before the first successful chart load.
        if(stockDetailChartBean instanceof TimeSharingBean){
            timeSharingBean=(TimeSharingBean)stockDetailChartBean;
        }
    }
    private void setTodayPoint(Object object) {
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) object;
        if (list.size() > 0) {
            Map<String, String> map = (Map<String, String>) list.get(0).getDataMap();
            createPoint(map);
        }

        // This runs even when the quote list was empty, redrawing the chart from the series
        // already held in timeSharingBean.
        mSimpleChartView.setPriceData(timeSharingBean.getPrices(),timeSharingBean.getAverages(),timeSharingBean.getTurnovers());
        calacCoordinates();
        showChartData();
    }
    /**
     * Appends the quote as the newest point only when the series already has points and is not yet
     * at timePointNum. An empty series or a full day is left as is. The four lists get one entry
     * each, so they stay the same length.
     */
    private void createPoint(Map<String, String> rt) {
        if (timeSharingBean.getPrices().size() > 0) {
            if (timeSharingBean.getPrices().size() != timePointNum) {
                Histogram.HistogramBean data = new Histogram.HistogramBean();
                // The up/down flag is the new price minus the last stored price. Example: last
                // "10.00", field 2 "10.05" gives 0.05; a drop to "9.98" gives -0.02.
                data.setIsUp(Float.valueOf(getValue(2, rt)) -
                        Float.valueOf(timeSharingBean.getPrices().get(timeSharingBean.getPrices().size() - 1)));
                data.setTurnover(Float.valueOf(getValue(25, rt)));

                timeSharingBean.getTurnovers().add(data);
                // The date is today's date formatted as yyyyMMdd, not a value taken from the
                // quote.
                timeSharingBean.getDates().add(DateUtils.getDateString("yyyyMMdd"));
                timeSharingBean.getPrices().add(getValue(2, rt));
                timeSharingBean.getAverages().add(Float.valueOf(getValue(17, rt)) + "");

            }
        }
    }
    /**
     * Three steps run in this order on the same bean: the view computes its values, the service
     * computes time-chart coordinates from the bean's y maximum and minimum price and maximum
     * turnover, then the view takes the coordinates from the bean.
     */
    public void calacCoordinates(){
        if (mServiceChartParam.getServiceType() == 0) {
            mSimpleChartView.calacCoordinatesValues(timeSharingBean);
            mServiceChart.calacTimeChartCoordinatesValues(timeSharingBean,Float.valueOf(timeSharingBean.getYMaxPrice()),
                    Float.valueOf(timeSharingBean.getYMinPrice()),Float.valueOf(timeSharingBean.getYMaxTurnover()));
            mSimpleChartView.setCoordinatesValues(timeSharingBean);
        }
    }
    public void showChartData() {
        mSimpleChartView.invalidateAllView();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onRefresh() {
        // Repeats both initial requests with the parameters already set in initData, so a refresh
        // updates the text views and rebuilds the chart.
        mServicePanKou.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object object) {
                showData(object);
            }

            @Override
            public void failCallBack(String errorCode, String errorDec) {

            }
        });
        //设置分时图
        mServiceChart.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object object) {
                setChartData(object);
                getTodayQuotationData();
            }

            @Override
            public void failCallBack(String errorCode, String errorDec) {

            }
        });
    }

    @Override
    public void setTheme() {

    }

    @Override
    public void onFragmentResume() {
        // The null checks cover calls before onCreateView has created the services and after
        // onDestroy has cleared them.
        if (mServicePanKou != null) {
            mServicePanKou.onResume();
        }
        if (mServiceChart != null) {
            mServiceChart.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if (mServicePanKou != null) {
            mServicePanKou.onStop();
        }
        if (mServiceChart != null) {
            mServiceChart.onStop();
        }
    }
    /**
     * Picks the up colour for a positive change, the down colour for a negative one and the
     * neutral colour for zero. The colours come from the strings configured in
     * QuotationConfigUtils.
     */
    private void changeColor(double updown){
        int red = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int green = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int norColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        int color = red;
        if (updown > 0) {
            color = red;
        } else if (updown < 0) {
            color = green;
        } else {
            color = norColor;
        }
        mNowTv.setTextColor(color);
        mUpAmountTv.setTextColor(color);
        mUpPercentTv.setTextColor(color);

        mInsideTv.setTextColor(color);
        mOutsideTv.setTextColor(color);

        // The colour is also pushed to the contract list fragment and the host's system bar,
        // header and refresh header, while the host's scroll view is set to white.
        stockDetailFragment.changeColor(color);
        stockDetailsFragmentActivity.initSystemBar(color);
        stockDetailsFragmentActivity.mQuntationDetailLl.setBackgroundColor(color);
        stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(color,180);
    }

    /**
     * String concatenation turns a missing key or null value into "null", which becomes "0", as
     * does an empty string. This lets the parseDouble and Float.valueOf calls that follow receive
     * "0" instead of null or an empty string.
     */
    private String getValue(int field, Map<String, String> map) {
        String val = "" + map.get("" + field);
        if("null".equals(val)||val==null||"".equals(val)){
            val="0";
        }

        return val;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both services from the shared static list in QuotationConfigUtils, then clears
        // the fields so that later resume or pause calls skip them.
        QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
        QuotationConfigUtils.sServiceArrayList.remove(mServicePanKou);
        mServiceChart = null;
        mServicePanKou = null;
    }
}
