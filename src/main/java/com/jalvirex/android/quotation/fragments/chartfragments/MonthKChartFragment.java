/*
 * Shows a monthly candlestick chart for one instrument and merges the current day's quote into the
 * newest month. Stock types 67 to 70 use the QQQH chart and quote services, and every other type
 * uses the stock chart and quote services; initData picks the branch from the stockType argument.
 * For other types without preloading, the chart request leads to the quote request, then a
 * server-time request, then the merge in setChartData(Map, Object) and drawing in showKChartData.
 * With preloading, preGetData starts requests before the view exists, results are cached in
 * fields, and loadPreGetData reapplies them once onCreateView has run. The seven parallel lists in
 * kLineBean are edited in place and trimmed together so they stay aligned.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.controllers.MonthKFragmentController;
import com.jalvirex.android.quotation.fragments.BasicStockDetailFragment;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;
import com.jalvirex.aqf.services.QQQHChartServiceImpl;
import com.jalvirex.aqf.services.QQQHPanKouServiceImpl;
import com.jalvirex.aqf.services.QuntationStateService;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.services.StockPanKouServiceImpl;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Relies on state inherited from BasicStockDetailFragment: mActivity, shouldPreLoad, isOnCreated,
 * isHaveData and isHaveShow are read and written here.
 */
public class MonthKChartFragment extends BasicStockDetailFragment {
	/* LinearLayout */
	private LinearLayout mLoading = null;
	/**
	 * mLoading and mLoadingError are toggled against the chart view so that each show method
	 * leaves exactly one of loading, error or chart visible; findViews must run before any of
	 * those methods.
	 */
	private LinearLayout mLoadingError = null;

	/* ProgressBar */
	private ProgressBar mProgressBar;

	/* QQQH */
	private QQQHChartServiceImpl mQQQServiceChart = null;
	/**
	 * The last chart result passed to setChartData; kLineBean is this same object when it is a
	 * KLineBean.
	 */
	private StockDetailChartBean stockDetailChartBean;
	/**
	 * Request parameters for the QQQH chart service, filled in initData only for types 67 to 70.
	 */
	private StockDetailChartServiceParam mQQQHServiceParam = null;
	private QQQHPanKouServiceImpl mQQQHPanKouServiceImpl = null;
	/**
	 * Quote request parameters for types 67 to 70, also filled only in the QQQH branch of
	 * initData.
	 */
	private StockDetailPanKouServiceParam stockDetailQQQHPanKouServiceParam;

	/* Controller */
	private MonthKFragmentController mController;

	/* Bean & Params */
	private StockDetailChartServiceImpl mServiceChart;
	/**
	 * Chart request parameters for all types other than 67 to 70.
	 */
	private StockDetailChartServiceParam mServiceParam;
	/**
	 * The chart model that the merge edits in place and showKChartData draws. It stays null until
	 * a chart result of type KLineBean arrives; the merge paths check for null, but showKChartData
	 * does not.
	 */
	private KLineBean kLineBean;
	private SimpleChartView mSimpleChartView;
	private StockPanKouServiceImpl mStockDetailPanKouService = null;
	private StockDetailPanKouServiceParam stockDetailPanKouServiceParam;
	/**
	 * Added to today's turnover before it is merged into the newest month; it stays 0 unless
	 * setTempTurnover is called.
	 */
	private float tempTurnover = 0;

	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mType = "";
	/**
	 * Parsed from mType in initData and -1 until then, so before initData every type check takes
	 * the non-QQQH branch.
	 */
	private int typeInt = -1;
	int color = 0;

