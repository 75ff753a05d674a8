/*
 * Shows one instrument's quotation in full-screen landscape: a header with name, time, price,
 * change ratio and volume above a single chart fragment that draws the charts and order book.
 * onCreate reads the stock identity from the intent extras, builds the controller, fills the
 * header and attaches a StockChartHorizontalFragment. For types 7 and 15 outside the HK market,
 * with push enabled in config, it subscribes to price push and starts PricePushService; onDestroy
 * cancels under the same test. The three pushQuotation methods take JSON pushes, parse them into
 * the beans the fragment already holds and ask the fragment to redraw. yesterdayPrice carries the
 * previous close from each header update into the next push calculation.
 */
package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.config.ConfigManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.StockDetailsHorizontalFragmentActivityController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailHorizontailFragment;
import com.jalvirex.android.quotation.fragments.charthorizontalfragment.StockChartHorizontalFragment;
import com.jalvirex.android.quotation_push.PricePushService;
import com.jalvirex.android.quotation_push.utils.SubscribePrice;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.services.DealDetailsServiceImp;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 行情基础模块, 横屏界面
 */
public class StockDetailsHorizontalFragmentActivity extends BasicQuotationActivity implements ITheme {

    /**
     * Exposes the live instance through getInstance(). It is set at the end of onCreate and
     * cleared in onDestroy, so callers get null before creation or after destruction.
     */
    private static StockDetailsHorizontalFragmentActivity mActivity;

    /**
     * 关闭按钮
     */
    private ImageView mCancelView = null;

    /**
     * 股票代码和名称
     */
    private TextView mNameView = null;
    /**
     * Header time label. showHeadQuotationData sets it to HH:mm and showQQQHHeadQuotationData sets
     * it to "--:--".
     */
    private TextView mTime = null;

    /**
     * 现在价格
     */
    private TextView mPriceView = null;

    /**
     * 成交量
     */
    private TextView mTurnoverView = null;

    /**
     * 股票名称
     */
    private String mName = "";

    /**
     * 股票代码
     */
    private String mCode = "";

    /**
     * 股票市场
     */
    private String mMarket = "";

    /**
     * 股票类型
     */
    private String mType = "";

    /**
     * Fragment参数传递
     */
    private Bundle mBundle = null;

    /**
     * Fragment对象
     */
    private BasicStockDetailHorizontailFragment fragment = null;

    /**
     * 前收信息，用于计算以及变化颜色
     */
    private String yesterdayPrice;

    /**
     * Price colour. It starts from the intent extra "color" and has a public getter and setter.
     */
    private int color;

    /**
     * 控制器类
     */
    private StockDetailsHorizontalFragmentActivityController controller;

    /**
     * Releases push and the static reference when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        // The test below matches the one in onCreate, so only a screen that subscribed cancels its
        // subscription.
        super.onDestroy();
        //类型为7或15、非港股且开启推送时取消订阅
        if (((Integer.valueOf(mType) == 7) ||
                (Integer.valueOf(mType) == 15))
                && !mMarket.equals("HK")
                && "true".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
            SubscribePrice.cancelRequest();
        }
        // Clearing the static instance stops getInstance() from handing out a destroyed activity.
        mActivity = null;
        fragment = null;
        controller = null;
        // Takes this activity out of the mList it inherits from BasicQuotationActivity.
        mList.remove(this);
    }

    /**
     * Returns the colour last stored by setColor, or the intent's "color" extra if none was
     * stored.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Builds the screen and, for types 7 and 15 outside HK, starts push.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quntation_detial_horizontal_wrap);

        // Hides the status bar for the full-screen landscape chart.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 查找控件
        findViews();
        // 初始化控制器对象
        initObject();
        // 设置点击监听器
        setListeners();
        // 初始化界面控件以及Fragment
        initViews();
        // The steps above run in a fixed order. findViews binds the views, initObject reads the
        // extras and makes the controller, setListeners registers that controller, and initViews
        // uses mType and mName. Moving one ahead of the one it depends on gives null fields.
        initData();
        setTheme();

        // Set only after the views and fragment exist, so getInstance() returns a fully built
        // screen.
        mActivity = this;
        //类型为7或15、非港股且开启推送时订阅推送
        if (((Integer.valueOf(mType) == 7) ||
                (Integer.valueOf(mType) == 15))
                && !mMarket.equals("HK")
                && "true".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
            initPush();
        }

    }

    /**
     * Returns the current instance, or null if none has been created or it has been destroyed.
     */
    public static StockDetailsHorizontalFragmentActivity getInstance() {
        return mActivity;
    }

