/*
 * Shows a fund's quote panel. It asks StockPanKouServiceImpl for a fixed list of numbered quote
 * fields. Each reply goes through showData, which fills the text views from the first bean's field
 * map. A reply can come from the first request, a refresh or the data-change observer. showData
 * also passes price, change and update time to the host StockDetailsFragmentActivity, and
 * changeColor tints the host, the two sibling fragments and this panel by the sign of the price
 * change. The host and siblings come from newInstance or, after recreation, from tag lookups in
 * onCreateView.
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
 * 描述 基金盘口
 */
@SuppressLint("ValidFragment")
public class StockFundsPanKouFragment extends BasicStockDetailFragment implements View.OnClickListener
{
    private String mName = "";//股票名字
    private String mCode = "";//股票代码
    private String mMarket = "";//股票市场
    private String mType = "";//股票类型
    private ExpandableLayout mExpandableLayout;//用于显示展开合并的layout对象
    private LinearLayout otherView;//需要展开合并的另一个view对象
    private LinearLayout mBackground;//盘口数据的背景颜色
    private StockPanKouServiceImpl mService;//服务提供器
    private StockDetailsFragmentActivity fragment;//StockDetailsFragmentActivity对象
    /**
     * Chart fragment, found again by the tag "竖屏图表" after recreation; changeColor tints it.
     */
    private BasicStockDetailFragment filedFragment;
    /**
     * Info fragment, found again by the tag "行情资讯" after recreation; changeColor tints it.
     */
    private StockInfoFragment fieldFragment;
    private TextView mNowTv;//价格
    private TextView mUpAmountTv;//涨跌额
    private TextView mUpPercentTv;//涨跌幅
    private TextView mOpenTv;//开盘价
    private TextView mYesterdayTv;//昨收
    private TextView mTurnoverTv;//成交额
    private TextView mHighTv;//最高
    private TextView mLowTv;//最低
    private TextView mVolumeRatioTv;//量比
    private TextView mFlowMarketValueTv;//流通市值
    private TextView mVolumeTv;//成交量
    private TextView mEarningsRatioTv;//市盈率
    private TextView mTpTv;//停牌标志
    private TextView mHsl; //换手率
    private TextView mSjlTv; //市净率
    private TextView mZszTv; //总市值
    /**
     * Gets data changes from the service once initData registers it, which happens only when
     * IS_PUSH is "false". It routes them through the same showData as a direct reply.
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {

        @Override
        public void onDataChanged(int type, Object data) {
            showData(data);
        }
    };


    /**
     * Keeps the host activity and both sibling fragments in plain fields, not in arguments, so a
     * recreated instance has them null. The stock name, code, market and type must still arrive in
     * the arguments Bundle.
     */
    public static final Fragment newInstance(StockDetailsFragmentActivity fragment
        , BasicStockDetailFragment fileFragment, StockInfoFragment fieldFragment)
    {
        StockFundsPanKouFragment f = new StockFundsPanKouFragment();
        f.fragment = fragment;
        f.fieldFragment = fieldFragment;
        f.filedFragment = fileFragment;
        return f;
    }

    @Override
    public String getName()
    {
        return "基金盘口";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        //获取bundle对象
        Bundle bundle = getArguments();
        // Needs getArguments() to hold these four keys. showData later parses mType as an integer.
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        // A fragment the system recreates comes without newInstance: the host and the chart and
        // info fragments it restored along with this one are found again by their tags.
        if (fragment == null)
        {
            fragment = mActivity;
            filedFragment = (BasicStockDetailFragment) getFragmentManager().findFragmentByTag("竖屏图表");
            fieldFragment = (StockInfoFragment) getFragmentManager().findFragmentByTag("行情资讯");
        }
        View view = inflater.inflate(R.layout.fragment_new_ab_pankou_layout, null);
        // Views must be found before initData, because a reply that reaches showData writes
        // straight into them.
        findViews(view);
        initViews();
        initData();
        return view;
    }

