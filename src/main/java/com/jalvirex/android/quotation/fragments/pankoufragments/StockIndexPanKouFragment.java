/*
 * Shows a market index's quote panel: latest value, change, change percent, open, previous close,
 * turnover, high, low and the counts of rising, flat and falling members. It also recolours the
 * host activity and two sibling fragments by the direction of the change. onCreateView reads the
 * arguments, binds the views and calls initData, which builds a request listing field ids and
 * fetches it through StockPanKouServiceImpl. Fetched or pushed results go to showData, which looks
 * each field up by its id and then calls changeColor. onRefresh repeats the fetch with the request
 * initData stored, so it depends on initData having run first.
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
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 指数盘口界面
 *
 */
@SuppressLint("ValidFragment")
public class StockIndexPanKouFragment extends BasicStockDetailFragment {

	/**
	 * Created in initData; null before that and again after onDestroy, which is why the pause and
	 * resume hooks check it.
	 */
	private StockPanKouServiceImpl mService = null;

	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mType = "";

	/**
	 * Receives the formatted headline values, the time field and the colour changes; comes from
	 * newInstance or, after recreation, from mActivity.
	 */
	private StockDetailsFragmentActivity stockDetailsFragmentActivity;

	private LinearLayout mBackground;

	private TextView mNowView;

	private TextView mUpAmountView;
	private TextView mUpPercentView;
	private LinearLayout otherView;

	private TextView mOpenView;
	private TextView mYesterdayView;
	private TextView mTurnoverView;
	private TextView mHighView;
	private TextView mLowView;

	private TextView mRoseNumberView;
	private TextView mFlatNumberView;
	private TextView mFallNumberView;

	/**
	 * Gets arrow drawables matching the change direction on each changeColor call.
	 */
	private ExpandableLayout mExpandableLayout;

	/**
	 * Recoloured together with stockChartFragment in changeColor, so both must be non-null by the
	 * time data arrives.
	 */
	private StockInfoFragment fragmentInfo;

	private BasicStockDetailFragment stockChartFragment;

	/**
	 * Object references are handed over directly rather than through a Bundle; the stock arguments
	 * read in onCreateView must still be set by the caller.
	 */
	public static final Fragment newInstance(
			StockDetailsFragmentActivity stockDetailsFragmentActivity,
			BasicStockDetailFragment stockChartFragment,
			StockInfoFragment fragmentInfo) {
		StockIndexPanKouFragment pankouFragment = new StockIndexPanKouFragment();
		pankouFragment.stockDetailsFragmentActivity = stockDetailsFragmentActivity;
		pankouFragment.fragmentInfo = fragmentInfo;
		pankouFragment.stockChartFragment = stockChartFragment;
		return pankouFragment;
	}

	@Override
	public String getName() {
		return "指数盘口";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments returns null when no Bundle was set, and the getString calls would then
		// throw, so callers must supply stockName, stockMarket, stockCode and stockType.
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
		View contentView = inflater.inflate(
				R.layout.fragment_index_pankou_layout, null);
		findViews(contentView);
		initViews();
		initData();
		setListeners();
		return contentView;

	}

	@Override
	protected void findViews(View contentView) {

		mExpandableLayout = (ExpandableLayout) contentView
				.findViewById(R.id.fragment_new_ab_pankou_expandab);
		otherView = (LinearLayout) contentView
				.findViewById(R.id.fragment_index_pankou_otherview);
		mExpandableLayout.setmOtherView(otherView);

		mNowView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_now);

