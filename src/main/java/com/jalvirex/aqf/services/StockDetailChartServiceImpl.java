/*
 * Fetches one stock's intraday (time-sharing) and candlestick data, scales the raw JSON rows into
 * TimeSharingBean or KLineBean objects, builds axis labels and hands the result to an ICallBack.
 * getDataList reads the service type from the detail parameter and picks the request. Each
 * successful response path ends in a parser that calls calacCandleChartCoordinatesValues or
 * calacTimeChartCoordinatesValues before calling back. The kLine field is shared state: the candle
 * parsers fill it, and getExData later adjusts a clone of it for ex-rights prices. The indicator
 * methods read the candles of a finished KLineBean and store string arrays on it, while onResume
 * and onStop drive a polling timer.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.bean.ExDividendExRightBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request;
import com.jalvirex.aqf.requests.Request20012;
import com.jalvirex.aqf.requests.Request20019;
import com.jalvirex.aqf.requests.Request30000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.RequestUtil;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股图表界面的Service
 *
 * <per>
 * 支持分时图、日K线、周K线、月K线、分钟K线、复权，不复权、前复权，后复权、包含交易量
 * </per>
 */
public class StockDetailChartServiceImpl extends BasicDetailService {
    /**
     * 获取不复权
     **/
    public final static int TYPE_COMPLEX_NO_RIGHT = 2;
    /**
     * 获取前复权
     **/
    public final static int TYPE_COMPLEX_BEFORE_RIGHT = 0;
    /**
     * 获取后复权
     **/
    public final static int TYPE_COMPLEX_AFTER_RIGHT = 1;
    /**
     * 当前分时
     */
    public final static int NOW_TIME_SHARINGPLAN = 0;
    /**
     * 五日分时
     */
    public final static int FIVE_TIME_SHARINGPLAN = 1;
    /**
     * 日K线
     **/
    public final static int DAY_K_LINE = 2;
    /**
     * 周K线
     **/
    public final static int WEEK_K_LINE = 3;
    /**
     * 月K线
     **/
    public final static int MONTH_K_LINE = 4;
    /**
     * 盘口
     **/
    public final static int PANKOU = 5;

    /**
     * Ex-rights K-line service types. getDataList sends them to request 20019 with "1", "2" or "3"
     * as the K type and the parameter's fqtype as the adjustment type.
     */
    public final static int DAY_K_ROR = 6;
    public final static int WEEK_K_ROR = 7;
    public final static int MONTH_K_ROR = 8;

    //5分钟k线
    public final static int FIVE_MIN_LINE = 9;
    //15分钟k线
    public final static int FIF_MIN_LINE = 10;
    //30分钟k线
    public final static int THIRTY_MIN_LINE = 11;
    //60分钟k线
    public final static int SIXTY_MIN_LINE = 12;


