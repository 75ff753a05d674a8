/*
 * Shows a candlestick chart with MA5, MA10, MA20 and MA60 lines and a turnover histogram.
 * Historical bars come from a chart service. A quote snapshot and the server time are then fetched
 * and merged in as the newest bar. Stock types 67 to 70 use the option services and every other
 * type uses the stock services; initData configures both. In normal mode onCreateView runs
 * initObject and initData and the callbacks draw at once. In preload mode preGetData runs them
 * before the view exists, the callbacks store results in mChartData, mTodayQuotationData and
 * mServerDate, and loadPreGetData replays those results once isOnCreated is set.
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
import com.jalvirex.android.quotation.controllers.MinutesKFragmentController;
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
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 分钟K
 */
public class MinutesKChartFragment extends BasicStockDetailFragment {
	/**
	 * The loading and error panels share the screen with the chart view; showLoading,
	 * showLoadingErrorPre, showLoadingError and loadingFinish each leave exactly one of the three
	 * visible.
	 */
	private LinearLayout mLoading = null;
	private LinearLayout mLoadingError = null;
	// 期权K线
	private QQQHChartServiceImpl mQQQServiceChart = null;
	/**
	 * The request param for the option chart; initData fills it only for types 67 to 70.
	 */
	private StockDetailChartServiceParam mQQQHServiceParam = null;
	private QQQHPanKouServiceImpl mQQQHPanKouServiceImpl = null;
	private StockDetailChartServiceImpl mServiceChart = null;
	private StockDetailChartServiceParam mServiceParam = null;
	private SimpleChartView mSimpleChartView = null;
	private StockPanKouServiceImpl mStockDetailPanKouService = null;
	private StockDetailPanKouServiceParam stockDetailPanKouServiceParam = null;
	private MinutesKFragmentController mController = null;
	private StockDetailChartBean stockDetailChartBean = null;
	/**
	 * The option snapshot request param, filled alongside mQQQHServiceParam in initData.
	 */
	private StockDetailPanKouServiceParam stockDetailQQQHPanKouServiceParam = null;
	/**
	 * The bar data the chart draws. setChartData(Object) replaces it only when the response is a
	 * KLineBean. The merge methods edit it in place, and they rely on its dates, candles,
	 * turnovers and four MA lists staying the same length.
	 */
	private KLineBean kLineBean = null;
	private String mName = "";
	private String mCode = "";
	private String mMarket = "";
	private String mType = "";
	/**
	 * The numeric stock type parsed from mType in initData. Values 67 to 70 select the option path
	 * throughout this class.
	 */
	private int typeInt = -1;
	/**
	 * The service type for the stock chart request. initData reads it, so setKtype only affects
	 * requests made by the next initData call.
	 */
	private int Ktype = 9;
	int color = 0;
	/**
	 * Added to the snapshot's turnover value when building the newest bar and its histogram entry.
	 * It is 0 unless setTempTurnover is called.
	 */
	private float tempTurnover; // 暂存的成交量
	private ProgressBar mProgressBar;
	/**
	 * mChartData, mTodayQuotationData and mServerDate hold preload-mode responses until the view
	 * exists. loadPreGetData reads the first two; setTodayCandle passes mServerDate on in preload
	 * mode.
	 */
	private Object mChartData = null;
	private Object mTodayQuotationData = null;
	private Object mServerDate = null;
	/**
	 * initData sets this to true for types 67 to 70. It then picks the option snapshot service,
	 * the option merge method and the option coordinate service.
	 */
	private boolean isQQQH = false;
	/**
	 * For a non-null update, replaces the chart data and then fetches the matching snapshot so the
	 * newest bar is rebuilt on top of it.
	 */
	private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {
		@Override
		public void onDataChanged(int type, Object obj) {
			if (obj != null) {
				setChartData(obj);
				if (isQQQH) {
					getQQQHTodayQuotationData();
				} else {
					getTodayQuotationData();
				}
			}
		}
	};

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Removes the four services from the static service list in QuotationConfigUtils. It then
	 * drops the references to services, params and cached preload results. The chart view is
	 * destroyed only if it was inflated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouServiceImpl);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQServiceChart);
		QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
		mController = null;
		mServiceChart = null;
		mServiceParam = null;
		kLineBean = null;
		mStockDetailPanKouService = null;
		stockDetailPanKouServiceParam = null;
		stockDetailChartBean = null;
		mQQQServiceChart = null;
		mQQQHServiceParam = null;
		mQQQHPanKouServiceImpl = null;
		stockDetailQQQHPanKouServiceParam = null;
		mTodayQuotationData = null;
		mServerDate = null;
		mChartData = null;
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

	public float getTempTurnover() {
		return tempTurnover;
	}

	public void setTempTurnover(float tempTurnover) {
		this.tempTurnover = tempTurnover;
	}

	/**
	 * findViews must run before initData, because initData can call showLoading, which touches
	 * mLoading and mLoadingError. In preload mode preGetData has already built the services, so
	 * only the cached results are replayed. isOnCreated is set last, so preload callbacks that
	 * finish after this point redraw through loadPreGetData themselves.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_minutesk_chart_layout, null);
		findViews(view);
		if (!shouldPreLoad) {
			initObject();
			initData();
		} else {
			loadPreGetData();
		}
		setListeners();
		initViews();
		setTheme();
		/* 已经创建完毕 */
		isOnCreated = true;
		return view;
	}

	/**
	 * Receives the host activity before any view exists. Preloading turns on only when the config
	 * value parses as true; Boolean.parseBoolean ignores case and returns false for anything else.
	 * An empty value leaves shouldPreLoad unchanged. When preloading is on, the services are built
	 * here and the chain preGetChartData, preGetTodayQuotationData, preGetServerDate starts.
	 */
	@Override
	public void preGetData(StockDetailsFragmentActivity activity) {
		this.mActivity = activity;
		String isPreGetData = QuotationConfigUtils.getConfigValue("STOCK_DETAIL_PREGETDATA");
		if (!TextUtils.isEmpty(isPreGetData)) {
			shouldPreLoad = Boolean.parseBoolean(isPreGetData);
		}
		if (shouldPreLoad) {
			initObject();
			initData();
		}
	}

	/**
	 * Posts the merge to the UI thread. A null snapshot map or server date shows the error panel
	 * instead. In preload mode that happens when the snapshot is replayed before the server time
	 * has arrived. The replay that preGetServerDate's callback runs later then redraws.
	 */
	private void setPreServerData(final Map dataMap, final Object object) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (dataMap != null && object != null) {
					setChartData(dataMap, object);
				} else {
					isHaveData = false;
					showLoadingErrorPre();
				}
			}
		});
	}

	/**
	 * Replays whatever preload results exist. It can run several times, once from onCreateView and
	 * again from each preload callback after creation. Each run reapplies the chart data and
	 * rebuilds the newest bar from the stored snapshot.
	 */
	@Override
	protected void loadPreGetData() {
		if (mChartData != null) {
			setChartData(mChartData);
		}
		if (mTodayQuotationData != null) {
			// 组装当日K线
			setTodayCandle(mTodayQuotationData);
		}
	}

	/**
	 * First step of the preload chain. It fetches bars from the option or stock chart service,
	 * stores them, and on success starts the snapshot fetch. A null success result or a failure
	 * ends the chain here.
	 */
	private void preGetChartData() {
		// 如果是期权K线
		if (typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
			mQQQServiceChart.getDataList(new ICallBack() {

				public void failCallBack(String errorCode, String errorInfo) {
					isHaveData = false;
				}

				public void successCallBack(Object obj) {
					if (obj != null) {
						isHaveData = true;
						mChartData = obj;
						if (isOnCreated) {
							loadPreGetData();
						}
						preGetTodayQuotationData();
					}
				}
			});

		} else {
			mServiceChart.getDataList(new ICallBack() {
				public void successCallBack(Object obj) {
					if (obj != null) {
						isHaveData = true;
						mChartData = obj;
						if (isOnCreated) {
							loadPreGetData();
						}
						preGetTodayQuotationData();
					}
				}

				public void failCallBack(String errorCode, String errorInfo) {
					isHaveData = false;
				}
			});
		}
	}

	/**
	 * Last step of the chain. It stores the server time and, if the view exists, replays
	 * everything so the newest bar can finally be merged.
	 */
	private void preGetServerDate() {
		// 重新请求服务器时间
		new QuntationStateService(mActivity).getQutationTime(new ICallBack() {

			public void successCallBack(Object obj) {
				mServerDate = obj;
				if (isOnCreated) {
					loadPreGetData();
				}
			}

			public void failCallBack(String errorCode, String errorInfo) {
				isHaveData = false;
			}
		});
	}

	/**
	 * Second step of the chain. It stores the snapshot, starts the server-time request, and
	 * replays at once if the view exists; that replay may run before any server date is stored.
	 */
	private void preGetTodayQuotationData() {
		if ((typeInt == 69) || (typeInt == 68)
				|| (typeInt == 67) || (typeInt == 70)) {
			mQQQHPanKouServiceImpl.getDataList(new ICallBack() {

				public void failCallBack(String errorCode, String errorInfo) {
					isHaveData = false;
				}

				public void successCallBack(Object obj) {
					isHaveData = true;
					mTodayQuotationData = obj;
					preGetServerDate();
					if (isOnCreated) {
						loadPreGetData();
					}
				}
			});
		} else {
			mStockDetailPanKouService.getDataList(new ICallBack() {

				public void failCallBack(String errorCode, String errorInfo) {
					isHaveData = false;
				}

				public void successCallBack(Object obj) {
					isHaveData = true;
					mTodayQuotationData = obj;
					preGetServerDate();
					if (isOnCreated) {
						loadPreGetData();
					}
				}
			});
		}
	}

	/**
	 * Builds every service and param object for both paths, so it must run before initData fills
	 * them and before setListeners registers mController. The controller receives this fragment
	 * and the activity.
	 */
	private void initObject() {
		stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
		mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
		mQQQServiceChart = new QQQHChartServiceImpl(mActivity);
		mServiceParam = new StockDetailChartServiceParam();
		mServiceChart = new StockDetailChartServiceImpl(mActivity, false);
		mController = new MinutesKFragmentController(this, mActivity);
		// 期权
		mQQQHPanKouServiceImpl = new QQQHPanKouServiceImpl(mActivity);
		mQQQServiceChart = new QQQHChartServiceImpl(mActivity);
		mQQQHServiceParam = new StockDetailChartServiceParam();
		stockDetailQQQHPanKouServiceParam = new StockDetailPanKouServiceParam();

	}

	@Override
	protected void findViews(View view) {
		mSimpleChartView = (SimpleChartView) view.findViewById(R.id.fragment_minutesk_chartview);
		mSimpleChartView.setIsDoubleBuffer(false);
		mLoading = (LinearLayout) view.findViewById(R.id.fragment_minutesk_chart_layout_loading);
		mLoadingError = (LinearLayout) view
				.findViewById(R.id.fragment_minutesk_chart_layout_loading_error);
		mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_minutesk_progressbar);
	}

	@Override
	protected void setListeners() {
		// Routes clicks on the chart view to mController through the activity's listener registry.
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleChartView, mController);
	}

	@Override
	protected void initData() {
		// Reads stockName, stockMarket, stockCode and stockType from the arguments. stockType must
		// be a decimal integer, or parseInt throws NumberFormatException. Both paths request 60
		// bars with lastCount 0 and a 5 by 5 grid. They then either fetch and draw now or start
		// the preload chain, depending on shouldPreLoad.
		Bundle mBundle = getArguments();
		mName = mBundle.getString("stockName");
		mMarket = mBundle.getString("stockMarket");
		mCode = mBundle.getString("stockCode");
		mType = mBundle.getString("stockType");
		typeInt = Integer.parseInt(mType);
		isHaveShow = true;
		/** 期权 */
		if (typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
			isQQQH = true;
			stockDetailQQQHPanKouServiceParam.setStockCode(mCode);
			stockDetailQQQHPanKouServiceParam.setStockMarket(mMarket);
			stockDetailQQQHPanKouServiceParam.setStockType(mType);
			// Snapshot field keys for the option path. isQQQHNeedAddcandle later reads keys 4, 8,
			// 9, 10, 11 and 14 from the returned map.
			List<Integer> keyList = new ArrayList<Integer>();
			keyList.add(24);
			keyList.add(9);
			keyList.add(26);
			keyList.add(8);
			keyList.add(4);
			keyList.add(10);
			keyList.add(11);
			keyList.add(14);
			keyList.add(17);

			stockDetailQQQHPanKouServiceParam.setFieldList(keyList);
			mQQQHPanKouServiceImpl.setDetailParam(stockDetailQQQHPanKouServiceParam);
			// The option snapshot service also receives the code under instrumentID in a
			// Parameter.
			Parameter parameter = new Parameter();
			parameter.addParameter("instrumentID", mCode);
			mQQQHPanKouServiceImpl.setmParameter(parameter);
			mQQQHServiceParam.setId(mCode);
			mQQQHServiceParam.setStockCode(mCode);
			mQQQHServiceParam.setStockMarket(mMarket);
			mQQQHServiceParam.setStockType(Integer.parseInt(mType));
			mQQQHServiceParam.setLatitudeNums(5);
			mQQQHServiceParam.setLongitudeNums(5);
			mQQQHServiceParam.setCount("60");
			mQQQHServiceParam.setLastCount("0");
			mQQQServiceChart.setDetailParam(mQQQHServiceParam);
			mQQQHServiceParam.setServiceType(QQQHChartServiceImpl.DAY_K_LINE);
			if (!shouldPreLoad) {
				getQQQHChartData(true);
			} else {
				preGetChartData();
			}
		} else {

			stockDetailPanKouServiceParam.setStockCode(mCode);
			stockDetailPanKouServiceParam.setStockMarket(mMarket);
			stockDetailPanKouServiceParam.setStockType(mType);
			// Snapshot field keys for the stock path. isNeedAddcandle later reads keys 2, 6, 9,
			// 10, 11 and 12 from the returned map.
			List<Integer> keyList = new ArrayList<Integer>();
			keyList.add(1);
			keyList.add(2);
			keyList.add(17);
			keyList.add(9);
			keyList.add(12);
			keyList.add(10);
			keyList.add(11);
			keyList.add(6);
			keyList.add(25);
			stockDetailPanKouServiceParam.setFieldList(keyList);
			mStockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);

			mServiceParam.setStockCode(mCode);
			mServiceParam.setStockMarket(mMarket);
			mServiceParam.setStockType(Integer.parseInt(mType));
			mServiceParam.setLatitudeNums(5);
			mServiceParam.setLongitudeNums(5);
			mServiceParam.setCount("60");
			mServiceParam.setLastCount("0");
			mServiceParam.setServiceType(Ktype);
			mServiceChart.setDetailParam(mServiceParam);
			mServiceChart.setType(Integer.parseInt(mType));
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
	 * Fetches stock bars and draws them right away. A null success result leaves the loading panel
	 * showing, whereas getQQQHChartData shows the error panel in that case.
	 */
	public void getChartData(boolean isShowLoading) {
		if (isShowLoading) {
			showLoading();
		}
		mServiceChart.getDataList(new ICallBack() {
			public void successCallBack(Object obj) {
				if (obj != null) {
					isHaveData = true;
					setChartData(obj);
					showKChartData();
				}
			}

			public void failCallBack(String errorNum, String errorInfo) {
				isHaveData = false;
				showLoadingError();
			}
		});
	}

	/**
	 * The option counterpart of getChartData. Both a failure and a null result switch to the error
	 * panel.
	 */
	public void getQQQHChartData(boolean isShowLoading) {
		if (isShowLoading) {
			showLoading();
		}
		mQQQServiceChart.getDataList(new ICallBack() {
			public void successCallBack(Object obj) {
				if (obj != null) {
					isHaveData = true;
					setChartData(obj);
					showKChartData();
				} else {
					showLoadingError();
				}
			}

			public void failCallBack(String errorNum, String errorInfo) {
				isHaveData = false;
				showLoadingError();
			}
		});
	}

	/**
	 * Switches the view to the vertical day K type and keeps the response. obj must be a
	 * StockDetailChartBean, or the cast throws ClassCastException. kLineBean changes only for a
	 * KLineBean; any other bean leaves the previous one in place.
	 */
	public void setChartData(Object obj) {
		if (mSimpleChartView != null) {
			mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_DAY);
		}
		stockDetailChartBean = (StockDetailChartBean) obj;
		if (stockDetailChartBean instanceof KLineBean) {
			kLineBean = (KLineBean) stockDetailChartBean;
		}
	}

	/**
	 * Fetches the stock snapshot and rebuilds the newest bar from it. A failure leaves the drawn
	 * bars untouched.
	 */
	private void getTodayQuotationData() {
		mStockDetailPanKouService.getDataList(new ICallBack() {
			public void successCallBack(Object obj) {
				isHaveData = false;
				setTodayCandle(obj);
			}

			@Override
			public void failCallBack(String errorNum, String errorInfo) {
				isHaveData = false;
			}
		});
	}

	private void getQQQHTodayQuotationData() {
		mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
			public void successCallBack(Object obj) {
				isHaveData = false;
				setTodayCandle(obj);

			}

			@Override
			public void failCallBack(String errorNum, String errorInfo) {
				isHaveData = false;
			}
		});
	}

	/**
	 * 组装当日K线
	 * 
	 * @param obj
	 */
	private void setTodayCandle(Object obj) {
		// obj must be a list of StockDetailPanKouBean. Only the first entry's map is used, and an
		// empty list changes nothing. Preload mode merges with the stored server date; otherwise
		// createCandle requests a fresh one.
		List<StockDetailPanKouBean> list = (ArrayList<StockDetailPanKouBean>) obj;
		if (list.size() > 0) {
			final Map dataMap = list.get(0).getDataMap();
			if (kLineBean != null) {
				if (shouldPreLoad) {
					setPreServerData(dataMap, mServerDate);
				} else {
					createCandle(dataMap);
				}
			} else {
				isHaveData = false;
				showLoadingErrorPre();
			}
		}
	}

	private void kbeanremovelast() {
		// Drops the last entry of all seven lists so the newest bar can be rebuilt from the
		// snapshot. Only the candle list size is checked, so every list must have the same length;
		// with 60 candles, each list ends at 59.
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

	private void createCandle(final Map dataMap) {
		// Requests the server time and merges only on success. The last bar is removed inside that
		// success path, so a failed request leaves the bars unchanged.
		new QuntationStateService(mActivity).getQutationTime(new ICallBack() {
			public void successCallBack(Object obj) {
				setChartData(dataMap, obj);
			}

			public void failCallBack(String errorCode, String errorInfo) {
				isHaveData = false;
			}
		});
	}

	private void setChartData(Map dataMap, Object obj) {
		// Merges one snapshot with the server time. It removes the last bar, lets the stock or
		// option merge method append the rebuilt bar, then redraws. Without kLineBean it shows the
		// error panel on the calling thread instead.
		isHaveData = true;
		if (kLineBean != null) {
			kbeanremovelast();
			if (!isQQQH) {
				isNeedAddcandle(dataMap, obj);
			} else {
				isQQQHNeedAddcandle(dataMap, obj);
			}
			showKChartData();
		} else {
			isHaveData = false;
			showLoadingErrorPre();
		}
	}

	private void showKChartData() {

		// Requires a non-null kLineBean and chart view. It hands the six lists to the view,
		// recomputes coordinates, redraws, and then shows the chart in place of both panels.
		mSimpleChartView.setKData(kLineBean.getCandleLineDataList(), kLineBean.getMa5DataList(),
				kLineBean.getMa10DataList(), kLineBean.getMa20DataList(),
				kLineBean.getMa60DataList(), kLineBean.getTurnovers());
		calacCoordinates(kLineBean);
		mSimpleChartView.invalidateAllView();

		loadingFinish();
	}

	/**
	 * 实时数据拼接
	 * 
	 * @param dataMap
	 * @param obj
	 */
	public void isNeedAddcandle(Map dataMap, Object obj) {
		// obj must be a list of QuntationStateBean. Its first entry's time labels the new bar, and
		// an empty list changes nothing. Prices go through Float.valueOf, so a non-numeric value
		// throws NumberFormatException.
		List<QuntationStateBean> qList = (ArrayList<QuntationStateBean>) obj;
		if (qList.size() > 0) {
			String serverTime = qList.get(0).getQuntationTime();
			CandleLine.CandleLineBean newBean = new CandleLine.CandleLineBean();

			// When the value under key 9, which is used as the open, is 0 or missing, the value
			// under key 12 fills all four prices. For example, 0 under key 9 and 10.5 under key 12
			// gives a flat bar at 10.5.
			if (Float.valueOf(getValue(9, dataMap)) == 0) {
				newBean.setClosePrice(Float.valueOf(getValue(12, dataMap)));
				newBean.setOpenPrice(Float.valueOf(getValue(12, dataMap)));
				newBean.setHeightPrice(Float.valueOf(getValue(12, dataMap)));
				newBean.setLowPrice(Float.valueOf(getValue(12, dataMap)));
			} else {
				newBean.setClosePrice(Float.valueOf(getValue(2, dataMap)));
				newBean.setOpenPrice(Float.valueOf(getValue(9, dataMap)));
				newBean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
				newBean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
			}
			// For example, 1200 under key 6 plus a tempTurnover of 300 gives a turnover of 1500.
			newBean.setTurnover(Float.valueOf(getValue(6, dataMap))
					+ getTempTurnover());

			// A bar is appended only when the server time differs from the last date left after
			// kbeanremovelast. If the two match, nothing is appended and the lists stay one entry
			// shorter than before the merge.
			if (kLineBean.getDates().size() > 0) {
				if (!serverTime.equals(kLineBean.getDates().get(kLineBean.getDates().size() - 1))) {

					// The index is the position the bar takes; for example, it is 59 when 59 bars
					// remain.
					newBean.setIndex(kLineBean.getCandleLineDataList().size());
					kLineBean.getCandleLineDataList().add(newBean);
					kLineBean.getDates().add(serverTime);

					Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
					// The histogram direction value is close minus open, keys 2 and 9. For
					// example, 10.8 minus 10.5 gives 0.3.
					histogramBean.setIsUp(Float.valueOf(getValue(2, dataMap))
							- Float.valueOf(getValue(9, dataMap)));
					histogramBean.setTurnover(Float.valueOf(getValue(6,
							dataMap))
							+ getTempTurnover());

					kLineBean.getTurnovers().add(histogramBean);
				}
			} else if (kLineBean.getDates().size() == 0) {
				// With an empty history, the snapshot becomes the only bar, with index 0.
				newBean.setIndex(0);
				kLineBean.getCandleLineDataList().add(newBean);
				kLineBean.getDates().add(serverTime);

				Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
				histogramBean.setIsUp(Float.valueOf(getValue(2, dataMap))
						- Float.valueOf(getValue(9, dataMap)));
				histogramBean.setTurnover(Float.valueOf(getValue(6, dataMap))
						+ getTempTurnover());
				kLineBean.getTurnovers().add(histogramBean);
			}

			// kbeanremovelast has already dropped the last MA entry with the last bar. When a bar
			// was appended above, the candles now outnumber the MAs and the new MA value is
			// appended; otherwise it replaces the current last entry. The option path also
			// computes MAs with mServiceChart.
			boolean replaceLast = kLineBean.getMa5DataList().size() >= kLineBean.getCandleLineDataList().size();
			// Worked case: with 60 bars, removal leaves 59 candles and 59 MA values per list. An
			// append makes 60 candles, so replaceLast is false and each MA list grows back to 60.
			if (kLineBean.getMa5DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
				}
				kLineBean.getMa5DataList().add(
						mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa5DataList().add(
						mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
			}
			if (kLineBean.getMa10DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
				}
				kLineBean.getMa10DataList().add(
						mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa10DataList().add(
						mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
			}
			if (kLineBean.getMa20DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
				}
				kLineBean.getMa20DataList().add(
						mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa20DataList().add(
						mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
			}
			if (kLineBean.getMa60DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
				}
				kLineBean.getMa60DataList().add(
						mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa60DataList().add(
						mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
			}

			// 数据清理
			if (kLineBean.getCandleLineDataList().size() == 61) {
				// Reached only when exactly 61 bars are held. The oldest entry of all seven lists
				// is removed together so positions stay aligned; for example, 61 becomes 60.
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

	/**
	 * 实时数据拼接---------期权
	 * 
	 * @param dataMap
	 * @param obj
	 */
	public void isQQQHNeedAddcandle(Map dataMap, Object obj) {
		// Follows the same rules as isNeedAddcandle; only the keys differ. Key 8 is the open, 9
		// the close, 10 the high, 11 the low and 14 the turnover, and key 4 fills all four prices
		// when the open is 0 or missing.
		List<QuntationStateBean> qList = (ArrayList<QuntationStateBean>) obj;
		if (qList.size() > 0) {
			String serverTime = qList.get(0).getQuntationTime();
			CandleLine.CandleLineBean newBean = new CandleLine.CandleLineBean();

			if (Float.valueOf(getValue(8, dataMap)) == 0) {
				newBean.setClosePrice(Float.valueOf(getValue(4, dataMap)));
				newBean.setOpenPrice(Float.valueOf(getValue(4, dataMap)));
				newBean.setHeightPrice(Float.valueOf(getValue(4, dataMap)));
				newBean.setLowPrice(Float.valueOf(getValue(4, dataMap)));
			} else {
				newBean.setClosePrice(Float.valueOf(getValue(9, dataMap)));
				newBean.setOpenPrice(Float.valueOf(getValue(8, dataMap)));
				newBean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
				newBean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
			}
			newBean.setTurnover(Float.valueOf(getValue(14, dataMap))
					+ getTempTurnover());

			if (kLineBean.getDates().size() > 0) {
				if (!serverTime.equals(kLineBean.getDates().get(kLineBean.getDates().size() - 1))) {

					newBean.setIndex(kLineBean.getCandleLineDataList().size());
					kLineBean.getCandleLineDataList().add(newBean);
					kLineBean.getDates().add(serverTime);

					Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
					// The direction value here is close minus open, keys 9 and 8.
					histogramBean.setIsUp(Float.valueOf(getValue(9, dataMap))
							- Float.valueOf(getValue(8, dataMap)));
					histogramBean.setTurnover(Float.valueOf(getValue(14,
							dataMap))
							+ getTempTurnover());

					kLineBean.getTurnovers().add(histogramBean);
				}
			} else if (kLineBean.getDates().size() == 0) {
				newBean.setIndex(0);
				kLineBean.getCandleLineDataList().add(newBean);
				kLineBean.getDates().add(serverTime);

				Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
				histogramBean.setIsUp(Float.valueOf(getValue(9, dataMap))
						- Float.valueOf(getValue(8, dataMap)));
				histogramBean.setTurnover(Float.valueOf(getValue(14, dataMap))
						+ getTempTurnover());
				kLineBean.getTurnovers().add(histogramBean);
			}

			// Same rule as the stock path. The MA calculator comes from the stock objects here as
			// well, not from the option ones.
			boolean replaceLast = kLineBean.getMa5DataList().size() >= kLineBean.getCandleLineDataList().size();
			if (kLineBean.getMa5DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
				}
				kLineBean.getMa5DataList().add(
						mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa5DataList().add(
						mServiceChart.getLastMa(kLineBean, 5, Integer.valueOf(mType)));
			}
			if (kLineBean.getMa10DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
				}
				kLineBean.getMa10DataList().add(
						mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa10DataList().add(
						mServiceChart.getLastMa(kLineBean, 10, Integer.valueOf(mType)));
			}
			if (kLineBean.getMa20DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
				}
				kLineBean.getMa20DataList().add(
						mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa20DataList().add(
						mServiceChart.getLastMa(kLineBean, 20, Integer.valueOf(mType)));
			}
			if (kLineBean.getMa60DataList().size() > 0) {
				if (replaceLast) {
					kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
				}
				kLineBean.getMa60DataList().add(
						mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
			} else {
				kLineBean.getMa60DataList().add(
						mServiceChart.getLastMa(kLineBean, 60, Integer.valueOf(mType)));
			}

			// 数据清理
			if (kLineBean.getCandleLineDataList().size() == 61) {
				// The same 61-entry trim as the stock path, applied to all seven lists together.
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

	/**
	 * 用于判空处理
	 * 
	 * @param key
	 * @param map
	 * @return 对应的值，为空时返回 "0"
	 */
	private String getValue(int key, Map map) {
		// Keys are looked up as strings, so key 9 reads "9". The concatenation turns a missing or
		// null value into "null", which, like an empty value, becomes "0"; callers therefore parse
		// 0 instead of failing on null.
		String value = "" + map.get("" + key);
		if ("null".equals(value) || value == null || "".equals(value)) {
			value = "0";
		}
		return value;

	}

	/**
	 * Hides the chart and error panel and shows the loading panel. Unlike showLoadingError, it
	 * runs on the calling thread.
	 */
	public void showLoading() {
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.GONE);
		}
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * 预载调用
	 */
	private void showLoadingErrorPre() {
		// Switches the same panels as showLoadingError, but directly on the calling thread instead
		// of posting to the UI thread.
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.GONE);
		}
		mLoading.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示断网动画
	 * */
	private void showLoadingError() {
		// Service callbacks call this method, so the view changes are posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mSimpleChartView != null) {
					mSimpleChartView.setVisibility(View.GONE);
				}
				mLoading.setVisibility(View.GONE);
				mLoadingError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows only the chart. showKChartData calls it last, after the redraw.
	 */
	private void loadingFinish() {
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.VISIBLE);
		}
	}

	public void calacCoordinates(StockDetailChartBean stockDetailChartBean) {
		// The bean must be a KLineBean. The view computes its values first. Then the option or
		// stock chart service computes candle coordinates for the visible window, using the first
		// drawn index and the shown count, against the bean's maximum price, minimum price and
		// maximum turnover. Finally the bean is handed back to the view.
		KLineBean firstBean = (KLineBean) stockDetailChartBean;
		mSimpleChartView.calacCoordinatesValues(firstBean);
		if (isQQQH) {
			mQQQServiceChart.calacCandleChartCoordinatesValues(
					mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(),
					firstBean, Float.valueOf(firstBean.getYMaxPrice()),
					Float.valueOf(firstBean.getYMinPrice()),
					Float.valueOf(firstBean.getYMaxTurnover()));
		} else {
			mServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(),
					mSimpleChartView.getCandleShowNums(), firstBean,
					Float.valueOf(firstBean.getYMaxPrice()),
					Float.valueOf(firstBean.getYMinPrice()),
					Float.valueOf(firstBean.getYMaxTurnover()));
		}
		mSimpleChartView.setCoordinatesValues(firstBean);
	}

	/**
	 * Acts only once the view exists. It forces normal mode so initData fetches again with the
	 * loading panel instead of restarting the preload chain.
	 */
	@Override
	public void onRefresh() {
		if (mSimpleChartView != null) {
			shouldPreLoad = false;
			initData();
		}
	}

	@Override
	public void setTheme() {
		// Does nothing without a current theme. Otherwise it parses the theme's color XML and sets
		// the progress bar's indeterminate drawable; parse and IO errors are printed rather than
		// thrown.
		ThemePlan theme = QuotationConfigUtils.getCurrentTheme();
		if (theme != null) {

			XmlResourceParser parser = null;
			try {
				parser = getResources().getXml(theme.getRadioTextResourcesId());
				ColorStateList.createFromXml(getResources(), parser);
				mProgressBar.setIndeterminateDrawable(getResources().getDrawable(
						theme.getRefreshResourcesId()));

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the stock chart service is resumed here. The null check covers calls before initObject
	 * or after onDestroy.
	 */
	@Override
	public void onFragmentResume() {
		if (mServiceChart != null) {
			mServiceChart.onResume();
		}
	}

	/**
	 * Stops only the stock chart service, guarded the same way as onFragmentResume.
	 */
	@Override
	public void onFragmentPause() {
		if (mServiceChart != null) {
			mServiceChart.onStop();
		}
	}

	public int getKtype() {
		return Ktype;
	}

	public void setKtype(int ktype) {
		Ktype = ktype;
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

}
