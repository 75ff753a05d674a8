/*
 * Shows a weekly candlestick chart, with moving averages and a turnover histogram, for one
 * instrument described by the fragment arguments. Types 67, 68, 69 and 70 are served by the QQQH
 * chart and quote services and are drawn straight from the downloaded weekly data. All other types
 * chain their callbacks: weekly data, then the latest quote, then the server time, then a merge of
 * the quote into the newest weekly candle, then a redraw. With preloading on, preGetData starts
 * these downloads before the view exists and caches each result in a field, and loadPreGetData
 * replays the cached results once onCreateView has run. The merge edits the parallel KLineBean
 * lists in place, so they must stay the same length and aligned by index.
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
import com.jalvirex.android.quotation.controllers.WeekKFragmentController;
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
 * 周k线fragment
 */
public class WeekKChartFragment extends BasicStockDetailFragment{

	/**
	 * Stays -1 until initData parses the stockType argument, so the type checks elsewhere pick the
	 * non-QQQH branch before then.
	 */
	private int typeInt = -1;
	
	private LinearLayout mLoading = null;

	private LinearLayout mLoadingError = null;

	private ProgressBar mProgressBar;

	private QQQHChartServiceImpl mQQQServiceChart = null;
	
	private StockDetailChartServiceParam mQQQHServiceParam = null;
	
	private QQQHPanKouServiceImpl mQQQHPanKouServiceImpl = null;
	
	private StockDetailPanKouServiceParam stockDetailQQQHPanKouServiceParam;
	private WeekKFragmentController mController;

	private StockDetailChartServiceImpl mServiceChart = null;

	private StockDetailChartServiceParam mServiceParam = null;

	private SimpleChartView mSimpleChartView = null;

	private StockPanKouServiceImpl mStockDetailPanKouService = null;

	private StockDetailPanKouServiceParam stockDetailPanKouServiceParam;

	private StockDetailChartBean stockDetailChartBean;

	private KLineBean kLineBean;

	/**
	 * Added to the quote's turnover before it is folded into the last weekly candle; it is 0
	 * unless setTempTurnover is called.
	 */
	private float tempTurnover = 0;

	private String mName = "";

	private String mCode = "";

	private String mMarket = "";

	private String mType = "";
	
	/**
	 * Set only in initData for types 67 to 70; it tells setChartData(Map, Object) which merge
	 * routine to use.
	 */
	private boolean isQQQH;

	/**
	 * The three fields below hold preloaded results until the view exists, and loadPreGetData
	 * reads them.
	 */
	private Object mChartData = null;
	
	private Object mTodayQuotationData = null; 
	
	private Object mServerDate = null;
	
	/**
	 * Holds the KLineBean that setPreServerData last merged a quote into. loadPreGetData can run
	 * several times for the same bean, and this check stops the quote from being added to the last
	 * candle more than once.
	 */
	private Object mPreMergedData = null;
	
	int color = 0;

	/**
	 * Stores the new chart data and, for non-QQQH types, fetches the quote again so it can be
	 * merged into the fresh weekly data.
	 */
	private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {
		@Override
		public void onDataChanged(int type, Object obj) {
			setChartData(obj);
			if (typeInt != 69 && typeInt != 68 && typeInt != 67 && typeInt != 70) {
				getTodayQuotationData();
			}
		}
	};

