/*
 * Shows a price chart for one contract, chosen by the "stockCode" argument, in five modes
 * (intraday, five-day intraday, daily, weekly and monthly candles), along with an order book list
 * and a trade details list. getChartData sets up and sends the chart request, and setChartData
 * stores the result. getTodayQuotationData then fetches the latest quote and either appends an
 * intraday point (setTodayPoint, createPoint) or rebuilds today's candle and moving averages
 * (setTodayCandle, createCandle), after which the chart is recalculated and redrawn. The service
 * type held in mServiceParam is the shared switch that the later steps read to choose intraday or
 * candle handling, so it must be set before the data arrives. Data pushed through the two
 * registered observers takes the same paths as the request callbacks.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.DealDetailsAdapter;
import com.jalvirex.android.quotation.adapters.HandicapAdapter;
import com.jalvirex.android.quotation.controllers.NDOContractChartFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.ListCanScrollInScrollView;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailPanKouServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.NDOContractDealDetailsServiceImp;
import com.jalvirex.aqf.services.NDOContractDetailChartServiceImpl;
import com.jalvirex.aqf.services.NDOContractDetailPanKouServiceImpl;
import com.jalvirex.aqf.services.QuntationStateService;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the services, request parameters and latest chart beans for one contract. The beans are
 * changed in place when today's quote arrives, and are then handed to the chart view.
 */
public class NDOContractChartFragment extends BasicStockDetailFragment {

    /**
     * Chart data service. mChartObserver is registered on it in initObject, and it is resumed and
     * stopped with the fragment.
     */
    private NDOContractDetailChartServiceImpl mServiceChart                    = null;
    /**
     * Its service type, set in getChartData, is read back by setChartData, getTodayQuotationData,
     * setTodayCandle, calacCoordinates and loadingFinish to pick intraday or candle handling.
     */
    private NDOContractDetailChartServiceParam mServiceParam                   = null;
    /**
     * Receives the radio group changes and chart clicks registered in setListeners.
     */
    private NDOContractChartFragmentController mController                     = null;
    /**
     * Rebuilt on every order book delivery in showHandicapDetailsData.
     */
    private HandicapAdapter                  mHandicapAdapter   = null;
    private DealDetailsAdapter               mDealDetailsAdapter  = null;
    private SimpleChartView                  mSimpleChartView    = null;
    private RadioGroup                       mRadioGroup                       = null;
    private View                             mRadioChartLine                   = null;
    private LinearLayout                     mLoading                          = null;
    private LinearLayout                     mLoadingError                     = null;
    private ProgressBar                      mProgressBar                      = null;
    private NDOContractDealDetailsServiceImp mDealDetailsServiceImp            = null;
    /**
     * Its service type decides which list showHandicapDetailsData fills, so it must still match
     * the request that the data answers.
     */
    private HandicapDetailsParam           mDealDetailsParam          = null;
    private LinearLayout                   mHandicapDetailsLL         = null;
    private RadioGroup                     mHandicapDetailsRg         = null;
    private View                           mRadioHandicapDetailsLine  = null;

    private ListView                 mHandicapLv     = null;

    private ListCanScrollInScrollView mDetailsLv     = null;
    /**
     * Quote service whose first result row supplies today's high, low, volume, prices and previous
     * close.
     */
    private NDOContractDetailPanKouServiceImpl mPanKouService   = null;
    private StockDetailChartBean stockDetailChartBean;              //行情图表Bean
    /**
     * Each of these two beans keeps the last payload of its kind. Switching mode replaces only one
     * of them, so the other keeps its earlier data until its mode is fetched again.
     */
    private TimeSharingBean timeSharingBean;    //分时数据
    private KLineBean kLineBean;    //k线数据
    /**
     * Read only by createPoint, which appends a point only when the price count differs from this
     * value.
     */
    private int timePointNum;
    private String mName = "";
    private String mCode = "";
    private String mMarket = "";
    private NDOContractDetailPanKouServiceParam   mPanKouServiceParam;  //头部数据
    /**
     * Set to "-3" in initObject. Every use converts it with Integer.valueOf for the adapters and
     * for NumberUtils.format of the moving average values.
     */
    private String mType = "";

