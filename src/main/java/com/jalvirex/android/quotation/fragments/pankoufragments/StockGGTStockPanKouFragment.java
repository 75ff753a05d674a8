/*
 * Shows a stock quote panel that getName labels 港股通盘口. It requests one quote by code, market and
 * type, and fills the price, change, open, previous close, turnover, amplitude, high, low and
 * volume views from the first record. It marks the currency as HKD and passes the price line and
 * the time to the host activity. Each onCreateView makes a new service, registers an observer on
 * it, inflates the layout and sends the request; both the request callback and the observer end in
 * showData, which recolors this panel, the chart and info fragments and parts of the host by the
 * sign of the change. onRefresh repeats the request, and the lifecycle hooks start, stop and
 * release the service.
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

@SuppressLint("ValidFragment")
public class StockGGTStockPanKouFragment extends BasicStockDetailFragment
{
    /**
     * Receives the price line, the time and the change color on every update, so it must be set by
     * the time the first result arrives.
     */
    private StockDetailsFragmentActivity stockDetailsFragmentActivity;

    private String mName = "";

    /**
     * Code, market and type come from the arguments and go into the request; mType must also parse
     * as an integer, because showData uses it as ws.
     */
    private String mCode = "";

    private String mMarket = "";

    private String mType = "";

    private TextView mNowTv;

    private TextView mUpAmountTv;

    private TextView mUpPercentTv;

    private TextView mOpenTv;

    private TextView mYesterdayTv;

    private TextView mTurnoverTv;

    private TextView mAmplitudeTv;

    private TextView mHighTv;

    private TextView mLowTv;

    private TextView mVolumeTv;

    private TextView mCurrencyTv;

    private LinearLayout mBackground;

    /**
     * Recolored together with the chart in changeColor.
     */
    private StockInfoFragment infoFragment;

    private BasicStockDetailFragment stockDetailFragment;

    private ExpandableLayout mExpandableLayout;

    private LinearLayout otherView;

    /**
     * Replaced on each onCreateView and set to null in onDestroy, hence the null checks in the
     * resume and pause hooks.
     */
    private StockPanKouServiceImpl mService;

    /**
     * All three references must be non-null, because showData and changeColor use them unchecked.
     * They are not restored if the system recreates the fragment; onCreateView then finds them again.
     */
    public static final Fragment newInstance(StockDetailsFragmentActivity stockDetailsFragmentActivity,
            BasicStockDetailFragment stockDetailFragment, StockInfoFragment infoFragment)
    {
        StockGGTStockPanKouFragment indexPankou = new StockGGTStockPanKouFragment();
        indexPankou.infoFragment = infoFragment;
        indexPankou.stockDetailFragment = stockDetailFragment;
        indexPankou.stockDetailsFragmentActivity = stockDetailsFragmentActivity;
        return indexPankou;
    }

    @Override
    public String getName()
    {
        return "港股通盘口";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        QuotationConfigUtils.getFragmentConfig(mActivity, getClass());
        // A new service is made on every onCreateView, and the observer is registered with it
        // before the first request, so pushed results also reach showData.
        mService = new StockPanKouServiceImpl(mActivity);

        mService.registDataObserver(mObserver);
        // The bundle is used unchecked, so the fragment must be created with these four arguments.
        Bundle bundle = getArguments();
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        // A fragment the system recreates comes without newInstance: the host and the chart and
        // info fragments it restored along with this one are found again by their tags.
        if (stockDetailsFragmentActivity == null)
        {
            stockDetailsFragmentActivity = mActivity;
            stockDetailFragment = (BasicStockDetailFragment) getFragmentManager().findFragmentByTag("竖屏图表");
            infoFragment = (StockInfoFragment) getFragmentManager().findFragmentByTag("行情资讯");
        }
        // The view is rebuilt and the request sent again on each call; findViews must run before
        // initData, because results are written into those views.
        View view = inflater.inflate(R.layout.fragment_ggt_pankou_layout, null);
        findViews(view);
        initViews();
        initData();

        return view;
    }

    @Override
    protected void findViews(View root)
    {
        mExpandableLayout = (ExpandableLayout) root.findViewById(R.id.fragment_new_gtt_pankou_expandab);
        otherView = (LinearLayout) root.findViewById(R.id.fragment_ggt_pankou_otherview);
        mExpandableLayout.setmOtherView(otherView);
        mBackground = (LinearLayout) root.findViewById(R.id.fragment_new_ggt_pankou_background);
        mNowTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_now);
        mUpAmountTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_up);
        mUpPercentTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_uppercent);

        mOpenTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_open_value);
        mYesterdayTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_yesterday_value);
        mTurnoverTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_dealvalue_value);
        mAmplitudeTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_swing_value);
        mHighTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_maxheight_value);
        mLowTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_lowheight_value);
        mVolumeTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_dealnum_value);
        mCurrencyTv = (TextView) root.findViewById(R.id.fragment_ggt_pankou_currency_value);
    }

    @Override
    protected void setListeners()
    {

    }

    @Override
    protected void initData()
    {
        getArguments();
        // Code, market and type all go into the detail parameter; onRefresh passes no parameter of
        // its own and relies on this one.
        StockDetailPanKouServiceParam parameter = new StockDetailPanKouServiceParam();
        parameter.setStockCode(mCode);
        parameter.setStockMarket(mMarket);
        parameter.setStockType(mType);
        // Each number is a field id; showData reads the values back under the same ids, and field
        // 56 is passed on to the host as the time.
        List<Integer> pricefieldList = new ArrayList<Integer>();
        // 最新价格
        pricefieldList.add(2);
        // 涨跌额
        pricefieldList.add(3);
        // 涨跌幅
        pricefieldList.add(1);
        // 开盘价
        pricefieldList.add(9);
        // 昨收
        pricefieldList.add(12);
        // 成交额
        pricefieldList.add(14);
        // 振幅
        pricefieldList.add(16);
        // 最高价
        pricefieldList.add(10);
        // 最低价
        pricefieldList.add(11);
        // 总手
        pricefieldList.add(6);
        // 交易时间
        pricefieldList.add(56);
        parameter.setFieldList(pricefieldList);
        mService.setDetailParam(parameter);
        // A failed request is ignored: the panel keeps its previous values and no message is
        // shown.
        mService.getDataList(new ICallBack()
        {
            @Override
            public void successCallBack(Object result)
            {
                showData(result);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo)
            {

            }
        });
    }

    public void showData(Object result)
    {
        // Only the first record is shown; an empty list changes nothing.
        List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) result;
        if (list.size() > 0)
        {
            bean = list.get(0);
            Map dataMap = bean.getDataMap();
            // mType doubles as ws, so a type of "3" makes every ws call use 3; a non-numeric type
            // throws NumberFormatException here.
            int ws = Integer.parseInt(mType);
            double upAmout = Double.parseDouble(getValue(3, dataMap));
            String value1 = NumberUtils.format(upAmout, ws);
            // Field 1 is scaled by 100, so 0.025 becomes 2.5 before formatting.
            String value2 = NumberUtils.format(Double.parseDouble(getValue(1, dataMap)) * 100, ws);
            // Only a positive change amount adds the plus sign to both texts.
            if (upAmout > 0)
            {
                value1 = "+" + value1;
                value2 = "+" + value2;
            }

            String value3 = NumberUtils.format(getValue(2, dataMap), ws);
            mNowTv.setText(value3);
            mUpAmountTv.setText(value1);
            mUpPercentTv.setText(value2 + "%");
            // The host gets the same price, change and percent texts, with the percent lacking its
            // % sign.
            stockDetailsFragmentActivity.showABPanInfo(
                NumberUtils.format(getValue(2, dataMap), ws), value1, value2);
            // Open and previous close go through formatToChinese with 2 rather than through ws.
            mOpenTv.setText(NumberUtils.formatToChinese(getValue(9, dataMap), 2, true));
            // yesterdayPrice keeps the raw text, which is "0" when the field is missing.
            yesterdayPrice = getValue(12, dataMap);
            mYesterdayTv.setText(NumberUtils.formatToChinese(getValue(12, dataMap), 2, true));
            mTurnoverTv.setText(NumberUtils.formatToChinese(getValue(14, dataMap), 2, true));
            mAmplitudeTv.setText(NumberUtils.format(Double.parseDouble(getValue(16, dataMap)) * 100, 2, true)
                    + "%");
            mHighTv.setText(NumberUtils.format(getValue(10, dataMap), ws));
            mLowTv.setText(NumberUtils.format(getValue(11, dataMap), ws));
            // Volume uses formatToChinese with 1 and the 股 suffix.
            mVolumeTv.setText(NumberUtils.formatToChinese(getValue(6, dataMap), 1, true) + "股");
            // The currency label is fixed and is not read from the data.
            mCurrencyTv.setText("HKD");
            // The colors follow the sign of the change amount in field 3, not the percent.
            changeColor(upAmout);
            // The time goes to the host after the recoloring; a missing value is passed as "0".
            stockDetailsFragmentActivity.chageTime(getValue(56, dataMap));
        }
    }

    // 改变跟随移动的view的颜色
    private void changeColor(double changeRate)
    {
        int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int stableColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        // Positive gives the up color with red arrows, negative the down color with green arrows,
        // and exactly 0 the neutral color with gray arrows; a change of -0.12, for example, paints
        // every linked view with the down color.
        if (changeRate > 0)
        {
            mExpandableLayout.refresh(R.drawable.theme_red_up_arrow, R.drawable.theme_red_down_arrow);
        }
        else if (changeRate < 0)
        {
            upColor = downColor;
            mExpandableLayout.refresh(R.drawable.theme_green_up_arrow, R.drawable.theme_green_down_arrow);
        }
        else
        {
            upColor = stableColor;
            mExpandableLayout.refresh(R.drawable.theme_gray_up_arrow, R.drawable.theme_gray_down_arrow);
        }
        // The info fragment, the chart, this panel and the host all get the chosen color; only the
        // scroll view is reset to white.
        infoFragment.changeColor(upColor);
        stockDetailFragment.changeColor(upColor);
        mBackground.setBackgroundColor(upColor);
        stockDetailsFragmentActivity.initSystemBar(upColor);
        stockDetailsFragmentActivity.mQuntationDetailLl.setBackgroundColor(upColor);
        stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(upColor, 180);
    }

    /**
     * 获取字段的值
     * 
     * @param fieldType 请求字段类型
     * @param dataMap
     */
    private String getValue(int fieldType, Map dataMap)
    {
        // Keys are field ids as strings, such as "3"; string concatenation turns a missing key
        // into the text "null", which becomes "0", as does an empty value.
        String value = "" + dataMap.get("" + fieldType);
        if ("null".equals(value) || value == null || "".equals(value))
        {
            value = "0";
        }
        return value;
    }

    @Override
    protected void initViews()
    {
    }

    /**
     * Pushed updates reach the same showData as request results; the thread argument is not used.
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver()
    {
        @Override
        public void onDataChanged(int therad, Object result)
        {
            showData(result);
        }
    };

    @Override
    public void onRefresh()
    {
        // Repeats the request with the detail parameter set in initData; failures are again
        // ignored.
        mService.getDataList(new ICallBack()
        {
            @Override
            public void successCallBack(Object result)
            {
                showData(result);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo)
            {

            }
        });

    }

    @Override
    public void setTheme()
    {

    }

    @Override
    public void onFragmentResume()
    {
        if (mService != null)
        {
            mService.onResume();
        }
    }

    @Override
    public void onFragmentPause()
    {
        if (mService != null)
        {
            mService.onStop();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The service is removed from the shared list in QuotationConfigUtils and then dropped, so
        // the resume and pause hooks do nothing afterwards.
        QuotationConfigUtils.sServiceArrayList.remove(mService);
        mService = null;
    }

}