	/**
	 * Takes this fragment's four services out of the shared QuotationConfigUtils.sServiceArrayList
	 * before dropping the references, so the shared list keeps no reference to them after this
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQServiceChart);
		QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouServiceImpl);
		QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
		mQQQServiceChart = null;
		mQQQHServiceParam = null;
		mQQQHPanKouServiceImpl = null;
		stockDetailQQQHPanKouServiceParam = null;
		mController =  null;
		mServiceChart = null;
		mServiceParam = null;
		kLineBean = null;
		mStockDetailPanKouService = null;
		stockDetailPanKouServiceParam = null;
		stockDetailChartBean = null;
		mChartData = null;
		mTodayQuotationData = null;
		mServerDate = null;
		if(mSimpleChartView!=null){
			mSimpleChartView.destroy();
			mSimpleChartView = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_weekk_chart_layout, null);
		findViews(view);
		// When preloading ran first, the services and parameters already exist, and only the
		// cached results need replaying into the new views.
		if(!shouldPreLoad){
			initObject();
			initData();
		}else{
			loadPreGetData();
		}
		setListeners();
		initViews();
		setTheme();//设置主题
		// Marks the views as ready, so preload callbacks that finish after this point call
		// loadPreGetData themselves.
		isOnCreated = true;
		return view;
	}
	
	/**
	 * Called before the view is created. A non-empty STOCK_DETAIL_PREGETDATA config value sets
	 * shouldPreLoad through Boolean.parseBoolean, so any text other than "true" in any case turns
	 * preloading off.
	 */
	@Override
	public void preGetData(StockDetailsFragmentActivity activity){
		this.mActivity = activity;
		String preGetDataState = QuotationConfigUtils.getConfigValue("STOCK_DETAIL_PREGETDATA");//获取是否预加载的配置
		if(!TextUtils.isEmpty(preGetDataState)){//如果配置不为空
			shouldPreLoad = Boolean.parseBoolean(preGetDataState);//则将preGetDataState的值赋给shouldPreLoad
		}
		if(shouldPreLoad){//如果要预加载数据
			initObject();
			initData();
		}
	}
	