    /** 监听图表数据变化 */
    private BasicQuntationService.DataChangeObserver mChartObserver =
            new BasicQuntationService.DataChangeObserver() {
                @Override
                public void onDataChanged(int eventType, Object data) {
                    // setChartData casts data directly with no null check here, so pushed data
                    // must be a StockDetailChartBean for the current mode. The follow-up is the
                    // same as a successful getChartData.
                    setChartData(data);
                    getTodayQuotationData();
                }
            };
    /** 监听盘口明细数据变化 */
    private BasicQuntationService.DataChangeObserver mDealDetailsObserver =
        new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int eventType, Object data) {
            // Pushed data and requested data fill the lists the same way, because both go through
            // showHandicapDetailsData.
            showHandicapDetailsData(data);
        }
    };

    @Override
    public String getName() {
        return "股票合约图表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ndo_contract_chart_layout, null);

        // Order matters. Views are looked up before anything touches them, and initObject creates
        // the params and services that initData fills. setListeners registers the controller
        // before the default radio buttons are checked below.
        findViews(view);
        initObject();
        initViews();
        initData();
        setListeners();
        setTheme();

        ((RadioButton) mRadioGroup
                .findViewById(R.id.fragment_ndo_contract_chart_radio_fenshi)).setChecked(true);
        
        ((RadioButton) mHandicapDetailsRg
                .findViewById(R.id.fragment_ndo_contract_chart_handicap_rb)).setChecked(true);
        // Set only after all setup, including the default selections, has run.
        isOnCreated = true;
        return view;
    }

    /**
     * Creates both chart-side parameter objects and all three services. The chart and deal details
     * services get their observers here, while the quote service gets none.
     */
    private void initObject() {
        mPanKouServiceParam = new NDOContractDetailPanKouServiceParam();
        mPanKouService = 
                new NDOContractDetailPanKouServiceImpl(mActivity);
        mServiceParam = new NDOContractDetailChartServiceParam();
        mServiceChart = new NDOContractDetailChartServiceImpl(mActivity);
        mServiceChart.registDataObserver(mChartObserver);
        mController = new NDOContractChartFragmentController(this, mActivity);
        // Requires arguments to be present. A missing key gives a null mCode, which then goes into
        // every request parameter.
        mCode = getArguments().getString("stockCode");
        mType = "-3";
        mDealDetailsServiceImp = new NDOContractDealDetailsServiceImp(mActivity);
        mDealDetailsParam = new HandicapDetailsParam();
        mDealDetailsServiceImp.registDataObserver(mDealDetailsObserver);
    }

    @Override
    protected void findViews(View view) {
        // The casts throw at run time if the layout's view types differ from the ones expected
        // here.
        mRadioGroup = (RadioGroup) view
                .findViewById(R.id.fragment_ndo_contract_chart_radiogroup);
        mRadioChartLine = view.findViewById(R.id.fragment_ndo_contract_chart_radio_line);
        mSimpleChartView =
                (SimpleChartView) view.findViewById(R.id.fragment_ndo_contract_chart_chartview);

        mLoading = (LinearLayout) view.findViewById(R.id.fragment_ndo_contract_chart_chartlayout_loading);

        mLoadingError = (LinearLayout) view.findViewById(R.id.fragment_ndo_contract_chart_chartlayout_loading_error);
        mProgressBar = (ProgressBar)view.findViewById(R.id.fragment_ndo_contract_chart_progressbar);

        mHandicapDetailsLL = (LinearLayout)view.findViewById(R.id.fragment_ndo_contract_chart_handicap_details_ll);
        mHandicapDetailsRg = (RadioGroup)view.findViewById(R.id.fragment_ndo_contract_chart_handicap_details_rg);
        mRadioHandicapDetailsLine = view.findViewById(R.id.fragment_ndo_contract_chart_handicap_details_line);

        mHandicapLv = (ListView)view.findViewById(R.id.fragment_ndo_contract_chart_handicap_lv);
        mDetailsLv = (ListCanScrollInScrollView)view.findViewById(R.id.fragment_ndo_contract_chart_details_lv);
    }

    /**
     * Picks a selector by comparing color with the configured up, down and neutral price colors.
     * Up gives red, down gives green, and neutral or 0 gives gray; any other color keeps the blue
     * background with red text. Example: a color equal to the parsed sPriceDownColor gives both
     * radio groups and the chart tab line the green drawables.
     */
    @Override
    public void changeColor(int color) {
        int draw = R.drawable.theme_blue_selector_radiobutton_threeline_bg;
        int text = R.drawable.theme_red_selector_radiobutton_textcolor;

        // The configuration strings are parsed on every call. Color.parseColor throws
        // IllegalArgumentException on text it cannot parse, and the catches below do not cover
        // that.
        int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int norColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);

        if(color == upColor){
            draw = R.drawable.theme_red_selector_radiobutton_threeline_bg;
            text = R.drawable.theme_red_selector_radiobutton_textcolor;
        }else if(color == downColor){
            draw = R.drawable.theme_green_selector_radiobutton_threeline_bg;
            text = R.drawable.theme_green_selector_radiobutton_textcolor;
        }else if(color == norColor || color == 0){
            draw = R.drawable.theme_gray_selector_radiobutton_threeline_bg;
            text = R.drawable.theme_gray_selector_radiobutton_textcolor;
        }

        try{
            // The text resource is an XML color selector. It is parsed once, and the resulting
            // ColorStateList is shared by all seven radio buttons.
            XmlResourceParser parser = getResources().getXml(text);
            ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), parser);

            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_fenshi)).setBackgroundResource(draw);
            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_fenshi)).setTextColor(colorStateList);


            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_five_fenshi)).setBackgroundResource(draw);
            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_five_fenshi)).setTextColor(colorStateList);

            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_dayk)).setBackgroundResource(draw);
            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_dayk)).setTextColor(colorStateList);

            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_weekk)).setBackgroundResource(draw);
            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_weekk)).setTextColor(colorStateList);

            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_monthk)).setBackgroundResource(draw);
            ((RadioButton) mRadioGroup
                    .findViewById(R.id.fragment_ndo_contract_chart_radio_monthk)).setTextColor(colorStateList);

            ((RadioButton) mHandicapDetailsRg
                    .findViewById(R.id.fragment_ndo_contract_chart_handicap_rb)).setBackgroundResource(draw);
            ((RadioButton) mHandicapDetailsRg
                    .findViewById(R.id.fragment_ndo_contract_chart_handicap_rb)).setTextColor(colorStateList);

            ((RadioButton) mHandicapDetailsRg
                    .findViewById(R.id.fragment_ndo_contract_chart_details_rb)).setBackgroundResource(draw);
            ((RadioButton) mHandicapDetailsRg
                    .findViewById(R.id.fragment_ndo_contract_chart_details_rb)).setTextColor(colorStateList);
            // Only the chart tab indicator line gets the new background; the handicap details line
            // is not touched.
            mRadioChartLine.setBackgroundResource(draw);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Both requests use the same security ID. Later, getChartData changes the type and counts
        // on this same mServiceParam object without passing it to the service again.
        mPanKouServiceParam.setSecurityID(mCode);
        mPanKouService.setNDOContractDetailPanKouParam(mPanKouServiceParam);
        mServiceParam.setSecurityID(mCode);
        mServiceParam.setLatitudeNums(5);

        mServiceChart.setDetailParam(mServiceParam);
    }

    /**
     * Stores type in mDealDetailsParam before sending the request, because showHandicapDetailsData
     * reads the type from that param and not from the data. A reply is therefore drawn according
     * to whatever type the param holds when the reply arrives.
     */
    public void getHandicapDetailsData(final int type){
        mDealDetailsParam.setServiceType(type);
        mDealDetailsParam.setStockCode( mCode);
        mDealDetailsServiceImp.setDetailParam(mDealDetailsParam);
        mDealDetailsServiceImp.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                showHandicapDetailsData(data);
            }

            @Override
            public void failCallBack(String errorCode, String errorMessage) {
                // On failure the lists keep their last content, and only a toast with the code and
                // message is shown.
                ToastUtils.Toast(
                        mActivity, "错误代码:" + errorCode + "\r\n错误信息:" + errorMessage);
            }
        });
    }

    /**
     * data must be a DealDetailsBean, since the cast throws on any other type.
     */
    private void showHandicapDetailsData(Object data){
        if(data != null
                && (DealDetailsBean)data != null){
            DealDetailsBean detailsBean = (DealDetailsBean)data;

            // Types other than GET_DEAL_FIVE and 2 are ignored, and both lists stay as they were.
            switch(mDealDetailsParam.getServiceType()){
                case NDOContractDealDetailsServiceImp.GET_DEAL_FIVE:
                    mHandicapAdapter = null;
                    // A fresh adapter is built for each delivery and replaces the old one on the
                    // list. The clear calls then empty whatever lists its constructor created,
                    // before the bean's lists are appended.
                    mHandicapAdapter = new HandicapAdapter(mActivity, R.layout.handicap_item);

                    mHandicapAdapter.getAmountList().clear();
                    mHandicapAdapter.getPriceList().clear();

                    // Receives -3, the parsed mType, as are the details adapter and the moving
                    // average formatting.
                    mHandicapAdapter.setType(Integer.valueOf(mType));

                    mHandicapAdapter.setYesterdayPrice(detailsBean.getYesterdayPrice());
                    mHandicapAdapter.getAmountList().addAll(detailsBean.getDealAmountList());
                    mHandicapAdapter.getPriceList().addAll(detailsBean.getDealPriceList());

                    mHandicapLv.setAdapter(mHandicapAdapter);
                    break;
                case 2:
                    mDealDetailsAdapter = null;
                    mDealDetailsAdapter =
                            new DealDetailsAdapter(mActivity);

                    // The details list is given the activity's outer scroll view again each time
                    // its adapter is rebuilt.
                    mDetailsLv.setScrollView(mActivity.getScrollView());

                    mDealDetailsAdapter.getDealPriceList().clear();
                    mDealDetailsAdapter.getDealMarkList().clear();
                    mDealDetailsAdapter.getDealHandAmountList().clear();
                    mDealDetailsAdapter.getDealTimeList().clear();

                    mDealDetailsAdapter.setType(Integer.valueOf(mType));

                    mDealDetailsAdapter.setYesterdayPrice(detailsBean.getYesterdayPrice());
                    mDealDetailsAdapter.getDealPriceList().addAll(detailsBean.getDealPriceList());
                    mDealDetailsAdapter.getDealMarkList().addAll(detailsBean.getDealMarkList());
                    mDealDetailsAdapter.getDealHandAmountList().addAll(detailsBean.getDealHandAmountList());
                    mDealDetailsAdapter.getDealTimeList().addAll(detailsBean.getDealTimeList());

                    mDetailsLv.setAdapter(mDealDetailsAdapter);
                    break;
            }

        }
    }

    /**
     * Sets up mServiceParam for pkType, shows the loading view and requests the chart. On success
     * it runs setChartData and then getTodayQuotationData; on failure it shows the error view and
     * a toast. Daily asks for 60 bars and weekly and monthly for 61, all with a last count of "0";
     * five-day intraday uses 6 longitude lines and every other listed mode uses 5. An unlisted
     * pkType still sets the service type but changes no counts.
     */
    public void getChartData(final int pkType) {

        // Set first, because setChartData and the later steps read the type back from this param,
        // not from pkType.
        mServiceParam.setServiceType(pkType);
        switch (pkType){
            case NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN:     //分时
                mServiceParam.setLongitudeNums(5);
                break;
            case NDOContractDetailChartServiceImpl.FIVE_TIME_SHARINGPLAN:     //五日分时
                mServiceParam.setLongitudeNums(6);
                break;
            case NDOContractDetailChartServiceImpl.DAY_K_LINE:     //日k
                mServiceParam.setCount("60");
                mServiceParam.setLastCount("0");
                mServiceParam.setLongitudeNums(5);
                break;
            case NDOContractDetailChartServiceImpl.WEEK_K_LINE:     //周k
                // 61 matches the date count that setTodayCandle checks before appending a new
                // weekly or monthly bar.
                mServiceParam.setCount("61");
                mServiceParam.setLastCount("0");
                mServiceParam.setLongitudeNums(5);
                break;
            case NDOContractDetailChartServiceImpl.MONTH_K_LINE:     //月k
                mServiceParam.setCount("61");
                mServiceParam.setLastCount("0");
                mServiceParam.setLongitudeNums(5);
                break;
        }

        // Only this entry point shows the loading view. onRefresh and the observer redraw without
        // it.
        showLoading();
        mServiceChart.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                // A null result does nothing, so the loading view shown above stays on screen.
                if(data != null){
                    setChartData(data);

                    getTodayQuotationData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorMessage) {
                showLoadingError();
                ToastUtils.Toast(
                        mActivity, "错误代码:" + errorCode + "\r\n错误信息:" + errorMessage);
            }
        });
    }

    /**
     * Stores the payload and picks the chart type from the current service type. Nothing is drawn
     * here; drawing waits for today's quote in getTodayQuotationData.
     */
    public void setChartData(Object data){
        stockDetailChartBean = (StockDetailChartBean)data;

        switch (mServiceParam.getServiceType()) {
            case NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN:     //分时
                mSimpleChartView.setChartType(SimpleChartView.ChartType.AB_ONE_DAY);
                break;
            case NDOContractDetailChartServiceImpl.FIVE_TIME_SHARINGPLAN:     //五日分时
                mSimpleChartView.setChartType(SimpleChartView.ChartType.FIVE_DAY);
                break;
            case NDOContractDetailChartServiceImpl.DAY_K_LINE:     //日k
                mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_DAY);
                break;
            case NDOContractDetailChartServiceImpl.WEEK_K_LINE:     //周k
                mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_WEEK);
                break;
            case NDOContractDetailChartServiceImpl.MONTH_K_LINE:     //月k
                mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_MONTH);
                break;
        }

        // A TimeSharingBean replaces timeSharingBean and a KLineBean replaces kLineBean. Any other
        // StockDetailChartBean sets only stockDetailChartBean, so the later steps use the previous
        // bean of that kind.
        if (stockDetailChartBean instanceof TimeSharingBean) {
            timeSharingBean = (TimeSharingBean)stockDetailChartBean;
        } else if(stockDetailChartBean instanceof KLineBean) {
            kLineBean = (KLineBean) stockDetailChartBean;
        }
    }

    /**
     * Requests the latest quote and appends it to the series used by the current service type.
     * Intraday and five-day go to setTodayPoint, and every other type goes to setTodayCandle.
     */
    private void getTodayQuotationData(){
        mPanKouService.getDataList(NDOContractDetailPanKouServiceImpl.NDO_CONTRACT_DETAIL_PAN_KOU_TYPE, new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                if(mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN
                        || mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.FIVE_TIME_SHARINGPLAN) {
                    setTodayPoint(data);
                } else{
                    setTodayCandle(data);
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorMessage) {
                // With no cached chart list for this type, the failure shows the error view. With
                // a cache, the chart is still drawn, and an empty list is passed so that no data
                // for today is added.
                if(mServiceChart.getCachList(mServiceParam.getServiceType()) == null){
                    showLoadingError();
                    ToastUtils.Toast(
                            mActivity, "错误代码:" + errorCode + "\r\n错误信息:" + errorMessage);
                }else{
                    if(mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN
                            || mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.FIVE_TIME_SHARINGPLAN) {
                        setTodayPoint(new ArrayList<HashMap<String,String>>());
                    } else{
                        setTodayCandle(new ArrayList<HashMap<String,String>>());
                    }
                }

            }
        });
    }

    /**
     * @Title: setTodayPoint
     * @Description: 设置分时、五日分时当天数据
     * @return: void
     */
    private void setTodayPoint(Object data){
        // data is cast without a check to a list of NDOContractBean, and only its first element is
        // read.
        List<NDOContractBean> pankouList =
                (ArrayList<NDOContractBean>)data;

        // An empty list skips createPoint, but the fetched series is still drawn below.
        if(pankouList.size() > 0 ){
            NDOContractBean stockDetailPanKouBeen = pankouList.get(0);

            Map<String,String> todayDataMap = new HashMap<String, String>();

            todayDataMap.put("10",stockDetailPanKouBeen.getHigh());         //最高点
            todayDataMap.put("17",stockDetailPanKouBeen.getAveragePrice());    //均价
            todayDataMap.put("11",stockDetailPanKouBeen.getLow());          //最低点
            todayDataMap.put("20",stockDetailPanKouBeen.getCurrentVolume());  //成交量
            todayDataMap.put("2",stockDetailPanKouBeen.getCurrentPrice());     //当前价格
            todayDataMap.put("12",stockDetailPanKouBeen.getClose());    //昨收
            createPoint(todayDataMap);
        }
        // timeSharingBean must already have been set by setChartData. The lists are passed after
        // createPoint, so the chart includes today's point when one was added.
        mSimpleChartView.setPriceData(timeSharingBean.getPrices(),
                timeSharingBean.getAverages(),
                timeSharingBean.getTurnovers());

        // Coordinates are computed here and then again inside showChartData.
        calacCoordinates();

        showChartData();
    }

    /**
     * @Title: setTodayCandle
     * @Description: 设置K线当天数据
     * @return: void
     */
    private void setTodayCandle(Object data){
        // The server's bar list already ends with today's bar, so when a quote is present that
        // last date, candle and turnover are dropped first and rebuilt from the quote. Every
        // branch below that adds a bar does so through createCandle.
        List<NDOContractBean> pankouList =
                (ArrayList<NDOContractBean>)data;

        // Dates, candles and turnovers each lose their last entry here, but the moving average
        // lists are not touched. createCandle later overwrites their last entry instead.
        if(kLineBean.getCandleLineDataList().size() > 0 && pankouList.size() > 0) {         //当天数据返回也是当天最后的数据，需要清除
            kLineBean.getDates().remove(kLineBean.getDates().size()-1);
            kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size() - 1);
            kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size() - 1);
        }

        // Only the first quote is used. An empty list keeps the fetched series as it is and
        // redraws it.
        if(pankouList.size() > 0 ){
            NDOContractBean stockDetailPanKouBeen = pankouList.get(0);

            Map<String,String> todayDataMap = new HashMap<String, String>();

            todayDataMap.put("10",stockDetailPanKouBeen.getHigh());         //最高点
            todayDataMap.put("11",stockDetailPanKouBeen.getLow());          //最低点
            todayDataMap.put("20",stockDetailPanKouBeen.getCurrentVolume());  //成交量
            todayDataMap.put("2",stockDetailPanKouBeen.getCurrentPrice());   //当前价格
            todayDataMap.put("12",stockDetailPanKouBeen.getClose());         //昨收

            // Open is added only for candles, because createCandle builds the bar body from it.
            todayDataMap.put("9",stockDetailPanKouBeen.getOpen());           //开盘价

            // Daily mode always appends a bar built from the quote. Weekly and monthly modes
            // depend on kLineBean.isSame(), which is compared as the text "false".
            switch (mServiceParam.getServiceType()) {
                case NDOContractDetailChartServiceImpl.DAY_K_LINE:     //日k
                    createCandle(todayDataMap);
                    break;
                case NDOContractDetailChartServiceImpl.WEEK_K_LINE:     //周k
                case NDOContractDetailChartServiceImpl.MONTH_K_LINE:     //月k
                    // When isSame gives "false", the quote starts a new period and a fresh bar is
                    // appended. If the series then holds exactly 61 dates, the oldest entry of all
                    // seven parallel lists is dropped first, so appending one bar keeps 61
                    // entries.
                    if("false".equals(kLineBean.isSame())){
                        if(kLineBean.getDates().size() == 61){     //保持固定K线数据
                            kLineBean.getDates().remove(0);
                            kLineBean.getCandleLineDataList().remove(0);
                            kLineBean.getTurnovers().remove(0);
                            kLineBean.getMa5DataList().remove(0);
                            kLineBean.getMa10DataList().remove(0);
                            kLineBean.getMa20DataList().remove(0);
                            kLineBean.getMa60DataList().remove(0);
                        }
                        createCandle(todayDataMap);
                    }else{
                        // Otherwise the quote is merged into the period's last bar. Open comes
                        // from that bar, high is the larger of the two highs, low is the smaller
                        // of the two lows, and the volumes are added. Example: a bar with high 12,
                        // low 9 and volume 1000, plus a quote with high 11, low 8.5 and volume
                        // 200, gives high 12, low 8.5 and volume 1200.
                        float h = Float.valueOf(getValue(10,todayDataMap));     //最高点
                        float l = Float.valueOf(getValue(11,todayDataMap));     //最低点
                        float v = Float.valueOf(getValue(20,todayDataMap));      //成交量
                        if(kLineBean.getCandleLineDataList().size() > 0){
                            CandleLine.CandleLineBean candleLineBean = kLineBean.getCandleLineDataList().get(kLineBean.getCandleLineDataList().size()-1);

                            todayDataMap.put("9",candleLineBean.getOpenPrice()+"");          //开盘价
                            // Re-parsing normalizes the price text, so "10.50" becomes "10.5".
                            todayDataMap.put("2", Float.valueOf(getValue(2,todayDataMap))+"");  //当前价格
                            //比较最高最低点
                            if(h > candleLineBean.getHeightPrice())
                            {} else{
                                h = candleLineBean.getHeightPrice();
                            }
                            if(l < candleLineBean.getLowPrice())
                            {} else{
                                l = candleLineBean.getLowPrice();
                            }
                            v += candleLineBean.getTurnover();

                            todayDataMap.put("10",h+"");         //最高点
                            todayDataMap.put("11",l+"");         //最低点
                            todayDataMap.put("20",v+"");          //成交量

                            // The merged bar replaces the last one: its date, candle and turnover
                            // are removed before createCandle appends the rebuilt bar.
                            kLineBean.getDates().remove(kLineBean.getDates().size()-1);
                            kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size()-1);
                            kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size()-1);
                        }
                        createCandle(todayDataMap);
                        // Drops the second-to-last entry of each moving average list when a list
                        // has more than two entries. createCandle on its own only overwrites the
                        // last entry.
                        if(kLineBean.getMa5DataList().size() > 2){
                            kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 2);
                            kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 2);
                            kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 2);
                            kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 2);
                        }
                    }
                    break;
            }
        } else {
            showKData();
        }
    }

    /**
     * 追加当天的分时点
     */
    private void createPoint(Map<String,String> todayDataMap){
        // Appends one point only when the series is not empty and its size differs from
        // timePointNum. The point's up flag is the quote price minus the last stored price.
        // Example: a last price of "10.2" and a current price of "10.5" give a positive flag of
        // about 0.3.
        if(timeSharingBean.getPrices().size() > 0
                && timeSharingBean.getPrices().size() != timePointNum){
            Histogram.HistogramBean turnOverLine = new Histogram.HistogramBean();
            turnOverLine.setIsUp(
                    Float.valueOf(getValue(2,todayDataMap))
                            - Float.valueOf(timeSharingBean.getPrices().get(timeSharingBean.getPrices().size() - 1))
            );
            turnOverLine.setTurnover(
                    Float.valueOf(getValue(20,todayDataMap))
            );
            //成交量
            timeSharingBean.getTurnovers().add(turnOverLine);
            // The new point is dated with the device's current date in yyyyMMdd format, not with a
            // time from the quote.
            timeSharingBean.getDates().add(
                    DateUtils.getDateString("yyyyMMdd")
            );
            //当前价格
            timeSharingBean.getPrices().add(
                    getValue(2,todayDataMap)
            );
            //均价
            timeSharingBean.getAverages().add(
                    Float.valueOf(getValue(17,todayDataMap)) + ""
            );
        }
    }

    /**
     * 追加当天的K线及均线数据
     */
    private void createCandle(final Map<String,String> todayDataMap){
        // Builds today's bar only after the quotation time has been fetched, and that time becomes
        // the bar's date. The append, the moving average update and showKData all run inside this
        // callback.
        QuntationStateService quntationStateService = new QuntationStateService(mActivity);
        quntationStateService.getQutationTime(new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                String quntationTime = "";
                ArrayList<QuntationStateBean> quntationStateBeens = (ArrayList<QuntationStateBean>)data;

                // An empty state list appends nothing, but showKData below still redraws the
                // current series.
                if(quntationStateBeens.size() > 0){
                    QuntationStateBean quntationStateBean = quntationStateBeens.get(0);
                    quntationTime = quntationStateBean.getQuntationTime();
                    //拼接数据
                    CandleLine.CandleLineBean candleLineBean = new CandleLine.CandleLineBean();

                    // An open of 0, including a missing open that getValue turns into "0", gives a
                    // flat bar with all four prices at the previous close. Example: open "0" and
                    // previous close "9.8" give open, close, high and low all equal to 9.8.
                    if(Float.valueOf(getValue(9,todayDataMap)) == 0.0){
                        candleLineBean.setClosePrice(Float.valueOf(getValue(12,todayDataMap)));         //收盘价
                        candleLineBean.setOpenPrice(Float.valueOf(getValue(12,todayDataMap)));           //开盘价
                        candleLineBean.setHeightPrice(Float.valueOf(getValue(12,todayDataMap)));         //最高点
                        candleLineBean.setLowPrice(Float.valueOf(getValue(12,todayDataMap)));            //最低点
                    }else{
                        candleLineBean.setClosePrice(Float.valueOf(getValue(2,todayDataMap)));         //收盘价
                        candleLineBean.setOpenPrice(Float.valueOf(getValue(9,todayDataMap)));           //开盘价
                        candleLineBean.setHeightPrice(Float.valueOf(getValue(10,todayDataMap)));         //最高点
                        candleLineBean.setLowPrice(Float.valueOf(getValue(11,todayDataMap)));            //最低点
                    }

                    candleLineBean.setTurnover(Float.valueOf(getValue(20,todayDataMap)));          //成交量

                    kLineBean.getCandleLineDataList().add(candleLineBean);
                    kLineBean.getDates().add(quntationTime);

                    //成交量
                    Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
                    // The sign of current price minus open marks the volume bar. In a weekly or
                    // monthly merge, this open is the period bar's open, which setTodayCandle put
                    // into the map.
                    histogramBean.setIsUp(Float.valueOf(getValue(2,todayDataMap)) - Float.valueOf(getValue(9,todayDataMap)));  //当前价 - 开盘价
                    histogramBean.setTurnover(Float.valueOf(getValue(20,todayDataMap)));         //成交量
                    kLineBean.getTurnovers().add(histogramBean);

                    //均线
                    ArrayList<String> maList5 = (ArrayList<String>)kLineBean.getMa5DataList();
                    ArrayList<String> maList10 = (ArrayList<String>)kLineBean.getMa10DataList();
                    ArrayList<String> maList20 = (ArrayList<String>)kLineBean.getMa20DataList();
                    ArrayList<String> maList60 = (ArrayList<String>)kLineBean.getMa60DataList();

                    float ma5Value = 0;
                    float ma10Value = 0;
                    float ma20Value = 0;
                    float ma60Value = 0;

                    // Each MA list is updated in place. Its last entry is replaced by the
                    // average close of the latest bars over the period, so the list length does
                    // not change. With fewer bars than the period, the available bars are
                    // averaged.
                    ma5Value = calcMa(5);
                    // An empty list has nothing to replace, so the new value is appended and the
                    // list grows by one.
                    if(maList5.size() > 0){
                        maList5.remove(maList5.size()-1);
                    }
                    maList5.add(NumberUtils.format(Float.valueOf(ma5Value), Integer.valueOf(mType))+"");
                    ma10Value = calcMa(10);
                    if(maList10.size() > 0){
                        maList10.remove(maList10.size()-1);
                    }
                    maList10.add(NumberUtils.format(Float.valueOf(ma10Value), Integer.valueOf(mType))+"");
                    ma20Value = calcMa(20);
                    if(maList20.size() > 0){
                        maList20.remove(maList20.size()-1);
                    }
                    maList20.add(NumberUtils.format(Float.valueOf(ma20Value), Integer.valueOf(mType))+"");
                    ma60Value = calcMa(60);
                    if(maList60.size() > 0){
                        maList60.remove(maList60.size()-1);
                    }
                    maList60.add(NumberUtils.format(Float.valueOf(ma60Value), Integer.valueOf(mType))+"");
                }
                showKData();
            }

            @Override
            public void failCallBack(String errorCode, String errorMessage) {
                // On failure no bar is added, and the error view and a toast replace the chart.
                showLoadingError();
                ToastUtils.Toast(
                        mActivity, "错误代码:" + errorCode + "\r\n错误信息:" + errorMessage);
            }
        });
    }

    /**
     * 设置K线数据并显示
     */
    private void showKData(){
        // Passes all six series to the chart, then recomputes coordinates and shows the chart
        // through showChartData.
        mSimpleChartView.setKData(kLineBean.getCandleLineDataList(),
                kLineBean.getMa5DataList(),
                kLineBean.getMa10DataList(),
                kLineBean.getMa20DataList(),
                kLineBean.getMa60DataList(),
                kLineBean.getTurnovers());

        calacCoordinates();

        showChartData();
    }

    /**
     * 取最近若干根K线收盘价的平均值
     */
    private float calcMa(int period){
        // Averages the closing prices of the last min(period, size) candles, and returns 0 for an
        // empty list. It runs after the new bar is added, so today's close is included. Example:
        // closes 10, 11 and 12 with period 5 give a count of 3 and an average of 11; closes 10 to
        // 14 give 12.
        List<CandleLine.CandleLineBean> candles = kLineBean.getCandleLineDataList();
        int count = Math.min(period, candles.size());
        float sum = 0;
        for(int i = candles.size() - count; i < candles.size(); i++){
            sum += candles.get(i).getClosePrice();
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * 按字段编号取值，空值返回 "0"
     */
    private String getValue(int initValue, Map<String,String> todayDataMap){
        // The map keys are text, so the int code is turned into a string. Concatenating with ""
        // turns a missing value into "null", which the check then maps to "0". Example: with no
        // entry for 17, the result is "0", and callers parse it as 0.
        String data = todayDataMap.get(initValue + "");
        data = "" + data;

        if("null".equals(data) || data == null || "".equals(data)){
            data = "" + 0;
        }
        return data;
    }

    /**
     * Recomputes coordinates, redraws every chart layer and switches from the loading or error
     * view to the chart.
     */
    public void showChartData() {
        calacCoordinates();
        mSimpleChartView.invalidateAllView();

        loadingFinish();
    }

    @Override
    protected void setListeners() {
        // Both radio groups report ON_CHANGE to the same controller, and taps on the chart report
        // ON_CLICK to it.
        mActivity.registerListener(NDOContractChartFragmentController.ON_CHANGE,
                mRadioGroup, mController);
        mActivity.registerListener(NDOContractChartFragmentController.ON_CHANGE,
                mHandicapDetailsRg, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK,
                mSimpleChartView, mController);
    }


    /**
     * 让组件显示正在加载
     */
    private void showLoading() {
        // Leaves only the loading view visible. The handicap panel is hidden along with the chart
        // and the error view.
        mSimpleChartView.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.GONE);
        mHandicapDetailsLL.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 让组件显示加载错误
     */
    private void showLoadingError() {
        // Also reached from a refresh failure, which shows no toast.
        mSimpleChartView.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mHandicapDetailsLL.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.VISIBLE);
    }

    /**
     * 加载完成
     */
    private void loadingFinish() {
        // The handicap details panel ends hidden in both branches, whatever the service type. Only
        // the chart becomes visible.
        mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);

        if(mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN) {
            mHandicapDetailsLL.setVisibility(View.GONE);
        } else{
            mHandicapDetailsLL.setVisibility(View.GONE);
        }
        mSimpleChartView.setVisibility(View.VISIBLE);
    }

    /**
     * 重新计算并设置图例坐标
     */
    public void calacCoordinates() {

        // Needs the bean for the current mode to have been set by setChartData. Its y-axis max
        // price, min price and max turnover are converted with Float.valueOf and passed to the
        // chart service, between the view's own calculation and setCoordinatesValues.
        if(mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.NOW_TIME_SHARINGPLAN
                || mServiceParam.getServiceType() == NDOContractDetailChartServiceImpl.FIVE_TIME_SHARINGPLAN) {
            mSimpleChartView.calacCoordinatesValues(timeSharingBean);
            mServiceChart.calacTimeChartCoordinatesValues(timeSharingBean,
                    Float.valueOf(timeSharingBean.getYMaxPrice()),
                    Float.valueOf(timeSharingBean.getYMinPrice()),
                    Float.valueOf(timeSharingBean.getYMaxTurnover()));
            mSimpleChartView.setCoordinatesValues(timeSharingBean);
        } else{
            mSimpleChartView.calacCoordinatesValues(kLineBean);
            mServiceChart.calacCandleChartCoordinatesValues(kLineBean,
                    Float.valueOf(kLineBean.getYMaxPrice()),
                    Float.valueOf(kLineBean.getYMinPrice()),
                    Float.valueOf(kLineBean.getYMaxTurnover()));
            mSimpleChartView.setCoordinatesValues(kLineBean);
        }
    }

    @Override
    public void onRefresh() {
        // Requests the chart again with the current parameters and no loading view. A failure
        // shows the error view but no toast.
        mServiceChart.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                if (data != null) {
                    setChartData(data);
                    getTodayQuotationData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errorMessage) {
                showLoadingError();
            }
        });
    }

    @Override
    public void setTheme() {

    }

    @Override
    public void onFragmentResume() {
        // The null checks cover calls made before initObject has created the services.
        if (mServiceChart != null) {
            // Only the chart and deal details services are resumed and stopped here; the quote
            // service gets no lifecycle call.
            mServiceChart.onResume();
        }
        if(mDealDetailsServiceImp != null) {
            mDealDetailsServiceImp.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if (mServiceChart != null) {
            mServiceChart.onStop();
        }

        if(mDealDetailsServiceImp != null) {
            mDealDetailsServiceImp.onStop();
        }
    }

    public ListView getHandicapLv() {
        return mHandicapLv;
    }

    public ListCanScrollInScrollView getDetailsLv() {
        return mDetailsLv;
    }

    /**
     * Returns the chart parameter object typed as its base class StockDetailChartServiceParam.
     */
    public  StockDetailChartServiceParam getmServiceParam() {
        return mServiceParam;
    }
}
