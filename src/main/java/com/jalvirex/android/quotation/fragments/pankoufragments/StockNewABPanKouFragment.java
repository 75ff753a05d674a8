/*
 * Shows a stock's quote panel. It builds a pankou service request for a fixed list of numeric
 * field ids and fetches it once through a callback. When the IS_PUSH config value is "false" it
 * also registers a data observer. Both paths end in showData, which reads fields by id from the
 * first bean's map, formats them into the text views and pushes the price, change and time to the
 * host activity. It then recolors this panel, the chart and info fragments and the host by the
 * sign of the change. onCreateView must run findViews before initData, because results are written
 * straight into the views.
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
public class StockNewABPanKouFragment extends BasicStockDetailFragment implements View.OnClickListener{

	/**
	 * Created in initData and set to null in onDestroy; the null checks in onRefresh,
	 * onFragmentResume and onFragmentPause depend on this.
	 */
	private StockPanKouServiceImpl mService;

	/**
	 * Filled from the fragment arguments in onCreateView. mType must parse as an integer, because
	 * showData passes Integer.parseInt(mType) to NumberUtils.format.
	 */
	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mType = "";

	private TextView mNowTv;
	private TextView mUpAmountTv;
	private TextView mUpPercentTv;
	private TextView mOpenTv;
	private TextView mYesterdayTv;
	private TextView mTurnoverTv;
	private TextView mHighTv;
	private TextView mLowTv;
	private TextView mVolumeTv;
	private TextView mVolumeRatioTv;
	private TextView mFlowMarketValueTv;
	private TextView mEarningsRatioTv;	
	private TextView mTpTv;
	private TextView mHsl;
	private TextView mSjlTv;
	private TextView mZszTv;
	private LinearLayout mBackground;
	private ExpandableLayout mExpandableLayout;
	private LinearLayout otherView;
	/**
	 * Peers set by newInstance and recolored in changeColor; all three must be non-null before
	 * showData runs.
	 */
	private StockInfoFragment fragmentInfo;
    private BasicStockDetailFragment stockChartFragment;
    private StockDetailsFragmentActivity stockDetailsFragmentActivity;
    /**
     * Hands the host and the sibling fragments over as plain fields, not arguments. The caller
     * must also set arguments holding stockName, stockMarket, stockCode and stockType, since
     * onCreateView reads them from getArguments.
     */
    public final static Fragment newInstance(StockDetailsFragmentActivity stockDetailsFragmentActivity,BasicStockDetailFragment stockChartFragment,StockInfoFragment fragmentInfo) {
        StockNewABPanKouFragment f = new StockNewABPanKouFragment();
        f.stockDetailsFragmentActivity = stockDetailsFragmentActivity;
        f.fragmentInfo = fragmentInfo;
        f.stockChartFragment = stockChartFragment;
        return f;
    }
    @Override
    public String getName() {
        return "AB股盘口";
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        View view = inflater.inflate(R.layout.fragment_new_ab_pankou_layout, null);
        findViews(view);
        initViews();
        initData();
        return view;
    }

    @Override
    protected void findViews(View view) {
    	mExpandableLayout = (ExpandableLayout) view.findViewById(R.id.fragment_new_ab_pankou_expandab);
    	otherView = (LinearLayout) view.findViewById(R.id.fragment_new_ab_pankou_otherview);
    	// Links the expandable layout to the extra-row container right after both views are found.
    	mExpandableLayout.setmOtherView(otherView);
    	mBackground = (LinearLayout) view.findViewById(R.id.fragment_new_ab_pankou_background);
    	mNowTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_now);
    	mUpAmountTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_up);
    	mUpPercentTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_uppercent);
    	mOpenTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_open_value);
    	mYesterdayTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_yesterday_value);
    	mTurnoverTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_dealvalue_value);
    	mHighTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_maxheight_value);
    	mLowTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_lowheight_value);
    	mVolumeTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_dealnum_value);
    	mVolumeRatioTv = (TextView) view.findViewById(R.id.fragment_ab_pankou_volumeratio_value);
    	mFlowMarketValueTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_flowmarketvalue_value);
    	mEarningsRatioTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_earningsratio_value);
        mTpTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_istp);
    	mHsl = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_hsl_value);
    	mSjlTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_sjl_value);
        mZszTv = (TextView) view.findViewById(R.id.fragment_new_ab_pankou_zsz_value);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
        // The observer is registered only when IS_PUSH is "false"; without it only getDataList
        // callbacks reach showData.
        mService = new StockPanKouServiceImpl(mActivity);
        if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")){
        	mService.registDataObserver(mObserver);
        }
		StockDetailPanKouServiceParam param = new StockDetailPanKouServiceParam();
		param.setStockCode(mCode);
		param.setStockMarket(mMarket);
		param.setStockType(mType);
		// Field ids requested from the service. showData reads them back using the same ids turned
		// into string keys, and any id absent from the result map reads as "0".
		List<Integer> fieldList = new ArrayList<Integer>();
		fieldList.add(2);
		fieldList.add(46);
		fieldList.add(45);
		fieldList.add(3);
		fieldList.add(1);
		fieldList.add(9);
		fieldList.add(12);
		fieldList.add(14);
		fieldList.add(16);
		fieldList.add(10);
		fieldList.add(11);
		fieldList.add(6);
		fieldList.add(15);
		fieldList.add(27);
		fieldList.add(49);
		fieldList.add(47);
		fieldList.add(13);
		fieldList.add(56);
		fieldList.add(8);
		fieldList.add(55);
		fieldList.add(48);
		fieldList.add(26);
		fieldList.add(31);
		fieldList.add(74);
		fieldList.add(73);
		param.setFieldList(fieldList);
		// The param is stored on the service before getDataList; onRefresh later calls getDataList
		// again without rebuilding it and relies on this stored param.
		mService.setDetailParam(param);
		mService.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				showData(result);
			}
			// Failures are dropped, so the views keep their last values.
			@Override
			public void failCallBack(String errorCode, String errorMsg) {
			}
		});
    }
    /**
     * Only receives updates after the registration in initData. The type argument is ignored, and
     * data must have the same list shape as a fetch result.
     */
    private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {
		
		@Override
		public void onDataChanged(int type, Object data) {
			showData(data);
		}
	};
	public void showData(Object object) {
		// Expects an ArrayList whose first element is a StockDetailPanKouBean; an empty list
		// leaves every view unchanged.
		ArrayList<?> tmpList = (ArrayList<?>)object;
		if(tmpList.size() > 0){
			bean = (StockDetailPanKouBean)tmpList.get(0);
			Map dataMap = bean.getDataMap();
			int type = Integer.parseInt(mType);
            // These values are kept in fields outside this method; zbnb is parsed again for
            // makeSLV in push mode.
            zgb=getValue(49, dataMap);
            zbnb=getValue(73, dataMap);
            jly=getValue(74, dataMap);
			// Example: field 3 = 0.25 and field 1 = 0.0123 give up formatted from 0.25 and
			// upPercent formatted from 1.23. Each gets a "+" prefix because upAmount is positive;
			// zero or negative amounts get no added sign.
			double upAmount=Double.parseDouble(getValue(3,dataMap));
			String up=NumberUtils.format(upAmount, type);
			String upPercent=NumberUtils.format(Double.parseDouble(getValue(1,dataMap))*100, type);
			if(upAmount>0){
				up="+"+up;
				upPercent="+"+upPercent;
			}
			mNowTv.setText(NumberUtils.format(getValue(2, dataMap),type));
			// field 48: suspended flag
			if("1".equals(getValue(48, dataMap))){
                // Only the exact string "1" shows mTpTv, hides the price view and reports zero
                // change to the host; any other value sends the formatted price and signed change
                // instead.
                mTpTv.setVisibility(View.VISIBLE);
                mNowTv.setVisibility(View.GONE);
                mUpAmountTv.setText("0.00");
               mUpPercentTv.setText("0.00%");
               stockDetailsFragmentActivity.showABPanInfo("停牌","0.00","0.00");
            } else {
                stockDetailsFragmentActivity.showABPanInfo(NumberUtils.format(getValue(2,dataMap),type), up,upPercent);
                mUpAmountTv.setText(up);
                mUpPercentTv.setText(upPercent + "%");
            }
			
			mOpenTv.setText(NumberUtils.format(getValue(9, dataMap),type));
			// yesterdayPrice keeps the raw string, taken before formatting.
			yesterdayPrice = getValue(12,dataMap);
			mYesterdayTv.setText(NumberUtils.format(yesterdayPrice,type));
			mTurnoverTv.setText(NumberUtils.formatToChinese(getValue(14, dataMap),2, true));
			mHighTv.setText(NumberUtils.format(getValue(10, dataMap),type));
			mLowTv.setText(NumberUtils.format(getValue(11, dataMap),type));
			mVolumeTv.setText(NumberUtils.formatToChinese(getValue(6, dataMap),1,true)+"手");
			// Field 8 is scaled by 100 before formatting, so 0.0345 is formatted from 3.45 and
			// followed by "%".
			mHsl.setText(NumberUtils.format(Double.parseDouble(getValue(8,dataMap))*100,2,true)+"%");
			// A zero or negative field 26 shows "--"; this includes a missing field, which reads
			// as "0".
			if(Double.parseDouble(getValue(26,dataMap)) <= 0){
			    mSjlTv.setText("--");
			}else{
			    mSjlTv.setText(NumberUtils.format(Double.parseDouble(getValue(26,dataMap)),2,true));
			}
			mVolumeRatioTv.setText(NumberUtils.format(Double.parseDouble(getValue(15, dataMap)),2,true));
			mFlowMarketValueTv.setText(NumberUtils.formatToChinese(getValue(27, dataMap),1,true));
            mZszTv.setText(NumberUtils.formatToChinese(getValue(31, dataMap),2,true));
			// The earnings ratio comes directly from field 13 when IS_PUSH is "false" and is
			// computed with makeSLV when it is "true". Any other value leaves mEarningsRatioTv
			// untouched.
			if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")){
				double syl = Double.parseDouble(getValue(13,dataMap));
				if(syl <= 0){
				    mEarningsRatioTv.setText("--");
				}else{
				    mEarningsRatioTv.setText(NumberUtils.format(syl,type));
				}
			}else if(QuotationConfigUtils.getConfigValue("IS_PUSH").equals("true")){
				// falls back to the previous close when there is no current price
				float syl = 0;
				if(Float.parseFloat(getValue(2, dataMap)) == 0){
					// Field 74 is the divisor in makeSLV, so when it is zero syl stays 0 and the
					// view shows "--".
					if(Float.parseFloat(getValue(74, dataMap)) == 0){
						syl = 0;
					}else{
						syl = makeSLV(Float.parseFloat(zbnb),Float.parseFloat(getValue(49, dataMap)),Float.parseFloat(getValue(12, dataMap)),Float.parseFloat(getValue(74, dataMap)));
					}
				}else{
					if(Float.parseFloat(getValue(74, dataMap)) == 0){
						syl = 0;
					}else{
						syl = makeSLV(Float.parseFloat(zbnb),Float.parseFloat(getValue(49, dataMap)),Float.parseFloat(getValue(2, dataMap)),Float.parseFloat(getValue(74, dataMap)));
					}
				}
				// Push mode formats with formatToChinese at 2 places, unlike the type-based format
				// used for field 13.
				if(syl <= 0){
				    mEarningsRatioTv.setText("--");
				}else{
				    mEarningsRatioTv.setText(NumberUtils.formatToChinese(syl,2,true));
				}
			}
            // Coloring follows upAmount, not the percentage, and runs on every non-empty update,
            // including suspended ones.
            changeColor(upAmount);
            // Field 56 goes to the host's chageTime as the raw string.
            stockDetailsFragmentActivity.chageTime(getValue(56,dataMap));
		}
	}
	// (zbnb * total shares * price) / (net profit * 1.2)
	private float makeSLV(float zbnb,float zgb,float now, float jly){
		return zbnb * zgb * now / (1.2f * jly) ;        
	}
    /**
     * A positive value keeps the up color with red arrows, a negative one switches to the down
     * color with green arrows, and zero uses the neutral color with gray arrows; for example, -0.5
     * picks sPriceDownColor. The chosen color then goes to the info and chart fragments, this
     * panel's background, the system bar and the host's header views, while the host scroll view
     * is always set to white.
     */
    public void changeColor(double changePercent){
        int color =  Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        int greenColor =  Color.parseColor(QuotationConfigUtils.sPriceDownColor);
        int grayColor =  Color.parseColor(QuotationConfigUtils.sPriceNorColor);
        if(changePercent>0.0){
            mExpandableLayout.refresh(R.drawable.theme_red_up_arrow,R.drawable.theme_red_down_arrow);      
        }else if(changePercent<0.0){
            mExpandableLayout.refresh(R.drawable.theme_green_up_arrow,R.drawable.theme_green_down_arrow);
            color=greenColor;
        }else{
            mExpandableLayout.refresh(R.drawable.theme_gray_up_arrow,R.drawable.theme_gray_down_arrow);
            color=grayColor;
        }
        fragmentInfo.changeColor(color);
        stockChartFragment.changeColor(color);
        mBackground.setBackgroundColor(color);
        stockDetailsFragmentActivity.initSystemBar(color);
        stockDetailsFragmentActivity.mQuntationDetailLl.setBackgroundColor(color);
        stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(color, 180);
    }

    @Override
    public void changeColor(int type) {
        super.changeColor(type);
    }
    private String getValue(int code,Map dataMap){
		// Appending "" turns a missing key's null into the string "null". That string and the
		// empty string both become "0", so the parse calls in showData see "0" instead of failing
		// on absent fields.
		String value = dataMap.get("" + code) + "";
		if("null".equals(value) || value == null || "".equals(value)){
			value = "0";
		}

    	return value;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void setTheme() {
        
    }

    @Override
    public void onClick(View view) {
    }

	@Override
	public void onRefresh() {
		// Reuses the param stored in initData; does nothing before onCreateView has run or after
		// onDestroy.
		if(mService!=null){
				mService.getDataList(new ICallBack() {
					@Override
					public void successCallBack(Object result) {
						showData(result);
					}
					@Override
					public void failCallBack(String errorCode, String errorMsg) {
					}
				});
			}
	} 

	@Override
	public void onFragmentResume() {
		if(mService!=null){
			// Forwards resume and pause to the service's onResume and onStop; skipped while no
			// service exists.
			mService.onResume();
		}
	}

	@Override
	public void onFragmentPause() {
		if(mService!=null){
			mService.onStop();
		}
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the service from the shared static list in QuotationConfigUtils and drops the
        // reference, so the null-guarded methods above become no-ops.
        QuotationConfigUtils.sServiceArrayList.remove(mService);
		mService = null;
    }
}