    /**
     * Date strings from column 0 of each five-day time-sharing row. Every parseTimeSharingData
     * call rebuilds this list, and calacTimeChartCoordinatesValues reads it to label the five-day
     * bottom axis, taking one entry every 60 rows.
     */
    protected List<String> dates;// 走势图的横时间
    /**
     * True until the timer started in onResume runs once. The first run fetches without checking
     * the refresh window and then clears this flag.
     */
    private boolean firstLoad = true;
    /**
     * Shared candle bean. The K-line parsers write into it and setNewKlineBean replaces it.
     * getExData clones it as the input for ex-rights adjustment, so getExData only has candles to
     * work on after a K-line parse has finished.
     */
    private KLineBean kLine;
    /**
     * Selects the price and volume multipliers in the parsers and the number format in
     * calacTimeChartCoordinatesValues. The parsers read it at parse time, so setType must be
     * called before a response arrives.
     */
    private int type = 0;
    /**
     * In landscape mode the parsers keep the existing kLine instead of creating a new one. Each
     * parse then inserts its rows at indices 0..n-1, in front of the entries already held;
     * setNewKlineBean is the way to start again from empty.
     */
    private boolean horizon = false;//是否是横屏
    /**
     * When true, Hong Kong codes get a leading "0" in the 20009, 30009 and 20019 requests. The
     * minute K-line request never adds it.
     */
    private boolean useNewProtocol = false;//是否使用新协议
    //刷新分时、k线的时间
    private int refreshDelay = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The activity is required because getROR_KLineData, get_MIN_KLineData and getExData start
     * their requests through mTkFragmentActivity.startTask.
     */
    public StockDetailChartServiceImpl(TKFragmentActivity activity, boolean horizon) {
        mTkFragmentActivity = activity;
        kLine = new KLineBean();
        this.horizon = horizon;
        // Only the config value "1" turns the new protocol on. "0", any other value and a missing
        // value all leave it false.
        if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
            useNewProtocol = true;
        } else if ("0".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
            useNewProtocol = false;
        } else {
            useNewProtocol = false;
        }
    }

    @Override
    public void getDataList(BasicServiceParameter basicServiceParameter, ICallBack callback) {
    }

    @Override
    public void getDataList(ICallBack callBack) {
        // The detail parameter must already be a StockDetailChartServiceParam or this cast fails.
        // The parsers and both axis calculators repeat the same cast.
        StockDetailChartServiceParam paramBean = (StockDetailChartServiceParam) getDetailParam();
        // The service type picks the request. The two time-sharing types go through
        // requestTimeSharingData (30009). Day, week and month K go through requestKLineData
        // (20009). The ex-rights types go to 20019 and the minute types to 20012. Any other type
        // sends nothing and never calls the callback.
        switch (paramBean.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:// 当前分时
                requestTimeSharingData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "1");
                break;
            case FIVE_TIME_SHARINGPLAN: //5天分时
                requestTimeSharingData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "5");
                break;
            case DAY_K_LINE: // 日K
                requestKLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "day", paramBean.getCount(), paramBean.getLastCount());
                break;
            case WEEK_K_LINE: // 周K
                requestKLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "week", paramBean.getCount(), paramBean.getLastCount());
                break;
            case MONTH_K_LINE: // 月K
                requestKLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "month", paramBean.getCount(), paramBean.getLastCount());
                break;
            case DAY_K_ROR: // 日K 除权除息
                getROR_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "1", "" + paramBean.getFqtype(), paramBean.getCount(), paramBean.getLastCount());
                break;
            case WEEK_K_ROR: // 周K 除权除息
                getROR_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "2", "" + paramBean.getFqtype(), paramBean.getCount(), paramBean.getLastCount());
                break;
            case MONTH_K_ROR: // 月K 除权除息
                getROR_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "3", "" + paramBean.getFqtype(), paramBean.getCount(), paramBean.getLastCount());
                break;
            case FIVE_MIN_LINE: // 5分钟K
                get_MIN_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "5", paramBean.getCount(), paramBean.getLastCount());
                break;
            case FIF_MIN_LINE: // 15分钟K
                get_MIN_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "15", paramBean.getCount(), paramBean.getLastCount());
                break;
            case THIRTY_MIN_LINE: // 30分钟K
                get_MIN_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "30", paramBean.getCount(), paramBean.getLastCount());
                break;
            case SIXTY_MIN_LINE: // 60分钟K
                get_MIN_KLineData(callBack, paramBean.getStockCode(), paramBean.getStockMarket(), "60", paramBean.getCount(), paramBean.getLastCount());
                break;
        }
    }

    /**
     * 日、周、月K线网络请求（20009）
     *
     * @param callBack
     * @param type     "day","week","month"
     */
    private void requestKLineData(final ICallBack callBack, final String stock_code, final String market,
                                        final String type, final String count, final String lastCount) {
        // Builds a 20009 request over the HQ_URL_HTTP address. count and lastCount are passed
        // through unchanged as strings.
        Parameter parameter = new Parameter();
        // The "0" prefix is added only for HK under the new protocol, so "1234" is sent as
        // "01234". All other codes are sent as given.
        parameter.addParameter("stock_code", market.equals("HK") && useNewProtocol ? "0" + stock_code : stock_code);
        parameter.addParameter("market", market);
        parameter.addParameter("type", type);//"day","week","month"

        parameter.addParameter("count", count);
        parameter.addParameter("Lastcount", lastCount);
        parameter.addParameter("funcno", "20009");
        parameter.addParameter("version", "1");
        parameter.addParameter("urlName", "HQ_URL_HTTP");
        // The listener runs when Request.getJsonData delivers the result. Errors go through
        // RequestUtil.doErrorResponse, which receives the same callBack.
        Request.getJsonData(parameter, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                final JSONObject object = (JSONObject) result;
                handleDailyResponse(object);
            }

            @Override
            public void onErrorResponse(Exception error) {
                RequestUtil.doErrorResponse(error, callBack);
            }

            public void handleDailyResponse(final JSONObject object) {
                // "same" is passed to the parser, which stores it on the bean. Whether it is empty
                // decides the volume multiplier there.
                final String same = object.optString("same");
                final JSONArray array = object.optJSONArray("results");
                // An empty or missing "results" array reports success with a null result, so
                // callers must read null as "no candles". The time-sharing request reports the
                // same case as a failure with code "-999".
                if (array != null && array.length() > 0) {
                    figureKLineDataParsing(array, same, callBack, type);
                } else {
                    //无数据时将null交给上层处理
                    callBack.successCallBack(null);
                }
            }
        });
    }

    /**
     * 分时走势网络请求（30009）
     */
    private void requestTimeSharingData(final ICallBack callBack, final String stockCode, final String market,
                                   final String itemCount) {
        // Sends a 30009 request. Only non-empty results reach parseTimeSharingData, which
        // therefore always takes its normal path from here.
        Parameter parameter = new Parameter();
        String sc = stockCode;
        if (market.equals("HK") && useNewProtocol) {
            sc = "0" + stockCode;
        }
        // "1" asks for the current day and "5" for five days, matching the two time-sharing
        // service types in getDataList.
        parameter.addParameter("dayitems", itemCount); //一分钟：1，五天：5
        parameter.addParameter("stock_code", sc);
        parameter.addParameter("market", market);
        parameter.addParameter("funcno", "30009");
        parameter.addParameter("version", "1");
        parameter.addParameter("urlName", "HQ_URL_HTTP");

        Request.getJsonData(parameter, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                final JSONObject object = (JSONObject) result;
                handleDailyResponse(object);
            }

            @Override
            public void onErrorResponse(Exception error) {
                RequestUtil.doErrorResponse(error, callBack);
            }

            public void handleDailyResponse(final JSONObject object) {
                final JSONArray array = object.optJSONArray("results");
                if (array != null && array.length() > 0) {
                    parseTimeSharingData(array, callBack);
                } else {
                    callBack.failCallBack("-999", "date is null");
                }
            }
        });

    }

    /**
     * 20019 获取日周月 除权除息后的数据
     *
     * @param callBack
     * @param stock_code
     * @param market
     * @param KType
     */
    public void getROR_KLineData(final ICallBack callBack, String stock_code,
                                 String market, final String KType, String fqtype, String count, String lastcount) {
        // Sends request 20019 as a framework task rather than through Request.getJsonData, so
        // results arrive in a Bundle on ResponseAction callbacks.
        Parameter parameter = new Parameter();
        String sc = stock_code;
        if (market.equals("HK") && useNewProtocol) {
            sc = "0" + stock_code;
        }
        // This request uses the key "code" where 20009 uses "stock_code". fqType is the
        // parameter's number turned into a string.
        parameter.addParameter("code", sc);
        parameter.addParameter("market", market);
        parameter.addParameter("type", KType);//1:日  2:周  3:月
        parameter.addParameter("fqType", fqtype);//复权类型
        parameter.addParameter("count", count);
        parameter.addParameter("lastCount", lastcount);

        Request20019 request20019 = new Request20019(parameter,
                new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle bundle) {

                        JSONArray jsonArray = null;
                        try {
                            // The framework stores the raw result array under the key
                            // "Request20019". If that string cannot be parsed, the exception is
                            // only printed, jsonArray stays null and the callback is never called.
                            jsonArray = new JSONArray(bundle.getString("Request20019"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null) {
                            // Reuses the daily K-line parser, so ex-rights rows must have the same
                            // column layout as 20009 rows.
                            figureKLineDataParsing(jsonArray, bundle.getString("same"), callBack, KType);
                        }
                    }

                    @Override
                    protected void onServerError(Context context, Bundle bundle) {
                        // Server, network and internal errors all pass the bundle's errorCode and
                        // errorInfo to failCallBack unchanged.
                        callBack.failCallBack(bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle bundle) {
                        callBack.failCallBack(bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle bundle) {
                        callBack.failCallBack(bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }
                });
        mTkFragmentActivity.startTask(request20019);

    }

    // --------------- 5分钟 15分钟 30分钟 60分钟 k线获取 ---------------

    /**
     * @param callBack
     * @param stock_code
     * @param market
     * @param ntype      5、15、30、60
     */
    public void get_MIN_KLineData(final ICallBack callBack, String stock_code,
                                  String market, final String ntype, String count, String lastcount) {

        // Sends request 20012 for 5, 15, 30 or 60 minute candles. It uses the same count and
        // lastCount keys as 20019.
        Parameter parameter = new Parameter();
        // Unlike the other requests, the code here is never given the HK prefix.
        parameter.addParameter("code", stock_code);
        parameter.addParameter("market", market);
        parameter.addParameter("ntype", ntype);
        parameter.addParameter("count", count);
        parameter.addParameter("lastCount", lastcount);


        Request20012 request20012 = new Request20012(parameter,
                new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle bundle) {

                        JSONArray jsonArray = null;
                        try {
                            // Same rule as 20019: a string that is not valid JSON is printed and
                            // no callback follows.
                            jsonArray = new JSONArray(bundle.getString("Request20012"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null) {
                            // Minute rows have a different column layout, so they go to
                            // figureMinKLineDataParsing instead of the daily parser.
                            figureMinKLineDataParsing(jsonArray, bundle.getString("same"), callBack);
                        }
                    }

                    @Override
                    protected void onServerError(Context context, Bundle bundle) {
                        callBack.failCallBack(bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle bundle) {
                        callBack.failCallBack(bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle bundle) {
                        callBack.failCallBack(bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }
                });
        mTkFragmentActivity.startTask(request20012);

    }


    /**
     * 将K线行情返回的数据，解析成KLineBean
     */
    public final void figureKLineDataParsing(JSONArray jsonArr, String same, ICallBack callBack, String type) {
        // Empty input returns null through successCallBack, matching the empty case handled in
        // requestKLineData.
        if (jsonArr == null || jsonArr.length() == 0) {
            callBack.successCallBack(null);
            return;
        }
        // Portrait mode always starts from a fresh bean. Landscape keeps kLine, so repeated parses
        // add their rows in front of the existing ones.
        if (!horizon) {//不是横屏
            kLine = null;
            kLine = new KLineBean();
        }

        // The price multiplier comes from getType() and is 10, 100 or 1000, with 100 as the
        // default. Example: a raw open of 1234 with the default gives 12.34. The minute parser
        // uses the same table except that its default is 1.
        float bei;
        // The volume multiplier also comes from getType(). Some types never scale, the long list
        // divides by 100 when "same" is non-empty, and the default divides by 10 in that case. An
        // empty "same" always means no scaling. Example: default type, non-empty "same" and raw
        // volume 12345 give 1234.5.
        float volumeBei;
        // 成交量的倍数
        switch (getType()) {
            case 7:
            case 15:
            case -2:
                volumeBei = 1.0f;
                break;
            case 0:
            case 1:
            case 2:
            case 9:
            case 10:
            case 18:
            case 17:
            case 3:
            case 4:
            case 11:
            case 12:
            case 19:
            case 20:
                if (same.equals("")) {
                    volumeBei = 1;
                } else {
                    volumeBei = 100;
                }
                break;
            case 6:
            case 14:
                volumeBei = 1.0f;
                break;
            default:
                if (same.equals("")) {
                    volumeBei = 1;
                } else {
                    volumeBei = 10;
                }
                break;
        }
        // 价格的倍数
        switch (getType()) {
            case 3:
            case 4:
            case 11:
            case 12:
            case 10:
                bei = 10;
                break;
            case 6:
            case 14:
                bei = 100.0f;
                break;
            case 19:
            case 20:
                bei = 1000;
                break;
            default:
                bei = 100.0f;
                break;
        }
        kLine.setSame(same);//做为切换K 的判断
        float heightPrice = 0F;
        float lowPrice = 0F;
        float maxVolume = 0F;

        try {
            // Each row is a JSON array read by position: 0 date, 1 open, 2 high, 3 close, 4 low, 5
            // volume. Columns 7 to 10 are the MA5, MA10, MA20 and MA60 values, which are divided
            // by the same price multiplier as the candles.
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONArray items = jsonArr.getJSONArray(i);
                CandleLine.CandleLineBean candle = new CandleLine.CandleLineBean();
                candle.setOpenPrice((float) items.getDouble(1) / bei);
                candle.setClosePrice((float) items.getDouble(3) / bei);
                candle.setHeightPrice((float) items.getDouble(2) / bei);
                candle.setLowPrice((float) items.getDouble(4) / bei);
                candle.setIndex(i);
                candle.setTurnover(items.getLong(5) / volumeBei);

                // The first row seeds the running high, low and largest volume. Later rows lower
                // the low only when their own low is above zero, so a zero low never becomes the
                // chart minimum.
                if (i == 0) {
                    heightPrice = candle.getHeightPrice();
                    lowPrice = candle.getLowPrice();
                    maxVolume = (float) items.optDouble(5) / volumeBei;

                } else {
                    heightPrice = (candle.getHeightPrice() > heightPrice) ? candle
                            .getHeightPrice() : heightPrice;
                    lowPrice = (candle.getLowPrice() > 0) ? ((candle.getLowPrice() < lowPrice) ? candle
                            .getLowPrice() : lowPrice)
                            : lowPrice;
                    maxVolume = (maxVolume > items.optDouble(5) / volumeBei) ? maxVolume
                            : (float) items.optDouble(5) / volumeBei;
                }
                // add(i, ...) inserts at position i, which in portrait mode is the end of the
                // fresh list. All six lists are filled at the same index, so date, candle, MA
                // values and volume bar stay aligned.
                kLine.getDates().add(i, items.getString(0));// K线时间
                kLine.getCandleLineDataList().add(i, candle);// K线
                kLine.getMa5DataList().add(i, (Float.valueOf(items.getString(7)) / bei) + "");
                kLine.getMa10DataList().add(i, (Float.valueOf(items.getString(8)) / bei) + "");
                kLine.getMa20DataList().add(i, (Float.valueOf(items.getString(9)) / bei) + "");
                kLine.getMa60DataList().add(i, (Float.valueOf(items.getString(10)) / bei) + "");
                // A flat candle (close equals open) after the first row takes its bar direction
                // from the previous close: 1 if it opened higher, -1 otherwise, including an equal
                // open. Every other candle passes close minus open, so open 10.0 and close 10.3
                // give about 0.3.
                if (candle.getClosePrice() == candle.getOpenPrice() && i > 0) {
                    CandleLine.CandleLineBean candleLineBean = kLine.getCandleLineDataList().get(i - 1);
                    if (candle.getOpenPrice() > candleLineBean.getClosePrice()) {
                        kLine.getTurnovers().add(i, new Histogram.HistogramBean(1, (float) items.getDouble(5) / volumeBei));//与上一根K线比较，上涨
                    } else if (candle.getOpenPrice() < candleLineBean.getClosePrice()) {
                        kLine.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) items.getDouble(5) / volumeBei));//与上一根K线比较，下跌
                    } else {
                        kLine.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) items.getDouble(5) / volumeBei));//与上一根K线比较 持平
                    }
                } else {
                    kLine.getTurnovers().add(i, new Histogram.HistogramBean(candle.getClosePrice() - candle.getOpenPrice(), (float) items.getDouble(5) / volumeBei));//与当前线比较，开收盘
                }
            }
            // Axis labels are computed over the whole list from index 0, using the tracked
            // extremes, before the bean is returned. Any exception in the loop is only printed,
            // and the callback is then not called.
            calacCandleChartCoordinatesValues(0, kLine.getCandleLineDataList()
                            .size()
                    , kLine,
                    heightPrice, lowPrice, maxVolume);
            callBack.successCallBack(kLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将K线行情返回的 5分钟 15分钟 30分钟 60分钟 数据，解析成KLineBean
     */
    public final void figureMinKLineDataParsing(JSONArray jsonArr, String same, ICallBack callBack) {
        if (jsonArr == null || jsonArr.length() == 0) {
            callBack.successCallBack(null);
            return;
        }
        // Same landscape rule as the daily parser: the bean is kept and new rows go in front.
        if (!horizon) {//不是横屏
            kLine = null;
            kLine = new KLineBean();
        }

        float bei;
        // Same price multiplier table as the daily parser except for a default of 1. Prices of
        // unlisted types are therefore used as sent, and volume is never scaled.
        switch (getType()) {
            case 3:
            case 4:
            case 11:
            case 12:
            case 10:
                bei = 10;
                break;
            case 6:
            case 14:
                bei = 100.0f;
                break;
            case 19:
            case 20:
                bei = 1000;
                break;
            default:
                bei = 1.0f;
                break;
        }
        //分钟K线的量不做缩放
        float volumeBei = 1.0f;

        kLine.setSame(same);//做为切换K 的判断
        float heightPrice = 0F;
        float lowPrice = 0F;
        float maxVolume = 0F;

        try {
            // Minute rows are read by position: 0 date, 1 time (stored as an int candle time), 2
            // open, 3 close, 4 high, 5 low, 7 volume. Columns 11 to 14 are the MA5, MA10, MA20 and
            // MA60 values.
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONArray items = jsonArr.getJSONArray(i);
                CandleLine.CandleLineBean candle = new CandleLine.CandleLineBean();
                candle.setCandleTime((int) items.getDouble(1));
                candle.setOpenPrice((float) items.getDouble(2) / bei);
                candle.setClosePrice((float) items.getDouble(3) / bei);
                candle.setHeightPrice((float) items.getDouble(4) / bei);
                candle.setLowPrice((float) items.getDouble(5) / bei);
                candle.setIndex(i);
                candle.setTurnover(items.getLong(7) / volumeBei);
                // High, low and largest volume are tracked as in the daily parser, with volume
                // read from column 7. Zero lows are skipped after the first row.
                if (i == 0) {
                    heightPrice = candle.getHeightPrice();
                    lowPrice = candle.getLowPrice();
                    maxVolume = (float) items.optDouble(7) / volumeBei;

                } else {
                    heightPrice = (candle.getHeightPrice() > heightPrice) ? candle
                            .getHeightPrice() : heightPrice;
                    lowPrice = (candle.getLowPrice() > 0) ? ((candle.getLowPrice() < lowPrice) ? candle
                            .getLowPrice() : lowPrice)
                            : lowPrice;
                    maxVolume = (maxVolume > items.optDouble(7) / volumeBei) ? maxVolume
                            : (float) items.optDouble(7) / volumeBei;
                }
                kLine.getDates().add(i, items.getString(0));// K线时间
                kLine.getCandleLineDataList().add(i, candle);// K线
                kLine.getMa5DataList().add(i, (Float.valueOf(items.getString(11)) / bei) + "");
                kLine.getMa10DataList().add(i, (Float.valueOf(items.getString(12)) / bei) + "");
                kLine.getMa20DataList().add(i, (Float.valueOf(items.getString(13)) / bei) + "");
                kLine.getMa60DataList().add(i, (Float.valueOf(items.getString(14)) / bei) + "");
                // Bar direction follows the daily parser: flat candles compare with the previous
                // close, and all others use close minus open.
                if (candle.getClosePrice() == candle.getOpenPrice() && i > 0) {
                    CandleLine.CandleLineBean candleLineBean = kLine.getCandleLineDataList().get(i - 1);
                    if (candle.getOpenPrice() > candleLineBean.getClosePrice()) {
                        kLine.getTurnovers().add(i, new Histogram.HistogramBean(1, (float) items.getDouble(7) / volumeBei));//与上一根K线比较，上涨
                    } else if (candle.getOpenPrice() < candleLineBean.getClosePrice()) {
                        kLine.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) items.getDouble(7) / volumeBei));//与上一根K线比较，下跌
                    } else {
                        kLine.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) items.getDouble(7) / volumeBei));//与上一根K线比较 持平

                    }
                } else {
                    kLine.getTurnovers().add(i, new Histogram.HistogramBean(candle.getClosePrice() - candle.getOpenPrice(), (float) items.getDouble(7) / volumeBei));//与当前线比较，开收盘
                }

            }
            calacCandleChartCoordinatesValues(0, kLine.getCandleLineDataList()
                            .size(),
                    kLine,
                    heightPrice, lowPrice, maxVolume);
            callBack.successCallBack(kLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 计算MA。计算MA是用收盘价之和除以间隔天数
     *
     * @param maxrtype MA的间隔，比如5间隔是是MA5，10间隔是MA10
     * @return
     */
    public List<String> getMADate(KLineBean kdb, int maxrtype) {
        // Returns one string per candle. For the first maxrtype candles it averages all closes so
        // far, then it averages the last maxrtype closes. Example with closes 10, 12, 14 and
        // maxrtype 2: "10.0", "11.0", "13.0". Each window is summed from scratch.
        List<String> maxr = new ArrayList<String>();
        for (int i = 0; i < kdb.getCandleLineDataList().size(); i++) {
            if (i < maxrtype) { // 不足maxrtype的MA
                if (i == 0) {
                    maxr.add("" + kdb.getCandleLineDataList().get(i).getClosePrice());
                } else {
                    float maxr_value = 0;
                    for (int j = 0; j < i + 1; j++) {
                        maxr_value += kdb.getCandleLineDataList().get(j).getClosePrice();
                    }
                    maxr.add("" + maxr_value / (i + 1));
                }
            } else {
                float maxr_value = 0;
                for (int j = i; j > i - maxrtype; j--) {
                    maxr_value += kdb.getCandleLineDataList().get(j).getClosePrice();
                }
                maxr.add("" + maxr_value / maxrtype);
            }
        }
        return maxr;
    }

    /**
     * 获取K线最后一个时间时，均线MA的值
     * @param kdb
     * @param maxrtype
     * @param bei
     * @return
     */
    public String  getLastMa(KLineBean kdb, int maxrtype,int bei){
        // Fewer candles than maxrtype gives "0.0". Otherwise the last maxrtype closes are averaged
        // and formatted with NumberUtils.format using bei. Example: last closes 10, 11, 12 with
        // maxrtype 3 give 11 before formatting.
        String maxr;
        if(kdb.getCandleLineDataList().size() < maxrtype){
            maxr = "0.0";
        }else {
            int  j = kdb.getCandleLineDataList().size() - 1;
            float maxr_value = 0;
            for (int i = j; i > j - maxrtype; i--) {
                maxr_value += kdb.getCandleLineDataList().get(i).getClosePrice();
            }
            maxr = maxr_value / maxrtype + "";
            maxr = maxr + "";
            maxr = "" + NumberUtils.format(Float.valueOf(maxr), bei);
        }
         return maxr;

    }

    /**
     * K线图
     * 计算Y轴价格刻度、X轴日期刻度
     *
     * @param drawIndex   开始绘制的下标
     * @param showNums    显示的条数
     * @param kLineBean   K线bean
     * @param maxPrice    最高价
     * @param minPrice    最低价
     * @param maxTurnover 最大成交量
     */
    public final void calacCandleChartCoordinatesValues(int drawIndex, int showNums, KLineBean kLineBean,
                                                        float maxPrice, float minPrice, float maxTurnover) {
        // Needs the same parameter bean as getDataList. latitudeNums sets how many price labels
        // there are, and count decides how many dates are needed before the middle and last date
        // labels appear.
        StockDetailChartServiceParam paramBean = (StockDetailChartServiceParam) getDetailParam();
        // Y轴左侧股价的刻度
        kLineBean.getLeftScale().clear();
        // 横坐标的刻度
        kLineBean.getBottomScale().clear();
        int latitudeNums = paramBean.getLatitudeNums();
        // Price labels run from maxPrice down to minPrice in equal steps. Example: max 12, min 10
        // and latitudeNums 5 give a step of 0.5 and labels for 12, 11.5, 11, 10.5 and 10,
        // formatted with the stock type.
        float step = (maxPrice - minPrice) / (latitudeNums - 1);
        for (int i = 0; i < latitudeNums; i++) {
            kLineBean.getLeftScale().add(NumberUtils.format(maxPrice - i * step, paramBean.getStockType()));
        }
        // 按日期去重得到横向刻度
        String lastDate = "";
        // Walks the range that starts at drawIndex. Each 8-character yyyyMMdd date becomes
        // yyyy-MM-dd and is added only when it differs from the previous label, so repeated dates
        // produce one label.
        for (int i = drawIndex; i < drawIndex + showNums; i++) {
            if (kLineBean.getDates() != null && i < kLineBean.getDates().size()) {
                String date = kLineBean.getDates().get(i);
                if (date.length() == 5) {
                    String month = date.substring(0, 4) + "-" + date.substring(4, 6);
                    if (!lastDate.equals(month)) {
                        lastDate = month;
                        kLineBean.getBottomScale().add(lastDate);
                    }
                } else if (date.length() == 8) {
                    String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                    if (!lastDate.equals(day)) {
                        lastDate = day;
                        kLineBean.getBottomScale().add(lastDate);
                    }
                }
            }
        }
        // 只保留首、中、尾三个刻度
        List<String> scaleList = new ArrayList<>();
        // Keeps at most three labels: first, middle and last. The middle needs more than 29 dates
        // when count is below 62 and more than 49 otherwise; in landscape with over 50 labels it
        // takes label 50. The last needs more than 59 or 99 dates, otherwise "" holds its place.
        // count is parsed with Integer.valueOf. Example: count "60" and 40 dates keep first and
        // middle and blank the last.
        int middle = kLineBean.getBottomScale().size() / 2;
        for (int i = 0; i < kLineBean.getBottomScale().size(); i++) {
            if (i == 0) {
                scaleList.add(kLineBean.getBottomScale().get(i));
            }
            if (i == middle
                    && kLineBean.getDates().size() > (Integer.valueOf(paramBean.getCount()) < 62 ? 29 : 49)) {
                if (horizon) {
                    if (kLineBean.getBottomScale().size() > 50) {
                        scaleList.add(kLineBean.getBottomScale().get(50));
                    } else {
                        scaleList.add(kLineBean.getBottomScale().get(middle));
                    }
                } else {
                    scaleList.add(kLineBean.getBottomScale().get(middle));
                }
            }
            if (i == kLineBean.getBottomScale().size() - 1) {
                if (kLineBean.getDates().size() > (Integer.valueOf(paramBean.getCount()) < 62 ? 59 : 99)) {
                    scaleList.add(kLineBean.getBottomScale().get(i));
                } else {
                    scaleList.add("");
                }
            }
        }
        // Rebuilds the label list from the kept entries. After that the volume axis runs from 0 to
        // the largest volume, and the price bounds are the first and last formatted labels rather
        // than the raw extremes.
        kLineBean.getBottomScale().clear();
        if (scaleList.size() > 0) {
            kLineBean.getBottomScale().add(scaleList.get(0));
        }
        if (scaleList.size() > 1) {
            kLineBean.getBottomScale().add(scaleList.get(1));
        }
        if (scaleList.size() > 2) {
            kLineBean.getBottomScale().add(scaleList.get(2));
        }
        // 交易量最大值
        kLineBean.setYMaxTurnover("" + maxTurnover);
        // 交易量最小值
        kLineBean.setYMinTurnover("0");
        // 股价最大值
        kLineBean.setYMaxPrice(kLineBean.getLeftScale().get(0));
        // 股价最小值
        kLineBean.setYMinPrice(kLineBean.getLeftScale().get(kLineBean.getLeftScale().size() - 1));
    }

    /**
     * 将分时行情返回的数据，解析成TimeSharingBean
     */
    private void parseTimeSharingData(JSONArray array, final ICallBack callBack) {
        // Rows are read by position: 0 date, 1 previous close, 2 minute, 3 price, 4 average price,
        // 5 volume. No multiplier is applied to prices or volume here.
        final TimeSharingBean timeSharingBean = new TimeSharingBean();
        dates = new ArrayList<>();
        StockDetailChartServiceParam paramBean = (StockDetailChartServiceParam) getDetailParam();
        float yesterdayPrice = 0F;
        float heightPrice = 0F;
        try {
            if (array.length() > 0) {
                // 取第一个不为0的昨收价
                for (int i = 0; i < array.length(); i++) {
                    // The previous close is taken from the first row whose column 1 is non-zero.
                    // If no row has one, it stays 0.
                    if (array.optJSONArray(i).optDouble(1) != 0.0) {
                        yesterdayPrice = (float) array.optJSONArray(i).optDouble(1);
                        break;
                    }
                }
                float maxVolume = 0F;
                float lowPrice = yesterdayPrice;
                for (int i = 0; i < array.length(); i++) {
                    JSONArray items = array.optJSONArray(i);
                    if (items != null) {
                        float prePrice;
                        // The first row seeds prePrice, high and low from its price, or from the
                        // previous close when that price is 0. Later rows use the raw price of the
                        // row before as prePrice, and ignore zero prices when lowering the low.
                        if (i == 0) {
                            if (items.optDouble(3) == 0.0) {
                                prePrice = yesterdayPrice;
                                lowPrice = yesterdayPrice;
                                heightPrice = yesterdayPrice;
                            } else {
                                prePrice = (float) items.optDouble(3);
                                heightPrice = (float) items.optDouble(3);
                                lowPrice = (float) items.optDouble(3);
                            }
                            maxVolume = (float) items.optDouble(5);
                        } else {
                            prePrice = (float) array.optJSONArray(i - 1).optDouble(3);
                            if (items.optDouble(3) > heightPrice) {
                                heightPrice = (float) items.optDouble(3);
                            }
                            if (items.optDouble(3) < lowPrice && items.optDouble(3) > 0.0) {
                                lowPrice = (float) items.optDouble(3);
                            }
                            if (!(maxVolume > items.optDouble(5))) {
                                maxVolume = (float) items.optDouble(5);
                            }
                        }
                        // Only the five-day type records the row's date in dates for the bottom
                        // axis. Both types record the minute converted by
                        // DateUtils.getTimeByMinute.
                        switch (paramBean.getServiceType()) {
                            case NOW_TIME_SHARINGPLAN:
                                timeSharingBean.getDates().add(DateUtils.getTimeByMinute(items.optInt(2)));
                                break;
                            case FIVE_TIME_SHARINGPLAN:
                                dates.add(items.optString(0));
                                timeSharingBean.getDates().add(DateUtils.getTimeByMinute(items.optInt(2)));
                                break;
                            default:
                                break;
                        }
                        // 价格为0时使用昨收价
                        if (items.optDouble(3) == 0.0) {
                            // A zero price, and below a zero average, is replaced by the previous
                            // close so the lines do not drop to zero.
                            timeSharingBean.getPrices().add("" + yesterdayPrice);
                        } else {
                            timeSharingBean.getPrices().add(items.optString(3));
                        }
                        if (items.optDouble(4) == 0.0) {
                            timeSharingBean.getAverages().add("" + yesterdayPrice);
                        } else {
                            timeSharingBean.getAverages().add(items.optString(4));
                        }
                        // The bar value is the raw price minus prePrice, so a zero price still
                        // counts as zero in this difference.
                        timeSharingBean.getTurnovers().add(new Histogram.HistogramBean(
                                (float) items.optDouble(3) - prePrice, (float) items.optDouble(5)));
                    }
                    // 昨收价
                    if (array.optJSONArray(0).optDouble(1) == 0.0) {
                        // Rewritten on every row with the same result. A zero column 1 in row 0
                        // uses the previous close found above; otherwise row 0's own string is
                        // used.
                        timeSharingBean.setYesterday("" + yesterdayPrice);
                    } else {
                        timeSharingBean.setYesterday(array.optJSONArray(0).optString(1));
                    }
                }
                // Axis labels are built before calling back. The current-day result also passes
                // through moveMintoNext, the five-day result is returned as is, and other service
                // types return with no callback.
                calacTimeChartCoordinatesValues(timeSharingBean, heightPrice, lowPrice, maxVolume);
                switch (paramBean.getServiceType()) {
                    case NOW_TIME_SHARINGPLAN:
                        callBack.successCallBack(moveMintoNext(timeSharingBean));
                        return;
                    case FIVE_TIME_SHARINGPLAN:
                        callBack.successCallBack(timeSharingBean);
                        return;
                    default:
                        return;
                }
            }
            // 没有分时数据时，从盘口获取昨收价
            List<Integer> fieldList = new ArrayList<>();
            // Reached only when the array is empty. The quote panel service is asked for field 12
            // and its value becomes the previous close. The price range is set 0.2 above and below
            // it, with a zero volume maximum. A failure or an empty panel list calls no outer
            // callback.
            fieldList.add(12);
            StockDetailPanKouServiceParam panKouParam = new StockDetailPanKouServiceParam();
            panKouParam.setStockCode(paramBean.getStockCode());
            panKouParam.setStockMarket(paramBean.getStockMarket());
            StockPanKouServiceImpl panKouService = new StockPanKouServiceImpl(mTkFragmentActivity);
            panKouParam.setFieldList(fieldList);
            panKouService.setDetailParam(panKouParam);
            panKouService.getDataList(new ICallBack() {
                @Override
                public void successCallBack(Object obj) {
                    List panKouList = (ArrayList) obj;
                    if (panKouList.size() > 0) {
                        String yesterday = "" + ((StockDetailPanKouBean) panKouList.get(0)).getDataMap().get("12");
                        timeSharingBean.setYesterday(yesterday);
                        // Example: a previous close of 10.00 gives a price range of 9.8 to 10.2.
                        float high = Float.valueOf(yesterday) + 0.2F;
                        float low = Float.valueOf(yesterday) - 0.2F;
                        calacTimeChartCoordinatesValues(timeSharingBean, high, low, 0.0F);
                        callBack.successCallBack(timeSharingBean);
                    }
                }

                @Override
                public void failCallBack(String code, String msg) {
                }
            });
        } catch (Exception e) {
            // Any exception, including a failed number parse, is only printed, and the callback is
            // not called.
            e.printStackTrace();
        }
    }

    /**
     * 在11:29之后补入一条12:59的数据，再将所有时间后移一分钟
     */
    public TimeSharingBean moveMintoNext(TimeSharingBean mtm) {
        // Works in place on the bean's lists and returns the same bean. The first time whose
        // DateUtils.getIntDate value is 689 gets a "12:59" entry after it, copying its price and
        // average; turnovers are not extended. Then every time is turned into an int, increased by
        // one and written back at the same index.
        List<String> times = mtm.getDates();
        List<String> prices = mtm.getPrices();
        List<String> averages = mtm.getAverages();
        for (int i = 0; i < times.size(); i++) {
            if (DateUtils.getIntDate(times.get(i)) == 689) {
                times.add(i + 1, "12:59");
                averages.add(i + 1, averages.get(i));
                prices.add(i + 1, prices.get(i));
                break;
            }
        }
        for (int i = 0; i < times.size(); i++) {
            int minute = DateUtils.getIntDate(times.get(i)) + 1;
            // Removing and re-adding at i replaces the entry without shifting the others, so the
            // loop visits each time exactly once.
            times.remove(i);
            times.add(i, DateUtils.getTimeByMinute(minute));
        }
        return mtm;
    }

    /**
     * 分时图
     * 1、绑定数据
     * 2、计算Y轴、X轴坐标
     *
     * @param timeSharingBean 详情bean 表
     * @param high            最高价
     * @param low             最低价
     * @param turnover        最大成交量
     */
    public final void calacTimeChartCoordinatesValues(TimeSharingBean timeSharingBean, float high,
                                                      float low, float turnover) {
        // A zero high or low leaves the bean's scales as they were and returns without setting any
        // bounds.
        if (high == 0 || low == 0 ) {
            return;
        }
        StockDetailChartServiceParam paramBean = (StockDetailChartServiceParam) getDetailParam();
        // Y轴左侧股价的刻度
        timeSharingBean.getLeftScale().clear();
        // Y轴右侧涨跌的刻度
        timeSharingBean.getRightScale().clear();
        // 横坐标的刻度
        timeSharingBean.getBottomScale().clear();
        // 计算左右刻度
        float yestodayPrice = Float.parseFloat(timeSharingBean.getYesterday());
        // Percent labels are made symmetric around the previous close, using the larger of the two
        // moves. Example: previous close 10, high 10.5, low 9.8 give +5% and -2%. With 5 as the
        // bound and latitudeNums 5, the labels are 5%, 2.5%, 0%, -2.5%, -5%, and the left labels
        // are 10.5, 10.25, 10, 9.75, 9.5.
        float highLimit = (high - yestodayPrice) / yestodayPrice * 100;
        float lowLimit = (low - yestodayPrice) / yestodayPrice * 100;
        if (Math.abs(highLimit) > Math.abs(lowLimit)) {
            lowLimit = highLimit;
        }
        if (lowLimit > 0) {
            lowLimit = -lowLimit;
        }
        int latitudeNums = paramBean.getLatitudeNums();
        for (int i = latitudeNums - 1; i >= 0; i--) {
            String hor = NumberUtils.format(String.valueOf(lowLimit - ((lowLimit * 2) / (latitudeNums - 1)) * (i)), getType());
            timeSharingBean.getRightScale().add(hor + "%");
            // 左侧刻度
            hor = NumberUtils.format(String.valueOf((Float.parseFloat(hor) * yestodayPrice) / 100 + yestodayPrice), getType());
            timeSharingBean.getLeftScale().add(hor);
        }

        String hor;
        // 横向刻度处理
        int longitudeNums = paramBean.getLongitudeNums();
        // Current-day labels fill only the first, middle and last positions, and the middle needs
        // more than two positions. Example: longitudeNums 5 puts labels at 0, 2 and 4 and blanks
        // at 1 and 3. Type -2 uses its own set of clock labels.
        switch (paramBean.getServiceType()) {
            case NOW_TIME_SHARINGPLAN: //当前分时
                for (int i = 0; i < longitudeNums; i++) {
                    if (getType() == -2) {// 港股
                        if (i == 0) {
                            hor = "9:30";
                        } else if (i == longitudeNums / 2 && longitudeNums > 2) {
                            hor = "12:00/13:00";
                        } else if (i == longitudeNums - 1) {
                            hor = "16:00";
                        } else {
                            hor = "";
                        }
                    } else {
                        if (i == 0) {
                            hor = "9:30";
                        } else if (i == longitudeNums / 2 && longitudeNums > 2) {
                            hor = "11:30/13:00";
                        } else if (i == longitudeNums - 1) {
                            hor = "15:00";
                        } else {
                            hor = "";
                        }
                    }
                    timeSharingBean.getBottomScale().add(hor);
                }
                break;
            case FIVE_TIME_SHARINGPLAN:
                for (int i = 0; i < longitudeNums; i++) {
                    //获取底部时间轴上的时间
                    if (i == longitudeNums - 1) {
                        hor = "";
                    } else if (dates != null) {
                        // 每天取第一条数据的日期
                        int k = i * 60;
                        if (k < dates.size()) {
                            String date = dates.get(k);
                            String mon = date.substring(4, 6);
                            String ri = date.substring(6, 8);
                            hor = mon + "-" + ri;
                        } else {
                            hor = "";
                        }
                    } else {
                        hor = "";
                    }
                    timeSharingBean.getBottomScale().add(hor);
                }
                break;
        }
        // 交易量最大值
        timeSharingBean.setYMaxTurnover("" + turnover);
        // 交易量最小值
        timeSharingBean.setYMinTurnover("0");
        // 股价最大值
        timeSharingBean.setYMaxPrice(timeSharingBean.getLeftScale().get(0));
        // 股价最小值
        timeSharingBean.setYMinPrice(timeSharingBean.getLeftScale().get(timeSharingBean.getLeftScale().size() - 1));
    }


    /**
     * 计算RSI
     *
     * @param kLineBean
     * @return
     */
    public final KLineBean calcRSI(KLineBean kLineBean) {
        // Extracts the closes once and computes 6, 12 and 24 period RSI series. They are stored on
        // the bean, and the same bean is returned.
        List<CandleLine.CandleLineBean> list = kLineBean.getCandleLineDataList();
        int size = list.size();
        float[] closeArr = new float[size];
        int requiredDayCount;
        for (int i = 0; i < size; i++) {
            closeArr[i] = list.get(i).getClosePrice();
        }
        requiredDayCount = 6;
        String[] rsi6 = calcRsiValues(closeArr, requiredDayCount);
        requiredDayCount = 12;
        String[] rsi12 = calcRsiValues(closeArr, requiredDayCount);
        requiredDayCount = 24;
        String[] rsi24 = calcRsiValues(closeArr, requiredDayCount);
        kLineBean.setRsi6(rsi6);
        kLineBean.setRsi12(rsi12);
        kLineBean.setRsi24(rsi24);
        return kLineBean;
    }

    /**
     * rsi 计算公式.
     */
    private String[] calcRsiValues(float[] closeArr, int requiredDayCount) {
        // With fewer than requiredDayCount + 1 closes, an array of nulls is returned. Otherwise
        // start is the first index from 1 with a positive close, and each result from start +
        // requiredDayCount sums the gains and losses of the requiredDayCount + 1 changes ending at
        // i. Example: changes +2 and -1 give 2 / (2 + 1) * 100, about 66.7. Earlier entries stay
        // null.
        int size = closeArr.length;
        String[] rsi;
        if (size < requiredDayCount + 1) {
            rsi = new String[size];
            return rsi;
        }
        rsi = new String[size];
        int start = 1;
        while (start < size && (closeArr[start] <= 0.0)) {
            start++;
        }
        if (start >= size) {
            start = 0;
        }
        for (int i = start + requiredDayCount; i < size; i++) {
            float temp_up = 0;
            float temp_down = 0;
            for (int j = i - requiredDayCount; j <= i; j++) {
                float d = (closeArr[j] - closeArr[j - 1]);
                if (d > 0) {
                    temp_up += d;
                } else {
                    // temp_down collects the non-positive changes, so subtracting it in the
                    // formula adds their size.
                    temp_down += d;
                }
            }
            rsi[i] = temp_up / (temp_up - temp_down) * 100 + "";
        }
        return rsi;
    }

    /**
     * 计算OBV指标
     */
    public final KLineBean calcOBV(KLineBean kLineBean) {
        // Copies each candle's close and turnover into arrays before calling calcObvValues.
        List<CandleLine.CandleLineBean> list;
        list = kLineBean.getCandleLineDataList();
        int size = list.size();
        float[] closeArr = new float[size];
        float[] turnoverArr = new float[size];
        for (int i = 0; i < size; i++) {
            CandleLine.CandleLineBean candlelineBean = list.get(i);
            closeArr[i] = candlelineBean.getClosePrice();
            turnoverArr[i] = candlelineBean.getTurnover();
        }
        return calcObvValues(kLineBean, turnoverArr, closeArr);
    }

    /**
     * Starts from the first volume, then adds each candle's volume when its close is at or above
     * the previous close and subtracts it otherwise. Example: volumes 100, 50, 30 with closes 10,
     * 11, 10.5 give 100, 150, 120. The list must hold at least one candle, because index 0 is
     * written first.
     */
    private KLineBean calcObvValues(KLineBean dB, float[] volume, float[] close) {
        int size = volume.length;
        String[] obvStr = new String[size];
        obvStr[0] = volume[0] + "";
        int start = 1;
        while (start < size && (close[start] <= 0.0)) {
            start++;
        }
        if (start >= size) {
            start = 1;
        }
        for (int i = start; i < size; i++) {
            int plus = close[i] >= close[i - 1] ? 1 : -1;
            float obv = Float.valueOf(obvStr[i - 1]);
            obv += plus * volume[i];
            obvStr[i] = obv + "";
        }
        dB.setObv(obvStr);
        return dB;
    }

    /**
     * 计算WR指标
     */
    public final KLineBean calcWR(KLineBean kLineBean) {
        // Uses a 10-candle window for WR.
        List<CandleLine.CandleLineBean> list;
        list = kLineBean.getCandleLineDataList();
        int size = list.size();
        float[] closeArr = new float[size];
        float[] heightArr = new float[size];
        float[] lowArr = new float[size];
        for (int i = 0; i < size; i++) {
            CandleLine.CandleLineBean candlelineBean = list.get(i);
            closeArr[i] = candlelineBean.getClosePrice();
            heightArr[i] = candlelineBean.getHeightPrice();
            lowArr[i] = candlelineBean.getLowPrice();
        }
        // 天数
        int wrTime = 10;
        return calcWrValues(kLineBean, closeArr, heightArr, lowArr, wrTime);
    }

    /**
     * Runs only with more than timePeriod candles; otherwise the bean is returned unchanged. Each
     * value is (highest high − close) / (highest high − lowest low) × 100 over the timePeriod
     * candles ending at i. Example: high 12, low 8, close 11 give 25.
     */
    private KLineBean calcWrValues(KLineBean dB, float[] close, float[] high, float[] low, int timePeriod) {
        int size = close.length;
        if (size > timePeriod) {
            String[] wr = new String[size];
            for (int i = 0; i < size; i++) {
                float highValue = highestValue(high, i, timePeriod);
                float lowValue = lowestValue(low, i, timePeriod);
                wr[i] = (highValue - close[i]) / (highValue - lowValue) * 100 + "";
            }
            dB.setWr(wr);
        }
        return dB;
    }

    /**
     * 计算DMI指标
     */
    public final KLineBean calcDMI(KLineBean kLineBean) {
        // Uses a 14-candle window for DMI.
        List<CandleLine.CandleLineBean> list;
        list = kLineBean.getCandleLineDataList();
        int size = list.size();
        float[] closeArr = new float[size];
        float[] heightArr = new float[size];
        float[] lowArr = new float[size];
        for (int i = 0; i < size; i++) {
            CandleLine.CandleLineBean candlelineBean = list.get(i);
            closeArr[i] = candlelineBean.getClosePrice();
            heightArr[i] = candlelineBean.getHeightPrice();
            lowArr[i] = candlelineBean.getLowPrice();
        }
        // 显示参数值
        int timePeriod = 14;
        return calcDmiValues(kLineBean, closeArr, heightArr, lowArr, timePeriod);
    }

    /**
     * Runs only with more than periodMax candles. From the first positive close it computes the
     * true range and the up and down moves, each clamped at zero. pdi and mdi are window sums of
     * those moves divided by the window sum of true range, kept as ratios. dx is |pdi − mdi| /
     * (pdi + mdi). Example with start 0 and periodMax 14: pdi starts at 14, the first ADX is at
     * 27, and ADXR starts at 41.
     */
    private KLineBean calcDmiValues(KLineBean kdb, float[] close, float[] high, float[] low, int periodMax) {
        int size = close.length;
        if (size > periodMax) {
            float[] MTR = new float[size];
            float[] PDM = new float[size];
            float[] MDM = new float[size];
            int start = 0;
            while (start < size && close[start] <= 0) {
                start++;
            }
            if (start >= size) {
                start = 0;
            }
            for (int i = start + 1; i < size; i++) {
                MTR[i] = trueRange(close, high, low, i);
                PDM[i] = high[i] - high[i - 1];
                if (PDM[i] < 0) {
                    PDM[i] = 0;
                }
                MDM[i] = low[i - 1] - low[i];
                if (MDM[i] < 0) {
                    MDM[i] = 0;
                }
            }
            String[] pdi = new String[size]; //升动向线
            String[] mdi = new String[size]; //降动向线
            //用于计算adx
            float dx[] = new float[size];
            for (int i = start + periodMax; i < size; i++) {
                float sumMTR = windowSum(MTR, i, periodMax);
                float sumPDM = windowSum(PDM, i, periodMax);
                float sumMDM = windowSum(MDM, i, periodMax);
                pdi[i] = "" + sumPDM / sumMTR;
                mdi[i] = "" + sumMDM / sumMTR;
                dx[i] = Float.valueOf(pdi[i]) + Float.valueOf(mdi[i]);
                dx[i] = Math.abs(Float.valueOf(pdi[i]) - Float.valueOf(mdi[i])) / dx[i];
            }
            //计算adx
            //1.1 先计算periodMax + 1个DX之和：
            float dxSum = 0;
            for (int i = start + periodMax; i < start + periodMax * 2 + 1 && i < size; i++) {
                dxSum += dx[i];
            }
            //1.2 将平均值作为第一个ADX
            String[] adx = new String[size];
            // The average is stored at start + 2·periodMax − 1, so the smoothing loop below can
            // read it as adx[i − 1] on its first pass.
            if (start + periodMax * 2 - 1 < size) {
                adx[start + periodMax * 2 - 1] = dxSum / periodMax + "";
            }

            //下面计算除第一个之外的adx。
            for (int i = start + periodMax * 2; i < size; i++) {
                // Each later ADX blends the previous ADX and the current dx at 6 to 1. Example: a
                // previous value of 0.3 and dx 0.5 give (1.8 + 0.5) / 7, about 0.329.
                adx[i] = "" + (Float.valueOf(adx[i - 1]) * 6 + dx[i]) / 7.0d;
            }
            String[] adxr = new String[size];
            //3. ADXR 为当前ADX与之前ADX的平均
            for (int i = start + periodMax * 3 - 1; i < size; i++) {
                // Averages the current ADX with the one periodMax − 1 places earlier, so with
                // periodMax 14 the first ADXR at 41 uses ADX 41 and 28.
                adxr[i] = "" + (Float.valueOf(adx[i]) + Float.valueOf(adx[i + 1 - periodMax])) / 2d;
            }
            kdb.setPdi(pdi); //pdi 升动向线
            kdb.setMdi(mdi); //mdi 降动向线
            kdb.setAdx(adx); //adx
            kdb.setAdxr(adxr);//adxr
            return kdb;
        }
        return kdb;
    }

    /**
     * 计算波动幅度：取收盘价与最低价、最高价与昨收、最低价与昨收三者差值绝对值中的最大值
     *
     * @param close
     * @param high
     * @param low
     * @param i
     * @return
     */
    private float trueRange(float[] close, float[] high, float[] low, int i) {
        // Example: close 10, low 9, high 11 and previous close 9.5 give 1, 1.5 and 0.5, so 1.5 is
        // returned. i must be at least 1, because close[i − 1] is read.
        float tr0 = close[i] - low[i];
        float tr1 = high[i] - close[i - 1];
        float tr2 = low[i] - close[i - 1];
        float[] abs = new float[]{Math.abs(tr0), Math.abs(tr1), Math.abs(tr2)};
        Arrays.sort(abs);
        return abs[2];
    }

    /**
     * 窗口内求和
     */
    private float windowSum(float[] mArray, int currentIndex, int windowSize) {
        // The window is clamped at index 0 and at the array end. Example: currentIndex 14 and
        // windowSize 14 sum indices 1 to 14.
        int start = currentIndex - windowSize + 1;
        if (start < 0) {
            start = 0;
        }
        float sum = 0.0f;
        for (int j = start; j <= currentIndex && j < mArray.length; j++) {
            sum += mArray[j];
        }
        return sum;
    }


    /**
     * 计算MACD
     */
    public final KLineBean calcMACD(KLineBean kLineBean) {
        // Uses the 12, 26 and 9 periods on the closes.
        List<CandleLine.CandleLineBean> list;
        list = kLineBean.getCandleLineDataList();
        int size = list.size();
        float[] closeArr = new float[size];
        for (int i = 0; i < size; i++) {
            closeArr[i] = list.get(i).getClosePrice();
        }
        int smallPeriod = 12;
        int bigPeriod = 26;
        int macdPeriod = 9;
        return calcMacdValues(kLineBean, closeArr, smallPeriod, bigPeriod, macdPeriod);
    }

    /**
     * DIF is EMA12 minus EMA26 for each candle, DEA is the 9-period EMA of DIF, and the MACD bar
     * is 2 × (DIF − DEA). The same value goes into the bar's setIsUp and its height, so each
     * histogram entry matches the MACD string at the same index.
     */
    private KLineBean calcMacdValues(KLineBean dB, float[] prices, int periodSmall, int periodLarge, int periodMacd) {
        //计算DIF快线
        float[] diff = emaDifference(prices, periodSmall, periodLarge);
        //计算DEA慢线
        float[] dea = ema(diff, periodMacd);
        String[] DIFF = new String[diff.length];
        String[] EMA = new String[dea.length];
        int lenDiff = diff.length;
        for (int k = 0; k < lenDiff; k++) {
            DIFF[k] = "" + diff[k];
        }
        int lenDea = dea.length;
        for (int k = 0; k < lenDea; k++) {
            EMA[k] = "" + dea[k];
        }
        int len = prices.length;
        String[] MACD = new String[len];
        ArrayList<Histogram.HistogramBean> turnoversList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            MACD[i] = 2f * (diff[i] - dea[i]) + "";
            Histogram.HistogramBean data = new Histogram.HistogramBean();
            data.setIsUp(Double.valueOf(MACD[i]));
            data.setTurnover(Float.valueOf(MACD[i]));
            turnoversList.add(data);
        }
        dB.setDIF(DIFF);
        dB.setEMA(EMA);
        dB.setMACD(MACD);
        dB.setMacdTurnoversList(turnoversList);
        return dB;
    }

    /**
     * 计算快慢线差.
     */
    private float[] emaDifference(float[] prices, int periodSmall, int periodBig) {
        // Both EMAs have the same length as prices, so the difference can be taken index by index.
        float[] emaSmall = ema(prices, periodSmall);
        float[] emaBig = ema(prices, periodBig);
        int len = prices.length;
        float[] emaShortMinusLong = new float[len];
        for (int i = 0; i < len; i++) {
            emaShortMinusLong[i] = (emaSmall[i] - emaBig[i]);
        }
        return emaShortMinusLong;
    }

    /**
     * 计算EMA线 任意日期的EMA(N)线的计算：
     *          EMA(N)=2/(N+1)*(当日收盘价)+(N-1)/(N+1)*(昨日EMA值)
     */
    private float[] ema(float[] prices, int time) {
        // Seeds with the first price, so the array must not be empty. Each later value moves
        // toward the price by 2/(N+1); for N = 12 that factor is about 0.154, so an EMA of 10 and
        // a price of 11.3 give about 10.2.
        int length = prices.length;
        float[] ema = new float[length];
        // 从第一条数据开始
        ema[0] = prices[0];
        for (int i = 1; i < length; i++) {
            ema[i] = (float) (ema[i - 1] * (1 - 2.0 / (time + 1.0)) + prices[i] * 2.0f / (time + 1.0));
        }
        return ema;
    }

    /**
     * 计算KDJ
     */
    public final KLineBean calcKDJ(KLineBean kLineBean) {
        // Uses a period of 9 for KDJ.
        List<CandleLine.CandleLineBean> list;
        list = kLineBean.getCandleLineDataList();
        int size = list.size();
        float[] closeArr = new float[size];
        float[] heightArr = new float[size];
        float[] lowArr = new float[size];
        for (int i = 0; i < size; i++) {
            CandleLine.CandleLineBean candlelineBean = list.get(i);
            closeArr[i] = candlelineBean.getClosePrice();
            heightArr[i] = candlelineBean.getHeightPrice();
            lowArr[i] = candlelineBean.getLowPrice();
        }
        int timePeriod = 9;
        return calcKdjValues(kLineBean, closeArr, heightArr, lowArr, timePeriod);
    }

    /**
     * Starts at the first positive close n but writes results from index 0. The K, D and J arrays
     * are therefore shifted left by n, and their last n entries stay null. RSV uses a window of
     * timePeriod − 1, which with 9 spans the 8 candles ending at i. A window whose high equals its
     * low gives RSV 0.
     */
    private KLineBean calcKdjValues(KLineBean dB, float[] close, float[] high, float[] low, int timePeriod) {
        int size = high.length;
        String[] K = new String[size];
        String[] D = new String[size];
        String[] J = new String[size];
        int n = 0;
        while (n < size && (close[n] <= 0.0)) {
            n++;
        }
        if (n >= size) {
            n = 0;
        }
        for (int i = n; i < size; i++) {
            float maxHigh = highestValue(high, i, timePeriod - 1);
            float minLow = lowestValue(low, i, timePeriod - 1);
            float RSV;
            if (maxHigh - minLow == 0) {
                RSV = 0;
            } else {
                RSV = (float) ((close[i] - minLow) / (maxHigh - minLow) * 100.0);
            }
            if (i == n) { // 第一天,赋母线值
                K[i - n] = RSV + "";
                D[i - n] = RSV + "";
                J[i - n] = RSV + "";
            } else { // 以后每天算今日K,D,J
                // Example: RSV 80 with a previous K and D of 50 gives K 60, D about 53.33 and J
                // about 73.33.
                K[i - n] = 2.0f * Float.valueOf(K[i - n - 1]) / 3.0 + RSV * 1.0f / 3.0 + "";
                D[i - n] = 2.0f * Float.valueOf(D[i - n - 1]) / 3.0 + 1.0f * Float.valueOf(K[i - n]) / 3.0 + "";
                J[i - n] = 3.0f * Float.valueOf(K[i - n]) - 2.0f * Float.valueOf(D[i - n]) + "";
            }
        }
        dB.setK(K);
        dB.setD(D);
        dB.setJ(J);
        return dB;
    }

    /**
     * index之前periodMax个周期内的最高价，数据不足时返回极小值
     */
    private float highestValue(float[] highs, int index, int periodMax) {
        // A negative index is read as the last index of the array.
        if (index < 0) {
            index = highs.length - 1;
        }
        // A periodMax of 0 means the whole array. The window is the periodMax values ending at
        // index, clamped at 0. When the window starts at the array's last element,
        // Integer.MIN_VALUE is returned instead of that element.
        if (periodMax == 0) {
            periodMax = highs.length;
        }
        float max = Integer.MIN_VALUE;
        if (highs == null || highs.length == 0) {
            return max;
        }
        int start = index - periodMax + 1;
        if (start < 0) {
            start = 0;
        }
        max = highs[start];
        if (start < highs.length - 1) {
            max = highs[start];
            // 找出区间内的最大值
            for (int i = start + 1; i <= index; i++) {
                if (highs[i] > max) {
                    max = highs[i];
                }
            }
        } else {
            max = Integer.MIN_VALUE;
        }
        return max;
    }

    /**
     * index之前periodMax个周期内的最低价，数据不足时返回极大值
     */
    private float lowestValue(float[] lows, int index, int periodMax) {
        // Mirrors highestValue with Integer.MAX_VALUE as the sentinel. A periodMax of 0 again
        // means the whole array, and the window ends at index.
        if (periodMax == 0) {
            periodMax = lows.length;
        }
        float min = Integer.MAX_VALUE;
        if (lows == null || lows.length == 0) {
            return min;
        }
        int start = index - periodMax + 1;
        if (start < 0) {
            start = 0;
        }
        min = lows[start];
        if (start < lows.length - 1) {
            min = lows[start];
            // 找出区间内的最小值
            for (int i = start + 1; i <= index; i++) {
                if (lows[i] < min) {
                    min = lows[i];
                }
            }
        } else {
            min = Integer.MAX_VALUE;
        }
        return min;
    }

    /**
     * 计算k线移动标准偏差,stdmax_type为间隔天数
     */
    public static double calcStandardDeviation(List<CandleLine.CandleLineBean> klines,
                                               List<String> calcstandlist, int stdmax_type, int i) {
        // Sums the squared differences between each close and the moving-average entry at the same
        // index, over indices max(i − stdmax_type, 0) to i. It then divides by stdmax_type before
        // taking the square root. calcstandlist needs at least i + 1 entries.
        double squareSum = 0;
        int start = i - stdmax_type > 0 ? i - stdmax_type : 0;
        for (int j = start; j <= i; j++) { // 收盘价与均线之差的平方和
            squareSum += Math.pow(klines.get(j).getClosePrice()
                    - Float.valueOf(calcstandlist.get(j)), 2);
        }
        return Math.sqrt(squareSum / stdmax_type);
    }

    /**
     * BOLL
     */
    public final KLineBean calcBOLL(KLineBean kLineBean, int px, int kx) {
        // Non-positive px and kx fall back to 20 and 2. The middle band at i uses the moving
        // average of i − 1 (of 0 for the first candle), and the outer bands add and subtract kx
        // standard deviations. Example: middle 10, standard deviation 0.5 and kx 2 give bands at
        // 11 and 9.
        if (px <= 0)
            px = 20;
        if (kx <= 0)
            kx = 2;

        String[] UpArr = new String[kLineBean.getCandleLineDataList().size()];
        String[] middleArr = new String[kLineBean.getCandleLineDataList().size()];
        String[] DownArr = new String[kLineBean.getCandleLineDataList().size()];
        // calcMA returns null when px is below 2, so px must be at least 2 here.
        List<String> listClose = calcMA(kLineBean.getCandleLineDataList(), px);
        for (int i = 0; i < listClose.size(); i++) {
            double middle = i == 0 ? Double.valueOf(listClose.get(i))
                    : Double.valueOf(listClose.get(i - 1));
            double std = calcStandardDeviation(kLineBean
                            .getCandleLineDataList(), listClose, px,
                    i);
            double up = middle + kx * std;
            double Down = middle - kx * std;
            UpArr[i] = String.valueOf(up);
            middleArr[i] = middle + "";
            DownArr[i] = String.valueOf(Down);
        }
        kLineBean.setUp(UpArr);
        kLineBean.setMiddle(middleArr);
        kLineBean.setDown(DownArr);
        return kLineBean;
    }

    public final StockDetailChartBean getCachList(int serviceType) {
        return null;
    }

    @Override
    public void onResume() {
        // Polling runs only when the IS_PUSH config is "false"; otherwise no timer starts.
        if ("false".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
            // The timer is registered under this name so that onStop can stop it.
            startTimer("StockDetailChartServiceImplTimer", mTkFragmentActivity, "is_trade_date", new TimerTask() {
                @Override
                public void run() {
                    // The first run fetches at any time. Later runs fetch only while
                    // DateUtils.isRefreshTime accepts the current time for "AB", and reset kLine
                    // first so a landscape parse does not stack onto old rows. Results go to
                    // notifyDataObserver with code 0, and failures are ignored.
                    if (firstLoad) {
                        getDataList(new ICallBack() {
                            @Override
                            public void successCallBack(Object obj) {
                                notifyDataObserver(0, obj);
                            }

                            @Override
                            public void failCallBack(String code, String msg) {
                            }
                        });
                        //首次加载之后，定时器延时3s启动
                        refreshDelay = 3000;
                        // Changing refreshDelay affects only the next onResume, because this
                        // timer's delay was already passed to startTimer.
                        firstLoad = false;
                    } else {
                        if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                            setNewKlineBean(new KLineBean());
                            getDataList(new ICallBack() {
                                @Override
                                public void successCallBack(Object obj) {
                                    notifyDataObserver(0, obj);
                                }

                                @Override
                                public void failCallBack(String code, String msg) {
                                }
                            });
                        }
                    }
                }
            }, refreshDelay);
        }
    }

    @Override
    public void onStop() {
        // Stops the polling timer started in onResume, together with the timer named
        // timeQuotesNametimer.
        stopTimer("StockDetailChartServiceImplTimer");
        stopTimer("timeQuotesNametimer");
    }

    // -------------------------------------------
    // 除权除息，start
    // -------------------------------------------------

    /**
     * @param exRightType  除权 0前复权  1：后复权 2:不复权
     * @param callBack
     * @param stock_code
     * @param market
     */
    public void getExData(int exRightType, final ICallBack callBack, String stock_code, String market) {
        // The unadjusted type reports a null result at once. Types 0 and 1 fetch ex-rights records
        // with request 30000 and adjust candles already held in kLine. Any other value does
        // nothing and calls no callback.
        switch (exRightType) {
            case TYPE_COMPLEX_NO_RIGHT:
                //不复权不处理
                callBack.successCallBack(null);
                break;
            case TYPE_COMPLEX_BEFORE_RIGHT:
            case TYPE_COMPLEX_AFTER_RIGHT:

                // Passed to Request30000 along with ExDividendExRightBean.class, giving the column
                // position of each field in a result row.
                Map<String, Integer> expMap = new HashMap<String, Integer>();
                expMap.put("market", 0);
                expMap.put("code", 1);
                expMap.put("exDividendDate", 2);
                expMap.put("donateShares", 3);
                expMap.put("rationedShares", 4);
                expMap.put("sharePrice", 5);
                expMap.put("dividend", 6);


                Parameter parameter = new Parameter();
                parameter.addParameter("code", stock_code);
                parameter.addParameter("market", market);

                Request30000 request30000 = new Request30000(parameter,
                        new ResponseAction() {
                            @Override
                            protected void onOK(Context context, Bundle bundle) {
                                ArrayList<ExDividendExRightBean> exList = bundle.getParcelableArrayList("Request30000");
                                KLineBean esDB = kLine;
                                // Adjustment needs both ex-rights records and parsed candles; if
                                // either is missing, the callback is not called. The object
                                // returned by clone() is adjusted instead of kLine, then
                                // figureKLineDataParsingFromKLineBean recomputes its MAs and axis
                                // labels. Parse or date errors are only printed.
                                if (exList != null && exList.size() > 0 && esDB != null && esDB.getCandleLineDataList() != null && esDB.getCandleLineDataList().size() > 0) {
                                    try {
                                        KLineBean deepCopy = (KLineBean) esDB.clone();
                                        complexRight(exRightType, exList, deepCopy);
                                        figureKLineDataParsingFromKLineBean(deepCopy, callBack);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            protected void onServerError(Context context, Bundle bundle) {
                                callBack.failCallBack(bundle.getString("errorCode"),
                                        bundle.getString("errorInfo"));
                            }

                            @Override
                            protected void onNetError(Context context, Bundle bundle) {
                                callBack.failCallBack(bundle.getString("errorCode"),
                                        bundle.getString("errorInfo"));
                            }

                            @Override
                            protected void onInternalError(Context context, Bundle bundle) {
                                callBack.failCallBack(bundle.getString("errorCode"),
                                        bundle.getString("errorInfo"));
                            }
                        }, expMap, ExDividendExRightBean.class);
                mTkFragmentActivity.startTask(request30000);
                break;
        }
    }

    public void complexRight(int exRightType, List<ExDividendExRightBean> exList, KLineBean esDB) throws ParseException {
        // Candle dates and ex dates must be yyyyMMdd strings. A ParseException stops the loops
        // partway and leaves earlier candles already changed. Each record is checked against every
        // candle in list order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        for (int exNo = 0; exNo < exList.size(); exNo++) {
            for (int strNo = 0; strNo < esDB.getCandleLineDataList().size(); strNo++) {
                Date exDate = sdf.parse(exList.get(exNo).getExDividendDate());
                Date curDate = sdf.parse(esDB.getDates().get(strNo));
                switch (exRightType) {
                    // Forward adjustment changes every candle dated before a record's date. For
                    // later records it applies only when that date is after the previous record's.
                    // A candle older than several records is therefore adjusted once per record,
                    // cumulatively: with records A then B, a candle before A is adjusted by A and
                    // again by B.
                    case TYPE_COMPLEX_BEFORE_RIGHT://前复权
                        if (exNo == 0) {  // 第一条除权除息记录
                            if (curDate.compareTo(exDate) < 0) { // 如果K线日期小于除权除息的日期则进行复权处理
                                esDB.getCandleLineDataList().set(strNo, complexBeforeRight(exList.get(exNo), esDB.getCandleLineDataList().get(strNo)));
                            }
                        } else if (exNo > 0 && exNo <= exList.size() - 1) {
                            Date exDate2 = sdf.parse(exList.get(exNo - 1).getExDividendDate());
                            if (curDate.compareTo(exDate) < 0 && exDate.compareTo(exDate2) > 0) {
                                esDB.getCandleLineDataList().set(strNo, complexBeforeRight(exList.get(exNo), esDB.getCandleLineDataList().get(strNo)));
                            }
                        }
                        break;
                    // Backward adjustment gives each candle to the record whose date it is on or
                    // after and that is before the next record's date. The last record covers all
                    // later candles, and candles before the first record stay unchanged.
                    case TYPE_COMPLEX_AFTER_RIGHT:
                        if (exNo < exList.size() - 1) {
                            Date exDate2 = sdf.parse(exList.get(exNo + 1).getExDividendDate());
                            if (curDate.compareTo(exDate) >= 0 && curDate.compareTo(exDate2) < 0) {
                                esDB.getCandleLineDataList().set(strNo, complexAfterRight(exList, esDB.getCandleLineDataList().get(strNo), exNo));
                            }
                        } else if (exNo == exList.size() - 1) {
                            if (curDate.compareTo(exDate) >= 0) {
                                esDB.getCandleLineDataList().set(strNo, complexAfterRight(exList, esDB.getCandleLineDataList().get(strNo), exNo));
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * 前复权
     */
    public CandleLine.CandleLineBean complexBeforeRight(ExDividendExRightBean exBean, CandleLine.CandleLineBean esBean) {
        // Changes the bean passed in and returns it. Example: price 10, dividend 0.5 and donated
        // shares 0.1 give (10 − 0.5) / 1.1, about 8.64.
        double meDistributional = 1 + exBean.getDonateShares();// 送股（股利分配）
        esBean.setOpenPrice((float) ((esBean.getOpenPrice() - exBean.getDividend()) / meDistributional));//开盘价
        esBean.setClosePrice((float) ((esBean.getClosePrice() - exBean.getDividend()) / meDistributional));//收盘价
        esBean.setHeightPrice((float) ((esBean.getHeightPrice() - exBean.getDividend()) / meDistributional));//最高价
        esBean.setLowPrice((float) ((esBean.getLowPrice() - exBean.getDividend()) / meDistributional));//最低价
        return esBean;
    }

    /**
     * 后复权
     */
    public CandleLine.CandleLineBean complexAfterRight(List<ExDividendExRightBean> exList, CandleLine.CandleLineBean esBean, int exNo) {
        // Applies the record at exNo as price × (1 + donated shares) + dividend. For exNo above 0
        // it then applies every earlier record in turn, down to index 0, through
        // recursiveAdjustedPrice.
        ExDividendExRightBean exBean = exList.get(exNo);
        double meDistributional = 1 + exBean.getDonateShares();// 送股（股利分配）

        if (exNo > 0) {
            esBean.setOpenPrice(recursiveAdjustedPrice(exList, esBean.getOpenPrice() * meDistributional + exBean.getDividend(), exNo));//开盘价
            esBean.setClosePrice(recursiveAdjustedPrice(exList, esBean.getClosePrice() * meDistributional + exBean.getDividend(), exNo));//收盘价
            esBean.setHeightPrice(recursiveAdjustedPrice(exList, esBean.getHeightPrice() * meDistributional + exBean.getDividend(), exNo));//最高价
            esBean.setLowPrice(recursiveAdjustedPrice(exList, esBean.getLowPrice() * meDistributional + exBean.getDividend(), exNo));//最低价
        } else {
            esBean.setOpenPrice((float) (esBean.getOpenPrice() * meDistributional + exBean.getDividend()));//开盘价
            esBean.setClosePrice((float) (esBean.getClosePrice() * meDistributional + exBean.getDividend()));//收盘价
            esBean.setHeightPrice((float) (esBean.getHeightPrice() * meDistributional + exBean.getDividend()));//最高价
            esBean.setLowPrice((float) (esBean.getLowPrice() * meDistributional + exBean.getDividend()));//最低价
        }
        return esBean;
    }

    /**
     * 后复权 用递归调用
     */
    private float recursiveAdjustedPrice(List<ExDividendExRightBean> exList, double price, int exNo) {
        // Applies record exNo − 1 and recurses until record 0 has been applied, so exNo must be at
        // least 1. Example: exNo 2 applies record 1 and then record 0.
        double nextDPrice = price * (exList.get(exNo - 1).getDonateShares() + 1) + exList.get(exNo - 1).getDividend();
        return (float) ((exNo - 1) > 0 ? recursiveAdjustedPrice(exList, nextDPrice, exNo - 1) : nextDPrice);
    }

    /**
     * 将KLine行情返回的数据，以KLineBean为参数，解析成KLineBean
     */
    public final void figureKLineDataParsingFromKLineBean(KLineBean esBean, ICallBack callBack) {
        // Prices are already scaled here, so bei, chosen from the stock type, divides only the
        // volume when the largest volume is tracked. The server's MA lists are replaced with
        // calcMA results for 5, 10, 20 and 60 candles, and the axis labels are recomputed before
        // the bean is returned.
        StockDetailChartServiceParam param = (StockDetailChartServiceParam) getDetailParam();
        int stocktype = param.getStockType();
        float heightPrice = 0F;
        float lowPrice = 0F;
        float maxVolume = 0F;
        float bei;
        try {
            switch (stocktype) {
                case 7:
                case 15:
                case -2:
                    bei = 1;
                    break;
                case 0:
                case 1:
                case 2:
                case 9:
                case 10:
                case 18:
                case 17:
                case 3:
                case 4:
                case 11:
                case 12:
                case 19:
                case 20:
                    bei = 100;
                    break;
                default:
                    bei = 10;
                    break;
            }
            for (int i = 0; i < esBean.getCandleLineDataList().size(); i++) {
                CandleLine.CandleLineBean candle = esBean.getCandleLineDataList().get(i);

                if (i == 0) {
                    heightPrice = candle.getHeightPrice();
                    lowPrice = candle.getLowPrice();
                    maxVolume = candle.getTurnover() / bei;
                } else {
                    heightPrice = (candle.getHeightPrice() > heightPrice) ? candle
                            .getHeightPrice() : heightPrice;
                    // As in the parsers, non-positive lows never lower the minimum.
                    lowPrice = (candle.getLowPrice() < lowPrice && candle.getLowPrice() > 0) ? candle
                            .getLowPrice() : lowPrice;
                    maxVolume = (maxVolume > candle.getTurnover() / bei) ? maxVolume
                            : candle.getTurnover() / bei;
                }
            }
            esBean.setMa5DataList(calcMA(esBean.getCandleLineDataList(), 5));
            esBean.setMa10DataList(calcMA(esBean.getCandleLineDataList(), 10));
            esBean.setMa20DataList(calcMA(esBean.getCandleLineDataList(), 20));
            esBean.setMa60DataList(calcMA(esBean.getCandleLineDataList(), 60));
            calacCandleChartCoordinatesValues(0, esBean.getCandleLineDataList()
                            .size(),
                    esBean,
                    heightPrice, lowPrice, maxVolume);
            callBack.successCallBack(esBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -------------------------------------------
    // 除权除息，end
    // -------------------------------------------------

    /**
     * 从K线图中,获取均值
     *
     * @return
     */
    public static List<String> calcMA(List<CandleLine.CandleLineBean> dataList, int maxrtype) {
        // Returns null when maxrtype is below 2. Keeps a running sum: the first maxrtype entries
        // are averages of all closes so far, and each later one adds the new close and drops the
        // close maxrtype places back. Example with closes 10, 12, 14 and maxrtype 2: 10, 11, 13,
        // each formatted with NumberUtils.format(value, 2, true).
        List<String> maxrList = null;
        if (maxrtype >= 2) {
            maxrList = new ArrayList<String>();
            float sum = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) != null) {
                    float lastPrice = dataList.get(i).getClosePrice();
                    if (i < maxrtype) {
                        sum += lastPrice;
                        maxrList.add(NumberUtils.format((sum / (i + 1)), 2, true) + "");
                    } else {
                        sum = sum + lastPrice - dataList.get(i - maxrtype).getClosePrice();
                        maxrList.add(NumberUtils.format((sum / maxrtype), 2, true) + "");
                    }
                }
            }
        }
        return maxrList;
    }

    /**
     * Replaces the shared bean. onResume calls this with an empty bean before each timed refresh,
     * so landscape parses start from empty lists.
     */
    public final void setNewKlineBean(KLineBean kdb) {
        kLine = kdb;
    }

}