	/**
	 * Results cached by the preload callbacks for loadPreGetData to apply: mChartData holds the
	 * chart result, mTodayQuotationData the quote list and mServerDate the server-time list.
	 */
	private Object mChartData = null;
	private Object mTodayQuotationData = null;
	private Object mServerDate = null;
	/**
	 * Identity of the kLineBean whose preloaded quote has already been merged. Because
	 * loadPreGetData reapplies cached results on every callback, this stops the in-place merge
	 * from running twice on the same bean, which would drop and rewrite entries again.
	 */
	private Object mPreMergedData = null;
	/**
	 * Set in initData for types 67 to 70; it chooses which field keys are used when today's quote
	 * is merged.
	 */
	private boolean isQQQH = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the four services from the shared QuotationConfigUtils.sServiceArrayList, then
		// drops the fragment's references to services, parameters and cached results and destroys
		// the chart view.
		QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQServiceChart);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouServiceImpl);
		QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
		mQQQServiceChart = null;
		mQQQHServiceParam = null;
		mQQQHPanKouServiceImpl = null;
		stockDetailQQQHPanKouServiceParam = null;
		mController = null;
		mServiceChart = null;
		mServiceParam = null;
		kLineBean = null;
		mStockDetailPanKouService = null;
		stockDetailPanKouServiceParam = null;
		stockDetailChartBean = null;
		mChartData = null;
		mTodayQuotationData = null;
		mServerDate = null;
		if (mSimpleChartView != null) {
			mSimpleChartView.destroy();
			mSimpleChartView = null;
		}
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters here: findViews must run before initData because getChartData calls
		// showLoading, and setListeners needs mController, which initObject creates here or
		// earlier in preGetData.
		View view = inflater.inflate(R.layout.fragment_monthk_chart_layout, null);
		findViews(view);
		if (!shouldPreLoad) {
			initObject();
			initData();
		} else {
			// The services already exist from preGetData, so only the cached results are applied
			// here.
			loadPreGetData();
		}
		setListeners();
		initViews();
		setTheme();
		// From this point on, the preload callbacks call loadPreGetData themselves.
		isOnCreated = true;
		return view;
	}

	@Override
	public void preGetData(StockDetailsFragmentActivity activity) {
		mActivity = activity;
		// A missing or empty config value leaves shouldPreLoad as it was; any other value that is
		// not "true" (ignoring case) turns preloading off.
		String shouldPreGetData = QuotationConfigUtils.getConfigValue("STOCK_DETAIL_PREGETDATA");
		if (!TextUtils.isEmpty(shouldPreGetData)) {
			shouldPreLoad = Boolean.parseBoolean(shouldPreGetData);
		}
		if (shouldPreLoad) {
			initObject();
			initData();
		}
	}

	/**
	 * Merges a preloaded quote map with the cached server time on the UI thread. If the server
	 * time is not cached yet (obj is null), the error view is shown; a later preload callback runs
	 * loadPreGetData again and can then merge. The merge runs at most once per kLineBean object,
	 * and later calls only redraw.
	 */
	private void setPreServerData(final Map dataMap, final Object obj) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if ((dataMap != null) && (obj != null)) {
					if (kLineBean != mPreMergedData) {
						setChartData(dataMap, obj);
						mPreMergedData = kLineBean;
					} else {
						showKChartData();
					}
				} else {
					isHaveData = false;
					showLoadingError();
				}
			}
		});

	}

	/**
	 * Reapplies whatever results are cached so far. It runs from onCreateView and again from each
	 * preload callback once isOnCreated is true, so earlier pieces are applied again when a later
	 * one arrives. For types 67 to 70 it draws at once when kLineBean is already set.
	 */
	@Override
	protected void loadPreGetData() {
		if (mChartData != null) {
			setChartData(mChartData);
		}
		if (typeInt == 69 || typeInt == 68 || typeInt == 67
				|| typeInt == 70) {

			if (kLineBean != null) {
				showKChartData();
			}

		} else {
			if (mTodayQuotationData != null) {
				setTodayCandle(mTodayQuotationData);
			}
		}

	}

	/**
	 * Starts the preload chain. For types 67 to 70 only the chart is fetched; for other types a
	 * non-null chart result also starts the quote request, which in turn starts the server-time
	 * request. A null result is ignored, and a failure only clears isHaveData, so no error view
	 * appears while preloading.
	 */
	private void preGetChartData() {
		if (typeInt == 69 || typeInt == 68 || typeInt == 67
				|| typeInt == 70) {
			mQQQServiceChart.getDataList(new ICallBack() {
				@Override
				public void successCallBack(Object result) {
					if (result != null) {
						isHaveData = true;
						mChartData = result;
						if (isOnCreated) {
							loadPreGetData();
						}
					}
				}

				@Override
				public void failCallBack(String error, String info) {
					isHaveData = false;
				}
			});
		} else {
			mServiceChart.getDataList(new ICallBack() {
				@Override
				public void successCallBack(Object result) {
					if (result != null) {
						isHaveData = true;
						mChartData = result;
						if (isOnCreated) {
							loadPreGetData();
						}
						preGetTodayQuotationData();
					}
				}

				@Override
				public void failCallBack(String error, String info) {
					isHaveData = false;
				}
			});
		}
	}

	private void preGetServerDate() {
		QuntationStateService quntationTimeService = new QuntationStateService(mActivity);
		quntationTimeService.getQutationTime(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				// The result is cached even when null; setPreServerData then shows the error view
				// for a null value.
				mServerDate = result;
				if (isOnCreated) {
					loadPreGetData();
				}
			}

			@Override
			public void failCallBack(String error, String info) {
				isHaveData = false;
			}
		});
	}

	/**
	 * The quote list is cached before server time is requested, so mServerDate can only arrive
	 * after mTodayQuotationData is set.
	 */
	private void preGetTodayQuotationData() {
		if (typeInt == 69 || typeInt == 68 || typeInt == 67
				|| typeInt == 70) {
			mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
				@Override
				public void successCallBack(Object result) {
					isHaveData = true;
					mTodayQuotationData = result;
					preGetServerDate();
					if (isOnCreated) {
						loadPreGetData();
					}
				}

				@Override
				public void failCallBack(String error, String info) {
					isHaveData = false;
				}
			});
		} else {
			mStockDetailPanKouService.getDataList(new ICallBack() {
				@Override
				public void successCallBack(Object result) {
					isHaveData = true;
					mTodayQuotationData = result;
					preGetServerDate();
					if (isOnCreated) {
						loadPreGetData();
					}
				}

				@Override
				public void failCallBack(String error, String info) {
					isHaveData = false;
				}
			});
		}
	}

	/**
	 * Creates the service and parameter objects for both branches whatever the type, and initData
	 * fills in only the ones its branch needs. This must run before initData and setListeners,
	 * since both use these objects.
	 */
	private void initObject() {
		stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
		mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
		mQQQServiceChart = new QQQHChartServiceImpl(mActivity);

		mServiceParam = new StockDetailChartServiceParam();
		mServiceChart = new StockDetailChartServiceImpl(mActivity, false);

		mController = new MonthKFragmentController(this, mActivity);

		mQQQHPanKouServiceImpl = new QQQHPanKouServiceImpl(mActivity);
		mQQQServiceChart = new QQQHChartServiceImpl(mActivity);
		mQQQHServiceParam = new StockDetailChartServiceParam();
		stockDetailQQQHPanKouServiceParam = new StockDetailPanKouServiceParam();
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	protected void findViews(View view) {
		mSimpleChartView = (SimpleChartView) view.findViewById(R.id.fragment_monthk_chartview);
		mSimpleChartView.setIsDoubleBuffer(false);
		mLoading = (LinearLayout) view.findViewById(R.id.fragment_monthk_chart_layout_loading);
		mLoadingError = (LinearLayout) view.findViewById(R.id.fragment_monthk_chart_layout_loading_error);
		mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_monthk_progressbar);
	}

	@Override
	protected void setListeners() {
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleChartView, mController);
	}

	@Override
	protected void initData() {
		// 从上一个界面获取需要显示的数据
		Bundle bundle = getArguments();
		// The arguments must carry stockName, stockMarket, stockCode and stockType, and stockType
		// must be a decimal integer or parseInt throws.
		mName = bundle.getString("stockName");
		mMarket = bundle.getString("stockMarket");
		mCode = bundle.getString("stockCode");
		mType = bundle.getString("stockType");
		typeInt = Integer.parseInt(mType);
		isHaveShow = true;
		if ((typeInt == 69) || (typeInt == 68) || (typeInt == 67)
				|| (typeInt == 70)) {
			isQQQH = true;
			stockDetailQQQHPanKouServiceParam.setStockCode(mCode);
			stockDetailQQQHPanKouServiceParam.setStockMarket(mMarket);
			stockDetailQQQHPanKouServiceParam.setStockType(mType);
			// The requested quote fields include the keys that isQQQHNeedAddcandle later reads
			// through getValue: 8, 9, 10, 11 and 14.
			List<Integer> entityFieldList = new ArrayList<Integer>();
			entityFieldList.add(24);
			entityFieldList.add(9);
			entityFieldList.add(26);
			entityFieldList.add(8);
			entityFieldList.add(4);
			entityFieldList.add(10);
			entityFieldList.add(11);
			entityFieldList.add(14);
			entityFieldList.add(17);
			stockDetailQQQHPanKouServiceParam.setFieldList(entityFieldList);
			mQQQHPanKouServiceImpl.setDetailParam(stockDetailQQQHPanKouServiceParam);
			Parameter parameter = new Parameter();
			// The QQQH quote service also receives the code as instrumentID.
			parameter.addParameter("instrumentID", mCode);
			mQQQHPanKouServiceImpl.setmParameter(parameter);

			mQQQHServiceParam.setId(mCode);
			mQQQHServiceParam.setStockCode(mCode);
			mQQQHServiceParam.setStockMarket(mMarket);
			mQQQHServiceParam.setStockType(Integer.parseInt(mType));
			mQQQHServiceParam.setLatitudeNums(5);
			mQQQHServiceParam.setLongitudeNums(5);
			// 61 monthly entries are requested; a merge that leaves 61 entries is trimmed back to
			// 60 in isNeedAddcandle or isQQQHNeedAddcandle.
			mQQQHServiceParam.setCount("61");
			mQQQHServiceParam.setLastCount("0");
			mQQQServiceChart.setDetailParam(mQQQHServiceParam);
			mQQQHServiceParam.setServiceType(QQQHChartServiceImpl.MONTH_K_LINE);
			// Without preloading, the QQQH chart is requested now and drawn directly, without
			// merging today's quote.
			if (!shouldPreLoad) {
				getQQQHChartData(true);
			} else {
				preGetChartData();
			}
		} else {
			stockDetailPanKouServiceParam.setStockCode(mCode);
			stockDetailPanKouServiceParam.setStockMarket(mMarket);
			stockDetailPanKouServiceParam.setStockType(mType);
			// The requested quote fields include the keys that isNeedAddcandle later reads through
			// getValue: 2, 9, 10, 11 and 6.
			List<Integer> entityFieldList = new ArrayList<Integer>();
			entityFieldList.add(1);
			entityFieldList.add(2);
			entityFieldList.add(17);
			entityFieldList.add(9);
			entityFieldList.add(12);
			entityFieldList.add(10);
			entityFieldList.add(11);
			entityFieldList.add(6);
			entityFieldList.add(25);
			stockDetailPanKouServiceParam.setFieldList(entityFieldList);
			mStockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);
			mServiceParam.setStockCode(mCode);
			mServiceParam.setStockMarket(mMarket);
			mServiceParam.setStockType(Integer.parseInt(mType));
			mServiceParam.setLatitudeNums(5);
			mServiceParam.setLongitudeNums(5);
			mServiceParam.setCount("61");
			mServiceParam.setLastCount("0");
			mServiceChart.setDetailParam(mServiceParam);
			mServiceChart.setType(Integer.parseInt(mType));
			mServiceParam.setServiceType(4);
			// Without preloading, the chart request chains into the quote and server-time requests
			// before the chart is drawn.
			if (!shouldPreLoad) {
				getChartData(true);
			} else {
				preGetChartData();
			}
		}
	}

	@Override
	protected void initViews() {

	}

	/**
	 * The show flag only controls the loading view; onRefresh passes false so the chart stays
	 * visible while it refreshes. A null success result does nothing, so a loading view shown here
	 * stays up.
	 */
	public void getChartData(boolean show) {
		if (show) {
			showLoading();
		}
		mServiceChart.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				if (result != null) {
					isHaveData = true;
					setChartData(result);
					getTodayQuotationData();
				}
			}

			@Override
			public void failCallBack(String error, String info) {
				isHaveData = false;
				showLoadingError();
			}
		});
	}

	/**
	 * Unlike getChartData, a successful result is drawn at once and no quote request follows.
	 */
	public void getQQQHChartData(boolean show) {
		if (show) {
			showLoading();
		}
		mQQQServiceChart.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				if (result != null) {
					isHaveData = true;
					setChartData(result);
					showKChartData();
				}
			}

			@Override
			public void failCallBack(String error, String info) {
				isHaveData = false;
				showLoadingError();
			}
		});
	}

	/**
	 * Stores a chart result, which must be a StockDetailChartBean or the cast throws. kLineBean
	 * changes only for a KLineBean, so any other bean type keeps the previous kLineBean. The chart
	 * view is switched to the VERTICAL_K_WEEK chart type.
	 */
	public void setChartData(Object result) {
		if (mSimpleChartView != null) {
			mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_WEEK);
		}
		stockDetailChartBean = (StockDetailChartBean) result;
		if (stockDetailChartBean instanceof KLineBean) {
			kLineBean = (KLineBean) stockDetailChartBean;
		}

	}
	
	/**
	 * If the quote request fails, the downloaded months are still drawn, just without today's
	 * values.
	 */
	private void getTodayQuotationData() {
		mStockDetailPanKouService.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				isHaveData = true;
				setTodayCandle(result);
			}

			@Override
			public void failCallBack(String error, String info) {
				isHaveData = false;
				if (kLineBean != null) {
					showKChartData();
				}
			}
		});
	}

	/**
	 * A failure here leaves the chart and loading views as they are.
	 */
	private void getQQQHTodayQuotationData() {
		mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				isHaveData = false;
				setTodayCandle(result);
			}

			@Override
			public void failCallBack(String error, String info) {
				isHaveData = false;
			}
		});
	}

	private void setTodayCandle(Object result) {
		// The result must be an ArrayList of StockDetailPanKouBean, and only its first element is
		// used. An empty list merges nothing and shows the monthly data as downloaded. When
		// preloading, the merge waits for the cached server time instead of requesting it.
		List<StockDetailPanKouBean> panKouBeans = (ArrayList<StockDetailPanKouBean>) result;
		if (panKouBeans.size() > 0) {
			StockDetailPanKouBean panKouBean = panKouBeans.get(0);
			final Map dataMap = panKouBean.getDataMap();
			if (kLineBean != null) {
				if (shouldPreLoad) {
					setPreServerData(dataMap, mServerDate);
				} else {
					createCandle(dataMap);
				}
			} else {
				// With no chart there is nothing to merge into, so the error view is shown; this
				// path changes the views directly rather than posting to the UI thread.
				isHaveData = false;
				showLoadingErrorPre();
			}
		} else if (kLineBean != null) {
			showKChartData();
		}
	}

	/**
	 * Drops the newest month from all seven parallel lists. Only the candle list's size is
	 * checked, so the other lists must be at least as long or remove(-1) throws.
	 */
	private void kbeanremovelast() {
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

	/**
	 * Drops the oldest month from all seven parallel lists, with the same size check on the candle
	 * list only.
	 */
	private void kbeanremovebegin() {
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
	 * Server time is fetched for every merge. If that request fails, the chart is drawn without
	 * today's candle.
	 */
	private void createCandle(final Map dataMap) {
		QuntationStateService quntationTimeService = new QuntationStateService(mActivity);
		quntationTimeService.getQutationTime(new ICallBack() {
			@Override
			public void successCallBack(Object result) {
				setChartData(dataMap, result);
			}

			@Override
			public void failCallBack(String error, String info) {
				isHaveData = false;
				if (kLineBean != null) {
					showKChartData();
				}
			}
		});
	}

	/**
	 * The result must be a list of QuntationStateBean, and its first entry gives the server time.
	 * A null list throws at size(); an empty list leaves dateTime null and makes the add step do
	 * nothing.
	 */
	private void setChartData(final Map dataMap, Object result) {
		List<QuntationStateBean> list = (ArrayList<QuntationStateBean>) result;
		String dateTime = null;
		if (list.size() > 0) {
			QuntationStateBean quntationStateBean = list.get(0);
			dateTime = quntationStateBean.getQuntationTime();
		}
		if (kLineBean != null) {
			this.isHaveData = true;
			// isSame() must return a non-null string. When it is "true", the last month entry is
			// removed first, and today's quote is then merged into the entry that has become last.
			if (kLineBean.isSame().equals("true")) {// 如果是当天
				kbeanremovelast();
				if (!isQQQH) {
					isNeedAddcandle(dataMap, list);
				} else {
					isQQQHNeedAddcandle(dataMap, list);
				}
			} else {
				if (dateTime != null) {
					// When the bean is not marked as the same day, the oldest entry is dropped on
					// the first day of a month; on other days nothing is removed before the merge.
					if (DateUtils.isMonthFirstDAY(dateTime)) {
						kbeanremovebegin();
					}
					if (!isQQQH) {
						isNeedAddcandle(dataMap, list);
					} else {
						isQQQHNeedAddcandle(dataMap, list);
					}
				} else {
					// With no server time the oldest entry is dropped, and the merge that follows
					// adds nothing because the list is empty.
					kbeanremovebegin();
					if (!isQQQH) {
						isNeedAddcandle(dataMap, list);
					} else {
						isQQQHNeedAddcandle(dataMap, list);
					}
				}
			}
			// The chart is drawn whether or not a candle was merged.
			showKChartData();
		} else {
			isHaveData = false;
			showLoadingErrorPre();
		}
	}

	/**
	 * Needs kLineBean and mSimpleChartView to be non-null and does not check them. It hands the
	 * lists to the chart view, computes coordinates, repaints and switches from the loading view
	 * to the chart.
	 */
	private void showKChartData() {
		mSimpleChartView.setKData(kLineBean.getCandleLineDataList(), kLineBean.getMa5DataList(), kLineBean.getMa10DataList(), kLineBean.getMa20DataList(),
				kLineBean.getMa60DataList(), kLineBean.getTurnovers());
		calacCoordinates(kLineBean);
		mSimpleChartView.invalidateAllView();
		loadingFinish();
	}

	/**
	 * Merges today's quote into the newest month for non-QQQH types. Field 9 serves as the open
	 * price and as the trade check, 2 as close, 10 as high, 11 as low and 6 as turnover plus
	 * tempTurnover. An empty server-time list or a zero open value changes nothing, and every
	 * value that getValue returns must parse as a float.
	 */
	public void isNeedAddcandle(Map dataMap, Object result) {

		List<QuntationStateBean> list = (ArrayList<QuntationStateBean>) result;
		if (list.size() > 0) {
			QuntationStateBean stateBean = list.get(0);
			String todayTime = stateBean.getQuntationTime();
			CandleLine.CandleLineBean bean = new CandleLine.CandleLineBean();
			float newPrice = Float.valueOf(getValue(9, dataMap));
			if (newPrice != 0) { // 存在交易
				bean.setClosePrice(Float.valueOf(getValue(2, dataMap))); // 当前价
																								// 为收盘价
				bean.setOpenPrice(Float.valueOf(getValue(9, dataMap)));
				bean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
				bean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
				bean.setTurnover(Float.valueOf(getValue(6, dataMap)) + getTempTurnover());

				// The candle is merged first so that the moving averages below are recomputed from
				// the updated close.
				makePonit(bean, todayTime);

				// For the 5, 10, 20 and 60 period averages, the list's last value is replaced with
				// mServiceChart.getLastMa, or that value is appended when the list is empty.
				if (kLineBean.getMa5DataList().size() > 0) {
					kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
				}
				if (kLineBean.getMa10DataList().size() > 0) {
					kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
				}
				if (kLineBean.getMa20DataList().size() > 0) {
					kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
				}
				if (kLineBean.getMa60DataList().size() > 0) {
					kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
				}

				// Example: with 61 downloaded months and nothing removed earlier, the list is
				// still 61 long here, so the oldest month is dropped from all seven lists and 60
				// remain. If an entry was removed before the merge, the size is 60 and nothing is
				// trimmed.
				if (kLineBean.getCandleLineDataList().size() == 61) {
					kLineBean.getCandleLineDataList().remove(0);
					kLineBean.getDates().remove(0);
					kLineBean.getTurnovers().remove(0);
					kLineBean.getMa5DataList().remove(0);
					kLineBean.getMa10DataList().remove(0);
					kLineBean.getMa20DataList().remove(0);
					kLineBean.getMa60DataList().remove(0);
				}

			}
		}
	}

	/**
	 * Does the same merge for types 67 to 70 with other field keys: 8 is the open price and the
	 * trade check, 9 close, 10 high, 11 low and 14 turnover. The averages still come from
	 * mServiceChart.getLastMa.
	 */
	public void isQQQHNeedAddcandle(Map dataMap, Object result) {
		List<QuntationStateBean> list = (ArrayList<QuntationStateBean>) result;
		if (list.size() > 0) {
			QuntationStateBean stateBean = list.get(0);
			String todayTime = stateBean.getQuntationTime();
			CandleLine.CandleLineBean bean = new CandleLine.CandleLineBean();
			float newPrice = Float.valueOf(getValue(8, dataMap));
			if (newPrice != 0) { // 存在交易
				bean.setClosePrice(Float.valueOf(getValue(9, dataMap))); // 当前价为收盘价
				bean.setOpenPrice(Float.valueOf(getValue(8, dataMap)));
				bean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
				bean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
				bean.setTurnover(Float.valueOf(getValue(14, dataMap)) + getTempTurnover());

				makePonit(bean, todayTime);

				if (kLineBean.getMa5DataList().size() > 0) {
					kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
				}
				if (kLineBean.getMa10DataList().size() > 0) {
					kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
				}
				if (kLineBean.getMa20DataList().size() > 0) {
					kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
				}
				if (kLineBean.getMa60DataList().size() > 0) {
					kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
				} else {
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
				}

				if (kLineBean.getCandleLineDataList().size() == 61) {
					kLineBean.getCandleLineDataList().remove(0);
					kLineBean.getDates().remove(0);
					kLineBean.getTurnovers().remove(0);
					kLineBean.getMa5DataList().remove(0);
					kLineBean.getMa10DataList().remove(0);
					kLineBean.getMa20DataList().remove(0);
					kLineBean.getMa60DataList().remove(0);
				}

			}
		}
	}

	/**
	 * Folds a one-day candle into the newest month entry in place. It never adds an entry and does
	 * nothing when the candle list is empty, and a stored 0 high, low or open counts as unset.
	 * Example: a month of O10 H12 L9 C11 T500 merged with a day of O11.2 H13 L9.5 C12.5 T40 gives
	 * O10 H13 L9 C12.5 T540.
	 */
	private void makePonit(CandleLine.CandleLineBean bean, String dateTime) {
		if (kLineBean.getCandleLineDataList().size() > 0) {
			CandleLine.CandleLineBean todayBean = kLineBean.getCandleLineDataList().get(kLineBean.getCandleLineDataList().size() - 1);
			if (todayBean.getHeightPrice() != 0) {
				if (todayBean.getHeightPrice() < bean.getHeightPrice()) {
					todayBean.setHeightPrice(bean.getHeightPrice());
				}
			} else {
				todayBean.setHeightPrice(bean.getHeightPrice());
			}

			if (todayBean.getLowPrice() != 0) {
				if (todayBean.getLowPrice() > bean.getLowPrice()) {
					todayBean.setLowPrice(bean.getLowPrice());
				}
			} else {
				todayBean.setLowPrice(bean.getLowPrice());
			}

			if (todayBean.getOpenPrice() == 0) {
				todayBean.setOpenPrice(bean.getOpenPrice());
			}
			todayBean.setClosePrice(bean.getClosePrice());
			todayBean.setTurnover(todayBean.getTurnover() + bean.getTurnover());
			// The index is set to the list size, which is one more than the entry's zero-based
			// position; for example, the last of 61 entries gets 61.
			todayBean.setIndex(kLineBean.getCandleLineDataList().size());

			// The entry is removed and added back at the end, so it keeps its position.
			kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size() - 1);
			kLineBean.getCandleLineDataList().add(todayBean);
			// The newest date is replaced by the server time string, or the time is appended when
			// there are no dates.
			if (kLineBean.getDates().size() > 0) {
				kLineBean.getDates().remove(kLineBean.getDates().size() - 1);
				kLineBean.getDates().add(dateTime);
			} else {
				kLineBean.getDates().add(dateTime);
			}

			Histogram.HistogramBean bean2 = new Histogram.HistogramBean();
			// The volume bar is rebuilt from the merged candle; isUp receives close minus open, so
			// a rise gives a positive value.
			bean2.setIsUp(todayBean.getClosePrice() - todayBean.getOpenPrice());
			bean2.setTurnover(todayBean.getTurnover());

			if (kLineBean.getTurnovers().size() > 0) {
				kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size() - 1);
				kLineBean.getTurnovers().add(bean2);
			} else {
				kLineBean.getTurnovers().add(bean2);
			}
		}
	}

	/**
	 * Looks up the field by its number as a string key. String concatenation turns a missing key
	 * or a null value into "null", which is mapped to "0", as is an empty string; for example,
	 * getValue(9, map) with no key "9" returns "0". Any other non-numeric string passes through
	 * and fails later in Float.valueOf.
	 */
	private String getValue(int fieldNm, Map dataMap) {
		String str = "" + dataMap.get("" + fieldNm);
		if (("null".equals(str)) || (str == null) || ("".equals(str))) {
			str = "0";
		}
		return str;
	}

	/**
	 * Changes views directly, so it must be called on the UI thread.
	 */
	public void showLoading() {
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.GONE);
		}
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * Reaches the same end state as showLoadingError but changes the views directly instead of
	 * posting to the UI thread.
	 */
	private void showLoadingErrorPre() {
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.GONE);
		}
		mLoading.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts to the UI thread, so service callbacks can call it.
	 */
	private void showLoadingError() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSimpleChartView != null) {
					mSimpleChartView.setVisibility(View.GONE);
				}
				mLoading.setVisibility(View.GONE);
				mLoadingError.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadingFinish() {
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The data must be a KLineBean. The chart view's own coordinate pass runs first; then the
	 * service for the type computes candle coordinates for the visible range from
	 * getDrawCandleIndex and getCandleShowNums, using the bean's Y-axis maximum price, minimum
	 * price and maximum turnover parsed as floats. Finally the chart view takes the computed
	 * values.
	 */
	public void calacCoordinates(StockDetailChartBean data) {
		KLineBean chartBean = (KLineBean) data;

		mSimpleChartView.calacCoordinatesValues(chartBean);
		mSimpleChartView.calacCoordinatesValues(chartBean);
		// 蜡烛图计算坐标
		if (typeInt != 69 && typeInt != 68 && typeInt != 67
				&& typeInt != 70) {
			mServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(), chartBean, Float
					.valueOf(chartBean.getYMaxPrice()), Float.valueOf(chartBean.getYMinPrice()), Float.valueOf(chartBean.getYMaxTurnover()));
		} else {
			mQQQServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(), chartBean, Float
					.valueOf(chartBean.getYMaxPrice()), Float.valueOf(chartBean.getYMinPrice()), Float.valueOf(chartBean.getYMaxTurnover()));
		}
		mSimpleChartView.setCoordinatesValues(chartBean);

	}

	@Override
	public void onRefresh() {
		// Once the view exists, preloading is turned off so later merges fetch server time
		// directly through createCandle. Only non-QQQH types are refreshed, and without the
		// loading view.
		if (mSimpleChartView != null) {
			shouldPreLoad = false;
		}

		if (typeInt != 69 && typeInt != 68 && typeInt != 67
				&& typeInt != 70) {
			getChartData(false);
		}
	}

	@Override
	public void setTheme() {
		// With no current theme nothing changes. An XML parse error is printed and the progress
		// drawable is left unchanged, because that call comes after the parse.
		ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
		if (themePlan != null) {
			try {
				XmlResourceParser parser = getResources().getXml(themePlan.getRadioTextResourcesId());
				ColorStateList.createFromXml(getResources(), parser);
				mProgressBar.setIndeterminateDrawable(getResources().getDrawable(themePlan.getRefreshResourcesId()));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentPause() {

	}

	public float getTempTurnover() {
		return tempTurnover;
	}

	public void setTempTurnover(float tempTurnover) {
		this.tempTurnover = tempTurnover;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmCode() {
		return mCode;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public String getmMarket() {
		return mMarket;
	}

	public void setmMarket(String mMarket) {
		this.mMarket = mMarket;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	/**
	 * On a data change, the new chart result is stored through setChartData, and today's quote is
	 * fetched again for the type's branch so the merge runs on the new data. The retcode is not
	 * read.
	 */
	private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {

		@Override
		public void onDataChanged(int retcode, Object result) {
			setChartData(result);
			if (typeInt == 69 || typeInt == 68 || typeInt == 67
					|| typeInt == 70) {
				getQQQHTodayQuotationData();
			} else {
				getTodayQuotationData();
			}
		}
	};

}