		mBackground = (LinearLayout) contentView
				.findViewById(R.id.fragment_new_index_pankou_background);
		mUpAmountView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_up);
		mUpPercentView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_uppercent);

		mOpenView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_open_value);
		mYesterdayView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_yesterday_value);
		mTurnoverView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_dealvalue_value);
		mHighView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_maxheight_value);
		mLowView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_maxlow_value);

		mRoseNumberView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_upnum_value);
		mFlatNumberView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_eventnum_value);
		mFallNumberView = (TextView) contentView
				.findViewById(R.id.fragment_index_pankou_downnum_value);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

		mService = new StockPanKouServiceImpl(mActivity);

		// The observer for unsolicited updates is registered only when the IS_PUSH config value is
		// the string "false"; either way the one-off fetch below still runs.
		if (QuotationConfigUtils.getConfigValue("IS_PUSH").equals("false")) {
			mService.registDataObserver(mObserver);
		}
		StockDetailPanKouServiceParam panKouServiceParam = new StockDetailPanKouServiceParam();
		panKouServiceParam.setStockCode(mCode);
		panKouServiceParam.setStockMarket(mMarket);
		panKouServiceParam.setStockType(mType);

		// Each id is a key that showData reads back through getValue, so adding a field here only
		// matters if showData also reads it.
		List<Integer> list = new ArrayList<Integer>();
		list.add(2);// 最新
		list.add(3);// 涨跌
		list.add(55);
		list.add(1);// 涨跌幅
		list.add(9);// 今开
		list.add(14);// 成交金额
		list.add(12);// 昨收

		list.add(16);
		list.add(10);// 最高
		list.add(11);// 最低
		list.add(6);

		list.add(50);// 涨家数
		list.add(51);// 平家数
		list.add(52);// 跌家数
		list.add(56);// 时间

		panKouServiceParam.setFieldList(list);
		mService.setDetailParam(panKouServiceParam);
		// Both the first load and onRefresh route success to showData and failure to a toast with
		// the error code and text.
		mService.getDataList(new ICallBack() {

			@Override
			public void successCallBack(Object response) {

				showData(response);

			}

			@Override
			public void failCallBack(String errorNo, String errorInfo) {
				ToastUtils.Toast(mActivity, "错误代码:" + errorNo + "\r\n错误信息:"
						+ errorInfo);
			}
		});

	}

	/**
	 * Receives updates from the service and feeds them to showData just like a fetch result.
	 */
	private BasicQuntationService.DataChangeObserver mObserver = new BasicQuntationService.DataChangeObserver() {

		@Override
		public void onDataChanged(int commandId, Object data) {
			showData(data);
		};
	};

	public void showData(Object obj) {

		// An empty result list returns before touching any view, leaving the previous values on
		// screen.
		List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
		if (list.size() <= 0)
			return;
		bean = list.get(0);
		Map map = bean.getDataMap();

		// The stockType argument is used as the second argument to NumberUtils.format for every
		// price field, so a non-numeric type throws NumberFormatException here.
		int pointLength = Integer.parseInt(mType);

		mNowView.setText(NumberUtils.format(getValue(2, map), pointLength));

		double up = parseValue(getValue(3, map));
		String sup = "";
		// Only a positive change gets a "+" prefix; zero and negative values are formatted as they
		// are.
		if (up > 0) {
			sup = "+" + NumberUtils.format(up, pointLength);
		} else {
			sup = NumberUtils.format(up, pointLength);
		}
		mUpAmountView.setText(sup);// 涨跌

		double uppercent = parseValue(getValue(1, map));
		String suppercent = "";
		// The sign test uses the absolute change, not the percent, so both labels share one sign.
		// The percent arrives as a fraction: 0.0123 becomes 1.23 before formatting.
		if (up > 0) {
			suppercent = "+" + NumberUtils.format(uppercent * 100, pointLength);
		} else {
			suppercent = NumberUtils.format(uppercent * 100, pointLength);
		}
		mUpPercentView.setText(suppercent + "%");// 涨跌幅
		stockDetailsFragmentActivity.showABPanInfo(
				NumberUtils.format(getValue(2, map), pointLength), sup,
				suppercent);
		mOpenView.setText(NumberUtils.format(getValue(9, map), pointLength));

		double	turnover = parseValue(getValue(14, map));
		mTurnoverView.setText(NumberUtils.formatToChinese(turnover, 1, true));

		// Kept raw in the inherited field, so it can hold "--" when the previous close is missing.
		yesterdayPrice = getValue(12, map);
		mYesterdayView.setText(NumberUtils.format(getValue(12, map),
				pointLength));
		double barginAmount = parseValue(getValue(16, map));
		mHighView.setText(NumberUtils.format(getValue(10, map), pointLength));
		mLowView.setText(NumberUtils.format(getValue(11, map), pointLength));

		parseValue(getValue(6, map));

		// The "--" test comes first so that the short-circuit avoids parsing "--". A count of zero
		// also shows "--", while "1203" is formatted with zero as the digit argument.
		if ("--".equals(getValue(50, map)) || Double.parseDouble(getValue(50, map))==0) {
			mRoseNumberView.setText("--");
		}else{
			mRoseNumberView.setText(NumberUtils.format(getValue(50, map), 0, false));
		}
		if ("--".equals(getValue(51, map)) || Double.parseDouble(getValue(51, map))==0) {
			mFlatNumberView.setText("--");
		}else{
			mFlatNumberView.setText(NumberUtils.format(getValue(51, map), 0, false));
		}
		if ("--".equals(getValue(52, map)) || Double.parseDouble(getValue(52, map))==0) {
			mFallNumberView.setText("--");
		}else{
			mFallNumberView.setText(NumberUtils.format(getValue(52, map), 0, false));
		}
		// The colour follows the absolute change: above zero uses the up colour, below zero the
		// down colour, exactly zero the neutral colour.
		changeColor(up);
		stockDetailsFragmentActivity.chageTime(getValue(56, map));

	}

	/**
	 * Keys in the map are the field ids as strings. Concatenating with "" turns a missing key into
	 * "null", which is caught here. The string == null test can never be true after concatenation.
	 * "-1" and "" are also shown as "--".
	 */
	private String getValue(int value, Map map) {
		String string = map.get(value + "") + "";
		if ("null".equals(string) || string == null || "".equals(string)
				|| "-1".equals(string)) {
			string = "--";
		}
		return string;
	}

	/**
	 * Maps the "--" placeholder to 0, so a missing change renders with the neutral colour. Any
	 * other non-numeric text throws.
	 */
	private double parseValue(String value) {
		if ("--".equals(value)) {
			return 0;
		}
		return Double.parseDouble(value);
	}

	/**
	 * Spreads one colour to the info and chart fragments, this panel's background, the system bar,
	 * the quote header and the refresh header. The scroll view is reset to white each time.
	 */
	public void changeColor(double price) {
		int mCurrentColor = 0;
		int mRedColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
		int mGreenColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
		int mGrayColor = Color.parseColor(QuotationConfigUtils.sPriceNorColor);
		if (price > 0) {

			mCurrentColor = mRedColor;
			mExpandableLayout.refresh(R.drawable.theme_red_up_arrow,
					R.drawable.theme_red_down_arrow);

		} else if (price < 0) {
			mCurrentColor = mGreenColor;
			mExpandableLayout.refresh(R.drawable.theme_green_up_arrow,
					R.drawable.theme_green_down_arrow);
		} else {
			mCurrentColor = mGrayColor;
			mExpandableLayout.refresh(R.drawable.theme_gray_up_arrow,
					R.drawable.theme_gray_down_arrow);
		}
		fragmentInfo.changeColor(mCurrentColor);
		stockChartFragment.changeColor(mCurrentColor);

		mBackground.setBackgroundColor(mCurrentColor);
		stockDetailsFragmentActivity.initSystemBar(mCurrentColor);
		stockDetailsFragmentActivity.mQuntationDetailLl
				.setBackgroundColor(mCurrentColor);
		stockDetailsFragmentActivity.mScrollView.setBackgroundColor(Color
				.parseColor("#ffffff"));
		stockDetailsFragmentActivity.mRefreshView.mHeaderLayout.setColor(
				mCurrentColor, 180);

	}

	@Override
	protected void setListeners() {
	}

	@Override
	public void onRefresh() {

		// Reuses mService and the request parameters set in initData, so it throws if called
		// before initData or after onDestroy.
		mService.getDataList(new ICallBack() {

			@Override
			public void successCallBack(Object response) {
				showData(response);

			}

			@Override
			public void failCallBack(String errorNo, String errorInfo) {
				ToastUtils.Toast(mActivity, "错误代码:" + errorNo + "\r\n错误信息:"
						+ errorInfo);
			}
		});

	}

	@Override
	public void setTheme() {

	}

	@Override
	public void onFragmentResume() {
		// The guard skips the call before initData has created the service and after onDestroy has
		// cleared it.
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
		// Drops the service from the shared static list in QuotationConfigUtils, then clears the
		// reference so later pause and resume calls do nothing.
		QuotationConfigUtils.sServiceArrayList.remove(mService);
		mService = null;
	}

}
