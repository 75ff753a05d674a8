/*
 * Hosts seven chart fragments in one container and switches between them when the user taps a tab.
 * Their order in the fragments array follows the index scheme noted on currentIndex. Tab clicks
 * and clicks on the minute-period popup all go to StockChartFragmentController, which calls back
 * into showFragment, showMinPOP and selectMin. The push methods parse JSON strings and write into
 * beans owned by FenShiChartFragment and PanKouFragment, then have those fragments redraw.
 * earlierVIewID, currentIndex and isNeedRefrsh are shared state that the minute K flow reads and
 * writes, and showFragment then uses.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.StockChartFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.services.DealDetailsServiceImp;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 图表切换界面
 */
@SuppressLint("ValidFragment")
public class StockChartFragment extends BasicStockDetailFragment {

	private int type = 0;
	/*
	 * 用户选择的周期
	 * 0---分时
	 * 1---盘口
	 * 2---5日
	 * 3---日K
	 * 4---周K
	 * 5---月K
	 * 6---分钟K
	 * */
	private int currentIndex;
	/**
	 * Created in initObject, so it is null until onCreateView runs; setListeners registers it on
	 * every tab and popup row.
	 */
	private StockChartFragmentController mController = null;
	private FenShiChartFragment fenShiChartFragment;
	private FiveDayChartFragment fiveDayChartFragment;
	private DayKChartFragment dayKChartFragment;
	private WeekKChartFragment weekKChartFragment;
	private MonthKChartFragment monthKChartFragment;
	private PanKouFragment panKouFragment;
	private MinutesKChartFragment minutesKChartFragment;
	/**
	 * Index i is the child shown for tab index i (0 fenshi … 6 minute K); showFragment and
	 * onRefresh read it, so reordering it remaps the tabs.
	 */
	private BasicStockDetailFragment[] fragments;

	private RadioGroup mRadioGroup = null;
	private RadioButton minRadioButton = null;
	private RadioButton fenshiRadioButton = null;
	private RadioButton fiveRadioButton = null;
	private RadioButton panKouRadioButton = null;
	private RadioButton dayKRadioButton = null;
	private RadioButton weekKRadioButton = null;
	private RadioButton monthKRadioButton = null;

	/**
	 * Built in initMinPOP, which runs from findViews; it holds the four minute-period rows five,
	 * fifteen, thirty and sixty.
	 */
	private PopupWindow minPOPWindow = null;
	private RelativeLayout five;
	private RelativeLayout fifteen;
	private RelativeLayout thirty;
	private RelativeLayout sixty;

	/**
	 * Index of the last fragment passed to showFragment, in the same numbering as currentIndex;
	 * changRadioButtonLive uses it to re-check the tab that matches what is on screen.
	 */
	private int earlierVIewID = 0;

	/**
	 * When true, showFragment neither hides the current child nor adds the target; it only shows
	 * the target and commits.
	 */
	private boolean isNeedRefrsh = false;

	private Bundle bundle;

