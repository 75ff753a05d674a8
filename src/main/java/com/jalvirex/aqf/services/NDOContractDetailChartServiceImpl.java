/*
 * Fetches chart data for one contract, identified by its security ID, and turns it into
 * chart-ready beans. Intraday time-sharing data comes from Request60006, and day, week or month
 * candlesticks come from Request60008. getDataList reads the service type from the detail
 * parameter and starts the matching request on the activity. The response handler parses the JSON
 * rows, tracks price and volume extremes and fills the axis labels through the calac methods. It
 * then hands the bean to the callback and stores it in chartCache under the service type. onResume
 * starts a named timer that loads once at once and afterwards reloads only when DateUtils reports
 * a refresh time, and onStop cancels it.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60006;
import com.jalvirex.aqf.requests.Request60008;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Relies on the inherited getDetailParam, startTimer, stopTimer, notifyDataObserver and
 * mTkFragmentActivity; the detail parameter must be set before getDataList or the timer runs.
 */
public class NDOContractDetailChartServiceImpl extends BasicDetailService {
    /**
     * 分时请求
     */
    public static final int NOW_TIME_SHARINGPLAN = 0;
    /**
     * 5分钟分时
     */
    public static final int FIVE_TIME_SHARINGPLAN = 1;
    /**
     * 日線
     */
    public static final int DAY_K_LINE = 2;
    /**
     * 周線
     */
    public static final int WEEK_K_LINE = 3;
    /**
     * 月線
     */
    public static final int MONTH_K_LINE = 4;
    /**
     * 沪深
     */
    public static final int HS_POINT = 240;
    /**
     * 第一次加载
     */
    private boolean isFirstLoad = true;
    /**
     * Holds the last successfully parsed bean for each service type and is read back through
     * getCachList; a type that never loaded has no entry.
     */
    private Map<Integer, StockDetailChartBean> chartCache = new HashMap<Integer, StockDetailChartBean>();
    /**
     * Passed to startTimer as its last argument. It is 0 at first and becomes 3000 after the first
     * timer run, but Java passes the int by value when onResume calls startTimer, so 3000 only
     * applies to a timer started by a later onResume.
     */
    private int refreshInterval = 0;

    /**
     * The activity starts every network task and the timer, so it must not be null when
     * getDataList or onResume runs.
     */
    public NDOContractDetailChartServiceImpl(TKFragmentActivity activity) {
        mTkFragmentActivity = activity;
    }


    @Override
    public void getDataList(ICallBack callBack) {
        // The cast requires an NDOContractDetailChartServiceParam. Only types 0, 2, 3 and 4 start
        // a request; FIVE_TIME_SHARINGPLAN and any other value match no case, so nothing is
        // fetched and the callback is never called.
        NDOContractDetailChartServiceParam param = (NDOContractDetailChartServiceParam) getDetailParam();
        switch (param.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:
                requestTimeSharingData(callBack,param.getSecurityID());
                break;
            case DAY_K_LINE:
                requestKLineData(callBack,param.getSecurityID(),"day",param.getCount());
                break;
            case WEEK_K_LINE:
                requestKLineData(callBack,param.getSecurityID(),"week",param.getCount());
                break;
            case MONTH_K_LINE:
                requestKLineData(callBack,param.getSecurityID(),"month",param.getCount());
                break;
        }
    }

    /**
     * Does nothing, so a callback passed here is never invoked.
     */
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {

    }