    @Override
    protected void findViews(View root)
    {
        //获取展开合并的view
        mExpandableLayout = (ExpandableLayout) root.findViewById(R.id.fragment_new_ab_pankou_expandab);
        otherView = (LinearLayout) root.findViewById(R.id.fragment_new_ab_pankou_otherview);
        // Hands the second row container to the expandable layout, which shows or hides it.
        mExpandableLayout.setmOtherView(otherView);
        mBackground = (LinearLayout) root.findViewById(R.id.fragment_new_ab_pankou_background);
        mNowTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_now);
        mUpAmountTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_up);
        mUpPercentTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_uppercent);
        mOpenTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_open_value);
        mYesterdayTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_yesterday_value);
        mTurnoverTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_dealvalue_value);
        mHighTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_maxheight_value);
        mLowTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_lowheight_value);
        mVolumeTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_dealnum_value);
        mVolumeRatioTv = (TextView) root.findViewById(R.id.fragment_ab_pankou_volumeratio_value);
        mFlowMarketValueTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_flowmarketvalue_value);
        mEarningsRatioTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_earningsratio_value);
        mTpTv = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_istp);
        mHsl = (TextView) root.findViewById(R.id.fragment_new_ab_pankou_hsl_value);
        mSjlTv = (TextView)root.findViewById(R.id.fragment_new_ab_pankou_sjl_value);
        mZszTv = (TextView)root.findViewById(R.id.fragment_new_ab_pankou_zsz_value);
    }

    @Override
    protected void setListeners()
    {
    }

    @Override
    protected void initViews()
    {
    }


    @Override
    protected void initData()
    {
        mService = new StockPanKouServiceImpl(mActivity);
        // The observer is registered only when IS_PUSH is exactly "false". With any other value,
        // only replies to getDataList and onRefresh update the panel.
        if (QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")) {
            mService.registDataObserver(mObserver);
        }
        //创建实体对象,用于盘口的请求
        StockDetailPanKouServiceParam param = new StockDetailPanKouServiceParam();
        param.setStockCode(mCode);
        param.setStockMarket(mMarket);
        param.setStockType(mType);
        //创建可扩展的对象
        List<Integer> columnField = new ArrayList<Integer>();
        // Each number is a field id. The reply's data map returns that field's value under the id
        // written as a decimal string, and getValue reads it in showData.
        columnField.add(2);// 当前价
        columnField.add(3);// 涨跌额
        columnField.add(1);// 涨跌幅
        columnField.add(9);// 开盘价
        columnField.add(12);// 昨收
        columnField.add(14);// 总金额
        columnField.add(10);// 最高
        columnField.add(11);// 最低
        columnField.add(6); // 成交量
        columnField.add(15);// 量比
        columnField.add(27);// 流通市值
        columnField.add(49);// 总股本
        columnField.add(47);
        columnField.add(13); //市盈率
        columnField.add(56); // 更新时间
        columnField.add(8); //换手率
        columnField.add(55);
        columnField.add(48); //停牌标志
        columnField.add(26);//市净率
        columnField.add(31);// 总市值
        columnField.add(73);
        columnField.add(74);
        param.setFieldList(columnField);
        //实体对象比到请求类中
        mService.setDetailParam(param);
        //开始请求
        mService.getDataList(new ICallBack() {
            
            @Override
            public void successCallBack(Object data) {
                showData(data);
            }

            // Failures are ignored, so the panel keeps its previous text.
            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                
            }
        });
    }

    public void showData(Object data)
    {
        // Uses only the first bean of the reply list, and an empty list leaves every view
        // unchanged. The cast expects the service to deliver an ArrayList of
        // StockDetailPanKouBean.
        ArrayList<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) data;
        if (list.size() > 0)
        {
            bean = list.get(0);
            Map map = bean.getDataMap();
            // The stock type string also gives the number of decimals for prices. It must parse as
            // an integer, or a NumberFormatException is thrown.
            int digitalTimes = Integer.parseInt(mType);
            // Keeps the raw strings of fields 49, 73 and 74, so the earnings figure below can
            // reuse zbnb.
            zgb = getValue(49, map);
            zbnb = getValue(73, map);
            jly = getValue(74, map);
            //设置涨跌额和涨跌幅
            double chg = Double.parseDouble(getValue(3, map));
            String chgValue = NumberUtils.format(chg, digitalTimes);
            // Field 1 is a fraction scaled to percent: with two decimals, 0.0123 becomes 1.23.
            // Both strings get a plus sign only when the change amount chg is above zero, not when
            // the percent is.
            String percentChg = NumberUtils.format(Double.parseDouble(getValue(1, map)) * 100, digitalTimes);
            if (chg > 0)
            {
                chgValue = "+" + chgValue;
                percentChg = "+" + percentChg;
            }
            mNowTv.setText(NumberUtils.format(getValue(2, map), digitalTimes));
            // When field 48 equals "1", the suspension label replaces the price, the change shows
            // as zero, and the host gets "停牌" with zero change.
            if("1".equals(getValue(48, map))){//停牌
                mTpTv.setVisibility(View.VISIBLE);
                mNowTv.setVisibility(View.GONE);
                mUpAmountTv.setText("0.00");
                mUpPercentTv.setText("0.00%");
                fragment.showABPanInfo("停牌", "0.00", "0.00");
            }else {
                fragment.showABPanInfo(NumberUtils.format(getValue(2, map), digitalTimes), chgValue, percentChg);
                mUpAmountTv.setText(chgValue);
                mUpPercentTv.setText(percentChg + "%");
            }
            mOpenTv.setText(NumberUtils.format(getValue(9, map), digitalTimes));
            yesterdayPrice = getValue(12, map);
            mYesterdayTv.setText(NumberUtils.format(yesterdayPrice, digitalTimes));
            // Amounts use formatToChinese with a fixed decimal count, while prices use the digit
            // count taken from the type.
            mTurnoverTv.setText(NumberUtils.formatToChinese(getValue(14, map), 2, true));
            mHighTv.setText(NumberUtils.format(getValue(10, map), digitalTimes));
            mLowTv.setText(NumberUtils.format(getValue(11, map), digitalTimes));
            mVolumeTv.setText(NumberUtils.formatToChinese(getValue(6, map), 1, true) + "手");
            mHsl.setText(NumberUtils.format(Double.parseDouble(getValue(8, map)), 2, true) + "%");
            // A value of zero or below, including a missing one that getValue turns into "0",
            // shows as "--".
            if (Double.parseDouble(getValue(26, map)) <=0)
            {
                mSjlTv.setText("--");
            }else {
                mSjlTv.setText(NumberUtils.format(Double.parseDouble(getValue(26, map)), 2, true));
            }

            double volumeRatio = Double.parseDouble(getValue(30, map));
            mVolumeRatioTv.setText(NumberUtils.format(Double.parseDouble(getValue(15, map)), 2, true));
            mFlowMarketValueTv.setText(NumberUtils.formatToChinese(getValue(27, map), 1, true));
            mZszTv.setText(NumberUtils.formatToChinese(getValue(31, map), 2, true));
            // The earnings figure has two sources. With IS_PUSH "false" it is field 13 with the
            // price decimals; with "true" it comes from makeSLV. Any other value leaves the view
            // untouched.
            if (QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false"))
            {
                double earning = Double.parseDouble(getValue(13, map));
                if (earning <= 0)
                {
                    mEarningsRatioTv.setText("--");
                }else {
                    mEarningsRatioTv.setText(NumberUtils.format(earning, digitalTimes));
                }
            }else if (QuotationConfigUtils.getConfigValue("IS_PUSH").equals("true"))
            {
                float t = 0;
                // A zero current price falls back to yesterday's close in field 12. A zero in
                // field 74 sets t to 0 at once, so makeSLV never divides by zero, and that 0 later
                // shows as "--".
                if (Float.parseFloat(this.getValue(2, map))==0){
                    if (Float.parseFloat(getValue(74, map))==0){
                        t = 0;
                    }else{
                        t = makeSLV(Float.parseFloat(zbnb), Float.parseFloat(getValue(49, map)), Float.parseFloat(getValue(12, map)), Float.parseFloat(getValue(74, map)));
                    }
                }else {
                    if (Float.parseFloat(getValue(74, map))==0){
                        t = 0;
                    }else{
                        t = makeSLV(Float.parseFloat(zbnb), Float.parseFloat(getValue(49, map)), Float.parseFloat(getValue(2, map)), Float.parseFloat(getValue(74, map)));
                    }
                }

                if (t <= 0)
                {
                    mEarningsRatioTv.setText("--");
                }else {
                    mEarningsRatioTv.setText(NumberUtils.formatToChinese(t, 2, true));

                }
            }
            // Colors follow the change amount, not the percentage. The host then gets the update
            // time from field 56.
            changeColor(chg);
            fragment.chageTime(getValue(56, map));
        }
    }

    /**
     * Returns zbnb times zgb times now, divided by 1.2 times jly. For example, zbnb 2, zgb 100,
     * now 3 and jly 5 give 600 / 6 = 100. Callers make sure jly is not zero before calling.
     */
    private float makeSLV(float zbnb,  float zgb, float now,  float jly) {
        return zbnb*zgb*now/(1f*jly*1.2f);
    }

    /**
     * 描述根据涨跌幅改变颜色
     */
    public void changeColor(double chageNum)
    {
        // Starts with the up color and swaps in the down or neutral color by the sign of the
        // change. The expandable layout's arrows follow the same three cases.
        int changeColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int sChanageNum = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int nochanageNumColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        if (chageNum > 0)
        {
            mExpandableLayout.refresh(R.drawable.theme_red_up_arrow, R.drawable.theme_red_down_arrow);
        } else if (chageNum < 0) {
            changeColor = sChanageNum;
            mExpandableLayout.refresh(R.drawable.theme_green_up_arrow, R.drawable.theme_green_down_arrow);
        } else {
            changeColor = nochanageNumColor;
            mExpandableLayout.refresh(R.drawable.theme_gray_up_arrow, R.drawable.theme_gray_down_arrow);
        }
        //分时改变颜色
        fieldFragment.changeColor(changeColor);
        // The chosen color also tints both sibling fragments and the host's system bar, detail
        // layout and refresh header. All of them must have been set by newInstance or by the tag
        // lookup in onCreateView. The scroll view is always reset to white.
        filedFragment.changeColor(changeColor);
        mBackground.setBackgroundColor(changeColor);
        fragment.initSystemBar(changeColor);
        fragment.mQuntationDetailLl.setBackgroundColor(changeColor);
        fragment.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        fragment.mRefreshView.mHeaderLayout.setColor(changeColor, 180);
    }
    
    /**
     * Only passes the call to the base class; showData calls the double overload above instead.
     */
    @Override
    public void changeColor(int color) {
        super.changeColor(color);
    }
    
    /**
     * 描述获取提供string对象 如果为null
     * 则返回0
     */
    private String getValue(int type, Map map)
    {
        // Keys are field ids as decimal strings. Joining with "" turns a null entry into the text
        // "null", so a missing key, a null value and an empty string all return "0". For example,
        // a map without key "30" gives "0", so Double.parseDouble does not fail on absent fields.
        Object s = map.get("" + type);
        String sf = s + "";
        if ("null".equals(sf) || sf == null || "".equals(sf))
        {
            sf = "0";
        }
        return sf;
    }

    @Override
    public void onRefresh()
    {
        // Sends the request again with the parameters set in initData, so initData must have run
        // first. The reply again goes through showData, and failures are ignored.
        mService.getDataList(new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                showData(data);
            }
            @Override
            public void failCallBack(String errorCode, String errorInfo) {
            }
        });
    }

    @Override
    public void setTheme()
    {

    }

    @Override
    public void onFragmentResume() {
        // mService exists only between initData and onDestroy, hence the null check. Pausing calls
        // the service's onStop.
        if (mService != null) {
            mService.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if (mService != null) {
            mService.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the service from the config's shared service list and clears the field, so the
        // resume and pause hooks skip it afterwards.
        QuotationConfigUtils.sServiceArrayList.remove(mService);
        mService = null;
    }

    @Override
    public void onClick(View v)
    {

    }
}