	/**
	 * Runs on the UI thread because it touches views. When both the quote map and the server time
	 * are present, it merges only if the current kLineBean has not been merged yet, and otherwise
	 * just redraws. When either is missing, the error view is shown; a later call with the server
	 * time stored replaces it.
	 */
	private void setPreServerData(final Map dataMap,final Object object){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dataMap!=null &&object!=null){
					if(kLineBean != mPreMergedData){
						setChartData(dataMap,object);
						mPreMergedData = kLineBean;
					}else{
						showKChartData();
					}
				}else{
					isHaveData = false;
					showLoadingErrorPre();
				}
			}
		});
		
	}
	
	/**
	 * Replays whatever the preload callbacks have cached so far, and may run several times: from
	 * onCreateView and again from each later callback. Re-reading mChartData gives back the same
	 * bean object, and mPreMergedData uses that to tell a second pass.
	 */
	@Override
	protected void loadPreGetData() {
		if(mChartData!=null){
			setChartData(mChartData);
		}
		// QQQH types have no quote merge in the preload path, so the downloaded weekly bean is
		// drawn as it is.
		if(typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70){
			if(kLineBean != null){
				showKChartData();
			}
		}else{
			if(mTodayQuotationData!=null){
				setTodayCandle(mTodayQuotationData);
			}
		}
	}
	/**
	 * Fetches the weekly data for preloading. For non-QQQH types, a successful result starts the
	 * quote download, which in turn starts the server-time download.
	 */
	private void preGetChartData(){
		if (typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
			mQQQServiceChart.getDataList(new ICallBack() {
				
				@Override
				public void successCallBack(Object obj) {
					if(obj!=null){
						isHaveData = true;
						mChartData = obj;
						if(isOnCreated){
							loadPreGetData();
						}
					}
				}
				
				@Override
				public void failCallBack(String errorCode, String message) {
					isHaveData = false;
				}
			});
		}else{
			mServiceChart.getDataList(new ICallBack() {
				@Override
				public void successCallBack(Object obj) {
					if(obj!=null){
						isHaveData = true;
						mChartData = obj;
						if(isOnCreated){
							loadPreGetData();
						}
						// Started only after the weekly data has arrived, because setTodayCandle
						// needs kLineBean before it can merge a quote.
						preGetTodayQuotationData();
					}
				
				}
				
				@Override
				public void failCallBack(String errorCode, String message) {
					isHaveData = false;
				}
			});
		}
	}
	
	/**
	 * Stores the server time for setPreServerData. The service result is expected to be a list of
	 * QuntationStateBean.
	 */
	private void preGetServerDate(){
		new QuntationStateService(mActivity).getQutationTime(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				mServerDate = obj;
				if(isOnCreated){
					loadPreGetData();
				}
			}
			@Override
			public void failCallBack(String errorCode, String message) {
				isHaveData = false;
			}
		});
	}
	
	/**
	 * Caches the quote and then starts the server-time request. loadPreGetData runs right away, so
	 * the merge may first see no server time yet and show the error view, until preGetServerDate
	 * calls loadPreGetData again.
	 */
	private void preGetTodayQuotationData(){
		if(typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
			mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
				
				@Override
				public void successCallBack(Object obj) {
					isHaveData = true;
					mTodayQuotationData = obj;
					preGetServerDate();
					if(isOnCreated){
						loadPreGetData();
					}
				}
				
				@Override
				public void failCallBack(String errorCode, String message) {
					isHaveData = false;
				}
			});
		}else{
			mStockDetailPanKouService.getDataList(new ICallBack() {
				@Override
				public void successCallBack(Object obj) {
					isHaveData = true;
					mTodayQuotationData = obj;
					preGetServerDate();
					if(isOnCreated){
						loadPreGetData();
					}
				}
				
				@Override
				public void failCallBack(String errorCode, String message) {
					isHaveData = false;
				}
			});
		}
		
	}
	
	/**
	 * Creates both service sets whatever the type. initData then fills and uses only the set that
	 * matches the type, and it needs these objects to exist first.
	 */
	private void initObject(){
		stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
		mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
		mServiceParam = new StockDetailChartServiceParam();
		mServiceChart = new StockDetailChartServiceImpl(mActivity, false);
		mController = new WeekKFragmentController(this, mActivity);
		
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
		mSimpleChartView = (SimpleChartView) view.findViewById(R.id.fragment_weekk_chartview);
		mSimpleChartView.setIsDoubleBuffer(false);
		mLoading = (LinearLayout) view.findViewById(R.id.fragment_weekk_chart_layout_loading);
		mLoadingError = (LinearLayout) view.findViewById(R.id.fragment_weekk_chart_layout_loading_error);
		mProgressBar = (ProgressBar)view.findViewById(R.id.fragment_weekk_progressbar);
	}

	@Override
	protected void setListeners() {
		mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleChartView, mController);
	}

	/**
	 * Reads stockName, stockMarket, stockCode and stockType from the arguments. stockType must be
	 * a decimal integer, or Integer.parseInt throws.
	 */
	@Override
	protected void initData() {
		final Bundle bundle = getArguments();
		mName = bundle.getString("stockName");
		mMarket = bundle.getString("stockMarket");
		mCode = bundle.getString("stockCode");
		mType = bundle.getString("stockType");
		typeInt = Integer.parseInt(mType);
		isHaveShow = true;
		// QQQH branch: the quote request gets its own field list and an instrumentID parameter set
		// to the stock code, and the chart request is given the weekly service type.
		if(typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
			isQQQH = true;
			stockDetailQQQHPanKouServiceParam.setStockCode(mCode);
			stockDetailQQQHPanKouServiceParam.setStockMarket(mMarket);
			stockDetailQQQHPanKouServiceParam.setStockType(mType);
			final List<Integer> qqqhfieldList = new ArrayList<Integer>();
			qqqhfieldList.add(24);
			qqqhfieldList.add(9);
			qqqhfieldList.add(26);
			qqqhfieldList.add(8);
			qqqhfieldList.add(4);
			qqqhfieldList.add(10);
			qqqhfieldList.add(11);
			qqqhfieldList.add(14);
			qqqhfieldList.add(17);
			stockDetailQQQHPanKouServiceParam.setFieldList(qqqhfieldList);
			mQQQHPanKouServiceImpl.setDetailParam(stockDetailQQQHPanKouServiceParam);
			Parameter parameter = new Parameter();
			parameter.addParameter("instrumentID", mCode);
			mQQQHPanKouServiceImpl.setmParameter(parameter);
			
			mQQQHServiceParam.setId(mCode);
			mQQQHServiceParam.setStockCode(mCode);
			mQQQHServiceParam.setStockMarket(mMarket);
			mQQQHServiceParam.setStockType(Integer.parseInt(mType));
			mQQQHServiceParam.setLatitudeNums(5);
			mQQQHServiceParam.setLongitudeNums(5);
			// Requests 61 weekly entries with no earlier offset; the merge routines later cut a
			// list of exactly 61 candles down to 60.
			mQQQHServiceParam.setCount("61");
			mQQQHServiceParam.setLastCount("0");
			
			mQQQServiceChart.setDetailParam(mQQQHServiceParam);
			mQQQHServiceParam.setServiceType(QQQHChartServiceImpl.WEEK_K_LINE);
			// Without preloading, this fetches and draws at once, showing the loading view first.
			if(!shouldPreLoad){
				getQQQHChartData(true);
			}else{
				preGetChartData();
			}
			
			
		}else {
			stockDetailPanKouServiceParam.setStockCode(mCode);
			stockDetailPanKouServiceParam.setStockMarket(mMarket);
			stockDetailPanKouServiceParam.setStockType(mType);

			final List<Integer> fieldList = new ArrayList<Integer>();
			fieldList.add(1);
			fieldList.add(2);
			fieldList.add(17);
			fieldList.add(9);
			fieldList.add(12);
			fieldList.add(10);
			fieldList.add(11);
			fieldList.add(6);
			fieldList.add(25);

			stockDetailPanKouServiceParam.setFieldList(fieldList);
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
			mServiceParam.setServiceType(3);
			if(!shouldPreLoad){
				getChartData(true);
			}else{
				preGetChartData();
			}
		}
	}

	@Override
	protected void initViews() {
		
	}
	
	/**
	 * QQQH path without preloading: draws the weekly data as soon as it arrives, with no quote
	 * merge. A failure shows the error view through the UI thread.
	 */
	public void getQQQHChartData(boolean isShowLoading){
		if (isShowLoading){
			showLoading();
		}
		mQQQServiceChart.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				if(obj!=null){
					isHaveData = true;
					setChartData(obj);
					showKChartData();
				}
			}
			@Override
			public void failCallBack(String errorCode, String message) {
				showLoadingError();
				isHaveData = false;
			}
		});
	}

	/**
	 * Non-QQQH path: on success it stores the weekly bean and goes on to the quote, and the chart
	 * is drawn only at the end of that chain. isShowLoading is false on refresh, so the current
	 * chart stays visible while the data reloads.
	 */
	public void getChartData(boolean isShowLoading) {
		if (isShowLoading){
			showLoading();
		}
		mServiceChart.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				if(obj!=null){
					isHaveData = true;
					setChartData(obj);
					getTodayQuotationData();
				}
			}
			@Override
			public void failCallBack(String errorCode, String message) {
				showLoadingError();
				isHaveData = false;
			}
		});
	}
	
	/**
	 * Switches the view to the weekly vertical K type and keeps the bean. kLineBean changes only
	 * when the object is a KLineBean, so any other chart bean leaves the previous kLineBean in
	 * place.
	 */
	public void setChartData(Object obj){
		mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_WEEK);
		stockDetailChartBean = (StockDetailChartBean) obj;
        if (stockDetailChartBean instanceof KLineBean) {
        	kLineBean = (KLineBean) stockDetailChartBean;
        }
	}
	
	/**
	 * Sets isHaveData to false even when it succeeds, unlike the non-QQQH version below.
	 */
	private void getQQQHTodayQuotationData(){
		mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				isHaveData = false;
				setTodayCandle(obj);
			}
			
			@Override
			public void failCallBack(String errorCode, String message) {
				isHaveData = false;
			}
		});
	}
	
	
	/**
	 * When the quote fails, the weekly data already loaded is drawn without the merge instead of
	 * leaving the loading view on screen.
	 */
	private void getTodayQuotationData(){
		mStockDetailPanKouService.getDataList(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				isHaveData = true;
				setTodayCandle(obj);
			}
			
			@Override
			public void failCallBack(String errorCode, String message) {
				isHaveData = false;
				if (kLineBean != null) {
					showKChartData();
				}
			}
		});
	}
	
	/**
	 * Expects an ArrayList of StockDetailPanKouBean. An empty list merges nothing and shows the
	 * weekly data as downloaded. Without weekly data already loaded, the quote cannot be merged
	 * and the error view is shown.
	 */
	private void setTodayCandle(Object obj){
		// A null obj or an element that is not a StockDetailPanKouBean makes the casts throw. Only
		// the first element's data map is used.
		final List list = (ArrayList)obj;
		if (list.size() > 0) {
			final Map dataMap = ((StockDetailPanKouBean) list.get(0)).getDataMap();
			if (kLineBean != null) {
				// Once preloading is on, the server time comes from the cached mServerDate;
				// otherwise createCandle downloads it now.
				if(shouldPreLoad){
					setPreServerData(dataMap,mServerDate);
				}else{
					createCandle(dataMap);
				}
			}else{
				isHaveData = false;
				showLoadingErrorPre();
			}
		}else if (kLineBean != null) {
			showKChartData();
		}
	}
	
	/**
	 * Drops the newest entry from all seven parallel lists together, so their indexes stay
	 * aligned. It does nothing when there are no candles, and it assumes the other lists are at
	 * least that long.
	 */
	private void kbeanremovelast(){
		if(kLineBean.getCandleLineDataList().size() > 0){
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
	 * Drops the oldest entry from all seven parallel lists together, under the same empty check
	 * and the same assumption as above.
	 */
	private void kbeanremovebegin(){
		if(kLineBean.getCandleLineDataList().size() > 0){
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
	 * Fetches the server time for a quote merge made without preloading. If that fails, the weekly
	 * data is drawn without the quote.
	 */
	private void createCandle(final Map dataMap){
		new QuntationStateService(mActivity).getQutationTime(new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				setChartData(dataMap,obj);
			}
			@Override
			public void failCallBack(String errorCode, String message) {
				isHaveData = false;
				if (kLineBean != null) {
					showKChartData();
				}
			}
		});
	}
	/**
	 * serverObj must be a list of QuntationStateBean, and its first entry gives the quotation
	 * time.
	 */
	private void setChartData(Map dataMap,Object serverObj){
		List lists = (ArrayList)serverObj;
		String time = null;
		if(lists.size() > 0){
			time = ((QuntationStateBean)lists.get(0)).getQuntationTime();
		}
		if(kLineBean!=null){
			isHaveData = true;
			// When the bean reports isSame as "true", its newest entry is removed first, and the
			// quote is folded into the candle that is then last.
			if(kLineBean.isSame().equals("true")){
				kbeanremovelast();
				if(!isQQQH){
					isNeedAddcandle(dataMap,lists);
				}else{
					isQQQHNeedAddcandle(dataMap,lists);
				}
			}else{
				if(time!=null){
					// Otherwise the oldest entry is dropped only when the server time is the first
					// day of a week, or when no time is known at all. A time on any other weekday
					// merges without trimming.
					if(DateUtils.isWeekFirstDAY(time)){
						kbeanremovebegin();
					} 
					if(!isQQQH){
						isNeedAddcandle(dataMap,lists);
					}else{
						isQQQHNeedAddcandle(dataMap,lists);
					}
				}else{
					kbeanremovebegin();
					if(!isQQQH){
						isNeedAddcandle(dataMap,lists);
					}else{
						isQQQHNeedAddcandle(dataMap,lists);
					}
				}
			}
			// Redraws after every merge branch, including those where the quote's open value was 0
			// and nothing was merged.
			showKChartData();
		}else{
			isHaveData = false;
			showLoadingErrorPre();
		}
	}
	
	/**
	 * Needs a non-null kLineBean. It hands all six lists to the view, works out the axis values,
	 * redraws and switches from the loading or error view to the chart.
	 */
	private void showKChartData(){
		mSimpleChartView.setKData(kLineBean.getCandleLineDataList(), kLineBean.getMa5DataList(),
				kLineBean.getMa10DataList(), kLineBean.getMa20DataList(), kLineBean.getMa60DataList(),
				kLineBean.getTurnovers());
		calacCoordinates(kLineBean);
		mSimpleChartView.invalidateAllView();
		loadingFinish();
	}

	/**
	 * Merges only when the quote's key 9 value is non-zero. Key 2 gives the close, 9 the open, 10
	 * the high, 11 the low and 6 the turnover, plus tempTurnover. A list with no server time, or a
	 * zero open value, leaves the bean unchanged.
	 */
	public void isNeedAddcandle(Map dataMap,Object obj) {
		List lists = (ArrayList)obj;
		String dateString = "";
		if (lists.size() > 0) {
			dateString = ((QuntationStateBean)lists.get(0)).getQuntationTime();
			CandleLine.CandleLineBean candleLineBean = new CandleLine.CandleLineBean();
			if (Float.valueOf(getValue(9, dataMap)) != 0) {
				candleLineBean.setClosePrice(Float.valueOf(getValue(2, dataMap)));
				candleLineBean.setOpenPrice(Float.valueOf(getValue(9, dataMap)));
				candleLineBean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
				candleLineBean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
				candleLineBean.setTurnover(Float.valueOf(getValue(6, dataMap)) + getTempTurnover());
				makePonit(candleLineBean, dateString);

				// Each moving-average list has its last value replaced by one that getLastMa
				// computes from the updated candles, or gets one appended if it is empty.
				if (kLineBean.getMa5DataList().size() > 0) {
					kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5,Integer.valueOf(mType)));
				}
				if (kLineBean.getMa10DataList().size() > 0) {
					kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10,Integer.valueOf(mType)));
				}
				if (kLineBean.getMa20DataList().size() > 0) {
					kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20,Integer.valueOf(mType)));
				}
				if (kLineBean.getMa60DataList().size() > 0) {
					kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60,Integer.valueOf(mType)));
				}   
				
				// Keeps at most 60 candles after a full 61-entry download by dropping the oldest
				// entry from every parallel list.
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
	 * Same as isNeedAddcandle except for the keys: 8 gives the open and is the one that must be
	 * non-zero, 9 the close, 10 the high, 11 the low and 14 the turnover. The moving averages are
	 * still computed by mServiceChart.
	 */
	public void isQQQHNeedAddcandle(Map dataMap,Object obj) {
		List lists = (ArrayList)obj;
		String dateString = "";
		if (lists.size() > 0) {
			dateString = ((QuntationStateBean)lists.get(0)).getQuntationTime();
			CandleLine.CandleLineBean candleLineBean = new CandleLine.CandleLineBean();
			if (Float.valueOf(getValue(8, dataMap)) != 0) {
				candleLineBean.setClosePrice(Float.valueOf(getValue(9, dataMap)));
				candleLineBean.setOpenPrice(Float.valueOf(getValue(8, dataMap)));
				candleLineBean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
				candleLineBean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
				candleLineBean.setTurnover(Float.valueOf(getValue(14, dataMap)) + getTempTurnover());
				makePonit(candleLineBean, dateString);

				if (kLineBean.getMa5DataList().size() > 0) {
					kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size() - 1);
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean, 5,Integer.valueOf(mType)));
				}
				if (kLineBean.getMa10DataList().size() > 0) {
					kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size() - 1);
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean, 10,Integer.valueOf(mType)));
				}
				if (kLineBean.getMa20DataList().size() > 0) {
					kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size() - 1);
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean, 20,Integer.valueOf(mType)));
				}
				if (kLineBean.getMa60DataList().size() > 0) {
					kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size() - 1);
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60,Integer.valueOf(mType)));
				}else{
					kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean, 60,Integer.valueOf(mType)));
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
	 * Folds the quote into the newest weekly candle in place. For example, last candle open 10,
	 * high 12, low 9, close 11, turnover 500 and quote high 12.5, low 10.8, close 12.3, turnover
	 * 100 give open 10, high 12.5, low 9, close 12.3, turnover 600.
	 */
	private void makePonit(CandleLine.CandleLineBean candleLineBean, String dateString) {
		if (kLineBean.getCandleLineDataList().size() > 0) {
			CandleLine.CandleLineBean candleLineBean3 = kLineBean.getCandleLineDataList().get(
					kLineBean.getCandleLineDataList().size() - 1);
			// A stored high or low of 0 counts as unset and is replaced outright, instead of being
			// compared.
			if (candleLineBean3.getHeightPrice() != 0) {
				if (candleLineBean3.getHeightPrice() < candleLineBean.getHeightPrice()) {
					candleLineBean3.setHeightPrice(candleLineBean.getHeightPrice());
				}
			} else {
				candleLineBean3.setHeightPrice(candleLineBean.getHeightPrice());
			}
			if (candleLineBean3.getLowPrice() != 0) {
				if (candleLineBean3.getLowPrice() > candleLineBean.getLowPrice()) {
					candleLineBean3.setLowPrice(candleLineBean.getLowPrice());
				}
			} else {
				candleLineBean3.setLowPrice(candleLineBean.getLowPrice());
			}
			// The week's open is taken from the quote only when the candle has none; the close
			// always becomes the quote's close.
			if (candleLineBean3.getOpenPrice() == 0) {
				candleLineBean3.setOpenPrice(candleLineBean.getOpenPrice());
			}
			candleLineBean3.setClosePrice(candleLineBean.getClosePrice());
			candleLineBean3.setTurnover(candleLineBean3.getTurnover() + candleLineBean.getTurnover());
			candleLineBean3.setIndex(kLineBean.getCandleLineDataList().size());
			// Removes and re-adds the same candle object, so it stays in the last slot.
			kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size() - 1);
			kLineBean.getCandleLineDataList().add(candleLineBean3);

			if (kLineBean.getDates().size() > 0) {
				kLineBean.getDates().remove(kLineBean.getDates().size() - 1);
				kLineBean.getDates().add(dateString);
			}else{
				kLineBean.getDates().add(dateString);
			}

			// The histogram bar is rebuilt from the merged candle. The sign of close minus open,
			// 12.3 - 10 = 2.3 in the example, is passed to setIsUp.
			Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
			histogramBean.setIsUp(candleLineBean3.getClosePrice() - candleLineBean3.getOpenPrice());
			histogramBean.setTurnover(candleLineBean3.getTurnover());
			if (kLineBean.getTurnovers().size() > 0) {
				kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size() - 1);
				kLineBean.getTurnovers().add(histogramBean);
			}else{
				kLineBean.getTurnovers().add(histogramBean);
			}
		}
	}

	/**
	 * String concatenation turns a missing or null value into "null", and that, like an empty
	 * string, becomes "0". Any other non-numeric text makes the caller's Float.valueOf throw
	 * NumberFormatException.
	 */
	private String getValue(int key, Map map) {
		String temp = "" + map.get("" + key);
		if ("null".equals(temp) || temp == null || "".equals(temp)){
			return "0";
		}
		return temp;
	}

	public void showLoading() {
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.GONE);
		}
		mLoadingError.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Touches views directly, so callers must already be on the UI thread. Its callers are the
	 * setPreServerData runnable and the merge and quote chains.
	 */
	private void showLoadingErrorPre() {
		if (mSimpleChartView != null) {
			mSimpleChartView.setVisibility(View.GONE);
		}
		
		mLoading.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts to the UI thread so that it can be called directly from service failure callbacks.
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
	
	/*设置Simplechartview的坐标值*/
	public void calacCoordinates(StockDetailChartBean bean) {
		// Three steps run in order: the view computes its values from the bean, the matching
		// service computes candle coordinates for the candles the view currently shows, and the
		// view takes the result.
		KLineBean kLineBean = (KLineBean)bean;
		mSimpleChartView.calacCoordinatesValues(kLineBean);
		if (typeInt == 69 || typeInt == 68 || typeInt == 67 || typeInt == 70) {
			mQQQServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(),
					mSimpleChartView.getCandleShowNums(), kLineBean, Float.valueOf(kLineBean.getYMaxPrice()), Float.valueOf(kLineBean.getYMinPrice()),
					Float.valueOf(kLineBean.getYMaxTurnover()));
		}else{
			mServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(),
					mSimpleChartView.getCandleShowNums(), kLineBean, Float.valueOf(kLineBean.getYMaxPrice()), Float.valueOf(kLineBean.getYMinPrice()),
					Float.valueOf(kLineBean.getYMaxTurnover()));
		}
		mSimpleChartView.setCoordinatesValues(kLineBean);
	}

	/**
	 * Once the view exists, a refresh turns preloading off, so the merge that follows downloads
	 * its own server time. Only non-QQQH types are downloaded again.
	 */
	@Override
	public void onRefresh() {
		if(mSimpleChartView!=null){
			shouldPreLoad = false;
		}
		if (typeInt != 69 && typeInt != 68 && typeInt != 67 && typeInt != 70) {
			getChartData(false);
		}
	}
	
	@Override
	public void setTheme() {
		// A null theme leaves the default progress drawable. A parse or read error in the theme's
		// XML resource is printed, and the progress drawable stays unchanged.
		ThemePlan plan = QuotationConfigUtils.getCurrentTheme();
		if(plan != null){
			try {
				XmlResourceParser divideXmlResourceParser = getResources().getXml(plan.getRadioTextResourcesId());
				ColorStateList.createFromXml(getResources(), divideXmlResourceParser);
				mProgressBar.setIndeterminateDrawable(getResources().getDrawable(plan.getRefreshResourcesId()));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public void onFragmentResume() {
		// Only the non-QQQH chart service is resumed and stopped with the fragment. The null check
		// covers calls made before initObject or after onDestroy.
		if (mServiceChart !=  null) {
			mServiceChart.onResume();
		}
	}

	@Override
	public void onFragmentPause() {
		if (mServiceChart !=  null) {
			mServiceChart.onStop();
		}
	}

 
	/**
	 * @return the tempTurnover
	 */
	public float getTempTurnover() {
		return tempTurnover;
	}

	/**
	 * @param tempTurnover
	 *            the tempTurnover to set
	 */
	public void setTempTurnover(float tempTurnover) {
		this.tempTurnover = tempTurnover;
	}

	/**
	 * @return the color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * @return the mName
	 */
	public String getmName() {
		return mName;
	}

	/**
	 * @param mName
	 *            the mName to set
	 */
	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mCode
	 */
	public String getmCode() {
		return mCode;
	}

	/**
	 * @param mCode
	 *            the mCode to set
	 */
	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	/**
	 * @return the mMarket
	 */
	public String getmMarket() {
		return mMarket;
	}

	/**
	 * @param mMarket
	 *            the mMarket to set
	 */
	public void setmMarket(String mMarket) {
		this.mMarket = mMarket;
	}

	/**
	 * @return the mType
	 */
	public String getmType() {
		return mType;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setmType(String mType) {
		this.mType = mType;
	}

}