	@Override
	public String getName() {
		return "竖屏图表";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chart_layout, null);
		// The order matters: findViews also builds the popup rows that setListeners registers;
		// initData fills bundle before initObject hands it to the children; initObject creates
		// mController before setListeners uses it; initViews reads bundle and adds
		// fenShiChartFragment.
		findViews(view);
		initData();
		initObject();
		setListeners();
		initViews();
		setTheme();
		return view;
	}

	/**
	 * Preloads data only for the five-day, day, week and month children; the fenshi, pankou and
	 * minute K children are not touched here. The null checks let this run before onCreateView has
	 * created them.
	 */
	public void preGetDate() {
		if (fiveDayChartFragment != null) {
			fiveDayChartFragment.preGetData(mActivity);
		}
		if (dayKChartFragment != null) {
			dayKChartFragment.preGetData(mActivity);
		}
		if (weekKChartFragment != null) {
			weekKChartFragment.preGetData(mActivity);
		}
		if (monthKChartFragment != null) {
			monthKChartFragment.preGetData(mActivity);
		}
	}

	private void initObject() {
		mController = new StockChartFragmentController(this, mActivity);

		fenShiChartFragment = new FenShiChartFragment();
		fenShiChartFragment.setStockChartFragment(this);

		fiveDayChartFragment = new FiveDayChartFragment();
		dayKChartFragment = new DayKChartFragment();
		weekKChartFragment = new WeekKChartFragment();
		monthKChartFragment = new MonthKChartFragment();
		panKouFragment = new PanKouFragment();
		minutesKChartFragment = new MinutesKChartFragment();

		// Index 1 is panKouFragment and index 2 is fiveDayChartFragment, matching the numbering on
		// currentIndex rather than field order, so showFragment(6) selects minutesKChartFragment.
		fragments = new BasicStockDetailFragment[] { fenShiChartFragment, panKouFragment, fiveDayChartFragment, dayKChartFragment,
				weekKChartFragment, monthKChartFragment, minutesKChartFragment };

		// Every child gets the same Bundle instance as its arguments, so all charts read the same
		// stock keys such as stockType and stockMarket.
		fenShiChartFragment.setArguments(bundle);
		fiveDayChartFragment.setArguments(bundle);
		dayKChartFragment.setArguments(bundle);
		weekKChartFragment.setArguments(bundle);
		monthKChartFragment.setArguments(bundle);
		panKouFragment.setArguments(bundle);
		minutesKChartFragment.setArguments(bundle);
	}

	@Override
	protected void findViews(View root) {
		mRadioGroup = (RadioGroup) root.findViewById(R.id.fragment_chart_radiogroup);
		fenshiRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_fenshi);
		fiveRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_five_fenshi);
		panKouRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_pankou);
		dayKRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_dayk);
		weekKRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_weekk);
		monthKRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_monthk);
		minRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.fragment_chart_radio_minutesk);
		// Built here rather than in initViews because setListeners, which runs before initViews,
		// needs the popup rows to exist.
		initMinPOP();
	}

	@Override
	public void changeColor(int mColor) {
		// Each child gets the colour first; the tab styling below depends only on which configured
		// price colour mColor matches.
		if (fenShiChartFragment != null) {
			fenShiChartFragment.setColor(mColor);
		}
		if (fiveDayChartFragment != null) {
			fiveDayChartFragment.setColor(mColor);
		}
		if (dayKChartFragment != null) {
			dayKChartFragment.setColor(mColor);
		}
		if (weekKChartFragment != null) {
			weekKChartFragment.setColor(mColor);
		}
		if (monthKChartFragment != null) {
			monthKChartFragment.setColor(mColor);
		}
		if (panKouFragment != null) {
			panKouFragment.setColor(mColor);
		}
		if (minutesKChartFragment != null) {
			minutesKChartFragment.setColor(mColor);
		}

		String mUpColor = QuotationConfigUtils.sPriceUpColor;
		// 上涨红
		String mDownclr = QuotationConfigUtils.sPriceDownColor;
		// 下跌绿
		String mLevelcolor = QuotationConfigUtils.sPriceNorColor;

		// The three configured colour strings are parsed on every call; a string Color.parseColor
		// cannot read throws before any tab is restyled.
		int upColor = Color.parseColor(mUpColor);
		int downColor = Color.parseColor(mDownclr);
		int levelColor = Color.parseColor(mLevelcolor);

		// The default, used when mColor matches none of the configured colours, is the blue
		// background with red text.
		int backgroudReourceId = R.drawable.theme_blue_selector_radiobutton_threeline_bg;
		int textColorRaSourceId = R.drawable.theme_red_selector_radiobutton_textcolor;

		// The checks run in order, so if the up and down colours are configured the same, the red
		// style wins. Passing 0 always picks the gray style.
		if (mColor == upColor) {
			// 上涨红
			backgroudReourceId = R.drawable.theme_red_selector_radiobutton_threeline_bg;
			textColorRaSourceId = R.drawable.theme_red_selector_radiobutton_textcolor;
		} else if (mColor == downColor) {
			// 下跌绿
			backgroudReourceId = R.drawable.theme_green_selector_radiobutton_threeline_bg;
			textColorRaSourceId = R.drawable.theme_green_selector_radiobutton_textcolor;
		} else if (mColor == levelColor || mColor == 0) {
			// 平灰
			backgroudReourceId = R.drawable.theme_gray_selector_radiobutton_threeline_bg;
			textColorRaSourceId = R.drawable.theme_gray_selector_radiobutton_textcolor;
		}

		try {
			// One ColorStateList built from the selector XML is shared by all seven tabs; the
			// catch drops any failure, which leaves the tabs with their earlier styling.
			XmlResourceParser mColorResourse = getResources().getXml(textColorRaSourceId);
			ColorStateList mColorList = ColorStateList.createFromXml(getResources(), mColorResourse);
			fenshiRadioButton.setBackgroundResource(backgroudReourceId);
			fenshiRadioButton.setTextColor(mColorList);

			panKouRadioButton.setBackgroundResource(backgroudReourceId);
			panKouRadioButton.setTextColor(mColorList);

			fiveRadioButton.setBackgroundResource(backgroudReourceId);
			fiveRadioButton.setTextColor(mColorList);

			dayKRadioButton.setBackgroundResource(backgroudReourceId);
			dayKRadioButton.setTextColor(mColorList);

			weekKRadioButton.setBackgroundResource(backgroudReourceId);
			weekKRadioButton.setTextColor(mColorList);

			monthKRadioButton.setBackgroundResource(backgroudReourceId);
			monthKRadioButton.setTextColor(mColorList);

			minRadioButton.setBackgroundResource(backgroudReourceId);
			minRadioButton.setTextColor(mColorList);
		} catch (Exception e) {
		}
	}

	@Override
	protected void initViews() {
		// stockType is stored as a string in the arguments and is parsed to an int here.
		int stockType = Integer.parseInt(bundle.getString("stockType"));

		// Together with the branch below, the pankou tab ends up visible only when IS_TAB_PANKOU
		// is not "false" and stockType is neither 15 nor 7.
		if ("false".equals(QuotationConfigUtils.getConfigValue("IS_TAB_PANKOU"))) {
			panKouRadioButton.setVisibility(View.GONE);
		}
		// 板块的在删除一个板块5日图，其他走判断
		if (stockType == -2 || stockType == 99 || stockType == 69 || stockType == 68 || stockType == 67 || stockType == 70) {
			fiveRadioButton.setVisibility(View.GONE);
		}

		if (stockType == 15 || stockType == 7) {
			panKouRadioButton.setVisibility(View.GONE);
		} else if (!"false".equals(QuotationConfigUtils.getConfigValue("IS_TAB_PANKOU"))) {
			panKouRadioButton.setVisibility(View.VISIBLE);
		}
		// The minute K tab is made visible only for the SH, SZ and HK markets when
		// IS_SHOW_MIN_K_LINE is "true"; otherwise this code leaves it as the layout set it. After
		// this, fenShiChartFragment, index 0, is added as the first child, which matches
		// currentIndex's initial value of 0.
		if ((bundle.getString("stockMarket").equals("SH") || bundle.getString("stockMarket").equals("SZ") || bundle.getString("stockMarket").equals("HK"))
				&& QuotationConfigUtils.getConfigValue("IS_SHOW_MIN_K_LINE").equals("true")) {
			minRadioButton.setVisibility(View.VISIBLE);
		}
		// 默认显示分时图
		mActivity.getSupportFragmentManager().beginTransaction().add(R.id.chart_container, fenShiChartFragment).show(fenShiChartFragment).commit();
	}

	/**
	 * 
	 * @Description: 切换显示 类型 方法
	 * @param @param fragmentId 类型ID
	 */
	public void showFragment(int fragmentId) {
		// A child is added to the container only the first time it is chosen, and after that it is
		// hidden and shown, so each chart keeps its view and data between switches.
		FragmentTransaction mTransaction = mActivity.getSupportFragmentManager().beginTransaction();
		// Choosing the tab already on screen does not switch; it only reloads the child if it was
		// shown before but has no data yet.
		if (currentIndex != fragmentId) {
			if (!isNeedRefrsh) {
				mTransaction.hide(fragments[currentIndex]);
				if (!fragments[fragmentId].isAdded()) {
					mTransaction.add(R.id.chart_container, fragments[fragmentId]);
				}
			}
			mTransaction.show(fragments[fragmentId]).commit();
			// Keeps earlierVIewID equal to the new index, so changRadioButtonLive can restore the
			// matching tab later.
			setEarlierVIewID(fragmentId);
		} else {
			// 如果fragmen之前加载过，但是没拿到数据
			if (fragments[fragmentId].isHaveShow() && !fragments[fragmentId].isHaveData()) {
				fragments[fragmentId].onRefresh();
			}
		}
		currentIndex = fragmentId;
	}

	@Override
	protected void initData() {
		// The parent's arguments become the shared bundle passed on to every child in initObject.
		bundle = this.getArguments();
	}

	@Override
	protected void setListeners() {
		// 图表标签点击监听
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, fenshiRadioButton, mController);

		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, fiveRadioButton, mController);

		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, panKouRadioButton, mController);

		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, dayKRadioButton, mController);

		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, weekKRadioButton, mController);

		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, monthKRadioButton, mController);

		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, minRadioButton, mController);

		// 分钟K线选择监听
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, five, mController);
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, fifteen, mController);
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, thirty, mController);
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, sixty, mController);
	}

	/**
	 * 刷新所有已创建的fragment
	 */
	@Override
	public void onRefresh() {
		// Needs fragments to exist, so this only works after onCreateView; children whose views
		// have not been created are skipped.
		for (BasicStockDetailFragment fragment : fragments) {
			if (fragment.isOnCreated()) {
				fragment.onRefresh();
			}
		}
	}

	@Override
	public void setTheme() {

	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentPause() {

	}

	/**
	 * 
	 * 五档深度数据推送
	 * 
	 */
	public void pushQuotation10000Data(String content) {
		try {
			JSONObject mData = new JSONObject(content);
			// Nothing is updated unless the fenshi child already holds an order-book bean; the
			// pankou child is updated only if its own bean also exists.
			DealDetailsBean model = fenShiChartFragment.getDetailsBean();
			if (null != model) {
				DealDetailsBean model_pankou = panKouFragment.getDetailsBean();
				List<Double> dealPriceList = model.getDealPriceList();
				// The list is cleared before refilling. An empty or missing field reads as 0, which
				// the order book shows as "--".
				dealPriceList.clear();
				// Ten entries in a fixed order, sells from level 5 down to 1 and then buys from
				// level 1 up to 5. Index 4 is sellprice1 and index 5 is buyprice1, the two best
				// quotes.
				dealPriceList.add(mData.optDouble("sellprice5", 0));
				dealPriceList.add(mData.optDouble("sellprice4", 0));
				dealPriceList.add(mData.optDouble("sellprice3", 0));
				dealPriceList.add(mData.optDouble("sellprice2", 0));
				dealPriceList.add(mData.optDouble("sellprice1", 0));
				dealPriceList.add(mData.optDouble("buyprice1", 0));
				dealPriceList.add(mData.optDouble("buyprice2", 0));
				dealPriceList.add(mData.optDouble("buyprice3", 0));
				dealPriceList.add(mData.optDouble("buyprice4", 0));
				dealPriceList.add(mData.optDouble("buyprice5", 0));
				if (null != model_pankou) {
					List<Double> dealPriceList_pankou = model_pankou.getDealPriceList();
					dealPriceList_pankou.clear();
					dealPriceList_pankou.add(mData.optDouble("sellprice5", 0));
					dealPriceList_pankou.add(mData.optDouble("sellprice4", 0));
					dealPriceList_pankou.add(mData.optDouble("sellprice3", 0));
					dealPriceList_pankou.add(mData.optDouble("sellprice2", 0));
					dealPriceList_pankou.add(mData.optDouble("sellprice1", 0));
					dealPriceList_pankou.add(mData.optDouble("buyprice1", 0));
					dealPriceList_pankou.add(mData.optDouble("buyprice2", 0));
					dealPriceList_pankou.add(mData.optDouble("buyprice3", 0));
					dealPriceList_pankou.add(mData.optDouble("buyprice4", 0));
					dealPriceList_pankou.add(mData.optDouble("buyprice5", 0));
				}
				List<Double> dealAmountList = model.getDealAmountList();
				dealAmountList.clear();
				// The volumes use the same ten-slot order as the prices, so index i in both lists
				// describes the same level.
				dealAmountList.add(mData.optDouble("sellvol5", 0));
				dealAmountList.add(mData.optDouble("sellvol4", 0));
				dealAmountList.add(mData.optDouble("sellvol3", 0));
				dealAmountList.add(mData.optDouble("sellvol2", 0));
				dealAmountList.add(mData.optDouble("sellvol1", 0));
				dealAmountList.add(mData.optDouble("buyvol1", 0));
				dealAmountList.add(mData.optDouble("buyvol2", 0));
				dealAmountList.add(mData.optDouble("buyvol3", 0));
				dealAmountList.add(mData.optDouble("buyvol4", 0));
				dealAmountList.add(mData.optDouble("buyvol5", 0));

				if (null != model_pankou) {
					List<Double> dealAmountList_pankou = model_pankou.getDealAmountList();
					dealAmountList_pankou.clear();
					dealAmountList_pankou.add(mData.optDouble("sellvol5", 0));
					dealAmountList_pankou.add(mData.optDouble("sellvol4", 0));
					dealAmountList_pankou.add(mData.optDouble("sellvol3", 0));
					dealAmountList_pankou.add(mData.optDouble("sellvol2", 0));
					dealAmountList_pankou.add(mData.optDouble("sellvol1", 0));
					dealAmountList_pankou.add(mData.optDouble("buyvol1", 0));
					dealAmountList_pankou.add(mData.optDouble("buyvol2", 0));
					dealAmountList_pankou.add(mData.optDouble("buyvol3", 0));
					dealAmountList_pankou.add(mData.optDouble("buyvol4", 0));
					dealAmountList_pankou.add(mData.optDouble("buyvol5", 0));
				}
				// Both redraws use GET_DEAL_FIVE as the service type, which tells
				// showHandicapDetailsData this is an order-book update.
				HandicapDetailsParam timeSharingParam = new HandicapDetailsParam();
				timeSharingParam.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
				fenShiChartFragment.showHandicapDetailsData(timeSharingParam, model);
				if (null != model_pankou) {
					HandicapDetailsParam pankouParam = new HandicapDetailsParam();
					pankouParam.setServiceType(DealDetailsServiceImp.GET_DEAL_FIVE);
					panKouFragment.showHandicapDetailsData(pankouParam, model_pankou);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 推送成交明细推送
	 * 
	 */
	public void pushQuotation10001Data(String content) {
		// Uses getDealBean, the trade-list bean, which is separate from the order-book bean that
		// getDetailsBean returns.
		DealDetailsBean model = panKouFragment.getDealBean();
		if (null != model) {
			try {
				// 原回掉JSON块
				JSONObject mData = new JSONObject(content);
				// 模型中移除第一个
				model.getDealTimeList().remove(0);
				// The four lists are parallel and must stay the same length: each push drops the
				// oldest entry from all four and appends one to all four, so the window size never
				// changes. If the lists are empty, remove(0) throws, the catch prints it, and that
				// push is skipped.
				model.getDealPriceList().remove(0);
				model.getDealMarkList().remove(0);
				model.getDealHandAmountList().remove(0);
				// 回调中对应的值
				String dealTime = mData.optString("minute");
				// optDouble returns NaN and optInt and optLong return 0 when the key is missing,
				// so a partial message still appends a row.
				double dealPricence = mData.optDouble("now");
				int buyOrSell = mData.optInt("bsFlag");
				long dealHandAmount = mData.optLong("thedeal");
				// 追加到模型末尾
				model.getDealTimeList().add(dealTime);
				model.getDealPriceList().add(dealPricence);
				model.getDealMarkList().add(buyOrSell);
				model.getDealHandAmountList().add(dealHandAmount);
				HandicapDetailsParam pankouParam = new HandicapDetailsParam();
				// GET_QUANTITATIVE_DEAL_DETAILS tells the pankou child to redraw its trade list,
				// not its order book.
				pankouParam.setServiceType(DealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS);
				panKouFragment.showHandicapDetailsData(pankouParam, model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 推送快照推送
	 * 
	 */
	public void pushQuotation10003Data(String content) {
		try {
			JSONObject mData = new JSONObject(content);
			// Only the fenshi chart receives snapshot points here; until its time-sharing bean has
			// loaded, pushes are ignored.
			if (fenShiChartFragment.getTimeSharingBean() != null) {
				// 分时
				pushAddPoint(mData, fenShiChartFragment.getTimeSharingBean(), fenShiChartFragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 增加快照点推送，并刷新对应的分时或5日图表
	 */
	private void pushAddPoint(JSONObject mData, TimeSharingBean mChartBeanShow, BasicStockDetailFragment targetFragment) {
		Histogram.HistogramBean tempMbean = new Histogram.HistogramBean();
		// The rise or fall for the volume bar is the new price minus the last stored price: a last
		// price of "10.50" and now of "10.52" give about 0.02, a rising bar. This reads the last
		// price before the new one is appended, so the prices list must already hold at least one
		// point.
		float tepm = Float.valueOf(mData.optString("now")) - Float.valueOf(mChartBeanShow.getPrices().get(mChartBeanShow.getPrices().size() - 1));
		tempMbean.setIsUp(tepm);
		// Float.valueOf throws if "now" or "thedeal" is missing, since optString then returns an
		// empty string; the caller's catch absorbs it before anything is appended.
		tempMbean.setTurnover(Float.valueOf(mData.optString("thedeal")));
		mChartBeanShow.getTurnovers().add(tempMbean);
		mChartBeanShow.getDates().add(mData.optString("minute"));
		mChartBeanShow.getPrices().add(mData.optString("now"));
		// An average of 0 is treated as no value, so the previous average is repeated to keep the
		// average line continuous and the four lists the same length.
		if (Float.parseFloat(mData.optString("avgPrice")) == 0) {
			mChartBeanShow.getAverages().add(mChartBeanShow.getAverages().get(mChartBeanShow.getAverages().size() - 1));
		} else {
			mChartBeanShow.getAverages().add(mData.optString("avgPrice"));
		}
		// After the lists grow, the chart view gets the updated series, recomputes coordinates and
		// redraws; any other fragment type gets its data appended but no redraw.
		if (targetFragment instanceof FenShiChartFragment) {
			((FenShiChartFragment) targetFragment).getSimpleChartView().setPriceData(mChartBeanShow.getPrices(), mChartBeanShow.getAverages(),
					mChartBeanShow.getTurnovers());
			((FenShiChartFragment) targetFragment).calacCoordinates(mChartBeanShow);
			((FenShiChartFragment) targetFragment).showChartData();
		} else if (targetFragment instanceof FiveDayChartFragment) {
			((FiveDayChartFragment) targetFragment).getSimpleChartView().setPriceData(mChartBeanShow.getPrices(), mChartBeanShow.getAverages(),
					mChartBeanShow.getTurnovers());
			((FiveDayChartFragment) targetFragment).calacCoordinates(mChartBeanShow);
			((FiveDayChartFragment) targetFragment).showChartData();
		}
	}

	/*****************
	 * 分钟K线逻辑******************
	 ****/

	/**
	 * 
	 * @Description: 初始化分钟K线选择的popwindow
	 */
	public void initMinPOP() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hq_min_select_pop, null);
		five = (RelativeLayout) view.findViewById(R.id.fragment_hq_min_select_five);
		fifteen = (RelativeLayout) view.findViewById(R.id.fragment_hq_min_select_fifteen);
		thirty = (RelativeLayout) view.findViewById(R.id.fragment_hq_min_select_thirty);
		sixty = (RelativeLayout) view.findViewById(R.id.fragment_hq_min_select_sixty);
		// The popup is 60 dp wide and 140 dp tall, converted to pixels for the current screen.
		minPOPWindow = new PopupWindow(view, (int) ScreenUtil.dpToPx(mActivity, 60), (int) ScreenUtil.dpToPx(mActivity, 140));
		// 设置背景
		minPOPWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置可以获取焦点
		minPOPWindow.setFocusable(true);
		// 设置可以触摸外面关闭
		minPOPWindow.setOutsideTouchable(true);
	}

	/**
	 * 
	 * @Description: 显示分钟k线选择窗口
	 */
	public void showMinPOP() {
		// When minute K is not the chart on screen, the minute tab is unchecked and the previous
		// tab re-checked, so opening the popup does not make the minute tab look selected.
		if (earlierVIewID != 6)
			changRadioButtonLive(false, null);
		if (minPOPWindow != null && !minPOPWindow.isShowing()) {
			// Drops below the minute tab, moved 10 px to the left; the isShowing check stops a
			// second tap from opening it twice.
			minPOPWindow.showAsDropDown(minRadioButton, -10, 0);
		}
	}

	/**
	 * 
	 * @Description: 选择分钟K线接口
	 * @param @param k 周期
	 */
	public void selectMin(int k, String ktypeName) {
		if (minutesKChartFragment != null) {
			// The period is set before the flags and showFragment so that the minute K child loads
			// with the new period.
			minutesKChartFragment.setKtype(k);// 周期
			// This must run before showFragment(6), because it reads earlierVIewID, which
			// showFragment then sets to 6.
			setMinutesKChartFragmentNOdata();
			// If minute K was already on screen, showFragment takes its same-index branch, and the
			// flags just set make it call onRefresh for the new period.
			showFragment(6);
			changRadioButtonLive(true, ktypeName);
			closePOP();
		}
	}

	/**
	 * 
	 * @Description: 改变 分钟K线 radioBnutton 状态
	 * @param @param islive true：选中 false：不选中
	 */
	public void changRadioButtonLive(boolean islive, String text) {
		if (minRadioButton != null) {
			// Because the buttons sit in one RadioGroup, checking the tab for earlierVIewID
			// unchecks the others. For case 6 the minute tab ends up checked even when islive is
			// false.
			minRadioButton.setChecked(islive);
			switch (earlierVIewID) {
			case 0:
				fenshiRadioButton.setChecked(true);
				break;
			case 1:
				panKouRadioButton.setChecked(true);
				break;
			case 2:
				fiveRadioButton.setChecked(true);
				break;
			case 3:
				dayKRadioButton.setChecked(true);
				break;
			case 4:
				weekKRadioButton.setChecked(true);
				break;
			case 5:
				monthKRadioButton.setChecked(true);
				break;
			case 6:
				minRadioButton.setChecked(true);
				break;
			default:
				break;

			}
			// Passing null keeps the tab's current label, as showMinPOP does; selectMin passes the
			// chosen period's name.
			if (text != null) {
				minRadioButton.setText(text);
			}
		}
	}

	/**
	 * 关闭分钟K线选择窗口
	 */
	public void closePOP() {
		if (minPOPWindow != null && minPOPWindow.isShowing()) {
			minPOPWindow.dismiss();
		}
	}

	/**
	 * 清空MinutesKChartFragment数据
	 */
	public void setMinutesKChartFragmentNOdata() {
		if (minutesKChartFragment != null) {
			// Minute K already on screen: marked as shown with the refresh flag set, so the
			// same-index branch of showFragment reloads it. Coming from another tab, the flag is
			// cleared so the normal hide-and-add switch runs.
			if (earlierVIewID == 6) {
				setIsNeedRefrsh(true);
				minutesKChartFragment.setHaveShow(true);
			} else {
				setIsNeedRefrsh(false);
			}
			// Marked as having no data in both cases, so that the same-index branch of
			// showFragment sees it as needing a refresh.
			minutesKChartFragment.setHaveData(false);
		}
	}

	/*****************
	 * 分钟K线逻辑 end******************
	 ****/
	public int getEarlierVIewID() {
		return earlierVIewID;
	}

	public void setEarlierVIewID(int earlierVIewID) {
		this.earlierVIewID = earlierVIewID;
	}

	public boolean isNeedRefrsh() {
		return isNeedRefrsh;
	}

	public void setIsNeedRefrsh(boolean isNeedRefrsh) {
		this.isNeedRefrsh = isNeedRefrsh;
	}
}
