/*
 * Shows the detail screen for one security, chosen by the name, market, code and numeric type
 * passed in the launch extras. onCreate reads those extras and builds a quote-panel fragment, a
 * chart fragment and, for some types, an info fragment. It then loads a header row whose trading
 * state, date and time come from DBFTimeServiceImpl or the device clock. Live data reaches the
 * screen through the static instance from getInstance(): pushQuotation10000Data merges pushed
 * prices into the quote panel's data map, and the other push methods forward chart data or up/down
 * counts. Subscriptions start in onCreate or onResume and end in onPause or onDestroy, depending
 * on type, while onStart resets the static type field; bottom buttons and popup rows all register
 * their clicks with one controller.
 */
package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.SystemBarTintManager;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.StockDetailsFragmentActivityController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.fragments.chartfragments.NDOContractChartFragment;
import com.jalvirex.android.quotation.fragments.chartfragments.StockChartFragment;
import com.jalvirex.android.quotation.fragments.contractfragment.NDOTargetContractFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.NDOContractPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.NDOTargetPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.StockBondPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.StockFundsPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.StockFuturesPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.StockGGTStockPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.StockIndexPanKouFragment;
import com.jalvirex.android.quotation.fragments.pankoufragments.StockNewABPanKouFragment;
import com.jalvirex.android.quotation.info.fragments.StockInfoFragment;
import com.jalvirex.android.quotation.views.ObservableScrollView;
import com.jalvirex.android.quotation.views.RollTextView;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.android.quotation_push.PricePushService;
import com.jalvirex.android.quotation_push.utils.SubscribePrice;
import com.jalvirex.aqf.bean.DBFTimeBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.DBFTimeServiceImpl;
import com.jalvirex.aqf.services.OptionalServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ScrollViewListener so onScrollChanged can roll the header text; the ITheme hook
 * setTheme has an empty body.
 */
