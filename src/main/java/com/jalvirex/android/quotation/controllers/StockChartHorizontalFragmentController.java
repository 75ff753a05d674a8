/*
 * Turns taps, cross-line callbacks and candle zoom/move callbacks from the horizontal stock chart
 * screen into calls on StockChartHorizontalFragment. The fragment holds the chart state, including
 * chart type, rehabilitation type, paging counts and first-load flags, and it fetches the data.
 * register makes this one object the listener for whichever view id it is given, so every event
 * lands in onClick or one of the callback methods here. A period switch resets the shared paging
 * and load state, gives the chart service a fresh KLineBean and requests new data, while an
 * indicator switch only recomputes from the KLineBean already loaded. Paging asked for by the
 * chart goes through pageLoadChart, which picks the loader from the rehabilitation type that
 * onClick or a loader last set.
 */
package com.jalvirex.android.quotation.controllers;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.fragments.charthorizontalfragment.StockChartHorizontalFragment;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.CrossLine;

public class StockChartHorizontalFragmentController extends
		ListenerControllerAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		CandleLine.CandleZoomMoveCallBack, CrossLine.CrossLineCallBack {

	/**
	 * Register ids for the chart's own callbacks, handled in register next to the inherited click
	 * and item-click ids.
	 */
	public static final int ON_CANDLE_ZOOM_MOVE = 10066323;
	public static final int ON_CHANGE = 10066321;
	public static final int ON_SHOW_CROSSLINE = 10066322;

	/**
	 * Set once in the constructor; every handler below reads and writes screen state through
	 * mFragment.
	 */
	private StockChartHorizontalFragment mFragment = null;
	private TKFragmentActivity mActivity = null;

	public StockChartHorizontalFragmentController(
			StockChartHorizontalFragment stockABChartFragment,
			TKFragmentActivity activity) {
		this.mFragment = stockABChartFragment;
		this.mActivity = activity;
	}

	@Override
	public void register(int id, View view) {
		// Each id picks one listener type. The item-click, change and chart-callback casts throw
		// ClassCastException if the view is not an AbsListView, RadioGroup or SimpleChartView. An
		// id matched by no case is ignored.
		switch (id) {
		case ON_CLICK:// click listener
			view.setOnClickListener(this);
			break;
		case ON_ITEM_CLICK:// item click listener
			((AbsListView) view).setOnItemClickListener(this);
			break;
		case ON_CHANGE:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		case ON_SHOW_CROSSLINE:
			((SimpleChartView) view).setShowCrossLineCallBack(this);
			break;
		case ON_CANDLE_ZOOM_MOVE:
			((SimpleChartView) view).setCandleZoomMoveCallBack(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * Forwards fati unchanged, paired with the fragment's current detail chart bean.
	 */
	@Override
	public void crossLineShowCallBack(int fati) {
		mFragment.crossLineShowCallBack(mFragment.getNewStockDetailChartBean(), fati);
	}

	@Override
	public void crossLineHideCallBack() {
		mFragment.crossLineHideCallBack();
	}

	/**
	 * Runs after the candles are zoomed or moved. MA is recomputed for the new visible count
	 * before the coordinates are computed, and the chart is redrawn last so it draws the refreshed
	 * values. It leaves the loading pop alone, so a page load started in the same move keeps it.
	 */
	@Override
	public void calacCoordinates() {
		mFragment.candleLineShowIndexMA(mFragment.getNewStockDetailChartBean(),
				mFragment.getCandleLineNewShowNum());
		mFragment.calacCoordinatesCandle(mFragment.getkLineBean());
		mFragment.getSimpleChartView().invalidateAllView();
	}

	/**
	 * Called when the chart asks for another page. The isShowPop check makes a call do nothing
	 * while the loading pop is up, so a second request does not start on top of one already
	 * showing it. A rehabilitation type of -1, set by the no-rehabilitation branch and by every
	 * K-line loader, selects getHorizonChartData; any other value, 1 or 2 from onClick, selects
	 * getRORChartData. Both keep the current service type and pass false, where the click handlers
	 * pass true.
	 */
	@Override
	public void pageLoadChart() {
		if (mFragment.getSimpleChartView().isShowPop() == false) {
			mFragment.getSimpleChartView().showLoadingPop();
			if (mFragment.getRORType() == -1) {
				mFragment.getHorizonChartData(mFragment.getServiceParam().getServiceType(),false);
			} else {
				mFragment.getRORChartData(mFragment.getServiceParam().getServiceType(),	false);
			}
		}
	}

	/**
	 * Every click first clears the fragment's selection and marks the clicked view selected.
	 * Whatever branch runs, the rehabilitation and indicator label colours are then updated with
	 * the clicked view, even for ids that match no branch.
	 */
	@Override
	public void onClick(View v) {
		mFragment.setSelect(false);
		v.setSelected(true);
		// Each rehabilitation branch resets paging (count 100, last count 0), turnover, volume
		// selection, the lower chart (volume bars, as the period loaders) and the first-load
		// flags, and gives the service a fresh KLineBean before requesting.
		if (v.getId() == R.id.fragment_chart_horizontal_no_rehabilitation) {
			mFragment.setSumViewChartType(1);
			mFragment.setCount(100);
			mFragment.setLastCount(0);
			mFragment.setRORType(-1);
			mFragment.setTempTurnover(0);
			mFragment.setSelectVol(true);
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
			mFragment.setWMKlineFirstload(true);
			mFragment.resetRequestCount(true);
			mFragment.setDayKFirstload(true);
			// Folds the service type into its no-rehabilitation form: 2 or 6 becomes 2, 3 or 7
			// becomes 3, and 4 or 8 becomes 4. Any other value is left as it is, so a type of 7 is
			// requested as 3 by getChartData.
			switch (mFragment.getServiceParam().getServiceType()) {
			case 2:
			case 6:
				mFragment.getServiceParam().setServiceType(2);
				break;
			case 3:
			case 7:
				mFragment.getServiceParam().setServiceType(3);
				break;
			case 4:
			case 8:
				mFragment.getServiceParam().setServiceType(4);
				break;
			}
			mFragment.ChangeIndexTvColor(mFragment.getVolumTv());
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().showVolumChart(null);
			mFragment.getChartData(mFragment.getServiceParam().getServiceType(), true);
		} else if (v.getId() == R.id.fragment_chart_horizontal_before_rehabilitation) {
			mFragment.setSumViewChartType(1);
			mFragment.setCount(100);
			mFragment.setLastCount(0);
			mFragment.setRORType(1);
			mFragment.setTempTurnover(0);
			mFragment.setSelectVol(true);
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
			mFragment.setWMKlineFirstload(true);
			mFragment.resetRequestCount(true);
			mFragment.setDayKFirstload(true);
			// The reverse mapping: 2 or 6 becomes 6, 3 or 7 becomes 7, and 4 or 8 becomes 8, so a
			// type of 3 is requested as 7. Other values pass through unchanged.
			switch (mFragment.getServiceParam().getServiceType()) {
			case 2:
			case 6:
				mFragment.getServiceParam().setServiceType(6);
				break;
			case 3:
			case 7:
				mFragment.getServiceParam().setServiceType(7);
				break;
			case 4:
			case 8:
				mFragment.getServiceParam().setServiceType(8);
				break;
			}
			mFragment.ChangeIndexTvColor(mFragment.getVolumTv());
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().showVolumChart(null);
			mFragment.getRORChartData(mFragment.getServiceParam().getServiceType(), true);

		} else if (v.getId() == R.id.fragment_chart_horizontal_after_rehabilitation) {
			mFragment.setCount(100);
			mFragment.setLastCount(0);
			mFragment.setRORType(2);
			mFragment.setTempTurnover(0);
			mFragment.setSelectVol(true);
			mFragment.setSumViewChartType(1);
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
			mFragment.setWMKlineFirstload(true);
			mFragment.resetRequestCount(true);
			mFragment.setDayKFirstload(true);
			// Maps exactly as the before-rehabilitation branch does; the two branches differ only
			// in setRORType, 2 here and 1 there.
			switch (mFragment.getServiceParam().getServiceType()) {
			case 2:
			case 6:
				mFragment.getServiceParam().setServiceType(6);
				break;
			case 3:
			case 7:
				mFragment.getServiceParam().setServiceType(7);
				break;
			case 4:
			case 8:
				mFragment.getServiceParam().setServiceType(8);
				break;
			}
			mFragment.ChangeIndexTvColor(mFragment.getVolumTv());
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().showVolumChart(null);
			mFragment.getRORChartData(mFragment.getServiceParam().getServiceType(), true);

		} else if (v.getId() == R.id.fragment_chart_horizontal_VOLUM) {
			// Volume draws bars from the loaded kLineBean rather than null and keeps the volume
			// title that the other indicator branches hide.
			mFragment.setSumViewChartType(1);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().showVolumChart(
					mFragment.getkLineBean());
		} else if (v.getId() == R.id.fragment_chart_horizontal_KDJ) {// KDJ
			// Each indicator branch stores a lower-chart number through setSumViewChartType (VOLUM
			// 1, KDJ 2, MACD 3, DMI 4, WR 5, OBV 6, RSI 7, BOLL 8). It then computes the indicator
			// from the already loaded kLineBean through the chart service and shows it. No request
			// is made, so the result covers only the candles already loaded.
			mFragment.setSumViewChartType(2);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showKDJChart(
					mFragment.getServiceChart()
							.calcKDJ(mFragment.getkLineBean()));
		} else if (v.getId() == R.id.fragment_chart_horizontal_MACD) {// MACD
			mFragment.setSumViewChartType(3);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showMACDChart(
					mFragment.getServiceChart().calcMACD(
							mFragment.getkLineBean()));
		} else if (v.getId() == R.id.fragment_chart_horizontal_BOLL) {// BOLL
			mFragment.setSumViewChartType(8);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showBOLLChart(
					mFragment.getServiceChart().calcBOLL(
							mFragment.getkLineBean(), 0, 0));
		} else if (v.getId() == R.id.fragment_chart_horizontal_DMI) {// DMI
			mFragment.setSumViewChartType(4);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showDMIChart(
					mFragment.getServiceChart().calcDMI(
							mFragment.getkLineBean()));
		} else if (v.getId() == R.id.fragment_chart_horizontal_WR) {// WR
			mFragment.setSumViewChartType(5);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showWRChart(
					mFragment.getServiceChart()
							.calcWR(mFragment.getkLineBean()));
		} else if (v.getId() == R.id.fragment_chart_horizontal_OBV) {// OBV
			mFragment.setSumViewChartType(6);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showOBVChart(
					mFragment.getServiceChart()
							.calcOBV(mFragment.getkLineBean()));
		} else if (v.getId() == R.id.fragment_chart_horizontal_RSI) {// RSI
			mFragment.setSumViewChartType(7);
			mFragment.getSimpleChartView().hideView();
			mFragment.getSimpleChartView().hideVolumTitleView();
			mFragment.getSimpleChartView().showRSIChart(
					mFragment.getServiceChart()
							.calcRSI(mFragment.getkLineBean()));
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_fenshi) {
			loadFenshi();
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_five_fenshi) {
			loadWuri();
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_pankou) {
			loadPnakou();
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_dayk) {
			loadDayK();
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_weekk) {
			loadWeekK();
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_monthk) {
			loadMonthK();
		} else if (v.getId() == R.id.fragment_chart_horizontal_radio_minthk) {
			// Only opens the minute-period popup; a period loads when one of the four popup items
			// is tapped.
			mFragment.showMinPOP();
		} else if (v.getId() == R.id.fragment_hq_min_select_five) {
			// Each popup item passes 9, 10, 11 or 12 to loadMinK, which uses that value as both
			// chart type and service type. The item then closes the popup with the label to
			// display.
			loadMinK(9);
			mFragment.closeMinPOP("5\u5206");
		} else if (v.getId() == R.id.fragment_hq_min_select_fifteen) {
			loadMinK(10);
			mFragment.closeMinPOP("15\u5206");
		} else if (v.getId() == R.id.fragment_hq_min_select_thirty) {
			loadMinK(11);
			mFragment.closeMinPOP("30\u5206");
		} else if (v.getId() == R.id.fragment_hq_min_select_sixty) {
			loadMinK(12);
			mFragment.closeMinPOP("60\u5206");
		}
		mFragment.ChangeRehabilitationTvColor(v);
		mFragment.ChangeIndexTvColor(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * The loaders share one sequence. It resets the labels to no-rehabilitation and volume, hides
	 * the chart views and resets the horizontal draw index count. It sets the chart type and an
	 * earlier-view id, shows the volume chart with no data, clears turnover, and resets the
	 * first-load flags and request count. Last it fetches through getHorizonChartData, so the
	 * request runs after all resets. Here the chart type, fetched type and earlier-view id are all
	 * 0.
	 */
	public void loadFenshi() {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();
		mFragment.setSumViewChartType(1);
		mFragment.setChartType(0);
		mFragment.getmDetaillsiss().setVisibility(View.GONE);
		mFragment.getHandicapDetailsRg().setVisibility(View.GONE);
		// Only this loader sets the handicap list visible; loadPnakou hides it and the others
		// leave it as it was.
		mFragment.getHandicapLv().setVisibility(View.VISIBLE);
		mFragment.getDetailsLv().setVisibility(View.GONE);
		mFragment.getSimpleChartView().hideVolumTitleView();
		mFragment.getSimpleChartView().showVolumChart(null);
		mFragment.setEarlierVIewID(0);
		mFragment.setTempTurnover(0);
		mFragment.setWMKlineFirstload(true);
		mFragment.resetRequestCount(true);
		mFragment.setDayKFirstload(true);
		mFragment.setIsMinKshowNow(false);
		mFragment.changRadioButtonLive(false, "\u5206\u949f");
		mFragment.getHorizonChartData(0, true);

	}

	/**
	 * Chart type and fetched type 5, earlier-view id 1. It hides the mMALL view and both lists and
	 * shows mDetaillsiss.
	 */
	public void loadPnakou() {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();
		mFragment.setSumViewChartType(1);
		mFragment.setChartType(5);
		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().hideVolumTitleView();
		mFragment.getmMALL().setVisibility(View.GONE);
		mFragment.getHandicapLv().setVisibility(View.GONE);
		mFragment.getDetailsLv().setVisibility(View.GONE);
		mFragment.getmDetaillsiss().setVisibility(View.VISIBLE);
		mFragment.getSimpleChartView().showVolumChart(null);

		mFragment.setEarlierVIewID(1);
		mFragment.setTempTurnover(0);
		mFragment.setWMKlineFirstload(true);
		mFragment.resetRequestCount(true);
		mFragment.setDayKFirstload(true);
		mFragment.setIsMinKshowNow(false);
		mFragment.changRadioButtonLive(false, "\u5206\u949f");
		mFragment.getHorizonChartData(5, true);

	}

	/**
	 * Chart type and fetched type 1, earlier-view id 2. It hides mDetaillsiss and the details list
	 * and leaves the handicap list as it was.
	 */
	public void loadWuri() {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();
		mFragment.setSumViewChartType(1);
		mFragment.setChartType(1);
		mFragment.getmDetaillsiss().setVisibility(View.GONE);
		mFragment.getDetailsLv().setVisibility(View.GONE);
		mFragment.getSimpleChartView().hideVolumTitleView();
		mFragment.getSimpleChartView().showVolumChart(null);

		mFragment.setEarlierVIewID(2);
		mFragment.setTempTurnover(0);
		mFragment.setWMKlineFirstload(true);
		mFragment.resetRequestCount(true);
		mFragment.setDayKFirstload(true);
		mFragment.setIsMinKshowNow(false);
		mFragment.changRadioButtonLive(false, "\u5206\u949f");
		mFragment.getHorizonChartData(1, true);
		mFragment.setSumViewChartType(1);
	}

	/**
	 * Chart type and fetched type 2, earlier-view id 3. Unlike the intraday loaders, it sets the
	 * rehabilitation type to -1, so later pageLoadChart calls use getHorizonChartData. It also
	 * gives a chart service an empty KLineBean before fetching.
	 */
	public void loadDayK() {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();

		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();

		mFragment.setSumViewChartType(1);
		mFragment.setChartType(2);
		mFragment.setEarlierVIewID(3);
		mFragment.setRORType(-1);
		mFragment.getmDetaillsiss().setVisibility(View.GONE);
		mFragment.getSimpleChartView().showVolumChart(null);

		mFragment.setTempTurnover(0);
		mFragment.setWMKlineFirstload(true);
		mFragment.resetRequestCount(true);
		mFragment.setDayKFirstload(true);
		mFragment.setIsMinKshowNow(false);
		mFragment.changRadioButtonLive(false, "\u5206\u949f");

		// these stock types use their own chart service
		if (mFragment.getTypeInt() == 69
				|| mFragment.getTypeInt() == 68
				|| mFragment.getTypeInt() == 67
				|| mFragment.getTypeInt() == 70) {
			// The chosen service gets an empty bean, so the fetched period starts from nothing
			// rather than from the previous period's candles.
			mFragment.getmQQQHChartService().setNewKlineBean(new KLineBean());
		} else {
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
		}
		mFragment.getHorizonChartData(2, true);

	}

	/**
	 * Same steps as loadDayK, including the choice of service for types 67 to 70, with chart type
	 * and fetched type 3 and earlier-view id 4.
	 */
	public void loadWeekK() {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();
		mFragment.setSumViewChartType(1);
		mFragment.setChartType(3);
		mFragment.setEarlierVIewID(4);
		mFragment.setRORType(-1);
		mFragment.getmDetaillsiss().setVisibility(View.GONE);
		mFragment.getSimpleChartView().showVolumChart(null);

		mFragment.setTempTurnover(0);
		mFragment.setWMKlineFirstload(true);
		mFragment.resetRequestCount(true);
		mFragment.setDayKFirstload(true);
		mFragment.setIsMinKshowNow(false);
		mFragment.changRadioButtonLive(false, "\u5206\u949f");

		if (mFragment.getTypeInt() == 69
				|| mFragment.getTypeInt() == 68
				|| mFragment.getTypeInt() == 67
				|| mFragment.getTypeInt() == 70) {
			mFragment.getmQQQHChartService().setNewKlineBean(new KLineBean());
		} else {
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
		}
		mFragment.getHorizonChartData(3, true);

	}

	/**
	 * Same steps as loadDayK with chart type and fetched type 4 and earlier-view id 5.
	 */
	public void loadMonthK() {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();
		mFragment.setSumViewChartType(1);
		mFragment.setChartType(4);
		mFragment.setEarlierVIewID(5);
		mFragment.setRORType(-1);
		mFragment.getmDetaillsiss().setVisibility(View.GONE);
		mFragment.getSimpleChartView().showVolumChart(null);

		mFragment.setTempTurnover(0);
		mFragment.setWMKlineFirstload(true);
		mFragment.resetRequestCount(true);
		mFragment.setDayKFirstload(true);
		mFragment.setIsMinKshowNow(false);
		mFragment.changRadioButtonLive(false, "\u5206\u949f");

		if (mFragment.getTypeInt() == 69
				|| mFragment.getTypeInt() == 68
				|| mFragment.getTypeInt() == 67
				|| mFragment.getTypeInt() == 70) {
			mFragment.getmQQQHChartService().setNewKlineBean(new KLineBean());
		} else {
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
		}
		mFragment.getHorizonChartData(4, true);
	}

	/**
	 * ServiceType, 9 to 12 from onClick, serves as both chart type and fetched type. Earlier-view
	 * id 6 is shared by every minute period. This is the only loader that passes true to
	 * setIsMinKshowNow; the others pass false.
	 */
	public void loadMinK(int ServiceType) {
		mFragment.ChangeRehabilitationTvColor(mFragment
				.getNoRehabilitationTv());
		mFragment.ChangeIndexTvColor(mFragment.getVolumTv());

		mFragment.getSimpleChartView().hideView();
		mFragment.getSimpleChartView().resetHorDrawIndexCount();
		mFragment.setSumViewChartType(1);

		mFragment.setChartType(ServiceType);
		mFragment.setEarlierVIewID(6);
		mFragment.setRORType(-1);
		mFragment.getmDetaillsiss().setVisibility(View.GONE);
		mFragment.getSimpleChartView().showVolumChart(null);
		mFragment.setTempTurnover(0);

		mFragment.resetRequestCount(true);
		mFragment.setIsMinKshowNow(true);

		if (mFragment.getTypeInt() == 69
				|| mFragment.getTypeInt() == 68
				|| mFragment.getTypeInt() == 67
				|| mFragment.getTypeInt() == 70) {
			mFragment.getmQQQHChartService().setNewKlineBean(new KLineBean());
		} else {
			mFragment.getServiceChart().setNewKlineBean(new KLineBean());
		}
		mFragment.getHorizonChartData(ServiceType, true);

	}
}
