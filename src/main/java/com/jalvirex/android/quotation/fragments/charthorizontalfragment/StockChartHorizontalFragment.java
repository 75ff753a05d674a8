/*
 * Drives a landscape quote screen for one instrument. It has a chart area that switches between
 * time-sharing, five-day, day/week/month and minute K-lines, plus a ten-level bid/ask ladder and
 * trade-detail tables. onCreateView reads the instrument from the arguments and builds one set of
 * services for ordinary instruments and a parallel QQQH set, chosen from typeInt; initViews then
 * asks the controller to load the starting tab. Each chart load fetches bars, then a quote
 * snapshot, merges the snapshot into today's point or bar and redraws, with mServiceParam's
 * service type choosing layout and merge rules. kLineBean, timeSharingBean, the paging counters
 * and the first-load flags are shared with the controller through the public accessors, and the
 * crosshair callbacks read the same beans.
 */
package com.jalvirex.android.quotation.fragments.charthorizontalfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.StockChartHorizontalFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailHorizontailFragment;
import com.jalvirex.android.quotation.views.MyView;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView.ChartType;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.ItemData;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.bean.RowItemData;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.TitleItemData;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.DealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHChartServiceImpl;
import com.jalvirex.aqf.services.QQQHDealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHPanKouServiceImpl;
import com.jalvirex.aqf.services.QuntationStateService;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.PankouUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds all view references and per-instrument state; the controller registered in setListeners
 * receives clicks, crossline and zoom events and calls back into the public methods below.
 */
public class StockChartHorizontalFragment extends BasicStockDetailHorizontailFragment {

    /**
     * Created in initObject after the arguments are read; setListeners registers it as the handler
     * for every clickable tab, so it must exist before setListeners runs.
     */
    private StockChartHorizontalFragmentController mController = null;
    /**
     * a股图表实时获取数据逻辑处理类
     **/
    private StockDetailChartServiceImpl mServiceChart = null;
    /**
     * 股票图表接口参数类
     */
    private StockDetailChartServiceParam mServiceParam = null;
    /**
     * 图表类
     */
    private SimpleChartView mSimpleChartView = null;

    private RadioGroup mRadioGroup = null;

    /**
     * Dropdown built by initMinPOP that offers the 5, 15, 30 and 60 minute K periods; showMinPOP
     * opens it and closeMinPOP dismisses it and relabels the minute-K button.
     */
    private PopupWindow minPOPWindow = null;
    /**
     * When true, getTodayQuotationData draws the K bars exactly as received instead of merging
     * today's snapshot into them; set through setIsMinKshowNow.
     */
    private boolean isMinKshowNow = false;
    /**
     * Index of the tab that was active before the minute-K popup opened, using
     * changRadioButtonLive's numbering: 0 time-sharing, 1 pankou, 2 five-day, 3 day, 4 week, 5
     * month, 6 minute-K. This differs from the serviceType numbering used in initViews.
     */
    private int earlierVIewID = 0;

    /**
     * 买卖盘listview
     */
    private LinearLayout mHandicapDetailsLayout = null; // 买卖盘
    private LinearLayout mLoading = null;
    private LinearLayout mLoadingError = null;
    private ProgressBar mProgressBar = null;

    /**
     * 买卖盘和成交明细切换服务逻辑控制器
     **/
    private DealDetailsServiceImp mDealDetailsServiceImp = null;
    /**
     * Whichever parameter object getHandicapDetailsDataTab or getHandicapDetailsData last stored;
     * mDealDetailsObserver routes every pushed update by this object's service type, so the last
     * request made decides which table a push refreshes.
     */
    private HandicapDetailsParam mParam = null; // a股的买卖盘，成交明细参数
    private RadioGroup mHandicapDetailsRg = null;
    private View mRadioHandicapDetailsLine = null;

    /**
     * Starts visible, and loadingFinish forces it visible again after every load while mDetailsLv
     * stays gone.
     */
    private MyView mHandicapLv = null;
    private MyView mDetailsLv = null;

    /**
     * The three MyView tables below are filled only by showHandicapDetailsDataTab: P1 takes the
     * ten-level ladder, lvp2 the first seven trade rows and lvp1 the next seven.
     */
    private MyView mHandicapLvP1 = null;
    private MyView mDetaillsLvp1 = null;
    private MyView mDetaillsLvp2 = null;

    private StockPanKouServiceImpl mStockDetailPanKouService = null;
    private StockDetailPanKouServiceParam stockDetailPanKouServiceParam = null;
    /**
     * 港期股成交明细控制器
     */
    private QQQHDealDetailsServiceImp mQQQHDealDetailsServiceImp = null;
    private HandicapDetailsParam mQQQHParam = null;

    private QQQHPanKouServiceImpl mQQQHPanKouServiceImpl = null;
    private StockDetailPanKouServiceParam stockQQQHDetailPanKouServiceParam = null;

    private QQQHChartServiceImpl mQQQHChartService = null;

    private LinearLayout mTimeLL = null;
    private TextView mTimeTv = null;
    private TextView mTimePriceTv = null;
    private TextView mTimeUpDownTv = null;
    private TextView mTimeVolumeTv = null;


    private LinearLayout mCandleLL = null;
    private TextView mCandleTimeTv = null;
    private TextView mCandleMaxPriceTv = null;
    private TextView mCandleOpenPriceTv = null;
    private TextView mCandleLowPriceTv = null;
    private TextView mCandleClosePriceTv = null;
    private TextView mCandleUpDownTv = null;
    private TextView mCandleVolumeTv = null;

    // 股票代码
    private String mCode = "";
    // 股票业务类型
    private String mType = "";
    // 股票的类型
    private int typeInt = -1;
    // 初始展示的图表类型
    private int serviceType;
    /**
     * Set to the opposite of isfirst by every chart request, so it is true while a request is
     * fetching an extra page of history.
     */
    private boolean isPageLoad;
    // 取的请求长度
    private int count = 100;
    /**
     * Paging counters sent with K requests. A first day-K load sends count 100 and lastCount 0;
     * each further page adds 100 to both, giving 200/100, then 300/200. A first week or month load
     * raises count to 101; the next page sees 101, bumps lastCount to 1 and then adds 100, giving
     * 201/101.
     */
    private int lastCount = 0;
    private DealDetailsBean dealBean;
    private DealDetailsBean detailsBean;

    /**
     * Added to the snapshot's turnover whenever a bar is built from the snapshot in
     * isNeedAddcandle and isQQQHNeedAddcandle; stays 0 unless setTempTurnover is called.
     */
    private float tempTurnover = 0.0f;

    // K线bean
    private KLineBean kLineBean;
    // 分时bean
    private TimeSharingBean timeSharingBean;
    // 数据bean
    private StockDetailChartBean stockDetailChartBean;

    /**
     * Title views for the lower chart are fetched lazily from mSimpleChartView the first time a
     * crosshair needs them, and the TextViews inside are cached in the fields that follow.
     */
    private View mVolumTitleView;//最下面的交易量标题控件
    private TextView mVolumValueTv;//最下面的交易量数值控件
    /**
     * Found inside the DMI title view on first use; crossLineHideCallBack writes to pdi, mdi, adx
     * and adxr, so it relies on an earlier crossLineShowCallBack having looked them up while DMI
     * was selected.
     */
    private View mDMITitleView;
    private TextView mdi;
    private TextView pdi;
    private TextView adx;
    private TextView adxr;
    // maco 标题视图
    private View mMACDTitleView;
    private TextView macd;
    private TextView dif;
    private TextView dea;
    // kdj标题视图
    private View mKDJTitleView;
    private TextView k;
    private TextView d;
    private TextView j;

    private View mWRTitleView;
    private TextView wr;

    private View mOBVTitleView;
    private TextView obv;

    private View mRSITitleView;
    private TextView rsi6;
    private TextView rsi12;
    private TextView rsi24;

    private View mBOLLTitleView;
    private TextView mUpTv;
    private TextView mMiddleTv;
    private TextView mDownTv;

    private LinearLayout mMa5LL;
    private TextView mMa5Tv;
    private LinearLayout mMa10LL;
    private TextView mMa10Tv;
    private LinearLayout mMa20LL;
    private TextView mMa20Tv;
    private LinearLayout mMa60LL;
    private TextView mMa60Tv;
    private LinearLayout mMALL;

    private View mLineView;
    private TextView mNoRehabilitationTv;//不复权
    private TextView mBeforeRehabilitationTv;//前复权
    private TextView mAfterRehabilitationTv;//后复权

    private TextView mVolumTv;//成交量
    private TextView mMACDTv;// mMACD指标
    private TextView mKDJTv;// kdj指标
    private TextView mBOLLTv; // boll指标
    private TextView mDMITv;// DMI指标
    private TextView mWRTv;//WR指标
    private TextView mOBVTv;//OBV指标
    private TextView mRSITv;//RSI指标

    private RadioButton horizontalFenshiRB;//横屏分时
    private RadioButton horizontalWuriRB;//横屏五日
    private RadioButton horizontalPankouRB;//横屏盘口
    private RadioButton horizontalDayKRB;//横屏日K
    private RadioButton horizontalWeekKRB;//横屏周K
    private RadioButton horizontalMonthKRB;//横屏月K
    private RadioButton horizontalMinKRB;//横屏分钟k

    private RelativeLayout five;
    private RelativeLayout fifteen;
    private RelativeLayout thirty;
    private RelativeLayout sixty;
    private LinearLayout mSelectLL;

	/* 股票中文名 */
    private String mName = "";
    //股票市场名称
    private String mMarket = "";

    private View mRadioChartLine;

    private boolean isFenshiFirstload = true;

    private boolean isFivFenshiFirstload = true; // 第一次点击五日防止和分时类型冲突
    /**
     * Shared by week and month K: the first of either request adds one to count, and neither adds
     * it again until the controller calls setWMKlineFirstload(true).
     */
    private boolean isWMKlineFirstload = true; // 月，周K第一次加载的时候会和里面的类型冲突
    /**
     * Gates createCandle's day-K merge so that today's bar is rebuilt from the snapshot once per
     * load; cleared after the merge and restored through setDayKFirstload.
     */
    private boolean isDayKFirstload = true;

    /**
     * Adjustment mode passed to the service as fqtype by getRORChartData; -1 until setRORType is
     * called.
     */
    public int RORType = -1; // 复权
    /**
     * Chart kind as set by initViews and the controller through setChartType;
     * crossLineShowCallBack reads it to tell minute K (9 to 12) from other K kinds, and the
     * default of 5 is the value initViews uses for the pankou tab.
     */
    public int ChartType_2 = 5; // 类型，

    /**
     * Held only for getColor and setColor; nothing else in this class reads it.
     */
    private int color_2;

    /**
     * The bean most recently handed to setChartData or setQQQHChartData; showKlineDf and
     * crossLineHideCallBack take MA values from it.
     */
    private StockDetailChartBean newStockDetailChartBean;
    /**
     * Icons for trade rows, decoded once by getBitmapBypmark and reused for every row; onDestroy
     * recycles them.
     */
    private Bitmap sellBitmap = null;
    private Bitmap buyBitmap = null;

    /**
     * Set in initData when typeInt is 67, 68, 69 or 70; it switches requests, snapshot keys and
     * coordinate math to the QQQH services.
     */
    private boolean isQQQH = false;


    /**
     * Which indicator showKlineDf draws below the K chart; the default 1 matches no case there, so
     * only the volume chart appears, in step with the volume tab being selected in findViews.
     */
    private int sumViewChartType = 1;

    private LinearLayout mDetaillsiss;

    /**
     * Holds the indicator-tab switches read in initViews; a missing key counts as enabled.
     */
    private SharedPreferences mSettingPreferences = null;

	/*
     * 实时行情更新
	 */
    private BasicQuntationService.DataChangeObserver mQuotationObserver = new BasicQuntationService.DataChangeObserver() {
        // Pushes from the snapshot service go straight to the host activity's header, without
        // touching the chart.
        @Override
        public void onDataChanged(int requestSeq, Object result) {
            mActivity.showHeadQuotationData(result);
        }
    };
	/* 成交明细服务的回调监听接口 */

