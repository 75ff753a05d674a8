/*
 * Shows the trading summary of one bond in an expandable panel, and tints the surrounding detail
 * screen by whether the change amount is positive, negative or zero. onCreateView reads the
 * stock's name, code, market and type from the arguments and binds the views. initData then builds
 * a StockPanKouServiceImpl request for a fixed list of numeric field ids and fetches it. Each
 * answer, whether from that first fetch, from onRefresh or from the data observer, goes through
 * showData, which fills the text views from the first bean's map and calls changeColor to tint the
 * host activity and the chart and info fragments. Those three collaborators must be set, by
 * newInstance or by tag lookup, before any data arrives, and the service's resume, stop and
 * removal follow the fragment's own lifecycle hooks.
 */
package com.jalvirex.android.quotation.fragments.pankoufragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.info.fragments.StockInfoFragment;
import com.jalvirex.android.quotation.views.ExpandableLayout;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 债券盘口Fragment
 */
@SuppressLint("ValidFragment")
public class StockBondPanKouFragment extends BasicStockDetailFragment{

    /**
     * Created in initData and nulled again in onDestroy, so the resume and pause hooks must check
     * it before use.
     */
    private StockPanKouServiceImpl mService = null;
    private String mName = ""; //股票名称
    private String mCode = ""; //股票代码
    private String mMarket = ""; //股票市场
    /**
     * Kept as the raw argument string; showData parses it with Integer.parseInt and passes it to
     * NumberUtils.format for every price, so it must hold an integer.
     */
    private String mType = ""; //股票类型

    private TextView mNowView, mUpAmountView, mLowView,mUpPercentView, mHighView, mOpenView, mYesterdayView;
    private TextView mTurnoverView, mVolumeView;//成交额，成交量
    private TextView mInnerDiscView,mOutterDiscView;      //内盘,外盘

    private ExpandableLayout mExpandableLayout;
    private LinearLayout otherView;
    private LinearLayout mBackground;

    /**
     * Written by newInstance or, after recreation, in onCreateView; showData and changeColor call
     * into all three without null checks.
     */
    private StockInfoFragment fragmentInfo;
    private BasicStockDetailFragment stockChartFragment;
    private StockDetailsFragmentActivity stockDetailsFragmentActivity;

    /**
     * Gets data the service delivers on its own and hands it to showData, just as a direct fetch
     * does; it is registered only when IS_PUSH is "false".
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
        @Override
        public void onDataChanged(int dataType, Object data) {
            StockBondPanKouFragment.this.showData(data);
        }
    };

    /**
     * Only wires the collaborators; the caller must still attach an arguments Bundle with
     * stockName, stockMarket, stockCode and stockType before the view is created.
     */
    public final static Fragment newInstance(StockDetailsFragmentActivity activity,
                                             BasicStockDetailFragment stockChartFragment,
                                             StockInfoFragment fragmentInfo){
        StockBondPanKouFragment fragment = new StockBondPanKouFragment();
        fragment.stockDetailsFragmentActivity = activity;
        fragment.stockChartFragment = stockChartFragment;
        fragment.fragmentInfo = fragmentInfo;
        return fragment;
    }

    @Override
    public String getName() {
        return "债券盘口";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QuotationConfigUtils.getFragmentConfig(mActivity, this.getClass());
        // The Bundle and its four keys are read without checks, so arguments must be set before
        // this runs.
        Bundle bundle = getArguments();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        // A fragment the system recreates comes without newInstance: the host and the chart and
        // info fragments it restored along with this one are found again by their tags.
        if (stockDetailsFragmentActivity == null) {
            stockDetailsFragmentActivity = mActivity;
            stockChartFragment = (BasicStockDetailFragment) getFragmentManager().findFragmentByTag("竖屏图表");
            fragmentInfo = (StockInfoFragment) getFragmentManager().findFragmentByTag("行情资讯");
        }

        // Inflated with a null parent, so the container passed in is not used and the root's
        // layout params from XML are not applied.
        View contentView = inflater.inflate(R.layout.fragment_bond_pankou_layout,null);

        // Views must be bound before initData starts a fetch whose callback writes into them.
        this.findViews(contentView);
        this.initViews();
        this.initData();
        this.setListeners();

        return contentView;
    }

