/*
 * Shows a futures quote panel. It asks a quotation service for one instrument by code, fills a set
 * of text views from the first returned record, and recolors itself, a linked chart fragment and
 * parts of the host activity by the sign of the price change. onCreateView builds everything once,
 * in this order: service, views, request. Results arrive through the request callback and, when
 * the IS_PUSH setting is "false", also through a registered observer; both routes end in showData.
 * onRefresh repeats the request, the resume and pause hooks start and stop the service, and
 * onDestroy drops it from the shared service list.
 */
package com.jalvirex.android.quotation.fragments.pankoufragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.ExpandableLayout;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.QQQHPanKouServiceImpl;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockFuturesPanKouFragment extends BasicStockDetailFragment
{
	/**
	 * Host whose system bar, detail strip, scroll view and refresh header follow the change color;
	 * changeColor skips all of these while this is null.
	 */
	private StockDetailsFragmentActivity stockDetailsFragmentActivity;
	
	private String mName = "";
	
	/**
	 * Instrument code from the "stockCode" argument; it is the only request key, and its first
	 * letter picks the ws value in showData.
	 */
	private String mCode = "";
	
	private String mMarket = "";
	
	private String mType = "";
	
	/**
	 * Cached root view; once set, later onCreateView calls return it without rebuilding the views
	 * or sending the request again.
	 */
	private View mRoot;
	
	private TextView mNowTv;
	
	private TextView mUpAmountTv;
	
	private TextView mUpPercentTv;
	
	private TextView mOpenTv;
	
	private TextView mYesterdayTv;
	
	private TextView mTurnoverTv;
	
	private TextView mAverageTv;
	
	private TextView mAmplitudeTv;
	
	private TextView mHighTv;
	
	private TextView mLowTv;
	
	private TextView mZJTv;
	
	private TextView mZSTv;
	
	private TextView mCCTv;
	
	private TextView mZCTv;
	
	private TextView mJJTv;
	
	private LinearLayout mBackground;
	
	/**
	 * Created in initObject and set to null in onDestroy, which is why the resume and pause hooks
	 * check it.
	 */
	private QQQHPanKouServiceImpl mService;
	
	private BasicStockDetailFragment stockChartFragment;
	
	private ExpandableLayout mExpandableLayout;
	
	private LinearLayout motherView;
	
	/**
	 * The references are set on fields, not in arguments, so the system does not restore them when
	 * it recreates the fragment; onCreateView then finds them again. stockChartFragment must be
	 * non-null because changeColor calls it unchecked; the activity may be null.
	 */
	public static StockFuturesPanKouFragment newInstance(StockDetailsFragmentActivity stockDetailsFragmentActivity,
			BasicStockDetailFragment stockChartFragment)
	{
		StockFuturesPanKouFragment indexPankou = new StockFuturesPanKouFragment();
		indexPankou.stockDetailsFragmentActivity = stockDetailsFragmentActivity;
		indexPankou.stockChartFragment = stockChartFragment;
		return indexPankou;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// The bundle is used unchecked, so the fragment must be given arguments with these keys
		// before it is shown.
		Bundle bundle = getArguments();
		mName = bundle.getString("stockName");
		mMarket = bundle.getString("stockMarket");
		mCode = bundle.getString("stockCode");
		mType = bundle.getString("stockType");
		// A fragment the system recreates comes without newInstance: the host and the chart it
		// restored along with this one are found again, the chart by its tag.
		if (stockDetailsFragmentActivity == null)
		{
			stockDetailsFragmentActivity = mActivity;
			stockChartFragment = (BasicStockDetailFragment) getFragmentManager().findFragmentByTag("竖屏图表");
		}
		
		if (mRoot == null)
		{
			mRoot = inflater.inflate(R.layout.fragment_futures_pankou_layout, null);
			// initObject must come first because initData sends the request through the service it
			// creates, and findViews must run before any result can reach showData.
			initObject();
			findViews(mRoot);
			initViews();
			initData();
			setListeners();
		}
		return mRoot;
	}
	
	private void initObject()
	{
		mService = new QQQHPanKouServiceImpl(mActivity);
		// The observer is registered only when IS_PUSH is exactly "false"; with any other value,
		// updates come only from getData and onRefresh.
		if (QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false"))
		{
			mService.registDataObserver(mObserver);
		}
	}
	
	@Override
	public String getName()
	{
		return null;
	}
	
	@Override
	protected void findViews(View root)
	{
		mExpandableLayout = (ExpandableLayout) root.findViewById(R.id.fragment_new_futures_pankou_expandab);
		motherView = (LinearLayout) root.findViewById(R.id.fragment_futures_pankou_otherview);
		mExpandableLayout.setmOtherView(motherView);
		mBackground = (LinearLayout) root.findViewById(R.id.fragment_futures_pankou_background);
		mNowTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_now);
		mUpAmountTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_up);
		mUpPercentTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_uppercent);
		
		mOpenTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_open_title_value);
		mYesterdayTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_yesterday_title_value);
		mTurnoverTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_turnover_value);
		mAmplitudeTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_amplitude_value);
		mHighTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_maxhigh_value);
		mLowTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_maxlow_value);
		mZJTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_zjt_value);
		mAverageTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_average_value);
		mZSTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_zst_value);
		mCCTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_cct_value);
		mZCTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_zct_value);
		mJJTv = (TextView) root.findViewById(R.id.fragment_futures_pankou_jjt_value);
	}
	
	@Override
	protected void setListeners()
	{
		
	}
	
	@Override
	protected void initData()
	{
		// Each number is a field id; showData reads each value back from the result map under the
		// same id as a string.
		StockDetailPanKouServiceParam parameter = new StockDetailPanKouServiceParam();
		List<Integer> pricefieldList = new ArrayList<Integer>();
		// 最新价格
		pricefieldList.add(9);
		// 涨跌额
		pricefieldList.add(23);
		// 涨跌幅
		pricefieldList.add(24);
		// 开盘价
		pricefieldList.add(8);
		// 昨收价
		pricefieldList.add(4);
		// 振幅
		pricefieldList.add(25);
		// 最高价
		pricefieldList.add(10);
		pricefieldList.add(17);
		// 成交额
		pricefieldList.add(15);
		// 最低价
		pricefieldList.add(11);
		// 均价
		pricefieldList.add(26);
		// Field 6 fills mZJTv and field 14 fills mZSTv in showData.
		pricefieldList.add(6);
		pricefieldList.add(14);
		// 持仓量
		pricefieldList.add(13);
		pricefieldList.add(28);
		// 昨持仓
		pricefieldList.add(12);
		// Field 7 fills mJJTv and is shown as -- when it formats to zero.
		pricefieldList.add(7);
		parameter.setFieldList(pricefieldList);
		// The list is handed to the service before getData issues the first request.
		mService.setDetailParam(parameter);
		getData();
		
	}
	
	private void getData()
	{
		Parameter param = new Parameter();
		// Only the instrument id is sent here; the field list comes from the detail parameter set
		// in initData.
		param.addParameter("instrumentID", mCode);
		mService.stockDetail(param, new ICallBack()
		{
			@Override
			public void successCallBack(Object result)
			{
				showData(result);
			}
			
			@Override
			public void failCallBack(String errorCode, String errorInfo)
			{
				// A failed request shows the service's error code and message in a toast and
				// leaves the panel's previous values in place.
				ToastUtils.Toast(mActivity, "错误代码:" + errorCode + "\r\n错误信息:" + errorInfo);
			}
		});
	}
	
	// 改变跟随移动的view的颜色
	public void changeColor(double changeRate)
	{
		// The three configured colors are parsed on every call, so a change to the shared color
		// settings shows at the next update.
		int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
		int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
		int stableColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
		// The sign alone picks the color and arrow set: for -0.5, upColor becomes the down color
		// and the green arrows are used; exactly 0 gives the neutral color with gray arrows.
		if (changeRate > 0)
		{
			mExpandableLayout.refresh(R.drawable.theme_red_up_arrow, R.drawable.theme_red_down_arrow);
		}
		else if (changeRate < 0)
		{
			upColor=downColor;
			mExpandableLayout.refresh(R.drawable.theme_green_up_arrow, R.drawable.theme_green_down_arrow);
		}
		else
		{
			upColor=stableColor;
			mExpandableLayout.refresh(R.drawable.theme_gray_up_arrow, R.drawable.theme_gray_down_arrow);
		}
		// From here on, upColor holds whichever color was chosen, and every linked view gets that
		// same value.
		stockChartFragment.changeColor(upColor);
		mBackground.setBackgroundColor(upColor);
		// Without a host, only the chart and this panel's background are recolored.
		if (stockDetailsFragmentActivity != null)
		{
			stockDetailsFragmentActivity.initSystemBar(upColor);
			stockDetailsFragmentActivity.mQuntationDetailLl.setBackgroundColor(upColor);
			// The scroll view is reset to white on every call, whatever the sign.
			stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
			stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(upColor, 180);
		}
	}
	
	public void showData(Object result)
	{
		// The result must be a list of beans; only the first is shown, and an empty list leaves
		// both the panel and bean unchanged.
		List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) result;
		if (list.size() > 0)
		{
			// Kept for getBean.
			bean = list.get(0);
			Map dataMap = bean.getDataMap();
			// ws is passed to NumberUtils.format for every price-like field: 9 by default and 3
			// for codes starting with T, so "TF1712" gets 3.
			int ws = 9;
			if (mCode.startsWith("T") || mCode.startsWith("TF"))
			{
				ws = 3;
			}
			// Missing fields read as "0" through getValue, so the parse calls always get a number
			// string.
			double upAmout = Double.parseDouble(getValue(23, dataMap));
			String value1 = NumberUtils.format(upAmout, ws);
			// Field 24 is multiplied by 100 before formatting, so 0.0123 becomes 1.23, and the
			// percent sign is added below.
			String value2 = NumberUtils
					.format(Double.parseDouble(getValue(24, dataMap)) * 100, ws);
			// Only a positive change gets a plus sign on both texts; zero and negative values are
			// used exactly as formatted.
			if (upAmout > 0)
			{
				value1 = "+" + value1;
				value2 = "+" + value2;
			}
			
			String value4 = NumberUtils.format(getValue(9, dataMap), ws);
			mNowTv.setText(value4);
			mUpAmountTv.setText(value1);
			mUpPercentTv.setText(value2 + "%");
			mOpenTv.setText(NumberUtils.format(getValue(8, dataMap), ws));
			String strYesterdayPrice = getValue(4, dataMap);
			mYesterdayTv.setText(NumberUtils.format(strYesterdayPrice, ws));
			// Turnover and amplitude use a fixed 2 instead of ws.
			mTurnoverTv.setText(NumberUtils.formatToChinese(getValue(15, dataMap), 2, true));
			mAmplitudeTv.setText(NumberUtils.format(Double.parseDouble(getValue(25, dataMap)) * 100, 2, true)
					+ "%");
			mHighTv.setText(NumberUtils.format(getValue(10, dataMap), ws));
			mLowTv.setText(NumberUtils.format(getValue(11, dataMap), ws));
			mAverageTv.setText(NumberUtils.format(getValue(26, dataMap), ws));
			mZJTv.setText(NumberUtils.format(getValue(6, dataMap), ws));
			// A whole number in field 14 is shown as a plain integer, so 1500.0 shows as 1500; a
			// fraction such as 1500.5 goes through formatToChinese with 2.
			if (Float.parseFloat(getValue(14, dataMap)) % 1.0 == 0)
			{
				mZSTv.setText(((int) Float.parseFloat(getValue(14, dataMap))) + "");
			}
			else
			{
				mZSTv.setText(NumberUtils.formatToChinese(getValue(14, dataMap), 2, true));
			}
			double cc = Double.parseDouble(getValue(13, dataMap));
			mCCTv.setText(((int) cc) + "");
			// zc is field 13 minus field 12, cut to an int: 1200 and 1150 give +50, 1150 and 1200
			// give -50, and equal values give 0 with no sign.
			double zc = cc - Double.parseDouble(getValue(12, dataMap));
			if (zc > 0)
			{
				mZCTv.setText("+" + (int) zc);
			}
			else
			{
				mZCTv.setText(((int) zc) + "");
			}
			// The formatted text is parsed back, so a missing field, which reads as "0", shows --.
			if (NumberUtils.parseDouble(NumberUtils.format(getValue(7, dataMap), ws)) == 0)
			{
				mJJTv.setText("--");
			}
			else
			{
				mJJTv.setText(NumberUtils.format(getValue(7, dataMap), ws));
			}
			// The colors follow the sign of the change amount, not the percent.
			changeColor(upAmout);
		}
	}
	
	/**
	 * 获取字段的值
	 * 
	 * @param fieldType 请求字段类型
	 * @param dataMap
	 */
	private String getValue(int fieldType, Map dataMap)
	{
		// Keys are field ids as strings, such as "23"; string concatenation turns a missing key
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
		// A refresh sends the same request again; the field list stays as set in initData.
		getData();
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
	
	@Override
	public StockDetailPanKouBean getBean()
	{
		// Returns the last record stored by showData.
		return bean;
	}
	
}