    private BasicQuntationService.DataChangeObserver mDealDetailsObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int requestSeq, Object result) {
            // Both renderers get the same mParam. After getData, mParam is the five-level request,
            // so a push refreshes mHandicapLv through the first call and mHandicapLvP1 through the
            // second; other service types are filtered out inside each method.
            showHandicapDetailsData(mParam, result);
            showHandicapDetailsDataTab(mParam, result);
        }
    };
	/* 图表服务的回调监听接口 */

    private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int requestSeq, Object result) {
            // Null pushes are dropped; any other push takes the same path as a direct chart
            // response, so it ends in a fresh snapshot fetch and redraw.
            if (result != null) {
                setChartData(result);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every service created in initObject from the shared static registry so it no
        // longer holds them once this fragment is gone; removing a service that was never added
        // leaves the list unchanged.
        QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
        QuotationConfigUtils.sServiceArrayList.remove(mDealDetailsServiceImp);
        QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
        QuotationConfigUtils.sServiceArrayList.remove(mQQQHDealDetailsServiceImp);
        QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouServiceImpl);
        QuotationConfigUtils.sServiceArrayList.remove(mQQQHChartService);
        mController = null;
        mServiceChart = null;
        mServiceParam = null;
        mHandicapDetailsLayout = null;
        detailsBean = null;
        dealBean = null;
        mDealDetailsServiceImp = null;
        mParam = null;
        mStockDetailPanKouService = null;
        stockDetailPanKouServiceParam = null;
        mQQQHDealDetailsServiceImp = null;
        mQQQHParam = null;
        stockQQQHDetailPanKouServiceParam = null;
        mQQQHPanKouServiceImpl = null;
        mQQQHChartService = null;
        kLineBean = null;
        stockDetailChartBean = null;
        timeSharingBean = null;
        newStockDetailChartBean = null;

        // The same Bitmap objects were put into every trade row, so they are recycled only here,
        // after the rows can no longer be drawn.
        if (buyBitmap != null) {
            buyBitmap.recycle();
            buyBitmap = null;
        }
        if (sellBitmap != null) {
            sellBitmap.recycle();
            sellBitmap = null;
        }
        // Nulled after destroy so later calls see the view as gone; any code still running must
        // not reach it.
        if (mSimpleChartView != null) {
            mSimpleChartView.destroy();
            mSimpleChartView = null;
        }
    }

    @Override
    public String getName() {
        return ("横屏图表");
    }

    @Override
    public View onCreateView(LayoutInflater lay, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: views must exist before initObject's services and
        // controller, initData needs the parameter objects from initObject, setListeners needs
        // both views and controller, and initViews starts the first load using typeInt from
        // initData.
        View fragmentView = lay.inflate(R.layout.fragment_chart_horizontal_layout, null);
        findViews(fragmentView);
        initObject();
        initData();
        setListeners();
        initViews();
        setTheme();
        return fragmentView;
    }

    private void initObject() {

        // Requires arguments to be set; stockType must hold an integer string because initData
        // parses it.
        Bundle bundle = getArguments();

        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        serviceType = bundle.getInt("serviceType", 0);
        mServiceParam = new StockDetailChartServiceParam();

        // Loads this fragment's configuration before any service is created, so values read later
        // through QuotationConfigUtils, such as IS_SHOW_MIN_K_LINE and the price colours, come
        // from it.
        QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
        // Only the chart, pankou and deal-details services get observers here; the QQQH services
        // created below deliver data solely through the ICallBack passed with each request.
        mServiceChart = new StockDetailChartServiceImpl(mActivity, true);
        mServiceChart.registDataObserver(mChartObserver);

        mController = new StockChartHorizontalFragmentController(this, mActivity);

        /* 五档实时行情逻辑控制类 */
        stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
        mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
        mStockDetailPanKouService.registDataObserver(mQuotationObserver);

        mDealDetailsServiceImp = new DealDetailsServiceImp(mActivity);
        mDealDetailsServiceImp.registDataObserver(mDealDetailsObserver);


        mQQQHPanKouServiceImpl = new QQQHPanKouServiceImpl(mActivity);

        mQQQHChartService = new QQQHChartServiceImpl(mActivity);

        stockQQQHDetailPanKouServiceParam = new StockDetailPanKouServiceParam();

        mQQQHDealDetailsServiceImp = new QQQHDealDetailsServiceImp(mActivity);


        // Preference file shared with whatever screen writes the kdj, macd and boll switches read
        // in initViews.
        mSettingPreferences = getActivity().getSharedPreferences("option_average", Context.MODE_PRIVATE);

    }

    @Override
    protected void findViews(View fragmentView) {

        // Looks up each child by id in the inflated layout; the radio buttons are searched inside
        // the radio group so that they come from that group.
        mRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.fragment_chart_horizontal_radiogroup);

        horizontalFenshiRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_fenshi); // 横屏分时
        horizontalWuriRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_five_fenshi); // 横屏多日
        horizontalPankouRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_pankou); // 横屏盘口
        horizontalDayKRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_dayk); // 横屏日K
        horizontalWeekKRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_weekk); // 横屏周K
        horizontalMonthKRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_monthk); // 横屏月K
        horizontalMinKRB = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_minthk); // 横屏分钟K
        mRadioChartLine = fragmentView.findViewById(R.id.fragment_chart_horizontal_radio_line);
        mSimpleChartView = (SimpleChartView) fragmentView.findViewById(R.id.fragment_chart_horizontal_chartview);

        mLoading = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_loading);
        mLoadingError = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_loading_error);
        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_progressbar);

        mDetaillsiss = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_handicap_details_ll2);

        mHandicapLvP1 = (MyView) fragmentView.findViewById(R.id.fragment_chart_horizontal_handicap_lv2);
        mDetaillsLvp1 = (MyView) fragmentView.findViewById(R.id.fragment_chart_horizontal_details_lv3);
        mDetaillsLvp2 = (MyView) fragmentView.findViewById(R.id.fragment_chart_horizontal_details_lv2);


        mHandicapDetailsLayout = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_handicap_details_ll);
        mHandicapDetailsRg = (RadioGroup) fragmentView.findViewById(R.id.fragment_chart_horizontal_handicap_details_rg);
        mRadioHandicapDetailsLine = fragmentView.findViewById(R.id.fragment_chart_horizontal_handicap_details_line);


        mHandicapLv = (MyView) fragmentView.findViewById(R.id.fragment_chart_horizontal_handicap_lv);
        // Ladder list visible and detail list hidden from the start; loadingFinish restores this
        // same pair after each load.
        mHandicapLv.setVisibility(View.VISIBLE);
        mDetailsLv = (MyView) fragmentView.findViewById(R.id.fragment_chart_horizontal_details_lv);
        mDetailsLv.setVisibility(View.GONE);

        mTimeLL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_time_ll);
        mTimeTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_time_tv);
        mTimePriceTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_time_price_tv);
        mTimeUpDownTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_time_up_down_tv);
        mTimeVolumeTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_time_volume_tv);

        mCandleLL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_ll);
        mCandleTimeTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_time_tv);
        mCandleMaxPriceTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_max_price_tv);
        mCandleOpenPriceTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_open_tv);
        mCandleLowPriceTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_low_price_tv);
        mCandleClosePriceTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_close_price_tv);
        mCandleUpDownTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_up_down_tv);
        mCandleVolumeTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_candle_olume_tv);

        mMALL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma_ll);

        mMa5LL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma5_ll);
        mMa10LL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma10_ll);
        mMa20LL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma20_ll);
        mMa60LL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma60_ll);

        mMa5Tv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma5_tv);
        mMa10Tv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma10_tv);
        mMa20Tv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma20_tv);
        mMa60Tv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma60_tv);

        mSelectLL = (LinearLayout) fragmentView.findViewById(R.id.fragment_chart_horizontal_select_ll);

        mLineView = fragmentView.findViewById(R.id.line);
        mNoRehabilitationTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_no_rehabilitation);
        mBeforeRehabilitationTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_before_rehabilitation);
        mAfterRehabilitationTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_after_rehabilitation);
        mVolumTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_VOLUM);
        mKDJTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_KDJ);
        mMACDTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_MACD);
        mBOLLTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_BOLL);
        mDMITv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_DMI);
        mWRTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_WR);
        mOBVTv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_OBV);
        mRSITv = (TextView) fragmentView.findViewById(R.id.fragment_chart_horizontal_RSI);

        // Volume is the starting indicator tab; crossLineHideCallBack and crossLineShowCallBack
        // use this selection to decide which title fields to write.
        mVolumTv.setSelected(true);


        // Built here, not in initViews, because setListeners, which runs before initViews,
        // registers the popup's four rows with the controller.
        initMinPOP();
    }

    public void initMinPOP() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hq_min_select_pop, null);
        five = (RelativeLayout) popView.findViewById(R.id.fragment_hq_min_select_five);
        fifteen = (RelativeLayout) popView.findViewById(R.id.fragment_hq_min_select_fifteen);
        thirty = (RelativeLayout) popView.findViewById(R.id.fragment_hq_min_select_thirty);
        sixty = (RelativeLayout) popView.findViewById(R.id.fragment_hq_min_select_sixty);
        // Popup sized 60 by 140 dp, converted to pixels for this device.
        minPOPWindow = new PopupWindow(popView, (int) ScreenUtil.dpToPx(mActivity,60), (int) ScreenUtil.dpToPx(mActivity,140));
        // A background drawable together with focus and outside-touchable lets a tap outside or
        // the back key dismiss the popup.
        minPOPWindow.setBackgroundDrawable(new BitmapDrawable());
        minPOPWindow.setFocusable(true);
        minPOPWindow.setOutsideTouchable(true);
    }

    @Override
    protected void initViews() {
        // Maps the starting serviceType to ChartType_2, the checked tab and the controller's first
        // load; values 6 to 8 and any others fall through to default and start no load.
        switch (serviceType) {
            case 0:
                setChartType(0);
                horizontalFenshiRB.setChecked(true);
                mController.loadFenshi();
                break;
            case 1:
                setChartType(1);
                horizontalWuriRB.setChecked(true);
                mController.loadWuri();

                break;
            case 2:
                setChartType(2);
                horizontalDayKRB.setChecked(true);
                mController.loadDayK();
                break;
            case 3:
                setChartType(3);
                horizontalWeekKRB.setChecked(true);
                mController.loadWeekK();
                break;
            case 4:
                setChartType(4);
                horizontalMonthKRB.setChecked(true);
                mController.loadMonthK();
                break;
            case 5:
                setChartType(5);
                horizontalPankouRB.setChecked(true);
                mController.loadPnakou();
                break;
            case 9:
                setChartType(9);
                horizontalMinKRB.setChecked(true);
                mController.loadMinK(9);
                // The popup is not showing yet, so this only checks the minute-K button and labels
                // it with the chosen period.
                closeMinPOP("5分");
                break;
            case 10:
                setChartType(10);
                horizontalMinKRB.setChecked(true);
                mController.loadMinK(10);
                closeMinPOP("15分");
                break;
            case 11:
                setChartType(11);
                horizontalMinKRB.setChecked(true);
                mController.loadMinK(11);
                closeMinPOP("30分");
                break;
            case 12:
                setChartType(12);
                horizontalMinKRB.setChecked(true);
                mController.loadMinK(12);
                closeMinPOP("60分");
                break;
            default:
                break;
        }

        mSimpleChartView.setSupportTouchEvent(true);
        // Type -2 hides the five-day tab; types 7, 15 and 66 hide both the ladder area and the
        // pankou tab.
        switch (typeInt) {

            case -2:
                RadioButton mRBtn = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_five_fenshi);
                mRBtn.setVisibility(View.GONE);
                break;
            case 7:
            case 15:
            case 66:
                mHandicapDetailsLayout.setVisibility(View.GONE);
                ((RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_horizontal_radio_pankou)).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The minute-K tab appears only for SH, SZ and HK markets and only when the config flag is
        // the string true; otherwise it keeps the visibility set in the layout.
        if ((mMarket.equals("SH") || mMarket.equals("SZ") || mMarket.equals("HK")) && QuotationConfigUtils.getConfigValue("IS_SHOW_MIN_K_LINE").equals("true")) {
            horizontalMinKRB.setVisibility(View.VISIBLE);
        }

        // Each MA legend row follows the chart view's own switch for that average, so legend and
        // drawn lines stay in step.
        if (!mSimpleChartView.isfive()) {
            mMa5LL.setVisibility(View.GONE);
        } else {
            mMa5LL.setVisibility(View.VISIBLE);
        }
        if (!mSimpleChartView.isten()) {
            mMa10LL.setVisibility(View.GONE);
        } else {
            mMa10LL.setVisibility(View.VISIBLE);
        }
        if (!mSimpleChartView.istwenty()) {
            mMa20LL.setVisibility(View.GONE);
        } else {
            mMa20LL.setVisibility(View.VISIBLE);
        }
        if (!mSimpleChartView.issixty()) {
            mMa60LL.setVisibility(View.GONE);
        } else {
            mMa60LL.setVisibility(View.VISIBLE);
        }
        // KDJ, MACD and BOLL tabs are shown unless the stored switch is false; a missing switch
        // defaults to shown.
        if (mSettingPreferences.getBoolean("kdj_option_average", true)) {
            mKDJTv.setVisibility(View.VISIBLE);
        } else {
            mKDJTv.setVisibility(View.GONE);
        }
        if (mSettingPreferences.getBoolean("macd_option_average", true)) {
            mMACDTv.setVisibility(View.VISIBLE);
        } else {
            mMACDTv.setVisibility(View.GONE);
        }
        if (mSettingPreferences.getBoolean("boll_option_average", true)) {
            mBOLLTv.setVisibility(View.VISIBLE);
        } else {
            mBOLLTv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        // Throws NumberFormatException for a non-numeric stockType, which aborts onCreateView.
        typeInt = Integer.parseInt(mType);

        // Only the parameter objects of the chosen branch are filled; the other branch's services
        // keep empty parameters, so every request below must go through the service matching
        // isQQQH.
        if (typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
            isQQQH = true;
            stockQQQHDetailPanKouServiceParam.setStockCode(mCode);
            stockQQQHDetailPanKouServiceParam.setStockMarket(mMarket);
            stockQQQHDetailPanKouServiceParam.setStockType(mType);
            // Numeric field keys the QQQH snapshot is asked for; the same keys are later read back
            // by getValue, for example 8, 9, 10, 11, 14, 17 and 60.
            List<Integer> fieldList = new ArrayList<Integer>();
            fieldList.add(24);
            fieldList.add(9);
            fieldList.add(26);
            fieldList.add(8);
            fieldList.add(4);
            fieldList.add(10);
            fieldList.add(11);
            fieldList.add(14);
            fieldList.add(17);
            fieldList.add(60);
            stockQQQHDetailPanKouServiceParam.setFieldList(fieldList);
            mQQQHPanKouServiceImpl.setDetailParam(stockQQQHDetailPanKouServiceParam);

            // The QQQH pankou service also receives the code under instrumentID, on top of the
            // detail parameter above.
            Parameter parameter = new Parameter();
            parameter.addParameter("instrumentID", mCode);
            mQQQHPanKouServiceImpl.setmParameter(parameter);

            mServiceParam.setId(mCode);
            mServiceParam.setStockCode(mCode);
            mServiceParam.setStockMarket(mMarket);
            mServiceParam.setStockType(Integer.parseInt(mType));
            // Five horizontal grid lines by default; setQQQHSimpleChart rewrites both grid counts
            // when the QQQH trading sessions arrive.
            mServiceParam.setLatitudeNums(5);
            mQQQHChartService.setDetailParam(mServiceParam);
        } else {
            stockDetailPanKouServiceParam.setStockCode(mCode);
            stockDetailPanKouServiceParam.setStockMarket(mMarket);
            stockDetailPanKouServiceParam.setStockType(mType);
            // Field keys requested from the ordinary snapshot service; isNeedAddcandle and
            // makepoint read keys 2, 6, 9, 10, 11 and 25 from the result.
            List<Integer> datas = new ArrayList<Integer>(); // 盘口数据
            datas.add(1);
            datas.add(2);
            datas.add(17);
            datas.add(9);
            datas.add(12);
            datas.add(10);
            datas.add(11);
            datas.add(6);
            datas.add(25);
            datas.add(56);
            mServiceParam.setStockCode(mCode);
            mServiceParam.setStockMarket(mMarket);
            mServiceParam.setStockType(Integer.parseInt(mType));
            mServiceParam.setLatitudeNums(5);
            mServiceChart.setDetailParam(mServiceParam);
            // Only the ordinary chart service is also told the numeric instrument type.
            mServiceChart.setType(Integer.parseInt(mType));
            stockDetailPanKouServiceParam.setFieldList(datas);
            mStockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);
        }
    }

    /**
     * 请求a股的买卖盘和成交明细的切换数据
     */
    private void getData() {
        // The detail request is sent first and the five-level one second, and each call overwrites
        // mParam, so after this method mParam holds the five-level request and observer pushes are
        // routed to the ladder.
        HandicapDetailsParam handicapDetailsParam = new HandicapDetailsParam();
        handicapDetailsParam.setServiceType(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS);
        getHandicapDetailsDataTab(handicapDetailsParam);
        HandicapDetailsParam handicapDetailsParam1 = new HandicapDetailsParam();
        handicapDetailsParam1.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
        getHandicapDetailsDataTab(handicapDetailsParam1);
    }

    /**
     * 刷新港期股明细数据
     */
    public void getQHHHData() {
        // Fires two independent QQQH requests, details then orders; each fills its own table when
        // it answers, in whatever order the answers arrive.
        getMXData();
        getQHHHWDData();
    }

    /**
     * 港期股明细数据
     */
    public void getMXData() {
        HandicapDetailsParam detailsParam = new HandicapDetailsParam();
        detailsParam.setServiceType(QQQHDealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS);
        getQQQHHandicapDetailsDataTab(detailsParam);
    }

    /**
     * 港期股委单明显数据
     */
    public void getQHHHWDData() {
        HandicapDetailsParam detailsParam = new HandicapDetailsParam();
        detailsParam.setServiceType(QQQHDealDetailsServiceImp.GET_DEAL_FIVE);
        getQQQHHandicapDetailsDataTab(detailsParam);
    }

    /**
     * 港期股明细数据
     */
    public void getQQQHHandicapDetailsDataTab(final HandicapDetailsParam param) {
        // Code, market and id are all set to the instrument, and mParam is left as it was, so QQQH
        // answers never change how observer pushes are routed.
        param.setStockCode(mCode);
        param.setMarket(mMarket);
        param.setId(mCode);
        // Failures are ignored, and the tables keep whatever they showed before.
        mQQQHDealDetailsServiceImp.getDataList(param, new ICallBack() {
            @Override
            public void successCallBack(Object backData) {
                showHandicapDetailsDataTab(param, backData);
            }

            @Override
            public void failCallBack(String errorCode, String msg) {

            }
        });
    }

    /**
     * 重新获取买卖盘数据
     */
    public void getHandicapDetailsData() {
        // Always asks for the five-level data, stores the request in mParam so later pushes go to
        // the ladder, and renders the answer through showHandicapDetailsData into mHandicapLv.
        final HandicapDetailsParam param = new HandicapDetailsParam();
        param.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
        if (isQQQH) {
            mParam = param;
            param.setStockCode(mCode);
            param.setMarket(mMarket);
            param.setId(mCode);
            mQQQHDealDetailsServiceImp.getDataList(param, new ICallBack() {
                @Override
                public void successCallBack(Object backData) {
                    showHandicapDetailsData(param, backData);
                }

                @Override
                public void failCallBack(String errorCode, String msg) {

                }
            });
        } else {
            mParam = param;
            param.setStockCode(mCode);
            param.setMarket(mMarket);
            mDealDetailsServiceImp.getDataList(param, new ICallBack() {
                @Override
                public void successCallBack(Object backData) {
                    showHandicapDetailsData(param, backData);
                }

                @Override
                public void failCallBack(String errorCode, String msg) {

                }
            });
        }
    }

    /**
     * 请求a股的买卖盘和成交明细数据
     */
    public void getHandicapDetailsDataTab(final HandicapDetailsParam param) {

        // Stored before the request goes out, so an observer push that arrives before this answer
        // is already routed by the new service type.
        mParam = param;
        param.setStockCode(mCode);
        param.setMarket(mMarket);
        mDealDetailsServiceImp.getDataList(param, new ICallBack() {
            @Override
            public void successCallBack(Object backData) {
                showHandicapDetailsDataTab(param, backData);
            }

            @Override
            public void failCallBack(String errorCode, String msg) {

            }
        });
    }

    /**
     * 显示a股的买卖盘和成交明细数据
     */
    public void showHandicapDetailsDataTab(final HandicapDetailsParam param, Object result) {

        // A null result or an unexpected type returns before loadingFinish, leaving the loading
        // state unchanged.
        if (result == null) {
            return;
        }
        switch (param.getServiceType()) {
            case DealDetailsServiceImp.GET_DEAL_FIVE:
                if (!(result instanceof DealDetailsBean)) {
                    return;
                }
                detailsBean = (DealDetailsBean) result;
                // Any exception while building rows, such as fewer than ten prices or volumes, is
                // caught and printed, and the ladder keeps its previous rows.
                try {
                    if (detailsBean != null) {
                        double yesterday = detailsBean.getYesterdayPrice();
                        ArrayList<RowItemData> rowItemDataList = new ArrayList<RowItemData>();
                        // Rows 0 to 4 count down the sell side and rows 5 to 9 count up the buy
                        // side: i=0 gives 卖5, i=4 gives 卖1, i=5 gives 买1 and i=9 gives 买5, so
                        // price index i must follow that order.
                        for (int i = 0; i < 10; i++) {
                            if (i < 5) {
                                RowItemData rowItemData = new RowItemData();
                                // 背景颜色
                                rowItemData.setBitmap(null);
                                ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
                                ItemData titleItem = new ItemData();
                                titleItem.setContent("卖" + (5 - i));
                                titleItem.setTextColor(Color.parseColor("#8f8f8f"));
                                itemDataList.add(titleItem);

                                ItemData priceItem = new ItemData();
                                // The price text is formatted for the instrument type, with -- as
                                // the fallback text; its colour compares the price with the
                                // previous close.
                                priceItem.setContent(NumberUtils.format(String.valueOf(detailsBean.getDealPriceList().get(i)), Integer.valueOf(mType), "--"));
                                priceItem.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterday));
                                itemDataList.add(priceItem);

                                ItemData volumeItem = new ItemData();
                                volumeItem.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i), "--"));
                                volumeItem.setTextColor(Color.parseColor("#1199EE"));

                                itemDataList.add(volumeItem);
                                rowItemData.setItemDataList(itemDataList);
                                rowItemDataList.add(rowItemData);

                            } else {
                                RowItemData rowItemData = new RowItemData();
                                // 背景颜色
                                rowItemData.setBitmap(null);
                                ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
                                ItemData titleItem = new ItemData();
                                titleItem.setContent("买" + (i - 4));
                                titleItem.setTextColor(Color.parseColor("#8f8f8f"));
                                itemDataList.add(titleItem);

                                ItemData priceItem = new ItemData();
                                priceItem.setContent(NumberUtils.format(String.valueOf(detailsBean.getDealPriceList().get(i)), Integer.valueOf(mType), "--"));
                                priceItem.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterday));
                                itemDataList.add(priceItem);

                                ItemData volumeItem = new ItemData();
                                volumeItem.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i), "--"));
                                volumeItem.setTextColor(Color.parseColor("#1199EE"));

                                itemDataList.add(volumeItem);
                                rowItemData.setItemDataList(itemDataList);
                                rowItemDataList.add(rowItemData);
                            }
                        }

                        // 显示卖5卖4卖3卖2卖1买1买2买3买4买5
                        mHandicapLvP1.setRowData(rowItemDataList);
                        // Puts the divider after the fifth row, between the sell and buy halves.
                        mHandicapLvP1.showDivLineIndex(5);
                        mHandicapLvP1.notifyDateSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The detail rows are split across two tables. With fewer than 7 entries the exception
            // leaves both unchanged; with 7 to 13 entries lvp2 is updated and the exception stops
            // before lvp1.
            case DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS:
                if (!(result instanceof DealDetailsBean)) {
                    return;
                }
                dealBean = (DealDetailsBean) result;
                if (dealBean != null) {
                    TitleItemData titleItemData = new TitleItemData();
                    ArrayList<String> titleItemDataList = new ArrayList<String>();
                    titleItemDataList.add("时间");
                    titleItemDataList.add("价格");
                    titleItemDataList.add("现量");
                    titleItemData.setTitleDataList(titleItemDataList);

                    double yesterday = dealBean.getYesterdayPrice();
                    ArrayList<RowItemData> rowItemDataList = new ArrayList<RowItemData>();
                    try {
                        // Rows 0 to 6 go to lvp2.
                        for (int i = 0; i < 7; i++) {
                            RowItemData rowItemData = new RowItemData();
                            ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
                            ItemData timeItem = new ItemData();
                            timeItem.setContent(PankouUtil.getTime(dealBean.getDealTimeList().get(i)));
                            timeItem.setTextColor(Color.parseColor("#8f8f8f"));
                            itemDataList.add(timeItem);

                            ItemData priceItem = new ItemData();
                            priceItem.setContent(PankouUtil.getPrice(dealBean.getDealPriceList().get(i), Integer.valueOf(mType)));
                            priceItem.setTextColor(PankouUtil.getPriceColor(dealBean.getDealPriceList().get(i), yesterday));
                            itemDataList.add(priceItem);

                            ItemData volumeItem = new ItemData();
                            volumeItem.setContent(PankouUtil.getVolume(dealBean.getDealHandAmountList().get(i), "0"));
                            volumeItem.setTextColor(Color.parseColor("#8f8f8f"));
                            itemDataList.add(volumeItem);
                            rowItemData.setItemDataList(itemDataList);
                            // Each row's icon is built from its volume, price and the buy or sell
                            // bitmap picked by the row's deal mark.
                            rowItemData.setBitmap(PankouUtil.getBitmapByPriceAndVolue(dealBean.getDealHandAmountList().get(i), dealBean
                                    .getDealPriceList().get(i), getBitmapBypmark(mActivity, dealBean.getDealMarkList().get(i))));
                            rowItemDataList.add(rowItemData);
                        }


                        mDetaillsLvp2.setRowData(rowItemDataList);
                        mDetaillsLvp2.setTitleData(titleItemData);
                        mDetaillsLvp2.setPaddingLeft(24);
                        mDetaillsLvp2.setPaddingRight(22);
                        mDetaillsLvp2.notifyDateSetChanged();


                        ArrayList<RowItemData> rowItemDataLists = new ArrayList<RowItemData>();
                        // Rows 7 to 13 go to lvp1 with the same title, padding and colours.
                        for (int i = 7; i < 14; i++) {
                            RowItemData rowItemData = new RowItemData();
                            ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
                            ItemData timeItem = new ItemData();
                            timeItem.setContent(PankouUtil.getTime(dealBean.getDealTimeList().get(i)));
                            timeItem.setTextColor(Color.parseColor("#8f8f8f"));
                            itemDataList.add(timeItem);

                            ItemData priceItem = new ItemData();
                            priceItem.setContent(PankouUtil.getPrice(dealBean.getDealPriceList().get(i), Integer.valueOf(mType)));
                            priceItem.setTextColor(PankouUtil.getPriceColor(dealBean.getDealPriceList().get(i), yesterday));
                            itemDataList.add(priceItem);

                            ItemData volumeItem = new ItemData();
                            volumeItem.setContent(PankouUtil.getVolume(dealBean.getDealHandAmountList().get(i), "0"));
                            volumeItem.setTextColor(Color.parseColor("#8f8f8f"));
                            itemDataList.add(volumeItem);
                            rowItemData.setItemDataList(itemDataList);
                            rowItemData.setBitmap(PankouUtil.getBitmapByPriceAndVolue(dealBean.getDealHandAmountList().get(i), dealBean
                                    .getDealPriceList().get(i), getBitmapBypmark(mActivity, dealBean.getDealMarkList().get(i))));
                            rowItemDataLists.add(rowItemData);
                        }

                        mDetaillsLvp1.setRowData(rowItemDataLists);
                        mDetaillsLvp1.setPaddingLeft(24);
                        mDetaillsLvp1.setPaddingRight(22);
                        mDetaillsLvp1.setTitleData(titleItemData);
                        mDetaillsLvp1.notifyDateSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
        // Reached after either case or a different service type, so the loading screen closes even
        // when no table changed.
        loadingFinish();
    }

    /**
     * A mark of 0 gives the buy icon and any other value gives the sell icon; each is decoded on
     * first use and then shared by all rows.
     */
    private Bitmap getBitmapBypmark(Context mContext, int dealMark) {
        Bitmap btp = null;
        if (dealMark == 0) {
            if (buyBitmap == null) {
                buyBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_buy_up);
            }
            btp = buyBitmap;
        } else {
            if (sellBitmap == null) {
                sellBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_sell_down);
            }
            btp = sellBitmap;
        }
        return btp;
    }

    /**
     * 显示a股的买卖盘和成交明细数据
     */
    public void showHandicapDetailsData(final HandicapDetailsParam param, Object result) {

        // Used by getHandicapDetailsData and the observer. Unlike the tab version it does not call
        // loadingFinish, and a result of the wrong type falls through silently.
        if (result == null) {
            return;
        }
        switch (param.getServiceType()) {
            case DealDetailsServiceImp.GET_DEAL_FIVE:
                if (result instanceof DealDetailsBean) {
                    detailsBean = (DealDetailsBean) result;
                    try {
                        if (detailsBean != null) {
                            double yesterday = detailsBean.getYesterdayPrice();

                            ArrayList<RowItemData> rowItemDataList = new ArrayList<RowItemData>();
                            for (int i = 0; i < 10; i++) {
                                if (i < 5) {
                                    RowItemData rowItemData = new RowItemData();
                                    // 背景颜色
                                    rowItemData.setBitmap(null);
                                    ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
                                    ItemData titleItem = new ItemData();
                                    titleItem.setContent("卖" + (5 - i));
                                    titleItem.setTextColor(Color.parseColor("#8f8f8f"));
                                    itemDataList.add(titleItem);

                                    ItemData priceItem = new ItemData();
                                    priceItem.setContent(NumberUtils.format(String.valueOf(detailsBean.getDealPriceList().get(i)),Integer.valueOf(mType),"--"));
                                    priceItem.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterday));
                                    itemDataList.add(priceItem);

                                    ItemData volumeItem = new ItemData();
                                    volumeItem.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i),"--"));
                                    volumeItem.setTextColor(Color.parseColor("#1199EE"));

                                    itemDataList.add(volumeItem);
                                    rowItemData.setItemDataList(itemDataList);
                                    rowItemDataList.add(rowItemData);
                                } else {
                                    RowItemData rowItemData = new RowItemData();
                                    // 背景颜色
                                    rowItemData.setBitmap(null);
                                    ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
                                    ItemData titleItem = new ItemData();
                                    titleItem.setContent("买" + (i - 4));
                                    titleItem.setTextColor(Color.parseColor("#8f8f8f"));
                                    itemDataList.add(titleItem);

                                    ItemData priceItem = new ItemData();
                                    priceItem.setContent(NumberUtils.format(String.valueOf(detailsBean.getDealPriceList().get(i)),Integer.valueOf(mType),"--"));
                                    priceItem.setTextColor(PankouUtil.getPriceColor(detailsBean.getDealPriceList().get(i), yesterday));
                                    itemDataList.add(priceItem);

                                    ItemData volumeItem = new ItemData();
                                    volumeItem.setContent(PankouUtil.getVolume(detailsBean.getDealAmountList().get(i),"--"));
                                    volumeItem.setTextColor(Color.parseColor("#1199EE"));

                                    itemDataList.add(volumeItem);
                                    rowItemData.setItemDataList(itemDataList);
                                    rowItemDataList.add(rowItemData);
                                }
                            }

                            // 显示卖5卖4卖3卖2卖1买1买2买3买4买5
                            mHandicapLv.setRowData(rowItemDataList);
                            mHandicapLv.showDivLineIndex(5);
                            mHandicapLv.notifyDateSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            // Service type 2 only stores the detail bean for later reads through getDealBean;
            // nothing is drawn.
            case 2:
                if (result instanceof DealDetailsBean)
                    dealBean = (DealDetailsBean) result;
                break;

            default:
                break;
        }

    }

    /**
     * 获取横屏图表数据
     */
    public void getHorizonChartData(int servicetype, boolean isfirst) {
        // QQQH instruments only support service types 0, 2, 3, 4 and 5 here; any other type, such
        // as five-day or minute K, starts no request.
        if (isQQQH) {
            switch (servicetype) {
                case 2:
                case 3:
                case 4:
                    getQQQHChartData(servicetype, isfirst);
                    break;
                case 5:
                    mServiceParam.setServiceType(servicetype);
                    getQHHHData();
                    getHeadQuotationData();
                    break;
                case 0:
                    getHandicapDetailsData();
                    getQQQHChartData(servicetype, isfirst);
                    break;
                default:
                    break;
            }
        } else {
            // For ordinary instruments every type except 5 fetches chart data; time-sharing (type
            // 0) and any other unlisted type also fetch the ladder.
            switch (servicetype) {
                case 2:
                case 3:
                case 4:
                case 1:
                case 9:
                case 10:
                case 11:
                case 12:
                    getChartData(servicetype, isfirst);
                    break;
                case 5:
                    // Pankou (type 5) shows no chart: the service type is stored so loadingFinish
                    // hides the chart-only controls, and then ladder, details and header are
                    // fetched.
                    mServiceParam.setServiceType(servicetype);
                    getData();
                    getHeadQuotationData();
                    break;
                default:
                    getChartData(servicetype, isfirst);
                    // Instrument types 7, 15 and -2 have the ladder area hidden, so no ladder is
                    // requested for them.
                    if (typeInt != 7 && typeInt != 15 && typeInt != -2) {
                        getHandicapDetailsData();
                    }
                    break;
            }
        }
    }

    /**
     * A first load (isfirst true) shows the full loading screen; a paging load keeps the chart on
     * screen and only moves the counters, as traced at the lastCount field.
     */
    public void getQQQHChartData(int servicetype, boolean isfirst) {
        isPageLoad = !isfirst;
        if (isfirst) {
            showLoading();
        } else {
            if (count == 101) {
                lastCount++;
            }
            count += 100;
            lastCount += 100;
        }
        // Stored before the request, because setQQQHChartData and the snapshot callback read the
        // service type back from mServiceParam to pick layout and merge rules.
        mServiceParam.setServiceType(servicetype);
        switch (servicetype) {
            case 2:
                mServiceParam.setLongitudeNums(5);
                mServiceParam.setCount(count + "");
                mServiceParam.setLastCount(lastCount + "");
                break;
            case 3:
                mServiceParam.setLongitudeNums(5);
                // The first week or month load asks for 101 bars; createCandle trims the list back
                // to 100 when it reaches 101 dates.
                if (isWMKlineFirstload == true) {
                    isWMKlineFirstload = false;
                    count += 1;
                    mServiceParam.setCount(count + "");
                } else {
                    mServiceParam.setCount(count + "");
                }
                mServiceParam.setLastCount(lastCount + "");
                break;
            case 4:
                mServiceParam.setLongitudeNums(5);
                if (isWMKlineFirstload == true) {
                    isWMKlineFirstload = false;
                    count += 1;
                    mServiceParam.setCount(count + "");
                } else {
                    mServiceParam.setCount(count + "");
                }
                mServiceParam.setLastCount(lastCount + "");
                break;

            case 0:
                mServiceParam.setLongitudeNums(5);
                break;
            case 1:
                mServiceParam.setLongitudeNums(6);
                break;
            default:
                break;
        }
        // A null success only hides the chart's loading popup; a failure replaces the chart with
        // the error view.
        mQQQHChartService.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object backData) {
                if (backData != null) {
                    setQQQHChartData(backData);
                } else {
                    mSimpleChartView.hideLoadingPop();
                }
            }

            @Override
            public void failCallBack(String errorCode, String msg) {
                showLoadingError();
            }
        });
    }

    /**
     * Same counter and first-load handling as getQQQHChartData, plus minute K types 9 to 12, which
     * send count and lastCount like day K.
     */
    public void getChartData(int servicetype, boolean isfirst) {
        isPageLoad = !isfirst;

        if (isfirst) {
            showLoading();
        } else {
            if (count == 101) {
                lastCount++;
            }
            count += 100;
            lastCount += 100;
        }
        mServiceParam.setServiceType(servicetype);
        switch (servicetype) {
            case 2:
                mServiceParam.setLongitudeNums(5);
                mServiceParam.setCount(count + "");
                mServiceParam.setLastCount(lastCount + "");
                break;
            case 3:
                mServiceParam.setLongitudeNums(5);
                if (isWMKlineFirstload == true) {
                    isWMKlineFirstload = false;
                    count += 1;
                    mServiceParam.setCount(count + "");
                } else {
                    mServiceParam.setCount(count + "");
                }
                mServiceParam.setLastCount(lastCount + "");
                break;
            case 4:
                mServiceParam.setLongitudeNums(5);
                if (isWMKlineFirstload == true) {
                    isWMKlineFirstload = false;
                    count += 1;
                    mServiceParam.setCount(count + "");
                } else {
                    mServiceParam.setCount(count + "");
                }
                mServiceParam.setLastCount(lastCount + "");
                break;

            case 0:
                mServiceParam.setLongitudeNums(5);
                break;
            // Five-day uses six vertical grid divisions; time-sharing and all K types use five.
            case 1:
                mServiceParam.setLongitudeNums(6);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                mServiceParam.setLongitudeNums(5);
                mServiceParam.setCount(count + "");
                mServiceParam.setLastCount(lastCount + "");
                break;
            default:
                break;
        }

        // Non-null answers go through setChartData, which fetches the snapshot before anything is
        // drawn.
        mServiceChart.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                if (o != null) {
                    setChartData(o);
                } else {
                    // Posted to the UI thread because this callback may arrive on another thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleChartView.hideLoadingPop();
                        }
                    });
                }
            }

            @Override
            public void failCallBack(String s, String s1) {
                showLoadingError();
            }
        });
    }

    /**
     * Requests adjusted K bars: day, week and month (2 to 4, or 6 to 8) are sent as 6, 7 and 8
     * with RORType as fqtype. Paging adds 100 to both counters, with no 101 step and no extra
     * first-load bar; from 101 and 0 it gives 201 and 100.
     */
    public void getRORChartData(int servicetype, boolean isfirst) {
        isPageLoad = !isfirst;
        if (isfirst) {
            showLoading();
        } else {
            count += 100;
            lastCount += 100;
        }
        switch (servicetype) {
            case 2:
            case 6:
                mServiceParam.setServiceType(6);
                mServiceParam.setFqtype(RORType);
                mServiceParam.setLongitudeNums(5);
                mServiceParam.setCount(count + "");
                mServiceParam.setLastCount(lastCount + "");
                break;
            case 3:
            case 7:
                mServiceParam.setServiceType(7);
                mServiceParam.setFqtype(RORType);
                mServiceParam.setLongitudeNums(5);
                mServiceParam.setCount(count + "");
                mServiceParam.setLastCount(lastCount + "");
                break;
            case 4:
            case 8:
                mServiceParam.setServiceType(8);
                mServiceParam.setFqtype(RORType);
                mServiceParam.setLongitudeNums(5);
                mServiceParam.setCount(count + "");
                mServiceParam.setLastCount(lastCount + "");
                break;

            default:
                break;
        }

        mServiceChart.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                if (o != null) {
                    setChartData(o);
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleChartView.hideLoadingPop();
                        }
                    });
                }
            }

            @Override
            public void failCallBack(String s, String s1) {
                showLoadingError();
            }
        });
    }

    /**
     * Draws the K data at once and sets a layout only for service types 2 to 4; the snapshot
     * (getQQQHTodayQuotationData) then fills the header and today's bar. Time-sharing data waits
     * for the snapshot.
     */
    public void setQQQHChartData(Object bean) {
        // Throws ClassCastException if the service answers with anything other than a
        // StockDetailChartBean.
        stockDetailChartBean = (StockDetailChartBean) bean;
        // 设置图表类型
        switch (mServiceParam.getServiceType()) {
            case 2:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_DAY);
                break;
            case 3:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_WEEK);
                break;
            case 4:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_MONTH);
                break;
            default:
                break;
        }
        // 设置图表数据
        if (stockDetailChartBean instanceof TimeSharingBean) {
            timeSharingBean = (TimeSharingBean) stockDetailChartBean;
        } else if (stockDetailChartBean instanceof KLineBean) {
            // The new bean replaces the old one outright; nothing from earlier pages is kept in
            // this class.
            if (kLineBean != null) {
                kLineBean = null;
            }

            kLineBean = (KLineBean) stockDetailChartBean;
        }

        // Kept so showKlineDf and the crosshair-hide path read MA values from the bean just
        // received.
        newStockDetailChartBean = stockDetailChartBean;

        // K is drawn at once; 分时 once the quote gives its sessions and today's point
        if (!(stockDetailChartBean instanceof TimeSharingBean)) {
            showKChartData();
            showKlineDf();
        }
        getQQQHTodayQuotationData();
    }

    public void setQQQHSimpleChart(StockDetailPanKouBean panKouBean) {
        Map<String, Object> map = panKouBean.getDataMap();
        // Key 60 holds the session bounds as a list split on |, read in pairs. A missing value
        // becomes 0, which gives one element, matches no case below and leaves the 270 default
        // with the grid counts unchanged.
        String[] timedate = getValue(60, map).split("\\|");


        // The chart service gets the raw bounds array for its own use before the totals are worked
        // out.
        mQQQHChartService.setTimes(timedate);


        // The fallback total used when the pair count matches no case below, which selects
        // FF_ONE_DAY.
        int totalTime = 270;

        // The pair count is length/2, so an odd trailing value is ignored. The session lengths are
        // summed: 570|690|780|900 gives 120+120=240, which matches no chart type, so the chart
        // type stays as it was. Vertical divisions follow 2*pairs+1: 5, 7, 9 and 11.
        switch (timedate.length / 2) {
            case 2:
                totalTime = Integer.parseInt(timedate[1]) - Integer.parseInt(timedate[0])
                        + (Integer.parseInt(timedate[3]) - Integer.parseInt(timedate[2]));
                mServiceParam.setLatitudeNums(5);
                mServiceParam.setLongitudeNums(5);
                break;
            case 3:
                totalTime = Integer.parseInt(timedate[1]) - Integer.parseInt(timedate[0])
                        + (Integer.parseInt(timedate[3]) - Integer.parseInt(timedate[2]))
                        + (Integer.parseInt(timedate[5]) - Integer.parseInt(timedate[4]));
                mServiceParam.setLatitudeNums(5);
                mServiceParam.setLongitudeNums(7);
                break;
            case 4:
                // When the first pair's end is below its start, the first session is taken to
                // cross midnight and adds 24*60 minus start plus end. For
                // 1260|150|540|615|630|690|810|930 that is 330+75+60+120=585, which selects
                // FF_ONE_DAY5.
                if(Integer.parseInt(timedate[1])<Integer.parseInt(timedate[0])){
                    totalTime = 24*60-Integer.parseInt(timedate[0]) + Integer.parseInt(timedate[1])
                        + (Integer.parseInt(timedate[3]) - Integer.parseInt(timedate[2]))
                        + (Integer.parseInt(timedate[5]) - Integer.parseInt(timedate[4]))
                        + (Integer.parseInt(timedate[7]) - Integer.parseInt(timedate[6]));
                }else {
                    totalTime = Integer.parseInt(timedate[1]) - Integer.parseInt(timedate[0])
                            + (Integer.parseInt(timedate[3]) - Integer.parseInt(timedate[2]))
                            + (Integer.parseInt(timedate[5]) - Integer.parseInt(timedate[4]))
                            + (Integer.parseInt(timedate[7]) - Integer.parseInt(timedate[6]));
                }
                mServiceParam.setLatitudeNums(5);
                mServiceParam.setLongitudeNums(9);
                break;
            case 5:
                if(Integer.parseInt(timedate[1])<Integer.parseInt(timedate[0])){
                    totalTime = 24*60-Integer.parseInt(timedate[0]) + Integer.parseInt(timedate[1])
                        + (Integer.parseInt(timedate[3]) - Integer.parseInt(timedate[2]))
                        + (Integer.parseInt(timedate[5]) - Integer.parseInt(timedate[4]))
                        + (Integer.parseInt(timedate[7]) - Integer.parseInt(timedate[6]))
                        + (Integer.parseInt(timedate[9]) - Integer.parseInt(timedate[8]));
                }else {
                    totalTime = Integer.parseInt(timedate[1]) - Integer.parseInt(timedate[0])
                            + (Integer.parseInt(timedate[3]) - Integer.parseInt(timedate[2]))
                            + (Integer.parseInt(timedate[5]) - Integer.parseInt(timedate[4]))
                            + (Integer.parseInt(timedate[7]) - Integer.parseInt(timedate[6]))
                            + (Integer.parseInt(timedate[9]) - Integer.parseInt(timedate[8]));
                }
                mServiceParam.setLatitudeNums(5);
                mServiceParam.setLongitudeNums(11);
                break;
        }

        // Only these six totals change the chart type; any other total keeps the type already set
        // on the chart view.
        switch (totalTime) {
            case 270:
                mSimpleChartView.setChartType(ChartType.FF_ONE_DAY);
                break;
            case 255:
                mSimpleChartView.setChartType(ChartType.FF_ONE_DAY2);
                break;
            case 405:
                mSimpleChartView.setChartType(ChartType.FF_ONE_DAY3);
                break;
            case 495:
                mSimpleChartView.setChartType(ChartType.FF_ONE_DAY4);
                break;
            case 585:
                mSimpleChartView.setChartType(ChartType.FF_ONE_DAY5);
                break;
            case 375:
                mSimpleChartView.setChartType(ChartType.FF_ONE_DAY6);
                break;
            default:
                break;
        }
    }

    /**
     * Used both for direct chart answers and for observer pushes. It only picks the chart type and
     * stores the bean; drawing waits for the snapshot fetched at the end.
     */
    public void setChartData(Object bean) {
        stockDetailChartBean = (StockDetailChartBean) bean;
        // 设置图表类型

        switch (mServiceParam.getServiceType()) {
            case 0:
                // Instrument type -2 gets its own time-sharing layout, and every other type uses
                // the default one.
                if (Integer.parseInt(mType) == -2) {
                    mSimpleChartView.setChartType(ChartType.GGT_ONE_DAY);
                } else {
                    mSimpleChartView.setChartType(ChartType.AB_ONE_DAY);
                }
                break;
            case 1:
                mSimpleChartView.setChartType(ChartType.FIVE_DAY);
                break;
            case 6:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_DAY);
                break;
            case 7:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_WEEK);
                break;
            case 8:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_MONTH);
                break;
            case 2:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_DAY);
                break;
            case 3:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_WEEK);
                break;
            case 4:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_MONTH);
                break;
            // Minute K periods reuse the day-K layout; only the requested period differs.
            case 9:
            case 10:
            case 11:
            case 12:
                mSimpleChartView.setChartType(ChartType.LANDSPACE_K_DAY);
                break;
            default:
                break;
        }

        // 设置图表数据
        if (stockDetailChartBean instanceof TimeSharingBean) {
            timeSharingBean = (TimeSharingBean) stockDetailChartBean;
        } else if (stockDetailChartBean instanceof KLineBean) {
            if (kLineBean != null) {
                kLineBean = null;
            }

            kLineBean = (KLineBean) stockDetailChartBean;
        }

        // Kept for the MA legend; kLineBean or timeSharingBean above receives the typed reference
        // used for drawing.
        newStockDetailChartBean = stockDetailChartBean;

        getTodayQuotationData();
    }

    /**
     * 港交所指数获取盘口数据
     */
    public void getQQQHTodayQuotationData() {
        // Each answer updates the header first. For time-sharing it then sets the session layout
        // from the first snapshot and prepends today's point; for K types it either redraws or
        // merges today's bar.
        mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                mActivity.showQQQHHeadQuotationData(o);
                if (mServiceParam.getServiceType() == 0) {
                    // The answer is assumed to be a list of snapshot beans; only the first entry
                    // is used.
                    List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) o;
                    if (list.size() > 0) {
                        setQQQHSimpleChart(list.get(0));
                    }
                    setTodayPoint(o);
                } else {
                    // An empty isSame flag redraws the bars as received, while any other value
                    // goes through createCandle's merge; this assumes a K bean has already been
                    // received.
                    if (kLineBean.isSame().equals("")) {
                        showKChartData();
                    } else {
                        setTodayCandle(o);
                    }
                }
            }

            @Override
            public void failCallBack(String s, String s1) {
                // A failed snapshot still draws time-sharing data without today's point; K charts
                // were already drawn by setQQQHChartData, so they need nothing here.
                if (mServiceParam.getServiceType() == 0) {
                    setTodayPoint(new ArrayList<StockDetailPanKouBean>());
                }
            }
        });
    }

    /**
     * Header-only refresh for the pankou tab; failures leave the header as it was.
     */
    private void getHeadQuotationData() {
        if (isQQQH) {
            mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
                @Override
                public void successCallBack(Object o) {
                    mActivity.showQQQHHeadQuotationData(o);
                }

                @Override
                public void failCallBack(String s, String s1) {

                }
            });
        } else {
            mStockDetailPanKouService.getDataList(new ICallBack() {
                @Override
                public void successCallBack(Object o) {
                    mActivity.showHeadQuotationData(o);
                }

                @Override
                public void failCallBack(String s, String s1) {

                }
            });
        }
    }

    /**
     * Second stage of every ordinary chart load: the header updates, then time-sharing and
     * five-day get today's point, adjusted K and minute-K mode draw as received, and all other K
     * types merge the snapshot through setTodayCandle.
     */
    private void getTodayQuotationData() {
        mStockDetailPanKouService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                mActivity.showHeadQuotationData(o);
                if (mServiceParam.getServiceType() == 0 || mServiceParam.getServiceType() == 1) {
                    setTodayPoint(o);
                } else if ((mServiceParam.getServiceType() == 6 || mServiceParam.getServiceType() == 7 || mServiceParam.getServiceType() == 8) || isMinKshowNow) {
                    showKChartData();
                    showKlineDf();
                } else {
                    setTodayCandle(o);
                }
            }

            @Override
            public void failCallBack(String s, String s1) {
                // With no cached list for this service type the screen shows the error view;
                // otherwise the chart is drawn from what was received with an empty snapshot.
                if (mServiceChart.getCachList(mServiceParam.getServiceType()) == null) {
                    showLoadingError();
                } else {
                    if (mServiceParam.getServiceType() == 0 || mServiceParam.getServiceType() == 1) {
                        setTodayPoint(new ArrayList<StockDetailPanKouBean>());
                    } else {
                        setTodayCandle(new ArrayList<StockDetailPanKouBean>());
                    }
                }
            }
        });
    }

    /**
     * 显示k线数据
     */
    private void showKChartData() {
        // Needs kLineBean to be set; the coordinate pass must run after setKData so that it works
        // on the lists just handed to the chart.
        mSimpleChartView.setKData(kLineBean.getCandleLineDataList(), kLineBean.getMa5DataList(), kLineBean.getMa10DataList(),
                kLineBean.getMa20DataList(), kLineBean.getMa60DataList(), kLineBean.getTurnovers());
        calacCoordinatesCandle(kLineBean);
        showChartData();
    }

    public void showKlineDf() {
        // The legend shows the newest bar in the visible window, as found by
        // getCandleLineNewShowNum.
        candleLineShowIndexMA(getNewStockDetailChartBean(), getCandleLineNewShowNum());
        // 副图指标：2 KDJ，3 MACD，4 DMI，5 WR，6 OBV，7 RSI，8 BOLL
        switch (getSumViewChartType()) {
            case 2:
                mSimpleChartView.showKDJChart(mServiceChart.calcKDJ(kLineBean));
                break;
            case 3:
                mSimpleChartView.showMACDChart(mServiceChart.calcMACD(kLineBean));
                break;
            case 4:
                mSimpleChartView.showDMIChart(mServiceChart.calcDMI(kLineBean));
                break;
            case 5:
                mSimpleChartView.showWRChart(mServiceChart.calcWR(kLineBean));
                break;
            case 6:
                mSimpleChartView.showOBVChart(mServiceChart.calcOBV(kLineBean));
                break;
            case 7:
                mSimpleChartView.showRSIChart(mServiceChart.calcRSI(kLineBean));
                break;
            case 8:
                mSimpleChartView.showBOLLChart(mServiceChart.calcBOLL(kLineBean, 0, 0));
                break;
            default:
                break;
        }
    }

    /**
     * The list is assumed to hold snapshot beans; when it is empty no point is prepended, but the
     * stored time-sharing data is still drawn and the loading screen closed.
     */
    private void setTodayPoint(Object obj) {
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
        if (list.size() > 0) {
            StockDetailPanKouBean panKouBean = list.get(0);
            // 设置当天的数据
            switch (mServiceParam.getServiceType()) {
                case 0:
                    makepoint(panKouBean);
                    break;
                case 1:
                    makepoint(panKouBean);
                    break;
                default:
                    break;
            }
        }
        // 设置图表数据
        mSimpleChartView.setPriceData(timeSharingBean.getPrices(),
                timeSharingBean.getAverages(), timeSharingBean.getTurnovers());
        // Coordinates are computed after setPriceData, so the prepended point counts toward the
        // price range.
        calacCoordinatesPoint(timeSharingBean);
        showChartData();
    }

    /**
     * Puts one point at the front of every time-sharing list: an empty volume bar, the time built
     * from 09:30, and the snapshot price as both price and average. QQQH reads the price from key
     * 8 and other instruments from key 9. Each insert must reach all four lists to keep them
     * aligned.
     */
    private void makepoint(StockDetailPanKouBean panKouBean) {
        Map<String, Object> map = panKouBean.getDataMap();
        if (isQQQH) {
            float nowPrice = Float.valueOf(getValue(8, map));
            Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
            timeSharingBean.getTurnovers().add(0, histogramBean);
            timeSharingBean.getDates().add(0, DateUtils.getDateString("09:30"));
            timeSharingBean.getPrices().add(0, nowPrice + "");
            timeSharingBean.getAverages().add(0, nowPrice + "");
        } else {
            float nowPrice = Float.valueOf(getValue(9, map));
            Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
            timeSharingBean.getTurnovers().add(0, histogramBean);
            timeSharingBean.getDates().add(0, DateUtils.getDateString("09:30"));
            timeSharingBean.getPrices().add(0, nowPrice + "");
            timeSharingBean.getAverages().add(0, nowPrice + "");
        }
    }

    /**
     * An empty list leaves kLineBean untouched and draws it as received; otherwise the redraw
     * happens inside createCandle's callback.
     */
    private void setTodayCandle(Object obj) {
        // Only the first snapshot in the list is used.
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
        if (list.size() > 0) {
            StockDetailPanKouBean panKouBean = list.get(0);
            Map<String, Object> map = panKouBean.getDataMap();
            // 设置当天的数据
            createCandle(map);
        } else {
            showKChartData();
            showKlineDf();
        }
    }

    /* 移除最后一个点 */
    private void kbeanremovelast() {
        // The seven parallel lists lose their last entry together so they stay index-aligned; the
        // guard checks only the candle list, so the other six must be at least as long.
        if (kLineBean.getCandleLineDataList().size() > 0) {
            kLineBean.getDates().remove(kLineBean.getDates().size() - 1);
            kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size() - 1);
            kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size() - 1);
            kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
            kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
            kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
            kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
        }
    }

    /* 移除第一个点 */
    private void kbeanremovebegin() {
        // Drops the oldest entry from all seven lists; createCandle uses it to keep week and month
        // lists from growing past 100 bars.
        if (kLineBean.getCandleLineDataList().size() > 0) {
            kLineBean.getDates().remove(0);
            kLineBean.getCandleLineDataList().remove(0);
            kLineBean.getTurnovers().remove(0);
            kLineBean.getMa5DataList().remove(0);
            kLineBean.getMa10DataList().remove(0);
            kLineBean.getMa20DataList().remove(0);
            kLineBean.getMa60DataList().remove(0);
        }
    }

    /**
     * 动态创建当天走势数据
     * point 表示
     *
     * @param map
     */
    private void createQQQHPoint(Map<String, Object> map) {
        // Adds a point one minute after the last date. The bar's isUp is the new price minus the
        // previous price, its turnover is the value under key 17, and the average repeats the last
        // average. Nothing happens when there are no prices yet.
        if (timeSharingBean.getPrices().size() > 0) {
            Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
            histogramBean.setIsUp(Float.valueOf(getValue(8, map))
                    - Float.valueOf(timeSharingBean.getPrices().get(timeSharingBean.getPrices().size() - 1)));
            histogramBean.setTurnover(Float.valueOf(getValue(17, map)));
            timeSharingBean.getTurnovers().add(histogramBean);

            // The last date is turned into an int, one is added, and the result is turned back
            // into a time string; the dates list must be non-empty, which the prices guard
            // assumes.
            int date = DateUtils.getIntDate(timeSharingBean.getDates().get(timeSharingBean.getDates().size() - 1)) + 1;
            timeSharingBean.getDates().add(DateUtils.getTimeByMinute(date));
            timeSharingBean.getPrices().add(getValue(8, map));
            if (timeSharingBean.getAverages().size() > 0) {
                timeSharingBean.getAverages().add(timeSharingBean.getAverages().get(timeSharingBean.getAverages().size() - 1));
            }
        }
    }

    /**
     * 动态创建当天走势数据
     * point 表示
     *
     * @param map
     */
    private void createPoint(Map<String, Object> map) {
        // Same as createQQQHPoint, but for ordinary instruments, with price under key 2 and
        // turnover under key 25.
        if (timeSharingBean.getPrices().size() > 0) {
            Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
            histogramBean.setIsUp(Float.valueOf(getValue(2, map))
                    - Float.valueOf(timeSharingBean.getPrices().get(timeSharingBean.getPrices().size() - 1)));
            histogramBean.setTurnover(Float.valueOf(getValue(25, map)));
            timeSharingBean.getTurnovers().add(histogramBean);

            int date = DateUtils.getIntDate(timeSharingBean.getDates().get(timeSharingBean.getDates().size() - 1)) + 1;
            timeSharingBean.getDates().add(DateUtils.getTimeByMinute(date));
            timeSharingBean.getPrices().add(getValue(2, map));
            if (timeSharingBean.getAverages().size() > 0) {
                timeSharingBean.getAverages().add(timeSharingBean.getAverages().get(timeSharingBean.getAverages().size() - 1));
            }
        }
    }

    /**
     * 动态创建当天K线数据
     * candle 表示
     *
     * @param map
     */
    private void createCandle(final Map<String, Object> map) {
        // Runs asynchronously: the snapshot is merged only once the quotation time arrives, and
        // the K chart is redrawn after every response. A failed time request draws it without the
        // snapshot.
        QuntationStateService quntationStateService = new QuntationStateService(mActivity);
        // Runs asynchronously: the snapshot is merged only once the quotation time arrives, and
        // the K chart is redrawn after every response. A failed time request draws the chart
        // without the snapshot.
        quntationStateService.getQutationTime(new ICallBack() {
            @Override
            public void successCallBack(Object o) {

                // Stays null when the time list is empty; the week and month branches then take
                // their null path, and the add methods do nothing.
                String quntationTime = null;
                ArrayList<QuntationStateBean> arrayList = (ArrayList<QuntationStateBean>) o;

                if (arrayList.size() > 0) {
                    quntationTime = arrayList.get(0).getQuntationTime();
                }

                // 日K、周K、月K展现
                switch (mServiceParam.getServiceType()) {
                    // Day K merges only while isDayKFirstload is set. The last bar is dropped and
                    // rebuilt from the snapshot, unless a stock snapshot has no open and builds no
                    // bar. Later refreshes skip the merge until setDayKFirstload(true).
                    case 2:
                        if (isDayKFirstload == true) {
                            if (isQQQH || Float.parseFloat(getValue(9, map)) != 0) {
                                kbeanremovelast();
                            }
                            if (!isQQQH) {
                                isNeedAddcandle(map, arrayList);
                            } else {
                                isQQQHNeedAddcandle(map, arrayList);
                            }

                            isDayKFirstload = false;
                        }

                        break;
                    case 3:
                        // Week K: when the server marks the last bar as the current week, that bar
                        // is dropped, the list is trimmed from 101 back to 100, and the snapshot
                        // is merged into the bar that is now last.
                        if (kLineBean.isSame().equals("true")) {
                            kbeanremovelast();
                            if (kLineBean.getDates().size() == 101) {
                                kbeanremovebegin();
                            }

                            if (!isQQQH) {
                                isNeedAddcandle(map, arrayList);
                            } else {
                                isQQQHNeedAddcandle(map, arrayList);
                            }

                        } else {
                            // When the quotation day starts a new week, the oldest bar is dropped,
                            // and dropped again if 101 remain, before the snapshot is merged into
                            // the last bar.
                            if (quntationTime != null) {
                                if (DateUtils.isWeekFirstDAY(quntationTime)) {
                                    kbeanremovebegin();
                                    if (kLineBean.getDates().size() == 101) {
                                        kbeanremovebegin();
                                    }
                                }
                                if (!isQQQH) {
                                    isNeedAddcandle(map, arrayList);
                                } else {
                                    isQQQHNeedAddcandle(map, arrayList);
                                }

                            } else {
                                // With no quotation time the oldest bar is still dropped; the add
                                // method then does nothing because the time list is empty.
                                kbeanremovebegin();
                                if (!isQQQH) {
                                    isNeedAddcandle(map, arrayList);
                                } else {
                                    isQQQHNeedAddcandle(map, arrayList);
                                }

                            }
                        }
                        break;
                    case 4:
                        // Month K follows the week rules, using the first day of a new month as
                        // the test.
                        if (kLineBean.isSame().equals("true")) {
                            kbeanremovelast();
                            if (kLineBean.getDates().size() == 101) {
                                kbeanremovebegin();
                            }

                            if (!isQQQH) {
                                isNeedAddcandle(map, arrayList);
                            } else {
                                isQQQHNeedAddcandle(map, arrayList);
                            }
                        } else {
                            if (quntationTime != null) {
                                if (DateUtils.isMonthFirstDAY(quntationTime)) {
                                    kbeanremovebegin();
                                    if (kLineBean.getDates().size() == 101) {
                                        kbeanremovebegin();
                                    }
                                }

                                if (!isQQQH) {
                                    isNeedAddcandle(map, arrayList);
                                } else {
                                    isQQQHNeedAddcandle(map, arrayList);
                                }

                            } else {
                                kbeanremovebegin();
                                if (!isQQQH) {
                                    isNeedAddcandle(map, arrayList);
                                } else {
                                    isQQQHNeedAddcandle(map, arrayList);
                                }

                            }
                        }
                        break;
                    default:
                        break;
                }
                // The chart is redrawn after every response, including service types with no case
                // here, such as minute K.
                showKChartData();
                showKlineDf();
            }

            @Override
            public void failCallBack(String s, String s1) {
                showKChartData();
                showKlineDf();
            }
        });

    }

    /**
     * Builds a bar from the snapshot only when there is a quotation time and the value under key
     * 9, used as the open, is not zero. Close comes from key 2, high from 10, low from 11, and
     * turnover from key 6 plus tempTurnover.
     */
    public void isNeedAddcandle(Map<String, Object> map, ArrayList<QuntationStateBean> arrayList) {
        if (arrayList.size() > 0) {
            String quntationTime = arrayList.get(0).getQuntationTime();

            CandleLine.CandleLineBean candleBean = new CandleLine.CandleLineBean();
            if (Float.parseFloat(getValue(9, map)) != 0) {
                candleBean.setClosePrice(Float.valueOf(getValue(2, map)));
                candleBean.setOpenPrice(Float.valueOf(getValue(9, map)));
                candleBean.setHeightPrice(Float.valueOf(getValue(10, map)));
                candleBean.setLowPrice(Float.valueOf(getValue(11, map)));
                candleBean.setTurnover(Float.valueOf(getValue(6, map)) + getTempTurnover());

                int serviceType = mServiceParam.getServiceType();
                switch (serviceType) {
                    // 日k
                    case 2:
                        // A day-K bar is appended only when the quotation time differs from the
                        // last stored date, so a repeat for the same day adds nothing.
                        if (kLineBean.getDates().size() > 0) {
                            if (!quntationTime.equals(kLineBean.getDates().get(kLineBean.getDates().size() - 1))) {
                                candleBean.setIndex(kLineBean.getCandleLineDataList().size());
                                kLineBean.getCandleLineDataList().add(candleBean);
                                kLineBean.getDates().add(quntationTime);
                                Histogram.HistogramBean mHistogramBean = new Histogram.HistogramBean();
                                mHistogramBean.setIsUp(Float.valueOf(getValue(2, map)) - Float.valueOf(getValue(9, map)));
                                mHistogramBean.setTurnover(Float.valueOf(getValue(6, map)) + getTempTurnover());
                                kLineBean.getTurnovers().add(mHistogramBean);
                            }
                        } else {
                            // An empty list starts the series at index 0.
                            if (kLineBean.getDates().size() == 0) {
                                candleBean.setIndex(0);
                                kLineBean.getCandleLineDataList().add(candleBean);
                                kLineBean.getDates().add(quntationTime);
                                Histogram.HistogramBean mHistogramBean = new Histogram.HistogramBean();
                                mHistogramBean.setIsUp(Float.valueOf(getValue(2, map)) - Float.valueOf(getValue(9, map)));
                                mHistogramBean.setTurnover(Float.valueOf(getValue(6, map)) + getTempTurnover());
                                kLineBean.getTurnovers().add(mHistogramBean);
                            }
                        }
                        break;
                    // 周k、月k
                    case 3:
                    case 4:
                        // Week and month K merge into the existing last bar instead of appending
                        // one.
                        makePonit(candleBean, quntationTime);
                        break;
                    default:
                        break;
                }
                // For day K each MA list gets a new value appended to match the new bar; for week
                // and month the last value is replaced, because the bar count did not change. Each
                // value comes from the chart service's getLastMa over the updated bars.
                if (kLineBean.getMa5DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
                    }

                    kLineBean.getMa5DataList().add(
                            mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa5DataList().add(
                            mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType))
                    );
                }

                if (kLineBean.getMa10DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
                    }

                    kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
                }

                if (kLineBean.getMa20DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
                    }

                    kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
                }

                if (kLineBean.getMa60DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
                    }

                    kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
                }
            }

        }

    }

    /**
     * QQQH version of isNeedAddcandle with different snapshot keys: key 8 is the open and the zero
     * test, key 9 the close, and key 14 plus tempTurnover the turnover.
     */
    public void isQQQHNeedAddcandle(Map<String, Object> map, ArrayList<QuntationStateBean> arrayList) {
        if (arrayList.size() > 0) {
            String quntationTime = arrayList.get(0).getQuntationTime();

            CandleLine.CandleLineBean candleBean = new CandleLine.CandleLineBean();
            if (Float.valueOf(getValue(8, map)) != 0) {
                candleBean.setClosePrice(Float.valueOf(getValue(9, map)));
                candleBean.setOpenPrice(Float.valueOf(getValue(8, map)));
                candleBean.setHeightPrice(Float.valueOf(getValue(10, map)));
                candleBean.setLowPrice(Float.valueOf(getValue(11, map)));
                candleBean.setTurnover(Float.valueOf(getValue(14, map)) + getTempTurnover());

                int serviceType = mServiceParam.getServiceType();
                switch (serviceType) {
                    // 日k
                    case 2:
                        if (kLineBean.getDates().size() > 0) {
                            if (!quntationTime.equals(kLineBean.getDates().get(kLineBean.getDates().size() - 1))) {
                                candleBean.setIndex(kLineBean.getCandleLineDataList().size());
                                kLineBean.getCandleLineDataList().add(candleBean);
                                kLineBean.getDates().add(quntationTime);
                                Histogram.HistogramBean mHistogramBean = new Histogram.HistogramBean();
                                mHistogramBean.setIsUp(Float.valueOf(getValue(9, map)) - Float.valueOf(getValue(8, map)));
                                mHistogramBean.setTurnover(Float.valueOf(getValue(14, map)) + getTempTurnover());
                                kLineBean.getTurnovers().add(mHistogramBean);
                            }
                        } else {
                            if (kLineBean.getDates().size() == 0) {
                                candleBean.setIndex(0);
                                kLineBean.getCandleLineDataList().add(candleBean);
                                kLineBean.getDates().add(quntationTime);
                                Histogram.HistogramBean mHistogramBean = new Histogram.HistogramBean();
                                mHistogramBean.setIsUp(Float.valueOf(getValue(9, map)) - Float.valueOf(getValue(8, map)));
                                mHistogramBean.setTurnover(Float.valueOf(getValue(14, map)) + getTempTurnover());
                                kLineBean.getTurnovers().add(mHistogramBean);
                            }
                        }
                        break;
                    // 周k、月k
                    case 3:
                    case 4:
                        makePonit(candleBean, quntationTime);
                        break;
                    default:
                        break;
                }
                if (kLineBean.getMa5DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
                    }

                    kLineBean.getMa5DataList().add(
                            mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa5DataList().add(
                            mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType))
                    );
                }

                if (kLineBean.getMa10DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
                    }

                    kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
                }

                if (kLineBean.getMa20DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
                    }

                    kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
                }

                if (kLineBean.getMa60DataList().size() > 0) {
                    if (serviceType != 2) {
                        kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
                    }

                    kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
                } else {
                    kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
                }
            }


        }
    }

    /**
     * Merges the snapshot into the last bar. With H10.5 L9.8 O10 C10.2 T5000 in the last bar and
     * H10.8 L10.1 O10.3 C10.6 T1200 in the snapshot, the result is H10.8 L9.8 O10 C10.6 T6200. A
     * zero high, low or open on the stored bar takes the snapshot's value instead. Nothing happens
     * on an empty list.
     */
    private void makePonit(CandleLine.CandleLineBean candleBean, String qutationTime) {
        if (kLineBean.getCandleLineDataList().size() > 0) {
            CandleLine.CandleLineBean cbean = kLineBean.getCandleLineDataList().get(kLineBean.getCandleLineDataList().size() - 1);
            if (cbean.getHeightPrice() != 0) {
                if (cbean.getHeightPrice() < candleBean.getHeightPrice()) {
                    cbean.setHeightPrice(candleBean.getHeightPrice());
                }
            } else {
                cbean.setHeightPrice(candleBean.getHeightPrice());
            }

            if (cbean.getLowPrice() != 0) {
                if (cbean.getLowPrice() > candleBean.getLowPrice()) {
                    cbean.setLowPrice(candleBean.getLowPrice());
                }
            } else {
                cbean.setLowPrice(candleBean.getLowPrice());
            }

            if (cbean.getOpenPrice() == 0) {
                cbean.setOpenPrice(candleBean.getOpenPrice());
            }
            cbean.setClosePrice(candleBean.getClosePrice());
            cbean.setTurnover(cbean.getTurnover() + candleBean.getTurnover());
            // The merged bar's index is set to the current list size before the bar is re-added at
            // the end.
            cbean.setIndex(kLineBean.getCandleLineDataList().size());

            kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size() - 1);
            kLineBean.getCandleLineDataList().add(cbean);

            // The last date becomes the quotation time, so the merged bar carries today's date.
            if (kLineBean.getDates().size() > 0) {
                kLineBean.getDates().remove(kLineBean.getDates().size() - 1);
                kLineBean.getDates().add(qutationTime);
            } else {
                kLineBean.getDates().add(qutationTime);
            }


            // The volume bar is rebuilt from the merged bar: isUp is close minus open, and
            // turnover is the summed total.
            Histogram.HistogramBean mHistogramBean = new Histogram.HistogramBean();
            mHistogramBean.setIsUp(cbean.getClosePrice() - cbean.getOpenPrice());
            mHistogramBean.setTurnover(cbean.getTurnover());
            if (kLineBean.getTurnovers().size() > 0) {
                kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size() - 1);
                kLineBean.getTurnovers().add(mHistogramBean);
            } else {
                kLineBean.getTurnovers().add(mHistogramBean);
            }

        }
    }

    /**
     * 显示图表数据
     */
    public void showChartData() {
        // The final step of every successful draw: repaint the chart, drop its loading popup, then
        // reapply the visibility rules in loadingFinish.
        mSimpleChartView.invalidateAllView();
         mSimpleChartView.hideLoadingPop();
        loadingFinish();
    }

    /**
     * 十字线隐藏时的回调
     */
    public void crossLineHideCallBack() {
        // Puts back the tab bar, hides both crosshair info rows, resets the MA legend to the
        // newest visible bar and blanks the selected indicator's title values. The title TextViews
        // are looked up in crossLineShowCallBack, so this relies on a show having happened for the
        // same tab.
        mRadioGroup.setVisibility(View.VISIBLE);
        mTimeLL.setVisibility(View.GONE);
        mCandleLL.setVisibility(View.GONE);
        if (stockDetailChartBean instanceof KLineBean) {
            candleLineShowIndexMA(getNewStockDetailChartBean(), getCandleLineNewShowNum());
        }
        if (mVolumTv.isSelected() == true) {
            mVolumValueTv.setText("--");
        } else if (mKDJTv.isSelected() == true) {
            k.setText("--");
            d.setText("--");
            j.setText("--");
        } else if (mMACDTv.isSelected() == true) {
            macd.setText("--");
            dif.setText("--");
            dea.setText("--");
        } else if (mDMITv.isSelected() == true) {
            pdi.setText("--");
            mdi.setText("--");
            adx.setText("--");
            adxr.setText("--");
        } else if (mWRTv.isSelected() == true) {
            wr.setText("--");
        } else if (mOBVTv.isSelected() == true) {
            obv.setText("--");
        } else if (mBOLLTv.isSelected() == true) {
            mUpTv.setText("--");
            mMiddleTv.setText("--");
            mDownTv.setText("--");
        } else if (mRSITv.isSelected() == true) {
            rsi6.setText("--");
            rsi12.setText("--");
            rsi24.setText("--");
        }
    }

    /**
     * 十字线显示时的回调
     */
    public void crossLineShowCallBack(StockDetailChartBean stockDetailChartBean, int crossPointerIndex) {
        // Volumes are labelled 股 for instrument type -2 and 手 for every other type.
        String trunvers = "股";
        if (!mType.equals("-2")) { // 非港股通
            trunvers = "手";
        }
        if (stockDetailChartBean instanceof TimeSharingBean) {
            mRadioGroup.setVisibility(View.GONE);
            mTimeLL.setVisibility(View.VISIBLE);
            mCandleLL.setVisibility(View.GONE);
            TimeSharingBean timeSharingBean = (TimeSharingBean) stockDetailChartBean;
            List<String> dates = timeSharingBean.getDates();
            List<String> prices = timeSharingBean.getPrices();
            List<Histogram.HistogramBean> volumes = timeSharingBean.getTurnovers();
            // The crosshair index is used directly on the dates, prices and volumes lists, so the
            // chart must pass an index inside all three.
            mTimeTv.setText(dates.get(crossPointerIndex));
            mTimePriceTv.setText(NumberUtils.format(prices.get(crossPointerIndex), Integer.valueOf(mType)));
            mTimePriceTv.setTextColor(changeColor(prices.get(crossPointerIndex), stockDetailChartBean.getYesterday()));
            if (mVolumTitleView == null) {
                mVolumTitleView = mSimpleChartView.getTurnoverTitleView();
                mVolumValueTv = (TextView) mVolumTitleView.findViewById(R.id.vol);
            }
            mVolumValueTv.setText(NumberUtils.formatToChinese(volumes.get(crossPointerIndex).getTurnover(),2,true));
            // The info-row volume is truncated to an int before formatting, while the title above
            // gets the full float and no unit.
            mTimeVolumeTv.setText(NumberUtils.formatToChinese(((int) volumes.get(crossPointerIndex).getTurnover()),2,true) + trunvers);
            // The percentage is formatted and parsed back to a float: price 10.5 against yesterday
            // 10 gives 0.05*100=5, shown as +5.0%; an equal price shows 0%.
            float upDown = Float.valueOf(NumberUtils.format("" + calacUpDown(Float.parseFloat(prices.get(crossPointerIndex)),
                    Float.parseFloat(stockDetailChartBean.getYesterday())) * 100, Integer.valueOf(mType)));
            int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
            int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
            int flatColor = Color.parseColor("#666666");
            int color = upColor;
            String upDownString = "+" + upDown + "%";
            if (upDown > 0) {
                color = upColor;
                upDownString = "+" + upDown + "%";
            } else if (upDown < 0) {
                color = downColor;
                upDownString = upDown + "%";
            } else {
                color = flatColor;
                upDownString = 0 + "%";
            }
            mTimeUpDownTv.setText(upDownString);
            mTimeUpDownTv.setTextColor(color);
        } else if (stockDetailChartBean instanceof KLineBean) {
            mRadioGroup.setVisibility(View.GONE);
            mTimeLL.setVisibility(View.GONE);
            mCandleLL.setVisibility(View.VISIBLE);
            // This local kLineBean shadows the field, so the info row shows the bean the chart
            // passed in, not necessarily the stored one.
            KLineBean kLineBean = (KLineBean) stockDetailChartBean;
            List<CandleLine.CandleLineBean> candleBeans = kLineBean.getCandleLineDataList();
            CandleLine.CandleLineBean candleBean = candleBeans.get(crossPointerIndex);
            // From the second bar on, each price is coloured against the previous bar's close and
            // the change is worked out from both closes: close 9.5 after 10 gives -5.0%.
            if (crossPointerIndex > 0) {
                CandleLine.CandleLineBean candleParseBean = candleBeans.get(crossPointerIndex - 1);
                mCandleMaxPriceTv.setText(NumberUtils.format(candleBean.getHeightPrice(), Integer.valueOf(mType)));
                mCandleMaxPriceTv.setTextColor(changeColor(candleBean.getHeightPrice()+"", candleParseBean.getClosePrice()+""));
                mCandleOpenPriceTv.setText(NumberUtils.format(candleBean.getOpenPrice(), Integer.valueOf(mType)));
                mCandleOpenPriceTv.setTextColor(changeColor(candleBean.getOpenPrice()+"", candleParseBean.getClosePrice()+""));
                mCandleLowPriceTv.setText(NumberUtils.format(candleBean.getLowPrice(), Integer.valueOf(mType)));
                mCandleLowPriceTv.setTextColor(changeColor(candleBean.getLowPrice()+"", candleParseBean.getClosePrice()+""));
                mCandleClosePriceTv.setText(NumberUtils.format(candleBean.getClosePrice(), Integer.valueOf(mType)));
                mCandleClosePriceTv.setTextColor(changeColor(candleBean.getClosePrice()+"", candleParseBean.getClosePrice()+""));
                mCandleVolumeTv.setText(NumberUtils.formatToChinese(candleBean.getTurnover()+"",2,true) + trunvers);


                float upDown = Float.valueOf(NumberUtils.format(calacUpDown(candleBean.getClosePrice(), candleParseBean.getClosePrice()) * 100, Integer.valueOf(mType)));
                int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
                int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
                int flatColor = Color.parseColor("#666666");
                int color = upColor;
                String upDownString = "+" + upDown + "%";
                if (upDown > 0) {
                    color = upColor;
                    upDownString = "+" + upDown + "%";
                } else if (upDown < 0) {
                    color = downColor;
                    upDownString = upDown + "%";
                } else {
                    color = flatColor;
                    upDownString = 0 + "%";
                }
                mCandleUpDownTv.setText(upDownString);
                mCandleUpDownTv.setTextColor(color);
            } else {
                mCandleMaxPriceTv.setText(NumberUtils.format(candleBean.getHeightPrice(), Integer.valueOf(mType)));
                mCandleOpenPriceTv.setText(NumberUtils.format(candleBean.getOpenPrice(), Integer.valueOf(mType)));
                mCandleLowPriceTv.setText(NumberUtils.format(candleBean.getLowPrice(), Integer.valueOf(mType)));
                mCandleClosePriceTv.setText(NumberUtils.format(candleBean.getClosePrice(), Integer.valueOf(mType)));
                mCandleVolumeTv.setText(NumberUtils.formatToChinese(candleBean.getTurnover()+"" ,2,true));
            }

            // MA values use two decimals whatever the instrument type; the MA lists must be as
            // long as the candle list.
            mMa5Tv.setText(NumberUtils.format(kLineBean.getMa5DataList().get(crossPointerIndex), 2,false));
            mMa10Tv.setText(NumberUtils.format(kLineBean.getMa10DataList().get(crossPointerIndex), 2,false));
            mMa20Tv.setText(NumberUtils.format(kLineBean.getMa20DataList().get(crossPointerIndex), 2,false));
            mMa60Tv.setText(NumberUtils.format(kLineBean.getMa60DataList().get(crossPointerIndex), 2,false));

            // Minute K is detected from ChartType_2. A date of at least 8 characters is shortened
            // to characters 4 to 5 and 6 to 7 joined by a dash; shorter dates show in full. The
            // volume title is also always written here.
            if (ChartType_2 == 9    // 分钟k线背景显示日期
                    || ChartType_2 == 10
                    || ChartType_2 == 11
                    || ChartType_2 == 12) {
                if (kLineBean.getDates().get(crossPointerIndex) != null && kLineBean.getDates().get(crossPointerIndex).length() >= 8) {
                    String dateStr = kLineBean.getDates().get(crossPointerIndex).substring(4, 6)
                            + "-" + kLineBean.getDates().get(crossPointerIndex).substring(6, 8);
                    mCandleTimeTv.setText(dateStr);
                } else {
                    mCandleTimeTv.setText(kLineBean.getDates().get(crossPointerIndex));
                }
                if (mVolumTitleView == null) {
                    mVolumTitleView = mSimpleChartView.getTurnoverTitleView();
                    mVolumValueTv = (TextView) mVolumTitleView.findViewById(R.id.vol);
                }
                mVolumValueTv.setText(NumberUtils.formatToChinese(kLineBean.getTurnovers().get(crossPointerIndex).getTurnover()+"",2,true) + trunvers);
            } else {
                mCandleTimeTv.setText(kLineBean.getDates().get(crossPointerIndex));
            }
            // Only the selected indicator's title is filled; each title view is fetched from the
            // chart once and then reused.
            if (mVolumTv.isSelected()) {
                if (mVolumTitleView == null) {
                    mVolumTitleView = mSimpleChartView.getTurnoverTitleView();
                    mVolumValueTv = (TextView) mVolumTitleView.findViewById(R.id.vol);
                }
                mVolumValueTv.setText(NumberUtils.formatToChinese(kLineBean.getTurnovers().get(crossPointerIndex).getTurnover()+"",2,true) + trunvers);
            } else if (mKDJTv.isSelected()) {
                if (mKDJTitleView == null) {
                    mKDJTitleView = mSimpleChartView.getKDJTitleView();
                    k = (TextView) mKDJTitleView.findViewById(R.id.k);
                    d = (TextView) mKDJTitleView.findViewById(R.id.d);
                    j = (TextView) mKDJTitleView.findViewById(R.id.j);
                }
                k.setText(NumberUtils.format(kLineBean.getK()[crossPointerIndex], Integer.valueOf(mType)));
                d.setText(NumberUtils.format(kLineBean.getD()[crossPointerIndex], Integer.valueOf(mType)));
                j.setText(NumberUtils.format(kLineBean.getJ()[crossPointerIndex], Integer.valueOf(mType)));
            } else if (mMACDTv.isSelected()) {
                if (mMACDTitleView == null) {
                    mMACDTitleView = mSimpleChartView.getMacdTitleView();
                    macd = (TextView) mMACDTitleView.findViewById(R.id.macd);
                    dif = (TextView) mMACDTitleView.findViewById(R.id.dif);
                    dea = (TextView) mMACDTitleView.findViewById(R.id.dea);
                }
                macd.setText(NumberUtils.format(kLineBean.getMACD()[crossPointerIndex], Integer.valueOf(mType)));
                dif.setText(NumberUtils.format(kLineBean.getDIF()[crossPointerIndex], Integer.valueOf(mType)));
                dea.setText(NumberUtils.format(kLineBean.getEMA()[crossPointerIndex], Integer.valueOf(mType)));
            } else if (mDMITv.isSelected()) {
                if (mDMITitleView == null) {
                    mDMITitleView = mSimpleChartView.getDmiTitleView();
                    pdi = (TextView) mDMITitleView.findViewById(R.id.pdi);
                    mdi = (TextView) mDMITitleView.findViewById(R.id.mdi);
                    adx = (TextView) mDMITitleView.findViewById(R.id.adx);
                    adxr = (TextView) mDMITitleView.findViewById(R.id.adxr);
                }
                pdi.setText(NumberUtils.format(kLineBean.getPdi()[crossPointerIndex], Integer.valueOf(mType)));
                mdi.setText(NumberUtils.format(kLineBean.getMdi()[crossPointerIndex], Integer.valueOf(mType)));
                adx.setText(NumberUtils.format(kLineBean.getAdx()[crossPointerIndex], Integer.valueOf(mType)));
                adxr.setText(NumberUtils.format(kLineBean.getAdxr()[crossPointerIndex], Integer.valueOf(mType)));
            } else if (mWRTv.isSelected()) {
                if (mWRTitleView == null) {
                    mWRTitleView = mSimpleChartView.getWrTitleView();
                    wr = (TextView) mWRTitleView.findViewById(R.id.wr);
                }
                wr.setText(NumberUtils.format(kLineBean.getWr()[crossPointerIndex], Integer.valueOf(mType)));
            } else if (mOBVTv.isSelected()) {
                if (mOBVTitleView == null) {
                    mOBVTitleView = mSimpleChartView.getObvTitleView();
                    obv = (TextView) mOBVTitleView.findViewById(R.id.obv);
                }
                obv.setText(NumberUtils.formatToChinese(kLineBean.getObv()[crossPointerIndex]+"",2,true));
            } else if (mBOLLTv.isSelected()) {
                if (mBOLLTitleView == null) {
                    mBOLLTitleView = mSimpleChartView.getBollTitleView();
                    mUpTv = (TextView) mBOLLTitleView.findViewById(R.id.up);
                    mMiddleTv = (TextView) mBOLLTitleView.findViewById(R.id.middle);
                    mDownTv = (TextView) mBOLLTitleView.findViewById(R.id.down);
                }
                mUpTv.setText(NumberUtils.format(kLineBean.getUp()[crossPointerIndex], Integer.valueOf(mType)));
                mMiddleTv.setText(NumberUtils.format(kLineBean.getMiddle()[crossPointerIndex], Integer.valueOf(mType)));
                mDownTv.setText(NumberUtils.format(kLineBean.getDown()[crossPointerIndex], Integer.valueOf(mType)));
            } else if (mRSITv.isSelected()) {
                if (mRSITitleView == null) {
                    mRSITitleView = mSimpleChartView.getRsiTitleView();
                    rsi6 = (TextView) mRSITitleView.findViewById(R.id.rsi6);
                    rsi12 = (TextView) mRSITitleView.findViewById(R.id.rsi12);
                    rsi24 = (TextView) mRSITitleView.findViewById(R.id.rsi24);
                }
                rsi6.setText(NumberUtils.format(kLineBean.getRsi6()[crossPointerIndex], Integer.valueOf(mType)));
                rsi12.setText(NumberUtils.format(kLineBean.getRsi12()[crossPointerIndex], Integer.valueOf(mType)));
                rsi24.setText(NumberUtils.format(kLineBean.getRsi24()[crossPointerIndex], Integer.valueOf(mType)));
            }

        }
    }

    /**
     * 获取当前展示的k线要展示的ma值最新的
     */
    public int getCandleLineNewShowNum() {
        // Index of the newest visible bar. With 40 bars and 60 visible slots it is 39; with 80
        // bars, draw index 20 and 60 slots it is 20+60-1=79; with no bars it is -1, which
        // candleLineShowIndexMA ignores. stockDetailChartBean must be a KLineBean.
        int lastIndex = ((KLineBean) stockDetailChartBean).getCandleLineDataList().size();
        int index = 0;
        if (lastIndex <= getSimpleChartView().getCandleShowNums()) {
            index = lastIndex - 1;
        } else if (lastIndex > getSimpleChartView().getCandleShowNums()) {
            index = getSimpleChartView().getDrawCandleIndex() + getSimpleChartView().getCandleShowNums() - 1;
        }
        return index;
    }

    /**
     * 显示指定位置的均线数值
     */
    public void candleLineShowIndexMA(StockDetailChartBean bean, int index) {
        KLineBean kLineBean = (KLineBean) bean;
        // Only the MA5 list length is checked; the other three lists must be at least as long for
        // the same index.
        if (kLineBean.getMa5DataList().size() > index && index >= 0) {
            mMa5Tv.setText(NumberUtils.format(kLineBean.getMa5DataList().get(index), 2,false));
            mMa10Tv.setText(NumberUtils.format(kLineBean.getMa10DataList().get(index),2,false));
            mMa20Tv.setText(NumberUtils.format(kLineBean.getMa20DataList().get(index),2,false));
            mMa60Tv.setText(NumberUtils.format(kLineBean.getMa60DataList().get(index),2,false));
        }

    }

    /**
     * Looks the key up as a string: key 9 in {"9": 10.5} gives "10.5". A missing key concatenates
     * to "null", and it and an empty value both become "0", so callers can parse the result as a
     * number.
     */
    private String getValue(int datumtype, Map<String, Object> map) {
        String value = map.get(datumtype + "") + "";
        if ("null".equals(value) || value == null || "".equals(value)) {
            value = "0";
        }
        return value;
    }

    /**
     * Colours a price against a reference: above is the up colour, below the down colour, and
     * equal the grey #666666. Both strings must parse as floats, or Float.valueOf throws.
     */
    private int changeColor(String nowPrice, String yesPrice) {
        int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int flatColor = Color.parseColor("#666666");
        int color = upColor;
        if (Float.valueOf(nowPrice) > Float.valueOf(yesPrice)) {
            color = upColor;
        } else if (Float.valueOf(nowPrice) < Float.valueOf(yesPrice)) {
            color = downColor;
        } else {
            color = flatColor;
        }
        return color;
    }

    /**
     * 跌涨比  （现价 - 昨收）/ 昨收
     */
    private float calacUpDown(float nowPrice, float yesPrice) {

        // Fraction of change from the reference price: 10.5 against 10 gives 0.05. Under Java
        // float division a zero reference gives an infinite value or NaN instead of throwing.
        return (nowPrice - yesPrice) / yesPrice;
    }

    @Override
    protected void setListeners() {
        // Every listener is routed to the same controller, which tells events apart by view and
        // event kind; the three custom events come first, on the ladder switch and the chart view.
        mActivity.registerListener(StockChartHorizontalFragmentController.ON_CHANGE, mHandicapDetailsRg, mController);
        mActivity.registerListener(StockChartHorizontalFragmentController.ON_SHOW_CROSSLINE, mSimpleChartView, mController);
        mActivity.registerListener(StockChartHorizontalFragmentController.ON_CANDLE_ZOOM_MOVE, mSimpleChartView, mController);


        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mNoRehabilitationTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mBeforeRehabilitationTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mAfterRehabilitationTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mVolumTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mKDJTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mMACDTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mBOLLTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mDMITv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mWRTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mOBVTv, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mRSITv, mController);

        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalDayKRB, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalFenshiRB, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalMinKRB, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalMonthKRB, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalPankouRB, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalWeekKRB, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, horizontalWuriRB, mController);
        // The four popup rows were created by initMinPOP inside findViews, so they exist by this
        // point.
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, five, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, fifteen, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, thirty, mController);
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, sixty, mController);
    }

    /**
     * 显示分钟K线的popwindow
     */
    public void showMinPOP() {
        // Unless minute K was already active, the check goes back to the earlier tab so that
        // minute K does not look chosen before a period is picked.
        if (earlierVIewID != 6) {
            changRadioButtonLive(false, null);
        }
        if (minPOPWindow != null && !minPOPWindow.isShowing()) {

            // Drops down under the minute-K button, moved 10 pixels to the left; an already
            // showing popup is not shown again.
            minPOPWindow.showAsDropDown(horizontalMinKRB, -10, 0);
        }
    }

    /**
     * 关闭分钟K线的popwindow
     */
    public void closeMinPOP(String minName) {
        // Dismissing is skipped when the popup is not showing, as at startup; the minute-K button
        // is checked and relabelled either way.
        if (minPOPWindow != null && minPOPWindow.isShowing()) {
            minPOPWindow.dismiss();
        }
        changRadioButtonLive(true, minName);
    }

    /**
     * 切换单选按钮的选中状态，并改变分钟K按钮的文字
     */

    public void changRadioButtonLive(boolean ischange, String minName) {
        // Sets minute K to the given state, then re-checks the remembered tab by earlierVIewID.
        // When that index is 6 minute K stays checked, and for other values the earlier tab is
        // checked as well.
        if (horizontalMinKRB != null) {
            horizontalMinKRB.setChecked(ischange);
            switch (earlierVIewID) {
                case 0:
                    horizontalFenshiRB.setChecked(true);
                    break;
                case 1:
                    horizontalPankouRB.setChecked(true);
                    break;
                case 2:
                    horizontalWuriRB.setChecked(true);
                    break;
                case 3:
                    horizontalDayKRB.setChecked(true);
                    break;
                case 4:
                    horizontalWeekKRB.setChecked(true);
                    break;
                case 5:
                    horizontalMonthKRB.setChecked(true);
                    break;
                case 6:
                    horizontalMinKRB.setChecked(true);
                    break;

                default:
                    break;
            }
            // A null name keeps the button's current label.
            if (minName != null) {
                horizontalMinKRB.setText(minName);
            }

        }
    }

    /**
     * 显示loading的进度条的方法
     */
    private void showLoading() {
        // Only first loads call this; paging loads keep the chart visible while the next page is
        // fetched.
        mMALL.setVisibility(View.GONE);
        mSelectLL.setVisibility(View.GONE);
        mSimpleChartView.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.GONE);
        mHandicapDetailsLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载失败的控件
     */
    private void showLoadingError() {
        // Posted to the UI thread because the service callbacks that call it may run elsewhere.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMALL.setVisibility(View.GONE);
                mSelectLL.setVisibility(View.GONE);
                mSimpleChartView.hideLoadingPop();
                mSimpleChartView.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mHandicapDetailsLayout.setVisibility(View.GONE);
                mLoadingError.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 取消loading界面的隐藏
     */
    private void loadingFinish() {

        // Reapplies the visibility rules after data arrives, so tab changes that skip showLoading
        // still end with the right controls.
        mLoadingError.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mSimpleChartView.setVisibility(View.VISIBLE);
        mHandicapLv.setVisibility(View.VISIBLE);
        mDetailsLv.setVisibility(View.GONE);
        // The ladder area shows only under time-sharing, and not for instrument types 7, 15 and
        // -2.
        if (mServiceParam.getServiceType() == 0) {
            if (typeInt != 7 && typeInt != 15 && typeInt != -2) {
                mHandicapDetailsLayout.setVisibility(View.VISIBLE);
            } else {
                mHandicapDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            mHandicapDetailsLayout.setVisibility(View.GONE);
        }
        // Time-sharing, five-day and pankou hide the MA legend and indicator selector. K types
        // show the legend; minute K (9 to 12) hides the selector.
        if (mServiceParam.getServiceType() == 0 || mServiceParam.getServiceType() == 1 || mServiceParam.getServiceType() == 5) {
            mSelectLL.setVisibility(View.GONE);
            mMALL.setVisibility(View.GONE);
        } else {
            mMALL.setVisibility(View.VISIBLE);
            if (mServiceParam.getServiceType() == 10 || mServiceParam.getServiceType() == 9 || mServiceParam.getServiceType() == 11 || mServiceParam.getServiceType() == 12) {
                mSelectLL.setVisibility(View.GONE);
            } else {
                mSelectLL.setVisibility(View.VISIBLE);
            }
            // These instrument types hide the three adjustment choices but keep the rest of the
            // selector.
            if (typeInt == 7 || typeInt == 15 || typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
                mNoRehabilitationTv.setVisibility(View.GONE);
                mBeforeRehabilitationTv.setVisibility(View.GONE);
                mAfterRehabilitationTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 计算起点和止点的的值
     */
    public void calacCoordinatesPoint(StockDetailChartBean bean) {
        // The chart view runs its own pass first; the bean's YMax and YMin strings are read
        // afterwards and must parse as floats.
        TimeSharingBean t = (TimeSharingBean) bean;
        mSimpleChartView.calacCoordinatesValues(t);
        // QQQH and ordinary instruments use different services for the scale, matching the service
        // that supplied the data.
        if (isQQQH) {
            mQQQHChartService.calacTimeChartCoordinatesValues(t, Float.valueOf(t.getYMaxPrice()), Float
                    .valueOf(t.getYMinPrice()), Float.valueOf(t.getYMaxTurnover()));
        } else {
            mServiceChart.calacTimeChartCoordinatesValues(t, Float.valueOf(t.getYMaxPrice()), Float
                    .valueOf(t.getYMinPrice()), Float.valueOf(t.getYMaxTurnover()));
        }

        mSimpleChartView.setCoordinatesValues(t);
    }

    /**
     * 计算起点和止点的的值
     */
    public void calacCoordinatesCandle(StockDetailChartBean bean) {
        // The candle scale is worked out only over the visible window, from the chart's draw index
        // and the number of bars shown.
        KLineBean k = (KLineBean) bean;

        mSimpleChartView.calacCoordinatesValues(k);
        if (isQQQH) {
            mQQQHChartService.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(), k, Float.valueOf(k.getYMaxPrice()), Float.valueOf(k.getYMinPrice()), Float
                    .valueOf(k.getYMaxTurnover()));
        } else {
            mServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(), k, Float.valueOf(k.getYMaxPrice()), Float.valueOf(k.getYMinPrice()), Float
                    .valueOf(k.getYMaxTurnover()));
        }
        mSimpleChartView.setCoordinatesValues(k);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setTheme() {

    }

    @Override
    public void onFragmentResume() {
        // Only the chart, pankou and deal-details services are resumed here and stopped on pause;
        // the QQQH services are not.
        if (mServiceChart != null) {
            mServiceChart.onResume();
        }
        if (mStockDetailPanKouService != null) {
            mStockDetailPanKouService.onResume();
        }
        if (mDealDetailsServiceImp != null) {
            mDealDetailsServiceImp.onResume();
        }

    }

    @Override
    public void onFragmentPause() {
        if (mServiceChart != null) {
            mServiceChart.onStop();
        }
        if (mStockDetailPanKouService != null) {
            mStockDetailPanKouService.onStop();
        }
        if (mDealDetailsServiceImp != null) {
            mDealDetailsServiceImp.onStop();
        }
    }

    /**
     * 复权选项文字换色
     */
    public void ChangeRehabilitationTvColor(View view) {
        // Marks the chosen adjustment text in the theme colour and greys the other two; a view
        // with any other id changes nothing.
        int baseViewColor = mActivity.getResources().getColor(R.color.theme_color);
        if (view.getId() == R.id.fragment_chart_horizontal_no_rehabilitation) {
            mNoRehabilitationTv.setTextColor(baseViewColor);
            mBeforeRehabilitationTv.setTextColor(Color.parseColor("#8f8f8f"));
            mAfterRehabilitationTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_before_rehabilitation) {
            mNoRehabilitationTv.setTextColor(Color.parseColor("#8f8f8f"));
            mBeforeRehabilitationTv.setTextColor(baseViewColor);
            mAfterRehabilitationTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_after_rehabilitation) {
            mNoRehabilitationTv.setTextColor(Color.parseColor("#8f8f8f"));
            mBeforeRehabilitationTv.setTextColor(Color.parseColor("#8f8f8f"));
            mAfterRehabilitationTv.setTextColor(baseViewColor);
        }

    }

    /**
     * Returns the colour last given to setColor, 0 until then.
     */
    public int getColor() {
        return color_2;

    }

    @Override
    public void setColor(int color) {
        this.color_2 = color;
    }

    /**
     * Colours the chosen indicator tab with the theme colour and greys the other seven. Only the
     * volume branch also marks itself selected; the other branches change colour only.
     */
    public void ChangeIndexTvColor(View view) {
        int baseViewColor = mActivity.getResources().getColor(R.color.theme_color);
        if (view.getId() == R.id.fragment_chart_horizontal_VOLUM) {
            mVolumTv.setTextColor(baseViewColor);
            mVolumTv.setSelected(true);
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_KDJ) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(baseViewColor);
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_MACD) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(baseViewColor);
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_DMI) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(baseViewColor);
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_WR) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(baseViewColor);
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_OBV) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(baseViewColor);
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_RSI) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(baseViewColor);
            mBOLLTv.setTextColor(Color.parseColor("#8f8f8f"));
        } else if (view.getId() == R.id.fragment_chart_horizontal_BOLL) {
            mVolumTv.setTextColor(Color.parseColor("#8f8f8f"));
            mKDJTv.setTextColor(Color.parseColor("#8f8f8f"));
            mMACDTv.setTextColor(Color.parseColor("#8f8f8f"));
            mDMITv.setTextColor(Color.parseColor("#8f8f8f"));
            mWRTv.setTextColor(Color.parseColor("#8f8f8f"));
            mOBVTv.setTextColor(Color.parseColor("#8f8f8f"));
            mRSITv.setTextColor(Color.parseColor("#8f8f8f"));
            mBOLLTv.setTextColor(baseViewColor);

        }
    }


    /**
     * Gives all eight indicator tabs the same selected state, for example to clear them all before
     * one is marked selected.
     */
    public void setSelect(boolean isSelect) {
        mVolumTv.setSelected(isSelect);
        mKDJTv.setSelected(isSelect);
        mMACDTv.setSelected(isSelect);
        mDMITv.setSelected(isSelect);
        mWRTv.setSelected(isSelect);
        mOBVTv.setSelected(isSelect);
        mRSITv.setSelected(isSelect);
        mBOLLTv.setSelected(isSelect);
    }

    /**
     * Changes only the volume, KDJ, BOLL and MACD tabs; DMI, WR, OBV and RSI keep their state.
     */
    public void setSelectVol(boolean isSelect) {
        mVolumTv.setSelected(isSelect);
        mKDJTv.setSelected(isSelect);
        mBOLLTv.setSelected(isSelect);

        mMACDTv.setSelected(isSelect);
    }

    public MyView getHandicapLv() {
        return mHandicapLv;
    }

    public MyView getDetailsLv() {
        return mDetailsLv;
    }

    public StockDetailChartServiceImpl getServiceChart() {
        return mServiceChart;
    }

    public KLineBean getkLineBean() {
        return kLineBean;
    }

    public SimpleChartView getSimpleChartView() {
        return mSimpleChartView;
    }

    public StockDetailChartServiceParam getServiceParam() {
        return mServiceParam;
    }

    public TimeSharingBean getTimeSharingBean() {
        return timeSharingBean;
    }

    public RadioGroup getHandicapDetailsRg() {
        return mHandicapDetailsRg;
    }

    public TextView getNoRehabilitationTv() {
        return mNoRehabilitationTv;
    }

    public TextView getVolumTv() {
        return mVolumTv;
    }

    /**
     * 为true时重置请求长度
     */
    public void resetRequestCount(boolean shouldReset) {
        // Puts the paging counters back to a first load, 100 and 0; with false it does nothing.
        if (shouldReset) {
            count = 100;
            lastCount = 0;

        }
    }

    public int getRORType() {
        return RORType;
    }

    /**
     * Takes effect on the next getRORChartData call, which sends it as fqtype.
     */
    public void setRORType(int RORType) {
        this.RORType = RORType;
    }

    public String getType() {
        return mType;
    }

    public DealDetailsBean getDealBean() {
        return dealBean;
    }

    public DealDetailsBean getDetailsBean() {
        return detailsBean;
    }

    public void setDealBean(DealDetailsBean dealBean) {
        this.dealBean = dealBean;
    }

    public void setDetailsBean(DealDetailsBean detailsBean) {
        this.detailsBean = detailsBean;
    }

    public HandicapDetailsParam getParam() {
        return mParam;
    }

    public StockDetailChartBean getNewStockDetailChartBean() {
        return newStockDetailChartBean;
    }

    public void setNewStockDetailChartBean(StockDetailChartBean newStockDetailChartBean) {
        this.newStockDetailChartBean = newStockDetailChartBean;
    }

    public LinearLayout getmDetaillsiss() {
        return mDetaillsiss;
    }

    public LinearLayout getmSelectLL() {
        return mSelectLL;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLastCount() {
        return lastCount;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    public int getChartType() {
        return ChartType_2;
    }

    /**
     * Also decides whether crossLineShowCallBack shortens dates for minute K (values 9 to 12).
     */
    public void setChartType(int ChartType_2) {
        this.ChartType_2 = ChartType_2;
    }

    public QQQHChartServiceImpl getmQQQHChartService() {
        return mQQQHChartService;
    }

    public void setmQQQHChartService(QQQHChartServiceImpl mQQQHChartService) {
        this.mQQQHChartService = mQQQHChartService;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public int getSumViewChartType() {
        return sumViewChartType;
    }

    public void setSumViewChartType(int sumViewChartType) {
        this.sumViewChartType = sumViewChartType;
    }

    public boolean isWMKlineFirstload() {
        return isWMKlineFirstload;
    }

    /**
     * Passing true lets the next week or month load ask for the extra bar again.
     */
    public void setWMKlineFirstload(boolean ischange) {
        isWMKlineFirstload = ischange;
    }

    public boolean isDayKFirstload() {
        return isDayKFirstload;
    }

    /**
     * Passing true lets the next day-K snapshot rebuild today's bar.
     */
    public void setDayKFirstload(boolean ischange) {
        isDayKFirstload = ischange;
    }

    public float getTempTurnover() {
        return tempTurnover;
    }

    /**
     * The value is added to every snapshot turnover used to build today's bar.
     */
    public void setTempTurnover(float tempTurnover) {
        this.tempTurnover = tempTurnover;
    }

    public LinearLayout getmMALL() {
        return mMALL;
    }

    public void setmMALL(LinearLayout mMALL) {
        this.mMALL = mMALL;
    }

    public int getEarlierVIewID() {
        return earlierVIewID;
    }

    /**
     * Takes changRadioButtonLive's numbering, 0 to 6, not the serviceType numbering.
     */
    public void setEarlierVIewID(int earlierVIewID) {
        this.earlierVIewID = earlierVIewID;
    }

    public boolean isMinKshowNow() {
        return isMinKshowNow;
    }

    /**
     * While true, the ordinary snapshot path skips createCandle and draws the bars as received.
     */
    public void setIsMinKshowNow(boolean ischange) {
        isMinKshowNow = ischange;
    }
}