    @Override
    protected void findViews(View contentView) {
        mExpandableLayout = (ExpandableLayout)contentView.findViewById(R.id.fragment_new_bond_pankou_expandab);
        otherView = (LinearLayout) contentView.findViewById(R.id.fragment_bond_pankou_otherview);
        mExpandableLayout.setmOtherView(otherView);
        mBackground = (LinearLayout) contentView.findViewById(R.id.fragment_new_bond_pankou_background);
        mNowView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_now);
        mUpAmountView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_up);
        mUpPercentView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_uppercent);
        mOpenView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_open_value);
        mYesterdayView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_yesterday_value);
        mTurnoverView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_dealvalue_value);
        mHighView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_maxheight_value);
        mLowView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_maxlow_value);
        mVolumeView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_dealnum_value);
        mInnerDiscView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_inner_disc_value);
        mOutterDiscView = (TextView) contentView.findViewById(R.id.fragment_bond_pankou_outter_disc_value);


    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        mService = new StockPanKouServiceImpl(mActivity);
        String isPush = QuotationConfigUtils.getConfigValue("IS_PUSH");
        // With any other value the observer is not attached, and showData is fed only by the
        // fetches in initData and onRefresh.
        if(isPush.equals("false")){
            mService.registDataObserver(mObserver);
        }
        //接口需要的参数：stock_code、stock_market、stock_type、field
        StockDetailPanKouServiceParam param = new StockDetailPanKouServiceParam();
        param.setStockCode(mCode);
        param.setStockMarket(mMarket);
        param.setStockType(mType);
        // showData reads these ids back as string keys: 2 fills the current price, 3 the change
        // amount, 1 the change percent, 9 the open, 14 the turnover, 6 the volume, 12 the previous
        // close, 10 and 11 the high and low, 18 and 19 the inner and outer disc, and 56 goes to
        // the activity's chageTime.
        List<Integer> fieldList = new ArrayList<Integer>();
        fieldList.add(2);
        fieldList.add(3);
        fieldList.add(1);
        fieldList.add(9);
        fieldList.add(14);
        fieldList.add(56);
        fieldList.add(12);
        fieldList.add(10);
        fieldList.add(11);
        fieldList.add(6);
        fieldList.add(18);
        fieldList.add(19);

        fieldList.add(53);
        fieldList.add(16);
        param.setFieldList(fieldList);

        // onRefresh calls getDataList without setting a new param, so it relies on the one set
        // here.
        mService.setDetailParam(param);
        mService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                showData(o);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {

            }
        });
    }

    @Override
    protected void setListeners() {
    }


    public void showData(Object object) {
        // Only the first bean of the list is read, and an empty list leaves every view unchanged.
        List<StockDetailPanKouBean> dataList = (ArrayList<StockDetailPanKouBean>) object;
        if(dataList.size() > 0){
            bean = dataList.get(0);
            Map map = bean.getDataMap();
            // This local shadows the mType field and is the integer form passed to each format
            // call below.
            int mType = Integer.parseInt(this.mType);
            mNowView.setText(NumberUtils.format(getValue(2,map),mType));
            // The sign of this value drives both "+" prefixes and the colour; if key "3" is
            // absent, getValue gives "0", so upAmount is 0, no "+" is added and the neutral colour
            // is used.
            double upAmount = Double.parseDouble(getValue(3,map));
            String up = "";
            if(upAmount > 0){
                up = "+" + NumberUtils.format(upAmount,mType);
            }else{
                up = NumberUtils.format(upAmount,mType);
            }
            mUpAmountView.setText(up);

            // The ratio is scaled to a percentage before formatting, e.g. 0.0125 becomes 1.25, and
            // "%" is appended when it is set on the view.
            double upPercent = Double.parseDouble(getValue(1, map));
            String uppercent = "";
            if(upAmount > 0) {
                uppercent = "+" + NumberUtils.format(upPercent*100, mType);
            }else{
                uppercent = NumberUtils.format(upPercent*100,mType);
            }

            mUpPercentView.setText(uppercent+"%");
            // The activity receives the same price, change and percent strings shown in this
            // panel.
            stockDetailsFragmentActivity.showABPanInfo(NumberUtils.format(getValue(2,map),mType),up,uppercent);
            mOpenView.setText(NumberUtils.format(getValue(9,map),mType));//今开
            double value = Double.parseDouble(getValue(14,map));
            // Turnover and volume go through formatToChinese instead of format, and the volume
            // label gets the 手 unit appended.
            mTurnoverView.setText(NumberUtils.formatToChinese(value, 2, true));//成交额
            double dealNum = Double.parseDouble(getValue(6,map));
            mVolumeView.setText(NumberUtils.formatToChinese(dealNum, 2, true) + "手");
            // The previous close string is kept in yesterdayPrice as well as shown.
            yesterdayPrice = getValue(12,map);
            mYesterdayView.setText(NumberUtils.format(yesterdayPrice,mType));
            mHighView.setText(NumberUtils.format(getValue(10,map),mType));
            mLowView.setText(NumberUtils.format(getValue(11,map),mType));

            Double.parseDouble(getValue(16,map));
            mInnerDiscView.setText(NumberUtils.formatToChinese(getValue(18,map), 2, true));
            mOutterDiscView.setText(NumberUtils.formatToChinese(getValue(19,map), 2, true));

            // Runs after all text is set, passing only the change amount whose sign picks the
            // colour.
            changeColor(upAmount);
            // The raw string under key 56 is passed on unformatted.
            stockDetailsFragmentActivity.chageTime(getValue(56,map));

        }
    }

    /**
     * Looks the key up as the decimal string of i, e.g. 9 becomes "9". A missing key returns null,
     * which the concatenation turns into the text "null", replaced here by "0", so callers can
     * parse the result; a non-numeric value would still make Double.parseDouble throw.
     */
    private String getValue(int i, Map map) {
        String doub = map.get(i +"") + "";
        if("null".equals(doub) || doub == null || "".equals(doub)) {
            doub = "0";
        }
        return doub;
    }

    /**
     * Only the sign of arg matters: positive picks the up colour with red arrows, negative the
     * down colour with green arrows, zero the normal colour with gray arrows. The configured
     * colour strings are parsed on each call, so each must be a format Color.parseColor accepts or
     * it throws IllegalArgumentException.
     */
    private void changeColor(double arg) {
        int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int norColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        int mcolor;
        if(arg > 0){
            mcolor = upColor;
            mExpandableLayout.refresh(R.drawable.theme_red_up_arrow,R.drawable.theme_red_down_arrow);
        }else if(arg < 0){
            mcolor = downColor;
            mExpandableLayout.refresh(R.drawable.theme_green_up_arrow,R.drawable.theme_green_down_arrow);
        }else{
            mcolor = norColor;
            mExpandableLayout.refresh(R.drawable.theme_gray_up_arrow,R.drawable.theme_gray_down_arrow);
        }
        // The chosen colour goes to both sibling fragments, this panel's background, the system
        // bar and the activity's header views, while the scroll view is always set to white.
        fragmentInfo.changeColor(mcolor);
        stockChartFragment.changeColor(mcolor);
        mBackground.setBackgroundColor(mcolor);

        stockDetailsFragmentActivity.initSystemBar(mcolor);
        stockDetailsFragmentActivity.mQuntationDetailLl.setBackgroundColor(mcolor);
        stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(mcolor, 180);
    }


    @Override
    public void onRefresh() {
        // Uses the same success path as initData, and failures are again ignored.
        mService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object o) {
                showData(o);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {

            }
        });
    }


    @Override
    public void setTheme() {
    }

    @Override
    public void onFragmentResume() {
        // Needed because onDestroy nulls mService and the hook may run when initData has not.
        if(mService != null){
            mService.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if(mService != null){
            mService.onStop();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is taken out of the shared static list, then nulled so that later resume and
        // pause calls skip it.
        QuotationConfigUtils.sServiceArrayList.remove(mService);
        mService = null;
    }
}