    /**
     * Configures PricePushService from the address config and sends a subscription for this
     * instrument.
     */
    private void initPush() {
        // The value is expected to be "host:port". Split on ":", index 0 becomes the ip and index
        // 1 is parsed as the port, so "host:8080" gives port 8080.
        String push_socket_http = ConfigManager.getInstance().getAddressConfigValue("PUSH_SOCKET_HTTP");
        String[] split = push_socket_http.split(":");

        PricePushService.ip = split[0];
        PricePushService.port = Integer.parseInt(split[1]);
        // The intent is built here but the service is only started after the subscription request
        // has been sent.
        Intent service = new Intent(StockDetailsHorizontalFragmentActivity.this, PricePushService.class);
        ArrayList<String> list = new ArrayList<String>();
        // Types 69, 67, 68 and 70 subscribe by stock name through the QQQH request. Every other
        // type subscribes by market prefix plus code.
        if (Integer.valueOf(mType) == 69 ||
                Integer.valueOf(mType) == 67 ||
                Integer.valueOf(mType) == 68 ||
                Integer.valueOf(mType) == 70) {
            list.add(mName);
            SubscribePrice.sendSubQQQHRequest(list);
        } else {
            // Types 7 and 15 each add one fixed extra code ahead of the stock's own entry.
            if (Integer.valueOf(mType) == 7) {
                list.add("TS000001");
            } else if (Integer.valueOf(mType) == 15) {
                list.add("TS000002");
            }
            // For example, market "SH" with code "600000" subscribes "SH600000".
            list.add(mMarket + mCode);
            SubscribePrice.sendSubRequest(list);
        }
        startService(service);
    }