    /**
     * type is "day", "week" or "month" as chosen by getDataList, and count is forwarded as the
     * string it arrives as.
     */
    private void requestKLineData(final ICallBack callBack,final String stockCode,final String type,final String count) {
        Parameter parameter = new Parameter();
        parameter.addParameter("SecurityID", stockCode);
        parameter.addParameter("type", type);
        parameter.addParameter("count", count);
        // onOK reads the raw JSON text under the bundle key "Request60008" along with the "same"
        // value. All three error hooks forward errorCode and errorInfo to the caller's callback.
        mTkFragmentActivity.startTask(new Request60008(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(bundle.getString("Request60008"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the text does not parse as a JSON array, the exception is only printed, and
                // the callback gets neither success nor failure.
                if (jsonArray != null) {
                    figureKLineDataParsing(jsonArray, bundle.getString("same"), callBack);
                }
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }));
    }

    /**
     * 请求分时数据
     *
     * @param callBack
     * @param stockCode
     */
    private void requestTimeSharingData(final ICallBack callBack, final String stockCode) {
        Parameter parameter = new Parameter();
        parameter.addParameter("SecurityID", stockCode);
        // Same flow as the K-line request, but the JSON text is read under the key "Request60006"
        // and only the security ID is sent.
        mTkFragmentActivity.startTask(new Request60006(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(bundle.getString("Request60006"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parse failure is printed only, and the callback receives no result.
                if (jsonArray != null) {
                    parseTimeSharingData(jsonArray, callBack);
                }
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }));
    }

    /**
     * K线数据
     *
     * @param jsonArray
     * @param same
     */
    public final void figureKLineDataParsing(JSONArray jsonArray, String same, ICallBack callBack) {
        // The extremes start at 0 and are overwritten by row 0, so an empty array leaves them at 0
        // and yields empty date and candle lists.
        float maxVolume = 0f;
        float maxPrice = 0f;
        float minPrice = 0f;
        // This cast runs before the try, so a detail parameter of another type throws out of the
        // method instead of reaching failCallBack. The parameter supplies the cache key here and
        // the scale counts later.
        StockDetailChartServiceParam param = (StockDetailChartServiceParam) getDetailParam();
        KLineBean kLineBean = new KLineBean();
        kLineBean.setSame(same);
        try {
            // Row columns are 0 date, 1 open, 2 high, 3 close, 4 low, 5 volume, and 7 to 10 the
            // 5/10/20/60 moving averages. High comes before close.
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONArray item = jsonArray.getJSONArray(k);
                CandleLine.CandleLineBean candleline = new CandleLine.CandleLineBean();

                candleline.setOpenPrice((float) item.getDouble(1));
                candleline.setClosePrice((float) item.getDouble(3));
                candleline.setHeightPrice((float) item.getDouble(2));
                candleline.setLowPrice((float) item.getDouble(4));

                candleline.setIndex(k);
                // Volume is divided by 100 with long integer division, so 12345 becomes 123.
                // maxVolume and the histogram divide as floats and get 123.45.
                candleline.setTurnover(item.getLong(5) / 100);
                kLineBean.getDates().add(item.getString(0));
                if (k == 0) {
                    maxPrice = candleline.getHeightPrice();
                    minPrice = candleline.getLowPrice();
                    maxVolume = (float) item.optDouble(5) / 100;
                } else {
                    if (candleline.getHeightPrice() > maxPrice) {
                        maxPrice = candleline.getHeightPrice();
                    }
                    // Lows of 0 or below never lower the minimum, so a zero row does not stretch
                    // the scale. If row 0 itself has a low of 0, minPrice stays 0.
                    if (candleline.getLowPrice() < minPrice && candleline.getLowPrice() > 0) {
                        minPrice = candleline.getLowPrice();
                    }
                    // This keeps the running maximum, and an equal value also overwrites it.
                    if (!(maxVolume > item.optDouble(5) / 100)) {
                        maxVolume = (float) item.optDouble(5) / 100;
                    }
                }

                kLineBean.getCandleLineDataList().add(candleline);

                kLineBean.getMa5DataList().add(item.getString(7));
                kLineBean.getMa10DataList().add(item.getString(8));
                kLineBean.getMa20DataList().add(item.getString(9));
                kLineBean.getMa60DataList().add(item.getString(10));
                // The bar value is close minus open, so its sign shows whether the candle rose or
                // fell. Its height is the float volume divided by 100.
                kLineBean.getTurnovers().add(new Histogram.HistogramBean(candleline.getClosePrice() - candleline.getOpenPrice(), ((float) item.getDouble(5) / 100)));
            }
            // Labels are filled before the callback so the delivered bean is complete. The cache
            // is written only after successCallBack returns, so an exception thrown by the
            // callback lands in the catch and also triggers failCallBack.
            calacCandleChartCoordinatesValues(kLineBean, maxPrice, minPrice, maxVolume);
            callBack.successCallBack(kLineBean);
            this.chartCache.put(param.getServiceType(), kLineBean);
        } catch (Exception e) {
            e.printStackTrace();
            // -999 reports local failures, such as a row with fewer than 11 columns or a cell that
            // is not a number.
            callBack.failCallBack("-999", "计算K线数据错误," + e.getMessage());
        }
    }

    /**
     * 设置k线的坐标值
     *
     * @param kLineBean
     * @param maxPrice
     * @param minPrice
     * @param maxTurnover
     */
    public final void calacCandleChartCoordinatesValues(KLineBean kLineBean, float maxPrice, float minPrice, float maxTurnover) {
        StockDetailChartServiceParam bean = (StockDetailChartServiceParam) getDetailParam();
        ArrayList<String> dates = kLineBean.getDates();

        kLineBean.getLeftScale().clear();
        kLineBean.getBottomScale().clear();

        int latitudeNums = bean.getLatitudeNums();//纬度
        // Rows are spaced evenly from maxPrice down to minPrice. For example, max 12, min 10 and 5
        // rows give an interval of 0.5 and labels 12, 11.5, 11, 10.5 and 10 before formatting. A
        // latitudeNums of 1 divides the floats by zero and gives Infinity or NaN rather than
        // throwing.
        float priceInterval = (maxPrice - minPrice) / (latitudeNums - 1);
        for (int m = 0; m < latitudeNums; m++) {
            float price = priceInterval * m;
            kLineBean.getLeftScale().add(NumberUtils.format(maxPrice - price, bean.getStockType()));
        }

        int longitudeNums = bean.getLongitudeNums();//经度
        // Labels take rows in proportion and pin the last one to the final row. For example, 100
        // dates and 5 labels use indexes 0, 20, 40, 60 and 99.
        for (int i = 0; i < longitudeNums; i++) {
            int size = dates.size();
            int k = 0;
            if (i == longitudeNums - 1) {
                k = kLineBean.getDates().size() - 1;
            } else {
                k = size * i / longitudeNums;
            }
            // With no dates, the last label's index is -1, which passes this check; dates.get(-1)
            // then throws, and the parse reports -999.
            if (k < kLineBean.getDates().size()) {
                String dateLabel = dates.get(k);
                try {
                    // Expects the value to start with at least six characters and turns a yyyyMMdd
                    // value into yyyy-MM. A shorter string throws, and the raw value is kept as
                    // the label.
                    dateLabel = dateLabel.substring(0, 4) + "-" + dateLabel.substring(4, 6);
                } catch (Exception e) {
                }
                kLineBean.getBottomScale().add(dateLabel);
            } else {
                kLineBean.getBottomScale().add("");
            }
        }
        // The volume axis runs from 0 to the largest volume. The price axis ends are the first and
        // last left labels, which are the formatted max and min.
        kLineBean.setYMaxTurnover(maxTurnover + "");
        kLineBean.setYMinTurnover("0");

        kLineBean.setYMaxPrice(kLineBean.getLeftScale().get(0));
        kLineBean.setYMinPrice(kLineBean.getLeftScale().get(kLineBean.getLeftScale().size() - 1));
    }

    /**
     * 分时数据
     *
     * @param jsonArray
     * @param callBack
     */
    private void parseTimeSharingData(JSONArray jsonArray, ICallBack callBack) {
        float maxPrice = 0f;
        float minPrice = 0f;
        float maxTurnover = 0f;
        StockDetailChartServiceParam param = (StockDetailChartServiceParam) getDetailParam();
        // An empty array fails at once with a message, so an empty day is reported rather than
        // drawn.
        if (jsonArray.length() == 0) {
            callBack.failCallBack("-999","暂时无分时数据！");
        } else {
            try {
                final TimeSharingBean timeSharingBean = new TimeSharingBean();
                if (jsonArray.length() > 0) {
                    float prePrice;
                    for (int k = 0; k < jsonArray.length(); k++) {
                        // Each row holds time, price, average, volume and previous close in
                        // columns 0 to 4. Missing numbers read through optDouble become NaN.
                        JSONArray timeArray = jsonArray.optJSONArray(k);
                        if (timeArray != null) {
                            // The first row is compared with its own price, so its bar value is 0;
                            // every later row uses the previous row's price.
                            if (k == 0) {
                                prePrice = (float) timeArray.optDouble(1);
                                maxPrice = (float) timeArray.optDouble(1);
                                minPrice = (float) timeArray.optDouble(1);
                                maxTurnover = (float) timeArray.optDouble(3);
                            } else {
                                prePrice = (float) jsonArray.optJSONArray(k - 1).optDouble(1);
                                if (jsonArray.optJSONArray(k).optDouble(1) > maxPrice) {
                                    maxPrice = (float) jsonArray.optJSONArray(k).optDouble(1);
                                }
                                // Prices of 0 or below never lower the minimum.
                                if (jsonArray.optJSONArray(k).optDouble(1) < minPrice && jsonArray.optJSONArray(k).optDouble(1) > 0) {
                                    minPrice = (float) jsonArray.optJSONArray(k).optDouble(1);
                                }
                                // Keeps the largest volume, and equal values overwrite.
                                if (!(maxTurnover > jsonArray.optJSONArray(k).optDouble(3))) {
                                    maxTurnover = (float) jsonArray.optJSONArray(k).optDouble(3);
                                }
                            }
                            timeSharingBean.getDates().add(timeArray.optString(0));
                            timeSharingBean.getPrices().add(timeArray.optString(1));
                            timeSharingBean.getAverages().add(timeArray.optString(2));
                            timeSharingBean.getTurnovers().add(new Histogram.HistogramBean(((float) timeArray.optDouble(1) - prePrice), ((float) timeArray.optDouble(3))));
                            // Each row overwrites the previous close, so the last row's column 4
                            // sets the base of the percentage scale.
                            timeSharingBean.setYesterday(timeArray.optString(4));
                        }
                    }
                    // As with the K-line, the callback runs before the cache write, and an
                    // exception thrown inside it becomes a -999 failure.
                    calacTimeChartCoordinatesValues(timeSharingBean, maxPrice, minPrice, maxTurnover);
                    callBack.successCallBack(timeSharingBean);
                    this.chartCache.put(param.getServiceType(), timeSharingBean);

                } else {
                    //请求作为昨收的参数
                    List<Integer> panKouFields = new ArrayList<Integer>();
                    panKouFields.add(12);
                    StockDetailPanKouServiceParam panKouparam = new StockDetailPanKouServiceParam();
                    panKouparam.setStockCode(param.getStockCode());
                    panKouparam.setStockMarket(param.getStockMarket());
                    StockPanKouServiceImpl stockPanKouServiceImpl = new StockPanKouServiceImpl(mTkFragmentActivity);
                    panKouparam.setFieldList(panKouFields);
                    stockPanKouServiceImpl.setDetailParam(panKouparam);
                    stockPanKouServiceImpl.getDataList(new ICallBack() {
                        @Override
                        public void successCallBack(Object obj) {
                            List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
                            if (list.size() > 0) {
                                String finalYesterday = "" + list.get(0).getDataMap().get("12");
                                timeSharingBean.setYesterday(finalYesterday);
                                float maxTempParValue = Float.valueOf(finalYesterday) + 0.2f;
                                float miniTempParValue = Float.valueOf(finalYesterday) - 0.2f;
                                calacTimeChartCoordinatesValues(timeSharingBean, maxTempParValue, miniTempParValue, 0);
                                callBack.successCallBack(timeSharingBean);
                                chartCache.put(param.getServiceType(), timeSharingBean);
                            }
                        }

                        @Override
                        public void failCallBack(String errorNo, String errorInfo) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // -999 covers local parsing and scaling errors, such as a previous close that is
                // not a number.
                callBack.failCallBack("-999", "计算分时数据错误," + e.getMessage());
            }
        }
    }

    /**
     * 计算分时图界面坐标数值
     *
     * @param timeSharingBean
     * @param maxPrice
     * @param minPrice
     * @param maxTurnover
     */
    public final void calacTimeChartCoordinatesValues(TimeSharingBean timeSharingBean, float maxPrice, float minPrice, float maxTurnover) {
        StockDetailChartServiceParam param = (StockDetailChartServiceParam) getDetailParam();
        timeSharingBean.getLeftScale().clear();
        timeSharingBean.getRightScale().clear();
        timeSharingBean.getBottomScale().clear();
        // The percent scale is symmetric around the previous close. The larger absolute move of
        // max and min, forced negative, becomes the bottom bound, and its mirror becomes the top.
        // For example, with yesterday 10, max 10.5 and min 9.8, the moves are +5% and -2%, so
        // parValueHalf is -5. A previous close of 0 divides by zero.
        float yesterday = Float.parseFloat(timeSharingBean.getYesterday());
        float maxParValue = ((maxPrice - yesterday) / yesterday) * 100;
        float miniParValue = ((minPrice - yesterday) / yesterday) * 100;
        float parValueHalf = 0;
        if (Math.abs(maxParValue) > Math.abs(miniParValue)) {
            parValueHalf = maxParValue;
        } else {
            parValueHalf = miniParValue;
        }
        if (parValueHalf > 0) { //如果最大为正数则需要*-1
            parValueHalf = parValueHalf * -1;
        }
        int latitudeNums = param.getLatitudeNums(); //纬度
        // Counting m down adds the labels from top to bottom. Continuing the example with 5 rows,
        // t is -2.5 and the right labels are 5%, 2.5%, 0%, -2.5% and -5%; the left labels are
        // 10.5, 10.25, 10, 9.75 and 9.5.
        for (int m = latitudeNums - 1; m >= 0; m--) {
            float t = 2 * parValueHalf / (latitudeNums - 1);
            float tempParValue = parValueHalf - t * m;
            String finalTempParValue = NumberUtils.format(tempParValue + "", param.getStockType());
            timeSharingBean.getRightScale().add(finalTempParValue + "%");

            // The price is rebuilt from the already formatted percent string, so any rounding done
            // by NumberUtils.format carries into the left label.
            float finalResult = yesterday * Float.parseFloat(finalTempParValue) / 100 + yesterday;
            timeSharingBean.getLeftScale().add(NumberUtils.format(finalResult + "", param.getStockType()));
        }
        int longitudeNums = param.getLongitudeNums(); //经度
        // Bottom labels depend on the service type; for any type other than 0 and 1, none are
        // added.
        switch (param.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:
                for (int i = 0; i < longitudeNums; i++) {
                    String str = "";
                    // Stock type -2 uses the labels 9:30, 12:00/13:00 and 16:00, and every other
                    // type uses 9:30, 11:30/13:00 and 15:00. Only the first position, the middle
                    // one (longitudeNums / 2, when there are more than 2) and the last one get
                    // text; the rest stay empty. For example, 5 columns label positions 0, 2 and
                    // 4.
                    if (param.getStockType() != -2) {
                        if (i == 0) {
                            str = (9 + ":" + 30);
                        } else if (i == longitudeNums / 2 && longitudeNums > 2) {
                            str = (11 + ":" + 30 + "/" + 13 + ":" + "00");
                        } else if (i == longitudeNums - 1) {
                            str = 15 + ":" + "00";
                        }
                    } else {
                        if (i == 0) {
                            str = (9 + ":" + 30);
                        } else if (i == longitudeNums / 2 && longitudeNums > 2) {
                            str = (12 + ":" + "00" + "/" + 13 + ":" + "00");
                        } else if (i == longitudeNums - 1) {
                            str = 16 + ":" + "00";
                        }
                    }
                    timeSharingBean.getBottomScale().add(str);
                }
                break;
            case FIVE_TIME_SHARINGPLAN:
                for (int i = 0; i < longitudeNums; i++) {
                    // A label falls every HS_POINT (240) rows, made from characters 4–6 and 6–8 of
                    // the time string joined by a dash. For example, with 600 rows and 5 columns,
                    // indexes 0, 240 and 480 are labelled, and 720 and 960 are empty.
                    int index = HS_POINT * i;
                    if (index < timeSharingBean.getDates().size()) {
                        String currentTimeStr = timeSharingBean.getDates().get(index);
                        currentTimeStr = currentTimeStr.substring(4, 6) + "-" + currentTimeStr.substring(6, 8);
                        timeSharingBean.getBottomScale().add(currentTimeStr);
                    } else {
                        timeSharingBean.getBottomScale().add("");
                    }
                }
                break;
        }
        timeSharingBean.setYMaxTurnover(maxTurnover + "");
        timeSharingBean.setYMinTurnover("0");
        // The price bounds are the first and last left labels, which are the top and bottom of the
        // symmetric range.
        timeSharingBean.setYMaxPrice(timeSharingBean.getLeftScale().get(0));
        timeSharingBean.setYMinPrice(timeSharingBean.getLeftScale().get(timeSharingBean.getLeftScale().size() - 1));
    }

    /**
     * Returns the bean from the last successful parse for that service type, or null if there was
     * none.
     */
    public final StockDetailChartBean getCachList(int serviceType) {
        return this.chartCache.get(serviceType);
    }

    @Override
    public void onResume() {
        // The timer is named so onStop can cancel it; the "is_trade_date" argument and the
        // scheduling are handled inside startTimer. The first run fetches unconditionally so the
        // chart fills at once. Later runs fetch only when DateUtils.isRefreshTime allows it for
        // "AB". Results go to notifyDataObserver with code 0, and failures are ignored.
        startTimer("NDOContractChartServiceImplTimer", mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {
                if (isFirstLoad) {
                    getDataList(new ICallBack() {
                        @Override
                        public void successCallBack(Object obj) {
                            notifyDataObserver(0, obj);
                        }

                        @Override
                        public void failCallBack(String errorNo, String errorInfo) {
                        }
                    });
                    // Set after the first fetch, so it only affects a timer started by a later
                    // onResume.
                    refreshInterval = 3000;
                    isFirstLoad = false;
                } else {
                    // 如果当前时间是刷新时间，走流程
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                        getDataList(new ICallBack() {
                            @Override
                            public void successCallBack(Object obj) {
                                notifyDataObserver(0, obj);
                            }

                            @Override
                            public void failCallBack(String errorNo, String errorInfo) {
                            }
                        });
                    }
                }
            }
        }, refreshInterval);
    }

    @Override
    public void onStop() {
        stopTimer("NDOContractChartServiceImplTimer");
        stopTimer("timeQuotesNametimer");
    }
}