public class StockDetailsFragmentActivity extends BasicQuotationActivity implements ITheme,
        ObservableScrollView.ScrollViewListener {

    /**
     * Static handle for push callbacks, read through getInstance(). Set in onStart, onRestart and onResume;
     * cleared in onPause for index types 7 and 15 and in onDestroy for every other type.
     */
    private static StockDetailsFragmentActivity mActivity;

    public static final String TAG = StockDetailsFragmentActivity.class.getSimpleName();

    public PullToRefreshScrollView mRefreshView = null;
    public ObservableScrollView mScrollView = null;
    private LinearLayout mScrollRoot = null;

    private ImageView mBackBtn = null;
    private ImageView mRefreshBtn = null;
    private ProgressBar mProgressBar = null;

    private TextView mTitleView = null;
    private TextView mSubTitleView = null;

    private LinearLayout mBottomBarLL = null;
    private LinearLayout mBuyLL = null;
    private LinearLayout mSellLL = null;
    private LinearLayout mDiagnoseLL = null;
    private LinearLayout mRongBuyLL = null;
    private LinearLayout mRongSellLL = null;


    /**
     * Written by loadInfo's success callback. showsmt treats any value other than 0 and -1 as
     * margin-eligible, which is a wider rule than the 1/2/3 check in showSMTferrarilogo.
     */
    private int marginTradMarkType = -1;//融资融券标的标识 -1 默认值 1、2、3 展示SMT标识，其余不展示
    /**
     * Changed only through setNormaltrade; showsmt reads it to choose the label of the margin row.
     */
    private boolean isNormaltrade = true;//默认普通交易（先展示融资交易）

    /**
     * Both windows are rebuilt on every showRongBuy or showRongSell call; they stay null until
     * first opened, and onDestroy sets them back to null.
     */
    private PopupWindow mRongBuyWindow = null;
    private PopupWindow mRongSellWindow = null;
    private ImageView mStockOperateImg = null;
    private TextView mStockOperateTv = null;

    private LinearLayout mStockOperateLL = null;

    /**
     * Rebuilt by initPopuptWindow on each showMoreOperate, so it never carries rows or heights
     * from an earlier configuration.
     */
    private PopupWindow mPopupWindow = null;

    private RollTextView mRollText = null;

    /**
     * These views belong to the more-operate popup and stay null until initPopuptWindow runs once,
     * which is why changeBuyToSmt and changeSmtToBuy check securitiesmtText for null.
     */
    private LinearLayout addWarnLL;

    private LinearLayout cancelOptionalLL;

    private LinearLayout shareLL;

    private LinearLayout securitiesmtLL;

    private TextView securitiesmtText;


    /**
     * Starts as a color resource id, but every branch of initObject replaces it with an ARGB value
     * parsed from the QuotationConfigUtils price colors, and initStatusBarColor returns it.
     */
    public int headColor = R.color.optional_info_top_theme_gray;

    /**
     * Built during field initialization on the thread that constructs the activity; showDate and
     * refresh post work to it.
     */
    Handler handler = new Handler();


    private StockDetailsFragmentActivityController mController = null;

    /**
     * Keeps fragments in a fixed order: index 0 is the quote panel, 1 the chart and 2 the info
     * fragment when there is one. initFragments rebuilds it, and onDestroy clears it and nulls it.
     */
    private List<Object> mFragmentList = new ArrayList<>();

    private DBFTimeServiceImpl mDBFTimeServiceImpl = null;

    private String mName = "";
    private String mCode = "";
    public String mMarket = "";
    /**
     * The four texts showABPanState can write into the header's state label.
     */
    private static final String DIDNOTOPEN = "未开盘";
    private static final String TRANSACTIONS = "交易中";
    private static final String CLOSED = "已收盘";
    private static final String CLOSEDATNOON = "午间休市";
    /**
     * Raw change value from the extras, defaulting to "0"; initObject uses only its sign, to pick
     * headColor.
     */
    public String mUpToDown = "0";

    /**
     * Static, so every instance shares it; each initObject overwrites it and onStart sets it back
     * to the screen's own type (mStockType). Every Integer.valueOf(mType) below throws
     * NumberFormatException unless it holds an integer string.
     */
    public static String mType = "";

    /**
     * Per-instance copy of the type taken in initObject. Other instances never overwrite it,
     * unlike the static mType, so onStart, onResume and onPause read this one.
     */
    private String mStockType = "";

    /**
     * The launch extras, handed unchanged as arguments to every fragment in initFragments.
     */
    private Bundle mBundle = null;

    /**
     * Set in initFragments; the quote panel also gets the chart and, where present, the info
     * fragment through its newInstance call.
     */
    private BasicStockDetailFragment fragmentPanKou = null;
    private BasicStockDetailFragment fragmentChart = null;
    private StockInfoFragment fragmentInfo = null;

    private RelativeLayout mRLtitletop;

    /**
     * Header-row views filled by loadInfo, chageTime and showABPanInfo.
     */
    private ImageView mSMTimg;
    private TextView mRlTopState;
    private TextView mRlTopDate;
    private TextView mRlTopTime;
    private TextView mRlTopNowtv;
    private TextView mRlTopUpAmountTv;
    private TextView mRlTopUpPercentTv;
    private RelativeLayout mRlTopBar;
    private LinearLayout mRltitletop;

    public SwipeBackLinearLayout mQuntationDetailLl = null;

    /**
     * Hysteresis flags for onScrollChanged. The first is true while the roll text is at rest and
     * the second after it has rolled forward; each move sets exactly one of them.
     */
    private boolean isfirstmove = true;
    private boolean isSecondmove = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: findViews must come first because setListeners and initViews use the
        // views it finds. initObject must come before initViews because initViews parses mType and
        // initFragments passes mBundle to the fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quntation_detial_wrap);

        findViews();
        initObject();
        setListeners();
        initViews();
        initData();
        //判断是否是个股  港股个股不进行个股的推送
        if (Integer.valueOf(mType) != 7 && Integer.valueOf(mType) != 15 && !mMarket.equals("HK") && "true".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
            // Types other than 7 and 15 outside HK subscribe once here and stay subscribed until
            // onDestroy; types 7 and 15 subscribe in onResume instead.
            initPush();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Removes pending messages with what values 1 and 3 from the framework's shared handler,
        // only when STOCK_DETAIL_PREGETDATA is "true".
        if (QuotationConfigUtils.getConfigValue("STOCK_DETAIL_PREGETDATA").equals("true")) {
            ThinkiveInitializer.getInstance().getHandler().removeMessages(1);
            ThinkiveInitializer.getInstance().getHandler().removeMessages(3);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the static handle back on every resume so push callbacks reach the screen now in
        // front.
        mActivity = StockDetailsFragmentActivity.this;
        //判断是否是指数  港股指数不进行推送
        if ((Integer.valueOf(mStockType) == 7 || Integer.valueOf(mStockType) == 15) && !mMarket.equals("HK") && "true".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
            // Types 7 and 15 subscribe again on every resume because onPause cancels their
            // subscription.
            initPush();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void showDate(long time) {
        // Formats only month and day. The label update is posted to handler rather than set
        // directly, so it runs later as a message on the handler's thread.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                mRlTopDate.setText(simpleDateFormat.format(new Date(time)));
            }
        });
    }

    //显示时分秒
    private void showTimenow(long time) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        // Sets the label directly on the caller's thread, in the device's default time zone.
        mRlTopTime.setText(simpleDateFormat.format(new Date(time)));
    }

    public void loadInfo() {
        // Types 67, 68, 69 and 70 never query the DBF time service; the header row is hidden for
        // them instead.
        if (Integer.valueOf(mType) != 69 && Integer.valueOf(mType) != 67 && Integer.valueOf(mType) != 68 && Integer.valueOf(mType) != 70) {
            mDBFTimeServiceImpl.setMaket(getMarket());
            mDBFTimeServiceImpl.setCode(getCode());
            mDBFTimeServiceImpl.getDataList(0, new ICallBack() {
                @Override
                public void successCallBack(Object obj) {
                    ArrayList list = (ArrayList) obj;
                    // Shows the row again if an earlier failed call hid it.
                    if (mRltitletop.getVisibility() == View.INVISIBLE) {
                        mRltitletop.setVisibility(View.VISIBLE);
                    }
                    // Only the first bean in the list is read. The margin mark stored here is what
                    // showsmt uses the next time the more-operate popup is built.
                    marginTradMarkType = ((DBFTimeBean) list.get(0)).getMarginTradMarkType();
                    showSMTferrarilogo(marginTradMarkType);
                    chageTime(((DBFTimeBean) list.get(0)).getDBFTime());
                }

                @Override
                public void failCallBack(String errorCode, String errorInfo) {
                    // On failure the row is hidden, and chageTime("") still sets the state and
                    // time from the device clock.
                    mRltitletop.setVisibility(View.INVISIBLE);
                    chageTime("");

                }
            });
        } else {
            mRltitletop.setVisibility(View.INVISIBLE);
        }

    }


    private void showSMTferrarilogo(int type) {
        // Only marks 1, 2 and 3 show the logo; the default -1 and any other value hide it.
        if (type == 1 || type == 2 || type == 3) {
            mSMTimg.setVisibility(View.VISIBLE);
        } else {
            mSMTimg.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the form "yyyy-MM-dd HH:mm:ss"; null, empty or "0" fall back to the device clock. On
     * the fallback and parse-failure paths only the state and time are updated, so the date label
     * keeps its previous text.
     */
    public void chageTime(String time) {
        if (time != null && !time.equals("") && !time.equals("0")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                date = simpleDateFormat.parse(time);
                long longtiem = date.getTime();

                showABPanState(longtiem);
                showTimenow(longtiem);
                showDate(longtiem);

            } catch (ParseException e) {
                e.printStackTrace();
                showABPanState(new Date(System.currentTimeMillis()).getTime());
                showTimenow(new Date(System.currentTimeMillis()).getTime());
            }
        } else {
            showABPanState(System.currentTimeMillis());
            showTimenow(System.currentTimeMillis());
        }
    }


    private void showABPanState(long time) {
        // Starts as DIDNOTOPEN, which the weekend branch keeps.
        String stockState = DIDNOTOPEN;
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers SUNDAY as 1 and SATURDAY as 7, so weekends show DIDNOTOPEN at any hour;
        // no holiday calendar is checked.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7 || calendar.get(Calendar.DAY_OF_WEEK) == 1) {//周六、周日不开盘
            stockState = DIDNOTOPEN;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String format = simpleDateFormat.format(new Date(time));
            // "HH:mm" always gives a two-digit hour, a colon, then the minutes, so "09:14" yields
            // hour 9 and minute 14.
            int hour = Integer.parseInt(format.substring(0, 2));
            int minute = Integer.parseInt(format.substring(3, format.length()));
            // Non-HK: not open before 9:15, trading 9:15–11:30, midday break 11:31–12:59, trading
            // 13:00–14:59, closed from 15:00. HK: trading 9:00–12:00, break 12:01–12:59, trading
            // 13:00–15:59, closed from 16:00. Hours 0–8 are not open for both.
            switch (hour) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    stockState = DIDNOTOPEN;
                    break;
                case 9:
                    if (mMarket.equals("HK")) {
                        stockState = TRANSACTIONS;
                    } else {
                        if (minute < 15) {
                            stockState = DIDNOTOPEN;
                        } else {
                            stockState = TRANSACTIONS;
                        }
                    }
                    break;
                case 10:
                    stockState = TRANSACTIONS;
                    break;
                case 11:
                    if (mMarket.equals("HK")) {
                        stockState = TRANSACTIONS;
                    } else {
                        // At 11:30 the state is still TRANSACTIONS; at 11:31 it becomes
                        // CLOSEDATNOON.
                        if (minute > 30) {
                            stockState = CLOSEDATNOON;
                        } else {
                            stockState = TRANSACTIONS;
                        }
                    }
                    break;
                case 12:
                    if (mMarket.equals("HK")) {
                        if (minute == 0) {
                            stockState = TRANSACTIONS;
                        } else {
                            stockState = CLOSEDATNOON;
                        }
                    } else {
                        stockState = CLOSEDATNOON;
                    }

                    break;
                case 13:
                case 14:
                    stockState = TRANSACTIONS;
                    break;
                case 15:
                    if (mMarket.equals("HK")) {
                        stockState = TRANSACTIONS;
                    } else {
                        stockState = CLOSED;
                    }
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    stockState = CLOSED;
                    break;
                default:
                    break;
            }
        }
        mRlTopState.setText(stockState);
    }


    /**
     * Appends "%" without scaling, so upPercent must already be a percent value.
     */
    public void showABPanInfo(String nowText, String upAmount, String upPercent) {
        mRlTopNowtv.setText(nowText);
        mRlTopUpAmountTv.setText(upAmount);
        mRlTopUpPercentTv.setText(upPercent + "%");
    }


    public void initSystemBar(int color) {
        // Tints both header layouts and the status bar with the same color.
        mRLtitletop.setBackgroundColor(color);
        mRlTopBar.setBackgroundColor(color);
        SystemBarTintManager manager = new SystemBarTintManager(this);
        manager.setStatusBarTintEnabled(true);
        manager.setStatusBarTintColor(color);
    }

    @Override
    protected int initStatusBarColor() {
        // Returns the parsed price color once initObject has run.
        return headColor;
    }

    public static StockDetailsFragmentActivity getInstance() {
        // Callers must handle null, which onPause or onDestroy can leave here.
        return mActivity;
    }


    private void initPush() {
        // PUSH_SOCKET_HTTP is split on ":", and its first two parts must be host and port;
        // "host:9000" gives ip "host" and port 9000. The static fields are set before
        // startService.
        String socketUrl = ConfigManager.getInstance().getAddressConfigValue("PUSH_SOCKET_HTTP");
        String[] spitUrls = socketUrl.split(":");
        PricePushService.ip = spitUrls[0];
        PricePushService.port = Integer.parseInt(spitUrls[1]);
        Intent intent = new Intent(this, PricePushService.class);
        ArrayList<String> list = new ArrayList<String>();
        // Types 67–70 subscribe by name through sendSubQQQHRequest. Every other type subscribes
        // market plus code, so "SH" and "600000" give "SH600000", and types 7 and 15 first add a
        // fixed extra code.
        if (Integer.valueOf(mType) == 69 || Integer.valueOf(mType) == 67 || Integer.valueOf(mType) == 68 || Integer.valueOf(mType) == 70) {
            list.add(mName);
            SubscribePrice.sendSubQQQHRequest(list);
        } else {
            if (Integer.valueOf(mType) == 7) {
                list.add("TS000001");
            } else if (Integer.valueOf(mType) == 15) {
                list.add("TS000002");
            }

            list.add(mMarket + mCode);
            SubscribePrice.sendSubRequest(list);
        }
        startService(intent);
    }

    private String getValue(int id, Map dataMap) {
        // A missing key concatenates to the text "null", which becomes "0"; for example, an absent
        // key 2 yields "0".
        String result = dataMap.get((id + "")) + "";
        if ("null".equals(result) || result == null || "".equals(result)) {
            result = 0 + "";
        }
        return result;
    }


    public void pushQuotation10000Data(String data) {
        //实时推送数据的接收和解析
        try {
            // Any exception, including a missing or non-numeric "now" (optString then returns ""),
            // is caught below and only printed, and the panel keeps its old data.
            JSONObject obj = new JSONObject(data);
            List<Object> dataList = new ArrayList<Object>();
            StockDetailPanKouBean bean = fragmentPanKou.getBean();
            if (bean == null) {
                return;
            }
            Map dataMap = bean.getDataMap();
            // These early returns also keep the change ratio below from dividing by zero.
            double preClose = Double.parseDouble(fragmentPanKou.getYesterdayPrice());
            if (preClose == 0 || Double.parseDouble(obj.optString("now")) == 0) {
                return;
            }


            // Keys written: "10" high, "11" low, "2" now, "6" volume and "14" amount, each stored
            // as the raw JSON string.
            dataMap.put("10", obj.optString("high"));

            dataMap.put("11", obj.optString("low"));

            dataMap.put("2", obj.optString("now"));

            dataMap.put("6", obj.optString("volume"));

            dataMap.put("14", obj.optString("amount"));

            //涨跌金额
            double upToDown = Double.parseDouble(getValue(2, dataMap)) - preClose;
            // The change is read back from key 2 and stored as a ratio, not a percent: preClose 10
            // and now 10.5 give "3" = 0.5 and "1" = 0.05.
            dataMap.put("3", (upToDown + ""));
            //涨跌幅
            dataMap.put("1", upToDown / preClose + "");

            try {
                // zgb is divided by 10000 first. With zgb 50000, zbnb 2, jly 1 and now 10 the
                // result is ((2*5)*10/1*0.10)*12 = 120, stored under "13".
                double zgb = Double.valueOf(fragmentPanKou.getZgb()) / 10000;
                double zbnb = Double.valueOf(fragmentPanKou.getZbnb());
                double jly = Double.valueOf(fragmentPanKou.getJly());

                double nowprice = Double.valueOf(obj.optString("now"));
                double hsl = 0;

                if (nowprice == 0) {
                    hsl = ((zbnb * zgb) * preClose / jly * 0.10) * 12;
                } else {
                    hsl = ((zbnb * zgb) * Double.valueOf(obj.optString("now")) / jly * 0.10) * 12;
                }
                dataMap.put("13", hsl + "");
            } catch (Exception e) {
                // 计算所需数据无法解析时不更新该项
            }


            bean.setDataMap(dataMap);
            dataList.add(bean);

            // Only these five panel types are redrawn. initFragments creates each of them together
            // with a StockChartFragment, which the cast after this chain relies on; any other
            // panel returns before the chart is touched.
            if (fragmentPanKou instanceof StockNewABPanKouFragment) {
                ((StockNewABPanKouFragment) fragmentPanKou).showData(dataList);
            } else if (fragmentPanKou instanceof StockBondPanKouFragment) {
                ((StockBondPanKouFragment) fragmentPanKou).showData(dataList);
            } else if (fragmentPanKou instanceof StockFundsPanKouFragment) {
                ((StockFundsPanKouFragment) fragmentPanKou).showData(dataList);
            } else if (fragmentPanKou instanceof StockIndexPanKouFragment) {
                ((StockIndexPanKouFragment) fragmentPanKou).showData(dataList);
            } else if (fragmentPanKou instanceof StockGGTStockPanKouFragment) {
                ((StockGGTStockPanKouFragment) fragmentPanKou).showData(dataList);
            } else {
                //do nothing
                return;
            }

            ((StockChartFragment) fragmentChart).pushQuotation10000Data(data);
        } catch (Exception e) {
            // Prints the error only; the screen keeps whatever was shown before.
            e.printStackTrace();
        }
    }

    /**
     * Forwards only when the chart is a StockChartFragment, so NDO chart fragments ignore these
     * pushes.
     */
    public void pushQuotation10001Data(String data) {
        // 实时推送数据的接收和解析
        if (fragmentChart instanceof StockChartFragment) {
            ((StockChartFragment) fragmentChart).pushQuotation10001Data(data);
        }
    }

    public void pushQuotation10003Data(String data) {
        // 实时推送数据的接收和解析
        if (fragmentChart instanceof StockChartFragment) {
            ((StockChartFragment) fragmentChart).pushQuotation10003Data(data);
        }
    }

    /**
     * Messages 10004 and 10005 are handled the same way, both through showIndexZDP.
     */
    public void pushQuotation10004Data(String data) {
        // 实时推送数据的接收和解析
        showIndexZDP(data);
    }

    public void pushQuotation10005Data(String data) {
        // 实时推送数据的接收和解析
        showIndexZDP(data);
    }

    private void showIndexZDP(String data) {
        //实时推送数据的接收和解析

        if (fragmentPanKou instanceof StockIndexPanKouFragment) {
            // Only index panels take up/down/unchanged counts; other panels ignore the message.
            try {
                JSONObject obj = new JSONObject(data);
                List<Object> dataList = new ArrayList<Object>();
                StockDetailPanKouBean bean = fragmentPanKou.getBean();
                if (bean == null) {
                    return;
                }
                Map dataMap = bean.getDataMap();

                // The mCode value picks the JSON field prefix: plain, "a", "b" or "c" fields go
                // into keys "50" up, "52" down and "51" unchanged. Any other code leaves the map
                // unchanged but still redraws the panel.
                if (mCode.equals("000001") || mCode.equals("399001")) {
                    dataMap.put("50", obj.optString("upNum"));
                    dataMap.put("52", obj.optString("downNum"));
                    dataMap.put("51", obj.optString("sameNum"));
                } else if (mCode.equals("000002") || mCode.equals("399107")) {
                    dataMap.put("50", obj.optString("aUpNum"));
                    dataMap.put("52", obj.optString("aDownNum"));
                    dataMap.put("51", obj.optString("aSameNum"));
                } else if (mCode.equals("000003") || mCode.equals("399108")) {
                    dataMap.put("50", obj.optString("bUpNum"));
                    dataMap.put("52", obj.optString("bDownNum"));
                    dataMap.put("51", obj.optString("bSameNum"));
                } else if (mCode.equals("399006")) {
                    dataMap.put("50", obj.optString("cUpNum"));
                    dataMap.put("52", obj.optString("cDownNum"));
                    dataMap.put("51", obj.optString("cSameNum"));
                } else {
                    // do nothing
                }
                bean.setDataMap(dataMap);
                dataList.add(bean);
                ((StockIndexPanKouFragment) fragmentPanKou).showData(dataList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void findViews() {


        // Inflated without a parent; initViews places it inside the scroll view.
        mScrollRoot = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pull_to_refresh_scrollroot, null);
        mRefreshView = (PullToRefreshScrollView) findViewById(R.id.quntation_detial_wrap_scroll);
        // Two similar names: mRltitletop is the LinearLayout row that loadInfo shows or hides, and
        // mRLtitletop is the RelativeLayout that initSystemBar tints.
        mRltitletop = (LinearLayout) findViewById(R.id.rl_title_detail_wrap_top);
        mRLtitletop = (RelativeLayout) findViewById(R.id.quntation_detial_wrap_title_top);
        // The ObservableScrollView is taken from the pull-to-refresh wrapper as its refreshable
        // child.
        mScrollView = (ObservableScrollView) mRefreshView.getRefreshableView();
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_title_detail_wrap);
        mBackBtn = (ImageView) findViewById(R.id.quntation_detial_wrap_back);
        mRefreshBtn = (ImageView) findViewById(R.id.quntation_detial_wrap_refresh);
        mProgressBar = (ProgressBar) findViewById(R.id.quntation_detial_wrap_progressbar);
        mTitleView = (TextView) findViewById(R.id.quntation_detial_wrap_title);
        mSubTitleView = (TextView) findViewById(R.id.quntation_detial_wrap_sub_title);
        //个股底部操作
        mBottomBarLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_bottombar_ll);
        mStockOperateLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_operate_ll);
        mStockOperateTv = (TextView) findViewById(R.id.quntation_detial_wrap_operate_tv);
        mStockOperateImg = (ImageView) findViewById(R.id.quntation_detial_wrap_operate_img);
        mBuyLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_buy_ll);
        mSellLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_sell_ll);
        mDiagnoseLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_diagnose_ll);
        mRongBuyLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_rongbuy_ll);
        mRongSellLL = (LinearLayout) findViewById(R.id.quntation_detial_wrap_rongsell_ll);

        mQuntationDetailLl = (SwipeBackLinearLayout) findViewById(R.id.quntation_detail_ll);

        mRollText = (RollTextView) findViewById(R.id.quntation_detial_wrap_rolltext);


        mRlTopState = (TextView) findViewById(R.id.rl_title_detail_wrap_state);
        mRlTopDate = (TextView) findViewById(R.id.rl_title_detail_wrap_date);
        mRlTopTime = (TextView) findViewById(R.id.rl_title_detail_wrap_time);
        mRlTopNowtv = (TextView) findViewById(R.id.rl_title_detail_wrap_pankou_now);
        mRlTopUpAmountTv = (TextView) findViewById(R.id.rl_title_detail_wrap_pankou_up);
        mRlTopUpPercentTv = (TextView) findViewById(R.id.rl_title_detail_wrap_pankou_uppercent);
        mSMTimg = (ImageView) findViewById(R.id.rl_title_detail_wrap_smt);
    }


    private void initObject() {
        // Created before setListeners registers every click with it.
        mController = new StockDetailsFragmentActivityController(this);
        // The extras must be present, and stockType must be an integer string, because the rest of
        // the class parses mType.
        Bundle bundle = getIntent().getExtras();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        // Copied per instance because mType is static and the next initObject overwrites it.
        mStockType = mType;
        if (bundle.containsKey("stockUPorDown")) {
            mUpToDown = bundle.getString("stockUPorDown");
            // "1.25" picks the up color, "-0.3" the down color, and "0", "" or a missing key the
            // neutral color. A non-empty non-numeric value makes parseDouble throw.
            if (mUpToDown == null || mUpToDown.equals("")) {
                headColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
            } else {
                if (Double.parseDouble(mUpToDown) > 0) {
                    headColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                } else if (Double.parseDouble(mUpToDown) < 0) {
                    headColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                } else {
                    headColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
                }
            }
        } else {
            headColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        }
        mBundle = bundle;
        mDBFTimeServiceImpl = new DBFTimeServiceImpl(this);
    }


    @Override
    protected void setListeners() {
        // 监听返回事件
        registerListener(ListenerControllerAdapter.ON_CLICK, mBackBtn, mController);
        // 监听刷新事件
        registerListener(ListenerControllerAdapter.ON_CLICK, mRefreshBtn, mController);
        // 监听更多操作事件
        registerListener(ListenerControllerAdapter.ON_CLICK, mStockOperateLL, mController);
        // Pull-to-refresh and swipe-back use controller-specific event types rather than clicks.
        registerListener(StockDetailsFragmentActivityController.ON_PULL_TO_REFRESH, mRefreshView, mController);
        registerListener(StockDetailsFragmentActivityController.ON_SWIPE_BACK, mQuntationDetailLl, mController);
        //买操作
        registerListener(ListenerControllerAdapter.ON_CLICK, mBuyLL, mController);
        //卖操作
        registerListener(ListenerControllerAdapter.ON_CLICK, mSellLL, mController);
        //融资买入
        registerListener(ListenerControllerAdapter.ON_CLICK, mRongBuyLL, mController);
        //融资卖出
        registerListener(ListenerControllerAdapter.ON_CLICK, mRongSellLL, mController);
        //诊断
        registerListener(ListenerControllerAdapter.ON_CLICK, mDiagnoseLL, mController);

    }

    @Override
    protected void initViews() {

        mTitleView.setText(mName);
        // Types 67–70 hide the "market code" subtitle.
        if (Integer.valueOf(mType) != 69 && Integer.valueOf(mType) != 67 && Integer.valueOf(mType) != 68 && Integer.valueOf(mType) != 70) {
            mSubTitleView.setText(mMarket + " " + mCode);
        } else {
            mSubTitleView.setVisibility(View.GONE);
        }

        //判断是否需要个股诊断
        if (QuotationConfigUtils.getConfigValue("IS_NEED_DIAGNOSE").equals("true") && mMarket != null && !mMarket.equals("") && (mMarket.equals("SZ") || mMarket.equals("SH")) && Integer.valueOf(mType) != 15 && Integer.valueOf(mType) != 7) {
            // The diagnosis button appears only for SZ or SH, for types other than 7 and 15, and
            // when IS_NEED_DIAGNOSE is "true".
            mDiagnoseLL.setVisibility(View.VISIBLE);
        }

        //底部更多操作是否已经添加过自选
        if (!mType.equals("-3")) {
            // The tag records which action the button offers: stocks already in the optional list
            // get MORE_OPERATE, and others get ADD_OPTIONAL. Type "-3" hides the button entirely.
            if (isAddOptional()) {
                mStockOperateLL.setTag(StockDetailsFragmentActivityController.MORE_OPERATE);
                mStockOperateTv.setText("更多操作");
                mStockOperateImg
                        .setImageResource(R.drawable.theme_gray_add_optional_de);
            } else {
                mStockOperateLL.setTag(StockDetailsFragmentActivityController.ADD_OPTIONAL);
                mStockOperateImg
                        .setImageResource(R.drawable.theme_gray_add_optional);
            }
        } else {
            mStockOperateLL.setVisibility(View.GONE);
        }


        //指数及67~70类型隐藏底部买卖按钮
        if (Integer.valueOf(mType) == 7 || Integer.valueOf(mType) == 15 || Integer.valueOf(mType) == 69 ||
                Integer.valueOf(mType) == 67 || Integer.valueOf(mType) == 68 || Integer.valueOf(mType) == 70) {
            // Types 7, 15 and 67–70 hide buy and sell, and 67–70 also hide the operate button.
            // INVISIBLE keeps their space in the bottom bar, unlike GONE.
            mBuyLL.setVisibility(View.INVISIBLE);
            mSellLL.setVisibility(View.INVISIBLE);
            if (Integer.valueOf(mType) == 69 || Integer.valueOf(mType) == 67 || Integer.valueOf(mType) == 68 || Integer.valueOf(mType) == 70) {
                mStockOperateLL.setVisibility(View.INVISIBLE);
            }
        }

        //港股通是否可以买
        if (mMarket.equals("HK") && QuotationConfigUtils.getConfigValue("IS_NEED_GG_TRADE").equals("false")) {
            // An HK-specific config check that adds to the type rule above; either one alone hides
            // buy and sell.
            mBuyLL.setVisibility(View.INVISIBLE);
            mSellLL.setVisibility(View.INVISIBLE);
        }


        // Leaves mScrollRoot as the only child of the scroll view, set up before initFragments
        // commits its fragment transaction.
        mScrollView.removeAllViews();
        mScrollView.addView(mScrollRoot);

        mScrollView.setmScrollViewListener(this);

        initFragments();

        // 更新刷新控件的时间
        mRefreshView.setLastUpdatedLabel(DateUtils
                .getDateString("MM/dd HH:mm:ss"));
    }

    /**
     * 判断是否已经添加自选
     *
     * @return
     */
    private boolean isAddOptional() {

        return new OptionalServiceImpl(this).isAddOptional(mName,
                mMarket, mCode);
    }

    private void initFragments() {
        // Rebuilt from scratch each call; mType must parse as an integer.
        mFragmentList.clear();
        Integer stockType = Integer.parseInt(mType);
        // Each group of type codes picks a panel class; any unlisted type throws
        // ParamterWrongException and the screen fails to open.
        switch (stockType) {
            case 0:
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 16:
            case 17:
            case 18:
            case 64:
            case 65:
                fragmentChart = new StockChartFragment();
                fragmentInfo = new StockInfoFragment();
                fragmentPanKou = (BasicStockDetailFragment) StockNewABPanKouFragment
                        .newInstance(this, fragmentChart, fragmentInfo);
                break;
            case 3:
            case 4:
            case 11:
            case 12:
            case 19:
            case 20:
                fragmentChart = new StockChartFragment();
                fragmentInfo = new StockInfoFragment();
                fragmentPanKou = (BasicStockDetailFragment) StockFundsPanKouFragment
                        .newInstance(this, fragmentChart, fragmentInfo);
                break;
            case 6:
            case 14:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 30:
                fragmentChart = new StockChartFragment();
                fragmentInfo = new StockInfoFragment();
                fragmentPanKou = (BasicStockDetailFragment) StockBondPanKouFragment
                        .newInstance(this, fragmentChart, fragmentInfo);
                break;
            case 7:
            case 15:
            case 66:
                fragmentChart = new StockChartFragment();
                fragmentInfo = new StockInfoFragment();
                fragmentPanKou = (BasicStockDetailFragment) StockIndexPanKouFragment
                        .newInstance(this, fragmentChart, fragmentInfo);
                break;
            case 60:
            case 61:
                // Types 60, 61, 67–70 and -3 create no info fragment, so no info fragment is added
                // for them.
                fragmentChart = new NDOTargetContractFragment();
                fragmentPanKou = (BasicStockDetailFragment) NDOTargetPanKouFragment.newInstance(this, fragmentChart);
                break;
            case 69:
            case 67:
            case 68:
            case 70:
                fragmentChart = new StockChartFragment();
                fragmentPanKou = StockFuturesPanKouFragment.newInstance(this, fragmentChart);
                break;

            case -3:
                fragmentChart = new NDOContractChartFragment();
                fragmentPanKou = (BasicStockDetailFragment) NDOContractPanKouFragment.newInstance(this, fragmentChart);
                break;


            case 99:
            case -2:
                fragmentChart = new StockChartFragment();
                fragmentInfo = new StockInfoFragment();
                fragmentPanKou = (BasicStockDetailFragment) StockGGTStockPanKouFragment
                        .newInstance(this, fragmentChart, fragmentInfo);
                break;
            default:
                throw new ParamterWrongException("stock type:" + stockType +
                        " is worng ,there is no case conform to it");
        }

        // The indexes 0, 1 and 2 rely on earlier entries existing. Every case sets both panel and
        // chart, so add(1) follows add(0), and add(2) runs only after both.
        if (fragmentPanKou != null) {
            fragmentPanKou.setArguments(mBundle);
            mFragmentList.add(0, fragmentPanKou);
        }
        if (fragmentChart != null) {
            fragmentChart.setArguments(mBundle);
            mFragmentList.add(1, fragmentChart);
        }
        if (fragmentInfo != null) {
            fragmentInfo.setArguments(mBundle);
            mFragmentList.add(2, fragmentInfo);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only when none with its name tag is registered yet, which avoids
        // duplicates when the manager already holds one, for example after recreation.
        for (Object obj : mFragmentList) {
            if (obj instanceof BasicStockDetailFragment) {
                if (fragmentManager.findFragmentByTag(((BasicStockDetailFragment) obj).getName()) == null) {
                    transaction.add(R.id.pull_to_refresh_scrollview_content, (BasicStockDetailFragment) obj, ((BasicStockDetailFragment) obj).getName());
                }
            }
            if (obj instanceof StockInfoFragment) {
                if (fragmentManager.findFragmentByTag(((StockInfoFragment) obj).getName()) == null) {
                    transaction.add(R.id.pull_to_refresh_scrollview_content, (StockInfoFragment) obj, ((StockInfoFragment) obj).getName());
                }
            }
        }

        // commit is asynchronous; the fragments attach in a later main-thread pass.
        transaction.commit();
    }

    private void refreshComplete() {
        mRefreshView.onPullDownRefreshComplete();
        mRefreshView.setLastUpdatedLabel(DateUtils
                .getDateString("MM/dd HH:mm:ss"));
    }

    private void startRefresh() {
        // The visibility check makes repeated calls harmless, and stopRefresh mirrors it.
        if (mRefreshBtn.getVisibility() == View.VISIBLE) {
            mRefreshBtn.setVisibility(View.GONE);
            mRefreshBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void stopRefresh() {
        if (mRefreshBtn.getVisibility() == View.GONE) {
            mRefreshBtn.setVisibility(View.VISIBLE);
            mRefreshBtn.setClickable(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks each fragment to refresh and reloads header info. After a fixed 1000 ms it ends the
     * pull animation and restores the button, whether or not the data has arrived.
     */
    public void refresh() {
        startRefresh();
        if (fragmentPanKou != null) {
            fragmentPanKou.onRefresh();
        }
        if (fragmentChart != null) {
            fragmentChart.onRefresh();
        }
        if (fragmentInfo != null) {
            fragmentInfo.onRefresh();
        }

        initData();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
                stopRefresh();
            }
        }, 1 * 1000);
    }

    /**
     * 普通交易改变成融资交易按钮展示
     */
    public void changeBuyToSmt() {
        // Switches the bottom bar to the margin buttons. The label names the mode the user can
        // switch back to, and the null check covers a popup that was never built.
        if (securitiesmtText != null) {
            securitiesmtText.setText("普通交易");
        }
        if (mRongBuyLL != null) {
            mRongBuyLL.setVisibility(View.VISIBLE);
        }
        if (mRongSellLL != null) {
            mRongSellLL.setVisibility(View.VISIBLE);
        }
        if (mBuyLL != null) {
            mBuyLL.setVisibility(View.GONE);
        }
        if (mSellLL != null) {
            mSellLL.setVisibility(View.GONE);
        }
    }

    /**
     * 融资交易改变成普通交易按钮展示
     */
    public void changeSmtToBuy() {
        // Reverses changeBuyToSmt: plain buy and sell are shown, the margin buttons hidden, and
        // the popup label offers margin trading again.
        if (securitiesmtText != null) {
            securitiesmtText.setText("融资交易");
        }
        if (mRongBuyLL != null) {
            mRongBuyLL.setVisibility(View.GONE);
        }
        if (mRongSellLL != null) {
            mRongSellLL.setVisibility(View.GONE);
        }
        if (mBuyLL != null) {
            mBuyLL.setVisibility(View.VISIBLE);
        }
        if (mSellLL != null) {
            mSellLL.setVisibility(View.VISIBLE);
        }
    }


    public void showMoreOperate(View v) {
        // The popup is rebuilt each time so its rows match the current config and margin mark.
        // With 120dp = 240px and an anchor 100px wide, x is -(240 - 100 + 10) = -150, which puts
        // the popup's right edge 10px left of the anchor's right edge and 10px below it.
        hideMoreOperate();
        initPopuptWindow();
        mPopupWindow.showAsDropDown(
                v,
                (int) -(ScreenUtil.dpToPx(this, 120) - v.getWidth()
                        + 10.0F),
                10);
    }

    public void showRongBuy(View v) {
        // Closes all three popups first, so only one is ever showing.
        hideMoreOperate();
        hideRongBuy();
        hideRongSell();
        initRongBuyPopuptWindow();
        mRongBuyWindow.showAsDropDown(
                v,
                (int) -(ScreenUtil.dpToPx(this, 120) - v.getWidth()
                        + 10.0F),
                10);
    }

    public void showRongSell(View v) {
        hideMoreOperate();
        hideRongBuy();
        hideRongSell();
        initRongSellPopuptWindow();
        mRongSellWindow.showAsDropDown(
                v,
                (int) -(ScreenUtil.dpToPx(this, 120) - v.getWidth()
                        + 10.0F),
                10);
    }

    public void hideMoreOperate() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void hideRongBuy() {
        if (mRongBuyWindow != null && mRongBuyWindow.isShowing()) {
            mRongBuyWindow.dismiss();
        }
    }

    public void hideRongSell() {
        if (mRongSellWindow != null && mRongSellWindow.isShowing()) {
            mRongSellWindow.dismiss();
        }
    }

    private void initPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.more_operate_pop, null);
        addWarnLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_add_ware_ll);
        cancelOptionalLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_cancel_optional_ll);
        shareLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_share_ll);
        securitiesmtLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_securities_margin_trading_ll);
        securitiesmtText = (TextView) view
                .findViewById(R.id.more_operate_pop_securities_margin_trading_text_ll);

        // Height in dp: a 50 base plus 52 for each visible share, warning and margin row. With all
        // three shown, 50+52+52+52 = 206dp, at a fixed width of 120dp.
        int height;
        //是否显示分享
        if ("false".equals(QuotationConfigUtils.getConfigValue("IS_SHARE"))) {
            shareLL.setVisibility(View.GONE);
            height = 50;
        } else {
            height = 50 + 52;
        }
        if ("false".equals(QuotationConfigUtils.getConfigValue("IS_WARN"))) {
            addWarnLL.setVisibility(View.GONE);
        } else {
            height = height + 52;
        }

        // The margin row is hidden when IS_SMT is "false", or for HK when IS_NEED_GG_TRADE is
        // "false"; otherwise showsmt decides from the current margin mark.
        if ("false".equals(QuotationConfigUtils.getConfigValue("IS_SMT"))) {
            securitiesmtLL.setVisibility(View.GONE);
        } else {
            //港股 进行融资融券判断
            if (mMarket.equals("HK")) {
                if (QuotationConfigUtils.getConfigValue("IS_NEED_GG_TRADE").equals("false")) {
                    securitiesmtLL.setVisibility(View.GONE);
                } else {
                    boolean show = showsmt();
                    if (show) {
                        height = height + 52;
                    }
                }
            } else {
                //非港股进行融资融券判断
                boolean show = showsmt();
                if (show) {
                    height = height + 52;
                }
            }

        }


        mPopupWindow = new PopupWindow(view,
                (int) ScreenUtil.dpToPx(this, 120),
                (int) ScreenUtil.dpToPx(this, height));
        // The background drawable, focus and outside-touch settings let a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // 添加预警
        registerListener(ListenerControllerAdapter.ON_CLICK, addWarnLL, mController);
        // 取消自选
        registerListener(ListenerControllerAdapter.ON_CLICK, cancelOptionalLL, mController);
        // 分享
        registerListener(ListenerControllerAdapter.ON_CLICK, shareLL, mController);
        // Listeners are registered on the newly inflated rows on each rebuild.
        registerListener(ListenerControllerAdapter.ON_CLICK, securitiesmtLL, mController);
    }

    /**
     * 进行融资融券标的的展示处理
     */
    private boolean showsmt() {
        // Returns true only when the row is shown, so the caller adds its 52dp. The values 0 and
        // -1 (the default until loadInfo succeeds) hide the row.
        boolean show = false;
        //标的标识有效时展示融资融券入口
        if (marginTradMarkType != 0 && marginTradMarkType != -1) {
            securitiesmtLL.setVisibility(View.VISIBLE);
            if (isNormaltrade()) {
                //普通交易状态下显示“融资交易”
                securitiesmtText.setText("融资交易");
            } else {
                //融资交易状态下显示“普通交易”
                securitiesmtText.setText("普通交易");
            }
            show = true;
        } else {
            securitiesmtLL.setVisibility(View.GONE);
        }
        return show;
    }

    private void initRongBuyPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.more_operate_pop_rongbuy, null);
        // The theme color is applied only when a current theme is set; otherwise the layout's own
        // background stays.
        if (QuotationConfigUtils.getCurrentTheme() != null) {
            view.setBackgroundColor(Color.parseColor(QuotationConfigUtils.getCurrentTheme().getThemeColor()));
        }

        LinearLayout rongbuyDanbaobuyLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_rongbuy_danbao_ll);
        LinearLayout rongbuyRizibuyLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_rongbuy_rizibuy_ll);
        LinearLayout rongbuyMaijinhuanquanLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_rongbuy_mjhq_ll);

        // dp->154
        mRongBuyWindow = new PopupWindow(view,
                (int) ScreenUtil.dpToPx(this, 120),
                (int) ScreenUtil.dpToPx(this, 154));
        mRongBuyWindow.setBackgroundDrawable(new BitmapDrawable());
        mRongBuyWindow.setFocusable(true);
        mRongBuyWindow.setOutsideTouchable(true);


        registerListener(ListenerControllerAdapter.ON_CLICK, rongbuyDanbaobuyLL, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, rongbuyRizibuyLL, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, rongbuyMaijinhuanquanLL, mController);


    }

    private void initRongSellPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.more_operate_pop_rongsell, null);
        if (QuotationConfigUtils.getCurrentTheme() != null) {
            view.setBackgroundColor(Color.parseColor(QuotationConfigUtils.getCurrentTheme().getThemeColor()));
        }

        LinearLayout rongbuyDanbaobuyLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_rongbuy_danbaosell_ll);
        LinearLayout rongbuyRizibuyLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_rongbuy_rizisell_ll);
        LinearLayout rongbuyMaijinhuanquanLL = (LinearLayout) view
                .findViewById(R.id.more_operate_pop_rongbuy_mjhqsell_ll);

        // dp->154
        mRongSellWindow = new PopupWindow(view,
                (int) ScreenUtil.dpToPx(this, 120),
                (int) ScreenUtil.dpToPx(this, 154));
        mRongSellWindow.setBackgroundDrawable(new BitmapDrawable());
        mRongSellWindow.setFocusable(true);
        mRongSellWindow.setOutsideTouchable(true);


        registerListener(ListenerControllerAdapter.ON_CLICK, rongbuyDanbaobuyLL, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, rongbuyRizibuyLL, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, rongbuyMaijinhuanquanLL, mController);


    }

    @Override
    protected void initData() {
        loadInfo();
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    public String getMarket() {
        return mMarket;
    }

    /**
     * Returns the static mType, which belongs to whichever detail screen last ran onStart.
     */
    public String getType() {
        return mType;
    }

    public TextView getmStockOperateTv() {
        return mStockOperateTv;
    }

    public ImageView getmStockOperateImg() {
        return mStockOperateImg;
    }

    public boolean isNormaltrade() {
        return isNormaltrade;
    }

    public void setNormaltrade(boolean normaltrade) {
        isNormaltrade = normaltrade;
    }

    public int getMarginTradMarkType() {
        return marginTradMarkType;
    }

    public void setMarginTradMarkType(int marginTradMarkType) {
        this.marginTradMarkType = marginTradMarkType;
    }

    @Override
    public void setTheme() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the chart when the screen comes back after being stopped.
        mActivity = StockDetailsFragmentActivity.this;
        if (fragmentChart != null) {
            fragmentChart.onRefresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the static type from this screen's own copy, since another detail screen may
        // have overwritten it.
        mType = mStockType;
        mActivity = StockDetailsFragmentActivity.this;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Types 7 and 15 cancel the push subscription and release the handle on pause; onResume
        // subscribes again and takes the handle back.
        if (Integer.valueOf(mStockType) == 7 || Integer.valueOf(mStockType) == 15) {
            if (!mMarket.equals("HK") && "true".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
                SubscribePrice.cancelRequest();
            }
            mActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Non-index types end their subscription only when destroyed, matching the subscribe in
        // onCreate. mType is the type of the detail screen started last (onStart sets it), so a
        // screen closed over an index screen leaves that screen's handle and its subscription,
        // made again in its onResume.
        if (Integer.valueOf(mType) != 7 && Integer.valueOf(mType) != 15) {
            if (!mMarket.equals("HK") && "true".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
                SubscribePrice.cancelRequest();
            }
            mActivity = null;
        }
        // Drops references so the fragments, popups and service are not held after destroy.
        mController = null;
        fragmentPanKou = null;
        fragmentChart = null;
        fragmentInfo = null;
        mPopupWindow = null;
        mScrollView = null;
        mRongBuyWindow = null;
        mRongSellWindow = null;
        mDBFTimeServiceImpl = null;
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }

        mList.remove(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The text rolls back once when y is within 5dp of the top and forward once past 60dp; in
        // between nothing changes. At density 2, y 8px rolls back and y 130px rolls forward.
        if (y <= (int) ScreenUtil.dpToPx(this, 5) && !isfirstmove) {
            mRollText.move(false);
            isfirstmove = true;
            isSecondmove = false;
        }
        if (y >= (int) ScreenUtil.dpToPx(this, 60) && !isSecondmove) {
            mRollText.move(true);
            isfirstmove = false;
            isSecondmove = true;
        }
    }
}