    /**
     * 主推了价格数据，更新头部行情以及买卖档数据
     *
     * @param data 推送的JSON数据
     */
    public void pushQuotation10000Data(String data) {
        // fragment is always the StockChartHorizontalFragment set in initFragments, so these
        // casts hold. Only chart types 0, 1 and 5 take the price and order-book push.
        if (((StockChartHorizontalFragment) fragment).getChartType() == 0 ||
                ((StockChartHorizontalFragment) fragment).getChartType() == 1 ||
                ((StockChartHorizontalFragment) fragment).getChartType() == 5) {
            // Any parse or cast failure here is caught and printed, and the push is dropped.
            try {
                JSONObject jsonobj = new JSONObject(data);
                //头部行情数据推送、最新价格、涨跌幅、涨跌值、总量
                StockDetailPanKouBean stockDetailPanKouBean = new StockDetailPanKouBean();
                List<StockDetailPanKouBean> list = new ArrayList<StockDetailPanKouBean>();
                Map<String, String> map = new HashMap<String, String>();
                map.put("2", jsonobj.optString("now"));
                map.put("6", jsonobj.optString("volume"));
                map.put("12", yesterdayPrice);
                // Change is now minus previous close, and field 1 holds it as a fraction. With now
                // 10.5 and previous close 10, field 3 is 0.5 and field 1 is 0.05, which the header
                // shows as 5.00%.
                double value = Double.parseDouble(getValue(2, map)) - Double.parseDouble(yesterdayPrice);
                map.put("3", value + "");
                map.put("1", value / Double.parseDouble(yesterdayPrice) + "");
                stockDetailPanKouBean.setDataMap(map);
                list.add(stockDetailPanKouBean);
                // Updating the header also stores field 12 back into yesterdayPrice for the next
                // push.
                showHeadQuotationData(list);
                //买卖盘口数据
                DealDetailsBean dealDetailsBean = ((StockChartHorizontalFragment) fragment).getDetailsBean();
                if (dealDetailsBean != null) {
                    List<Double> dealPriceList = dealDetailsBean.getDealPriceList();
                    // The lists are refilled in place with 10 entries: sell5 down to sell1, then
                    // buy1 up to buy5. Price and volume entries share the same index. An empty or
                    // missing field reads as 0, which the order book shows as "--".
                    dealPriceList.clear();
                    dealPriceList.add(jsonobj.optDouble("sellprice5", 0));
                    dealPriceList.add(jsonobj.optDouble("sellprice4", 0));
                    dealPriceList.add(jsonobj.optDouble("sellprice3", 0));
                    dealPriceList.add(jsonobj.optDouble("sellprice2", 0));
                    dealPriceList.add(jsonobj.optDouble("sellprice1", 0));
                    dealPriceList.add(jsonobj.optDouble("buyprice1", 0));
                    dealPriceList.add(jsonobj.optDouble("buyprice2", 0));
                    dealPriceList.add(jsonobj.optDouble("buyprice3", 0));
                    dealPriceList.add(jsonobj.optDouble("buyprice4", 0));
                    dealPriceList.add(jsonobj.optDouble("buyprice5", 0));

                    List<Double> dealAmountList = dealDetailsBean.getDealAmountList();
                    dealAmountList.clear();
                    dealAmountList.add(jsonobj.optDouble("sellvol5", 0));
                    dealAmountList.add(jsonobj.optDouble("sellvol4", 0));
                    dealAmountList.add(jsonobj.optDouble("sellvol3", 0));
                    dealAmountList.add(jsonobj.optDouble("sellvol2", 0));
                    dealAmountList.add(jsonobj.optDouble("sellvol1", 0));

                    dealAmountList.add(jsonobj.optDouble("buyvol1", 0));
                    dealAmountList.add(jsonobj.optDouble("buyvol2", 0));
                    dealAmountList.add(jsonobj.optDouble("buyvol3", 0));
                    dealAmountList.add(jsonobj.optDouble("buyvol4", 0));
                    dealAmountList.add(jsonobj.optDouble("buyvol5", 0));
                    // This param only tags the data as the type-10000 order book for the tab view.
                    // The main order-book view keeps the fragment's own param.
                    HandicapDetailsParam param = new HandicapDetailsParam();
                    // serviceType标记 0代表主推type=10000的买卖档数据, 1代表主推type=10001的分时成交数据
                    param.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
                    ((StockChartHorizontalFragment) fragment).showHandicapDetailsData(((StockChartHorizontalFragment) fragment).getParam(), dealDetailsBean);
                    ((StockChartHorizontalFragment) fragment).showHandicapDetailsDataTab(param, dealDetailsBean);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新分时成交数据
     *
     * @param data 推送的JSON数据
     */
    public void pushQuotation10001Data(String data) {
        //分时成交
        if (((StockChartHorizontalFragment) fragment).getChartType() == 5) {
            // The trade list is a fixed-length window. Each push drops the oldest entry from each
            // of the four parallel lists and appends the new trade, so their indexes stay aligned.
            DealDetailsBean beans = ((StockChartHorizontalFragment) fragment).getDealBean();
            if (beans != null) {
                try {
                    JSONObject jsonobj = new JSONObject(data);
                    // On an empty list, remove(0) throws. The catch below prints the error and the
                    // push is skipped.
                    beans.getDealTimeList().remove(0);
                    beans.getDealPriceList().remove(0);
                    beans.getDealMarkList().remove(0);
                    beans.getDealHandAmountList().remove(0);

                    // 时间
                    String time = jsonobj.optString("minute");
                    // 现价
                    double now = jsonobj.optDouble("now");
                    // 买卖标识
                    int bsFlag = jsonobj.optInt("bsFlag");
                    // 成交量
                    long theDeal = jsonobj.optLong("thedeal");

                    beans.getDealTimeList().add(time);
                    beans.getDealPriceList().add(now);
                    beans.getDealMarkList().add(bsFlag);
                    beans.getDealHandAmountList().add(theDeal);

                    HandicapDetailsParam param = new HandicapDetailsParam();
                    // serviceType标记 0代表主推type=10000的买卖档数据, 1代表主推type=10001的分时成交数据
                    param.setServiceType(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS);
                    ((StockChartHorizontalFragment) fragment).showHandicapDetailsDataTab(param, beans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新分时数据
     *
     * @param data 推送的JSON数据
     */
    public void pushQuotation10003Data(String data) {
        // Appends one minute of time-sharing data to the fragment's bean and redraws. Only chart
        // types 0 and 1 show it.
        if (((StockChartHorizontalFragment) fragment).getChartType() == 0 ||
                ((StockChartHorizontalFragment) fragment).getChartType() == 1) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(data);


                // Null until the fragment has loaded its time-sharing data, and then the push is
                // ignored.
                TimeSharingBean timeSharingBean = ((StockChartHorizontalFragment) fragment).getTimeSharingBean();
                if (timeSharingBean != null) {
                    Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
                    // The up/down flag is the new price minus the last stored price, computed
                    // before the new price is appended. From 10.00 to 10.02 it is +0.02, so the
                    // bar counts as up.
                    histogramBean.setIsUp(Float.valueOf(jsonObj.optString("now")) - Float.valueOf(timeSharingBean.getPrices().get(timeSharingBean.getPrices().size() - 1)));
                    histogramBean.setTurnover(Float.valueOf(jsonObj.optString("thedeal")));
                    timeSharingBean.getTurnovers().add(histogramBean);
                    // The turnover, date, price and average lists grow together by one entry per
                    // push, keeping the same index for the same minute.
                    timeSharingBean.getDates().add(DateUtils.getTimeByMinute(Integer.valueOf(jsonObj.optString("minute"))));
                    timeSharingBean.getPrices().add(jsonObj.optString("now"));
                    // A zero average price in the push repeats the previous average, so the
                    // average line keeps its level instead of dropping to zero.
                    if (Float.parseFloat(jsonObj.optString("avgPrice")) == 0.0f) {
                        timeSharingBean.getAverages().add(timeSharingBean.getAverages().get(timeSharingBean.getAverages().size() - 1));
                    } else {
                        timeSharingBean.getAverages().add(jsonObj.optString("avgPrice"));
                    }
                    // serviceType标记 0代表主推type=10000的买卖档数据, 1代表主推type=10001的分时成交数据
                    ((StockChartHorizontalFragment) fragment).getServiceParam().setServiceType(0);

                    ((StockChartHorizontalFragment) fragment).getSimpleChartView().setPriceData(timeSharingBean.getPrices(), timeSharingBean.getAverages(), timeSharingBean.getTurnovers());

                    ((StockChartHorizontalFragment) fragment).calacCoordinatesPoint(timeSharingBean);

                    ((StockChartHorizontalFragment) fragment).showChartData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void findViews() {
        // Binds the header views from activity_quntation_detial_horizontal_wrap. They must exist
        // before initViews and the header update methods write to them.
        mNameView = (TextView) findViewById(R.id.quntation_detial_horizontal_stock_name_code);
        mTime = (TextView) findViewById(R.id.quntation_detial_horizontal_now_time);
        mPriceView = (TextView) findViewById(R.id.quntation_detial_horizontal_now_price);
        mTurnoverView = (TextView) findViewById(R.id.quntation_detial_horizontal_turnover);
        mCancelView = (ImageView) findViewById(R.id.quntation_detial_horizontal_cancel);
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // Copies the stock identity from the launching intent. mType must hold an integer string
        // because several methods parse it.
        Bundle bundle = getIntent().getExtras();

        mName = bundle.getString("stockName");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        mMarket = bundle.getString("stockMarket");
        color = bundle.getInt("color");

        // The same extras are passed unchanged as the chart fragment's arguments.
        mBundle = bundle;

        controller = new StockDetailsHorizontalFragmentActivityController(this);
    }

    @Override
    protected void setListeners() {
        // Clicks on the close icon go to the controller, which must already exist, so initObject
        // runs before this.
        registerListener(ListenerControllerAdapter.ON_CLICK, mCancelView, controller);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setTheme() {
        //空方法
    }

    @Override
    protected int initStatusBarColor() {
        // Together with the false below, this leaves the status bar colour alone, which suits the
        // full-screen window.
        return -1;
    }

    @Override
    protected boolean enableStatusBarColor() {
        return false;
    }

    @Override
    protected void initViews() {
        // Types 69, 68, 67 and 70 show name and code only. Other types put the market prefix
        // before the code.
        if (Integer.parseInt(mType) == 69 ||
                Integer.valueOf(mType) == 68 ||
                Integer.valueOf(mType) == 67 ||
                Integer.valueOf(mType) == 70) {
            mNameView.setText(mName + " " + mCode);
        } else {
            mNameView.setText(mName + " " + mMarket + mCode);
        }
        initFragments();
    }


    /**
     * 初始化Fragments
     */
    private void initFragments() {
        // A new fragment is built each time but is added only when no fragment with its tag is
        // already attached.
        fragment = new StockChartHorizontalFragment();
        fragment.setArguments(mBundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // After the activity is recreated, the fragment manager may still hold the earlier
        // fragment under this tag. That instance is kept and used instead.
        Fragment addedFragment = fragmentManager.findFragmentByTag(fragment.getName());
        if (addedFragment == null) {
            fragmentTransaction.add(R.id.quntation_detial_horizontal_fragment_container, fragment, fragment.getName());
        } else {
            fragment = (BasicStockDetailHorizontailFragment) addedFragment;
        }

        // Committed in both cases, even when nothing was added.
        fragmentTransaction.commit();
    }

    /**
     * 类型69/67/68/70更新头部信息的方法
     *
     * @param obj 头部行情数据列表
     */
    public void showQQQHHeadQuotationData(Object obj) {
        // Header update for types 69, 67, 68 and 70. It reads field 4 as previous close, 24 as
        // change ratio, 9 as price and 14 as volume.
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
        if (list.size() > 0) {
            StockDetailPanKouBean detailPanKouBean = list.get(0);
            Map<String, String> map = detailPanKouBean.getDataMap();

            // yesterdayPrice starts null, so the first update always passes. Once it is stored as
            // "0", later header updates are skipped.
            if (!"0".equals(yesterdayPrice)) {
                yesterdayPrice = getValue(4, map);

                int up_color = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                int down_color = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                int nor_color = Color.parseColor(QuotationConfigUtils.sPriceNorColor);

                String symbol = "";
                // The sign of the change ratio chooses the colour and prefix: up colour and "+",
                // down colour and "-", or the neutral colour with no prefix at zero.
                if (Double.valueOf(getValue(24, map)) > 0) {
                    symbol = "+";
                } else if (Double.valueOf(getValue(24, map)) < 0) {
                    symbol = "-";
                    up_color = down_color;
                } else {
                    up_color = nor_color;
                    symbol = "";
                }
                // This data carries no time field, so the time label shows "--:--".
                mTime.setText("--:--");
                // The ratio is a fraction, so it is multiplied by 100 for display. A ratio of
                // -0.0123 shows as -1.23% in the down colour.
                mPriceView.setText(NumberUtils.format(getValue(9, map), (Integer.valueOf(mType))) + "(" + symbol + NumberUtils.formatToChinese(Double.valueOf(getValue(24, map)) * 100, 2, true) + "%)");
                mPriceView.setTextColor(up_color);
                // The fragment gets the same colour so the chart matches the header.
                fragment.setColor(up_color);

                mTurnoverView.setText(NumberUtils.formatToChinese(getValue(14, map), 1, true));

            }

        }

    }


    /**
     * 更新头部信息,统一更新头部数据的方法
     *
     * @param obj 头部行情数据列表
     */
    public void showHeadQuotationData(Object obj) {
        // Shared header update used by the initial data and by type-10000 pushes. It reads field
        // 12 as previous close, 1 as change ratio, 2 as price, 56 as timestamp and 6 as volume.
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
        if (list.size() > 0) {
            StockDetailPanKouBean detailPanKouBean = list.get(0);
            Map<String, String> map = detailPanKouBean.getDataMap();
            if (!"0".equals(yesterdayPrice)) {
                yesterdayPrice = getValue(12, map);

                int up_color = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                int down_color = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                int nor_color = Color.parseColor(QuotationConfigUtils.sPriceNorColor);

                String symbol = "";
                // A positive ratio uses the up colour with "+", a negative one the down colour,
                // and zero the neutral colour.
                if (Double.valueOf(getValue(1, map)) > 0) {
                    symbol = "+";
                } else if (Double.valueOf(getValue(1, map)) < 0) {
                    symbol = "";
                    up_color = down_color;
                } else {
                    up_color = nor_color;
                    symbol = "";
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // A missing timestamp reads as "0" and leaves the time label unchanged. A
                    // value like "yyyy-MM-dd 14:35:00" is shown as "14:35".
                    if (!getValue(56, map).equals("0")) {
                        Date d = dateFormat.parse(getValue(56, map));
                        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                        mTime.setText(time.format(d));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mPriceView.setText(NumberUtils.format(getValue(2, map), (Integer.valueOf(mType))) + "(" + symbol + NumberUtils.formatToChinese(Double.valueOf(getValue(1, map)) * 100, 2, true) + "%)");
                mPriceView.setTextColor(up_color);
                fragment.setColor(up_color);
                // Type "-2" shows volume in 股 and every other type in 手.
                String volumeUnit = mType.equals("-2") ? "股" : "手";
                mTurnoverView.setText(NumberUtils.formatToChinese(getValue(6, map), 2, true) + volumeUnit);

            }
        }
    }

    /**
     * 取字段值，为空时返回"0"
     *
     * @param index 字段编号
     * @param data 数据源
     * @return 字段值
     */
    private String getValue(int index, Map<String, String> data) {
        // A missing key gives "" + null, the string "null", which is turned into "0". Callers can
        // then parse any field as a number or compare it with "0".
        String result = "" + data.get("" + index);
        if ("null".equals(result) || result == null || "".equals(result)) {
            return "0";
        } else {
            return result;
        }
    }

    public void refresh() {
        // Hands the refresh to the chart fragment, which must already be created by initFragments.
        fragment.onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
