/*
 * Shows a daily candlestick chart, with moving-average lists (Ma5, Ma10, Ma20, Ma60) and a
 * turnover histogram, for one instrument. It uses the stock chart and quote services, or the QQQH
 * ones when the type code is 67, 68, 69 or 70. initData turns the fragment arguments into service
 * parameters and fetches the chart history. On the stock path, the current quote and the quotation
 * time from QuntationStateService then replace the last candle before the view is drawn. The chain
 * runs in one of two modes chosen by shouldPreLoad: directly from onCreateView, or ahead of time
 * from preGetData, where each asynchronous answer is cached in a field and loadPreGetData replays
 * whatever has arrived once the view exists. kLineBean is the shared state that every step mutates
 * in place, while the view switches among the loading, error and chart layouts.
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
import com.jalvirex.android.quotation.controllers.DayKFragmentController;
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

public class DayKChartFragment extends BasicStockDetailFragment { 
    private SimpleChartView mSimpleChartView = null;
    /**
     * Last chart answer passed to setChartData; kLineBean refers to the same object when the
     * answer is a KLineBean.
     */
    private StockDetailChartBean stockDetailChartBean;
    //个股的服务
    private StockPanKouServiceImpl                 mStockDetailPanKouService  = null;
    /**
     * Chart request parameters for the QQQH path; initData fills them and sets the day K-line
     * service type.
     */
    private StockDetailChartServiceParam mQQQHServiceParam        = null;
    //期指的服务
    private QQQHPanKouServiceImpl                  mQQQHPanKouServiceImpl     = null;
    /**
     * Fetches QQQH chart history and, when isQQQH is set, computes candle coordinates in
     * calacCoordinates.
     */
    private QQQHChartServiceImpl      mQQQServiceChart           = null;
    
    /**
     * Quote request parameters for the stock path and the QQQH path; initData fills each one with
     * its own field list.
     */
    private StockDetailPanKouServiceParam stockDetailPanKouServiceParam;
    private StockDetailPanKouServiceParam stockDetailQQQHPanKouServiceParam;
	private LinearLayout mLoading = null; //加载
	private LinearLayout mLoadingError = null; //加载失败
	
	private ProgressBar mProgressBar;//刷新
	
    private DayKFragmentController mController;
    /**
     * Stock chart parameters; initData sets their service type to 2, and isNeedAddcandle reads it
     * back to decide whether moving averages are replaced or appended.
     */
    private StockDetailChartServiceParam mServiceParam      = null;
    /**
     * Stock chart service; it also supplies getLastMa to both candle builders, so it is needed on
     * the QQQH path too, and initObject creates it for both paths.
     */
    private StockDetailChartServiceImpl  mServiceChart      = null;

    /**
     * Candle, date, turnover and four moving-average lists that the chart draws; kbeanremovelast
     * and the trims remove entries from all seven lists together.
     */
    private KLineBean kLineBean;
    private String mName = "";
    private String mCode = "";
    private String mMarket= "";
    private String mType= "";
    /**
     * Numeric form of mType, parsed in initData; -1 until then, which is not a QQQH code.
     */
    private int typeInt=-1;
    int color=0;
    /**
     * Added to the quote's turnover before it is stored in the new candle and histogram bar; the
     * default 0 adds nothing.
     */
    private float tempTurnover=0;

    /**
     * Preload caches for the chart answer, the current quote list and the quotation-time answer;
     * preload callbacks fill them, and loadPreGetData and setTodayCandle read them.
     */
    private Object mChartData=null;
    private Object  mTodayQuotationData=null;
    private Object mServerDate=null;
    /**
     * Set in initData for type codes 67 to 70; selects the QQQH services, candle builder and
     * coordinate service.
     */
    private boolean           isQQQH                     = false;

    /**
     * Any non-null update replaces the chart data, and the current quote is then fetched from the
     * service matching isQQQH so that the latest candle is rebuilt on top of it.
     */
    private BasicQuntationService.DataChangeObserver mChartObserver = new BasicQuntationService.DataChangeObserver() {

        @Override
        public void onDataChanged(int type, Object data) {
            if (data != null) {
                setChartData(data);
                if (isQQQH) {
                    getQQQHTodayQuotationData();
                } else {
                    getTodayQuotationData();
                }
            }
        }
    };
    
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

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found before initData because getChartData(true) shows the loading layout
        // straight away and later callbacks touch the same views.
        View view = inflater.inflate(R.layout.fragment_dayk_chart_layout, null);
        findViews(view);
        // Without preloading, the objects and requests start here; with preloading, preGetData has
        // already started them, so only the cached answers are replayed.
        if(!shouldPreLoad) {
            initObject();
            initData();
        } else {
        	loadPreGetData();
        }
        // Runs after initObject because the click listener it registers is the controller created
        // there.
        setListeners();
        initViews();
        setTheme();
        // From here on, preload callbacks call loadPreGetData and apply their answers to the view
        // at once.
        isOnCreated = true;
        return view;
    }

    @Override
    protected void findViews(View view) {
        mSimpleChartView = (SimpleChartView) view.findViewById(R.id.fragment_dayk_chartview);
        mSimpleChartView.setIsDoubleBuffer(false);
        mLoading = (LinearLayout) view.findViewById(R.id.fragment_dayk_chart_layout_loading);
        mLoadingError = (LinearLayout) view.findViewById(R.id.fragment_dayk_chart_layout_loading_error);
        mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_dayk_progressbar);
    }

    @Override
    protected void setListeners() {
        // Chart clicks go to the DayKFragmentController built in initObject.
        mActivity.registerListener(ListenerControllerAdapter.ON_CLICK, mSimpleChartView, mController);
    }

    @Override
    protected void initData() {     
        // Expects the arguments stockName, stockMarket, stockCode and stockType; stockType must be
        // a decimal integer string, or parseInt throws NumberFormatException.
        Bundle bundle = getArguments();    
        mName = bundle.getString("stockName");
        mMarket = bundle.getString("stockMarket");
        mCode = bundle.getString("stockCode");
        mType = bundle.getString("stockType");
        typeInt=Integer.parseInt(mType);
        
            
        isHaveShow = true;
        // Type codes 67, 68, 69 and 70 take the QQQH path; every other code takes the stock path.
        if (typeInt == 69 || 
       			typeInt == 68 || 
       			typeInt == 67 ||
       			typeInt == 70) {
            isQQQH = true;
            stockDetailQQQHPanKouServiceParam.setStockCode(mCode);
            stockDetailQQQHPanKouServiceParam.setStockMarket(mMarket);
            stockDetailQQQHPanKouServiceParam.setStockType(mType);
            // Field codes requested from the QQQH quote; isQQQHNeedAddcandle reads 4, 8, 9, 10, 11
            // and 14 from the answer.
            List<Integer> fieldList = new ArrayList<Integer>();
            fieldList.add(24);
            fieldList.add(9);
            fieldList.add(26);
            fieldList.add(8);
            fieldList.add(4);
            fieldList.add(10);
            fieldList.add(11);
            fieldList.add(14);
            fieldList.add(17);
            stockDetailQQQHPanKouServiceParam.setFieldList(fieldList);
            mQQQHPanKouServiceImpl.setDetailParam(stockDetailQQQHPanKouServiceParam);
            // The QQQH quote service also receives the code as its instrumentID parameter.
            Parameter parameter = new Parameter();

            parameter.addParameter("instrumentID", mCode);
            mQQQHPanKouServiceImpl.setmParameter(parameter);
            
        	mQQQHServiceParam.setId(mCode);
            mQQQHServiceParam.setStockCode(mCode);
            mQQQHServiceParam.setStockMarket(mMarket);
            mQQQHServiceParam.setStockType(Integer.parseInt(mType));
            mQQQHServiceParam.setLatitudeNums(5);
            mQQQHServiceParam.setLongitudeNums(5);
            // Same bar count, grid and last-count values as the stock request below.
            mQQQHServiceParam.setCount("61");
            mQQQHServiceParam.setLastCount("0");   
            mQQQServiceChart.setDetailParam(mQQQHServiceParam);
            
            mQQQHServiceParam.setServiceType(QQQHChartServiceImpl.DAY_K_LINE);
        	// Without preloading, the loading view is shown and the chart is fetched now; with
        	// preloading, the answers are only cached for loadPreGetData.
        	if (!shouldPreLoad) {
    			getQQQHChartData(true);
    		} else {
    			preGetChartData();              
    		}
            
        } else {
            stockDetailPanKouServiceParam.setStockCode(mCode);
            stockDetailPanKouServiceParam.setStockMarket(mMarket);
            stockDetailPanKouServiceParam.setStockType(mType);
            // Field codes for the stock quote; isNeedAddcandle reads 2, 6, 9, 10 and 11 from the
            // answer.
            List<Integer> fieldList = new ArrayList<Integer>();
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
            // 61 bars are requested; isNeedAddcandle replaces the last one with the current quote
            // and, when the list is back at 61, drops the oldest, leaving 60.
            mServiceParam.setCount("61");
            mServiceParam.setLastCount("0");
            mServiceChart.setDetailParam(mServiceParam);
            mServiceChart.setType(Integer.parseInt(mType));
            // Service type 2 makes isNeedAddcandle append moving-average values without first
            // removing the last one, because kbeanremovelast has already removed it.
            mServiceParam.setServiceType(2);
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
     * Creates the services and parameter objects for both paths. It must run before initData fills
     * them and before setListeners uses mController, and it needs mActivity to be set.
     */
    private void initObject() {
        stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
        mStockDetailPanKouService = new StockPanKouServiceImpl(mActivity);
        mQQQServiceChart= new QQQHChartServiceImpl(mActivity);
        mServiceParam = new StockDetailChartServiceParam();
        mServiceChart = new StockDetailChartServiceImpl(mActivity, false);
        mController = new DayKFragmentController(this, mActivity);
        
        mQQQHPanKouServiceImpl = new QQQHPanKouServiceImpl(mActivity);
        mQQQServiceChart= new QQQHChartServiceImpl(mActivity);
        mQQQHServiceParam = new StockDetailChartServiceParam();
        stockDetailQQQHPanKouServiceParam = new StockDetailPanKouServiceParam();
    }

    public void getChartData(boolean isReBuild) {
    	// isReBuild true covers the chart with the loading view; refreshes pass false so the old
    	// chart stays visible during the request.
    	if(isReBuild){
        	showLoading();
        }
        
        mServiceChart.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object data) {
                // A null answer changes nothing, so a loading view shown by isReBuild stays up.
                if (data != null ) {
                	isHaveData = true;
                    setChartData(data);
                    // The redraw happens only at the end of the quote chain, through
                    // setTodayCandle or the quote failure path.
                    getTodayQuotationData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errormsg) {
            	// Failure hides the chart and shows the error layout, posted to the UI thread.
            	isHaveData = false;
                showLoadingError();
            }
        });
    }
    
    public void getQQQHChartData(boolean isReBuild) {
    	if(isReBuild){
        	showLoading();
        }
        // Unlike the stock path, QQQH history is drawn straight away, with no candle built from
        // the current quote.
        mQQQServiceChart.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object data) {
                if (data != null) {
                	isHaveData = true;
                    setChartData(data);
                    showKChartData();
                }
            }

            @Override
            public void failCallBack(String errorCode, String errormsg) {
            	isHaveData = false;
                showLoadingError();
            }
        });
    }

    public void setChartData(Object data) {
        if (mSimpleChartView != null) {
            // Casts to StockDetailChartBean, so any other type throws ClassCastException; a bean
            // that is not a KLineBean leaves kLineBean at its previous value.
            mSimpleChartView.setChartType(SimpleChartView.ChartType.VERTICAL_K_DAY);
        }
        stockDetailChartBean=(StockDetailChartBean) data;
        if(stockDetailChartBean instanceof KLineBean){
            kLineBean=(KLineBean) stockDetailChartBean; 
        }
    }

    private void getTodayQuotationData() {
    	// Success goes to setTodayCandle. On failure the history is drawn unchanged if it exists;
    	// otherwise the view stays as it was.
    	mStockDetailPanKouService.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object data) {
            	isHaveData = false;
                setTodayCandle(data);
            }
            
            @Override
            public void failCallBack(String errorCode, String errormsg) {
            	isHaveData = false;
            	if (kLineBean != null) {
            		showKChartData();
            	}
            }
        });
    }
    
    private void getQQQHTodayQuotationData() {
    	// A failed QQQH quote changes no view, so whatever is showing stays.
    	mQQQHPanKouServiceImpl.getDataList(new ICallBack() {

            @Override
            public void successCallBack(Object data) {
            	isHaveData = false;
                setTodayCandle(data);
            }
            
            @Override
            public void failCallBack(String errorCode, String errormsg) {
            	isHaveData = false;
            }
        });
    }
    
    /**
     * Only the first quote in the list is used, and an empty list shows the chart as downloaded.
     * Without K-line data the error view is shown instead. With preloading, the cached server date
     * is used instead of a fresh request.
     */
    private void setTodayCandle(Object data) {
        // The quote answer is expected to be a list whose first entry holds a map keyed by
        // field-code strings, read through getValue.
        List<StockDetailPanKouBean> stockDetailPanKouBeans =(ArrayList<StockDetailPanKouBean>) data;
        Map dataMap;
        if (stockDetailPanKouBeans.size()>0) {
            StockDetailPanKouBean stockDetailPanKouBean=stockDetailPanKouBeans.get(0);
            dataMap= stockDetailPanKouBean.getDataMap();
        if(kLineBean!=null){
        	// With preloading, mServerDate can still be null when the quote is replayed;
        	// setPreServerData then shows the error view until the preGetServerDate callback
        	// replays again with the date.
        	if (shouldPreLoad) {
    			setPreServerData(dataMap,mServerDate);
    		}else {
    			createCandle(dataMap);
    		}
          
        }else {
        	isHaveData = false;
    		showLoadingErrorPre();
        }
        
        }else if (kLineBean != null) {
        	showKChartData();
        }
        
    }
    /**
     * Drops the last entry of all seven lists. Only the candle list is checked for entries, so the
     * other six must be at least as long; with 61 in each, all become 60.
     */
    private void kbeanremovelast(){
        if(kLineBean.getCandleLineDataList().size()>0){
        	kLineBean.getDates().remove(kLineBean.getDates().size()-1);
            kLineBean.getCandleLineDataList().remove(kLineBean.getCandleLineDataList().size()-1);
            kLineBean.getTurnovers().remove(kLineBean.getTurnovers().size()-1);
            kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size()-1);
            kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size()-1);
            kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size()-1);
            kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size()-1);
        }
    }
    /**
     * The candle's date comes from the quotation-time service, so the candle is built only after
     * that answer arrives. On failure the chart is drawn without it.
     */
    private void createCandle(final Map dataMap){
    	new QuntationStateService(mActivity).getQutationTime(new ICallBack() {
    		
    		@Override
    		public void successCallBack(Object data) {
    			setChartData(dataMap, data);
    		}
    		
    		@Override
    		public void failCallBack(String errorCode, String errormsg) {
    			
    			//设置为false;
    			isHaveData = false;
    			if (kLineBean != null) {
    				showKChartData();
    			}
    		}
    	});
	}
    /**
     * The last candle is removed first, so rebuilding from the same quote leaves the list length
     * unchanged. A stock quote without an open builds no candle, so then the last one is kept.
     */
    private void setChartData(Map dataMap,Object data ) {
    	// isHaveData is set before the checks and is cleared again only when there is no K-line
    	// bean.
    	isHaveData = true;
    	if (kLineBean != null) {
    		// QQQH quotes always replace the last candle, because isQQQHNeedAddcandle falls back
    		// to field 4 and builds a candle even when field 8 is zero.
    		if (isQQQH || Float.valueOf(getValue(9, dataMap)) != 0) {
    			kbeanremovelast();
    		}
    		if (!isQQQH) {
    			isNeedAddcandle(dataMap,data);
    		} else {
    			
    			isQQQHNeedAddcandle(dataMap,data);
    		}
    		showKChartData();
    	}else {
    		isHaveData = false;
    		showLoadingErrorPre();
    	}
    	
    	
    }
    
    private void showKChartData() {
        // Passes all six lists to the view, recomputes the scale and coordinates from kLineBean,
        // redraws, and then swaps the loading or error layout for the chart; kLineBean must be
        // set.
        mSimpleChartView.setKData(kLineBean.getCandleLineDataList(), kLineBean.getMa5DataList(), kLineBean.getMa10DataList(), kLineBean.getMa20DataList(),
                kLineBean.getMa60DataList(), kLineBean.getTurnovers());
        calacCoordinates(kLineBean);
        mSimpleChartView.invalidateAllView();
        loadingFinish();
    }
    // 用当日行情生成最后一根K线
    public void isNeedAddcandle(Map dataMap,Object data) {
        // data is the QuntationStateService answer; the first entry's quotation time becomes the
        // candle's date. An empty list adds nothing, but the 61-bar trim below still runs.
        List<QuntationStateBean> list=(ArrayList<QuntationStateBean>) data;
        if(list.size()>0){
        	
        	QuntationStateBean bean=list.get(0);
        	String quntationTime= bean.getQuntationTime();
        	
        	CandleLine.CandleLineBean candleLineBean = new CandleLine.CandleLineBean();
        	
        	// A zero or missing open (field 9) returns at once, which skips the moving averages
        	// and the trim as well.
        	if(Float.valueOf(getValue(9, dataMap))==0){
                return;
            }
        	// Close comes from field 2, open from 9, high from 10 and low from 11; turnover is
        	// field 6 plus tempTurnover.
        	candleLineBean.setClosePrice(Float.valueOf(getValue(2, dataMap)));
        	candleLineBean.setOpenPrice(Float.valueOf(getValue(9, dataMap)));
        	candleLineBean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
        	candleLineBean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
        	candleLineBean.setTurnover(Float.valueOf(getValue(6, dataMap))+getTempTurnover());
        	if(kLineBean.getDates().size()>0){
        		
        		// The candle is added only when its date differs from the current last date; after
        		// kbeanremovelast, the last date belongs to the preceding entry, so a new date is
        		// appended.
        		if(!quntationTime.equals(kLineBean.getDates().get(kLineBean.getDates().size()-1))){
        			// The index equals the candle's position in the list, for example 60 when 60
        			// candles are already present.
        			candleLineBean.setIndex(kLineBean.getCandleLineDataList().size());
        			kLineBean.getCandleLineDataList().add(candleLineBean);
        			kLineBean.getDates().add(quntationTime);
        			Histogram.HistogramBean bean1=new Histogram.HistogramBean();
        			// The bar stores close minus open, for example 10.5 - 10.2 = 0.3.
        			bean1.setIsUp(Float.valueOf(getValue(2, dataMap))- Float.valueOf(getValue(9, dataMap)));
        			bean1.setTurnover(Float.valueOf(getValue(6, dataMap))+getTempTurnover());
        			kLineBean.getTurnovers().add(bean1);
        		}
        		
        	}else if(kLineBean.getDates().size() == 0){//第一笔交易数据 放入
        		candleLineBean.setIndex(0);
        		kLineBean.getCandleLineDataList().add(candleLineBean);
        		kLineBean.getDates().add(quntationTime);
        		Histogram.HistogramBean bean1=new Histogram.HistogramBean();
        		bean1.setIsUp(Float.valueOf(getValue(2, dataMap))- Float.valueOf(getValue(9, dataMap)));
        		bean1.setTurnover(Float.valueOf(getValue(6, dataMap))+getTempTurnover());
        		kLineBean.getTurnovers().add(bean1);
        	}
        	
        	// Any service type other than 2 removes the last moving-average value before
        	// appending, which keeps each list's length. getLastMa receives kLineBean after the
        	// new candle has been appended.
        	int serviceType= mServiceParam.getServiceType();
        	if(kLineBean.getMa5DataList().size()>0){
        		if(serviceType!=2){
        			kLineBean.getMa5DataList().remove(kLineBean.getMa5DataList().size()-1);
        		}
        		kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean,5, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean,5, Integer.valueOf(mType)));
        	}
        	if(kLineBean.getMa10DataList().size()>0){
        		if(serviceType!=2){
        			kLineBean.getMa10DataList().remove(kLineBean.getMa10DataList().size()-1);
        		}
        		kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean,10, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean,10, Integer.valueOf(mType)));
        	}
        	if(kLineBean.getMa20DataList().size()>0){
        		if(serviceType!=2){
        			kLineBean.getMa20DataList().remove(kLineBean.getMa20DataList().size()-1);
        		}
        		kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean,20, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean,20, Integer.valueOf(mType)));
        	}
        	if(kLineBean.getMa60DataList().size()>0){
        		if(serviceType!=2){
        			kLineBean.getMa60DataList().remove(kLineBean.getMa60DataList().size()-1);
        		}
        		kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean,60, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean,60, Integer.valueOf(mType)));
        	}
        }
        // Exactly 61 candles drops the first entry of all seven lists. For example, 61 fetched,
        // one removed, one appended gives 61 again, and the trim leaves 60; longer lists are not
        // trimmed.
        if(kLineBean.getCandleLineDataList().size()==61){
            kLineBean.getCandleLineDataList().remove(0);
            kLineBean.getDates().remove(0);
            kLineBean.getTurnovers().remove(0);
            kLineBean.getMa5DataList().remove(0);
            kLineBean.getMa10DataList().remove(0);
            kLineBean.getMa20DataList().remove(0);
            kLineBean.getMa60DataList().remove(0);
        }
    }
    public void isQQQHNeedAddcandle(Map dataMap,Object data) {
        // Same flow as isNeedAddcandle, but with the QQQH fields 8 open, 9 close, 10 high, 11 low
        // and 14 turnover, and without an early return.
        List<QuntationStateBean> list=(ArrayList<QuntationStateBean>) data;
        if(list.size()>0){
        	QuntationStateBean bean=list.get(0);
        	String quntationTime= bean.getQuntationTime();
        	CandleLine.CandleLineBean candleLineBean = new CandleLine.CandleLineBean();
        
        	if(Float.valueOf(getValue(8, dataMap))==0){// 字段8为0时，四个价格都取字段4
        		candleLineBean.setClosePrice(Float.valueOf(getValue(4, dataMap)));
        		candleLineBean.setOpenPrice(Float.valueOf(getValue(4, dataMap)));
        		candleLineBean.setHeightPrice(Float.valueOf(getValue(4, dataMap)));
        		candleLineBean.setLowPrice(Float.valueOf(getValue(4, dataMap)));
        	}else{
        		candleLineBean.setClosePrice(Float.valueOf(getValue(9, dataMap)));
        		candleLineBean.setOpenPrice(Float.valueOf(getValue(8, dataMap)));
        		candleLineBean.setHeightPrice(Float.valueOf(getValue(10, dataMap)));
        		candleLineBean.setLowPrice(Float.valueOf(getValue(11, dataMap)));
        	}
        	candleLineBean.setTurnover(Float.valueOf(getValue(14, dataMap))+getTempTurnover());
        	
        	if(kLineBean.getDates().size()>0){
        		
        		if(!quntationTime.equals(kLineBean.getDates().get(kLineBean.getDates().size()-1))){

        			candleLineBean.setIndex(kLineBean.getCandleLineDataList().size());
        			kLineBean.getCandleLineDataList().add(candleLineBean);
        			kLineBean.getDates().add(quntationTime);
        			Histogram.HistogramBean bean1=new Histogram.HistogramBean();
        			bean1.setIsUp(Float.valueOf(getValue(9, dataMap))- Float.valueOf(getValue(8, dataMap)));
        			bean1.setTurnover(Float.valueOf(getValue(14, dataMap))+getTempTurnover());
        			kLineBean.getTurnovers().add(bean1);
        		}
        	}else if(kLineBean.getDates().size() == 0){
        		candleLineBean.setIndex(0);
        		kLineBean.getCandleLineDataList().add(candleLineBean);
        		kLineBean.getDates().add(quntationTime);
        		Histogram.HistogramBean bean1=new Histogram.HistogramBean();
        		bean1.setIsUp(Float.valueOf(getValue(9, dataMap))- Float.valueOf(getValue(8, dataMap)));
        		bean1.setTurnover(Float.valueOf(getValue(14, dataMap))+getTempTurnover());
        		kLineBean.getTurnovers().add(bean1);
        	}
        	mServiceParam.getServiceType();
        	
        	// Values are always appended without removing the last one, because setChartData
        	// always runs kbeanremovelast first for QQQH.
        	if(kLineBean.getMa5DataList().size()>0){
        		
        		kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean,5, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa5DataList().add(mServiceChart.getLastMa(kLineBean,5, Integer.valueOf(mType)));
        	}
        	if(kLineBean.getMa10DataList().size()>0){
        		
        		kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean,10, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa10DataList().add(mServiceChart.getLastMa(kLineBean,10, Integer.valueOf(mType)));
        	}
        	if(kLineBean.getMa20DataList().size()>0){
        		
        		kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean,20, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa20DataList().add(mServiceChart.getLastMa(kLineBean,20, Integer.valueOf(mType)));
        	}
        	if(kLineBean.getMa60DataList().size()>0){
        		
        		kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean,60, Integer.valueOf(mType)));
        	}else{
        		kLineBean.getMa60DataList().add(mServiceChart.getLastMa(kLineBean,60, Integer.valueOf(mType)));
        	}
        	
        	// Unlike the stock version, this trim runs only when the quotation-time list is
        	// non-empty.
        	if(kLineBean.getCandleLineDataList().size()==61){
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
    private String getValue(int type, Map dataMap) {
        // Keys are field codes as strings. A missing key or null value turns into the text "null"
        // through string concatenation and is mapped to "0", as is an empty string; non-numeric
        // text makes the callers' Float.valueOf throw NumberFormatException.
        String value = "" + dataMap.get("" + type);
        if ("null".equals(value) || value == null || "".equals(value)) {
            value = "0";
        }
        return value;
    }
    
    public void showLoading() {
    	// Does not switch threads; getChartData calls it synchronously from the caller's thread.
    	if (mSimpleChartView!=null) {
    		mSimpleChartView.setVisibility(View.GONE);
		}
    	mLoadingError.setVisibility(View.GONE);
    	mLoading.setVisibility(View.VISIBLE);
    }
    
    /**
     * Same layout change as showLoadingError, but run on the current thread without posting.
     */
    private void showLoadingErrorPre(){
    	if (mSimpleChartView!=null) {
    		mSimpleChartView.setVisibility(View.GONE);
		}
    	mLoading.setVisibility(View.GONE);
    	mLoadingError.setVisibility(View.VISIBLE);
    }
    
    private void showLoadingError() {
    	// Posted to the UI thread because service failure callbacks call it.
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
	    		if (mSimpleChartView!=null) {
		    		mSimpleChartView.setVisibility(View.GONE);
				}
	    		mLoading.setVisibility(View.GONE);
	    		mLoadingError.setVisibility(View.VISIBLE);
				
			}
		});
    }
    
    private void loadingFinish() {
    	// Hides both status layouts and shows the chart; this is the last step of showKChartData.
    	mLoadingError.setVisibility(View.GONE);
    	mLoading.setVisibility(View.GONE);
    	if (mSimpleChartView!=null) {
    		mSimpleChartView.setVisibility(View.VISIBLE);
		}
    }
    
    public void calacCoordinates(StockDetailChartBean bean) {
    	// Casts to KLineBean. The view first computes its coordinate values; the matching chart
    	// service then computes candle coordinates from the first drawn candle index, the visible
    	// candle count and the bean's Y maximum price, minimum price and maximum turnover, which
    	// are parsed with Float.valueOf. Finally the view takes the result.
    	KLineBean kLineBean=(KLineBean) bean;
        mSimpleChartView.calacCoordinatesValues(kLineBean);
        mSimpleChartView.calacCoordinatesValues(kLineBean);
        if (isQQQH) {
        	mQQQServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(), kLineBean, Float.valueOf(kLineBean.getYMaxPrice()), Float.valueOf(kLineBean.getYMinPrice()), Float.valueOf(kLineBean.getYMaxTurnover()));
        } else {
        	mServiceChart.calacCandleChartCoordinatesValues(mSimpleChartView.getDrawCandleIndex(), mSimpleChartView.getCandleShowNums(), kLineBean, Float.valueOf(kLineBean.getYMaxPrice()), Float.valueOf(kLineBean.getYMinPrice()), Float.valueOf(kLineBean.getYMaxTurnover()));
        }
        mSimpleChartView.setCoordinatesValues(kLineBean);	
    }


	@Override
	public String getName() {
		return null;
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
	
	
	@Override
	public void onRefresh() {
		// Once the view exists, refreshing turns preloading off. Only the stock path refetches,
		// with isReBuild false so the current chart stays visible; QQQH types do nothing here.
		if (mSimpleChartView != null) {
			 shouldPreLoad = false;
		}
		if (typeInt == 69 || 
       			typeInt == 68 || 
       			typeInt == 67 ||
       			typeInt == 70) {  
       			
       		} else {
       			getChartData(false);
       		}
	}

	@Override
	public void setTheme() {
		// Nothing changes without a current theme. Otherwise the progress bar takes the theme's
		// refresh drawable, and XML parse or read failures are printed and ignored.
		ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
		if(themePlan != null) {
			try {
				XmlResourceParser textXmlParset = getResources().getXml(themePlan.getRadioTextResourcesId());
				ColorStateList.createFromXml(getResources(),textXmlParset);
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

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Removes the four services from the shared static list
	    // QuotationConfigUtils.sServiceArrayList, then drops references to services, parameters,
	    // the bean and the cached answers.
	    QuotationConfigUtils.sServiceArrayList.remove(mStockDetailPanKouService);
	    QuotationConfigUtils.sServiceArrayList.remove(mQQQHPanKouServiceImpl);
	    QuotationConfigUtils.sServiceArrayList.remove(mQQQServiceChart);
	    QuotationConfigUtils.sServiceArrayList.remove(mServiceChart);
	    mController = null;
	    mServiceChart= null;
	    mServiceParam = null;
	    kLineBean = null;
	    mStockDetailPanKouService=null;
	    stockDetailPanKouServiceParam = null;
	    stockDetailChartBean = null;
	    mQQQServiceChart = null;
	    mQQQHServiceParam = null;
	    mQQQHPanKouServiceImpl = null;
	    stockDetailQQQHPanKouServiceParam = null;
	    mTodayQuotationData = null;
	    mServerDate=null;
	    mChartData=null;
	    // The chart view's own destroy runs before its reference is cleared.
	    if(mSimpleChartView!= null) {
	        mSimpleChartView.destroy();
	        mSimpleChartView = null;
	    }
	}

	//预加载
	@Override
	protected void loadPreGetData() {
		// Replays the cached preload answers. It can run several times: once from onCreateView and
		// once for each later preload callback. The cached chart is applied first; QQQH types then
		// redraw the history as it is, while other types rebuild the latest candle from the cached
		// quote, which also needs mServerDate.
		if (mChartData!=null) {
			setChartData(mChartData);
		}
		if (typeInt == 69 || 
       			typeInt == 68 || 
       			typeInt == 67 ||
       			typeInt == 70) {  
			if (kLineBean != null) {
				showKChartData();
			}
       			
       	} else {
       		if (mTodayQuotationData!=null) {
       			setTodayCandle(mTodayQuotationData);
       		}
       		
       	}
		
	
	}

	@Override
	public void preGetData(final StockDetailsFragmentActivity activity) {
		// Preloading entry point, called with the activity before the view exists. Preloading
		// turns on only when config STOCK_DETAIL_PREGETDATA parses as true, case-insensitively, so
		// "TRUE" enables it and "yes" does not; an empty value leaves shouldPreLoad unchanged.
		mActivity = activity ;
		String shouldPreLoadStr = QuotationConfigUtils.getConfigValue("STOCK_DETAIL_PREGETDATA");
		if(!TextUtils.isEmpty(shouldPreLoadStr))
			shouldPreLoad = Boolean.parseBoolean(shouldPreLoadStr);
		
		if(shouldPreLoad) {
			 initObject();
			 initData();
		}
	}
	
	private void setPreServerData(final Map dataMap,final Object data) {
		// Posted to the UI thread because service callbacks call it. A null map or a null server
		// date shows the error view instead of building the candle.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dataMap!=null && data!=null) {
					setChartData(dataMap,data);
				}else {
					isHaveData = false;
					showLoadingErrorPre();
				}
			
			}
		});
		
	}
	
	private void preGetChartData() {
		// Fetches history into mChartData and applies it at once if the view exists. On the stock
		// path, success also starts the quote request, and that request's success starts the
		// quotation-time request, so the three requests run one after another. Failures only clear
		// isHaveData; no error view is shown.
		if (typeInt == 69 || 
       			typeInt == 68 || 
       			typeInt == 67 ||
       			typeInt == 70) {  
			mQQQServiceChart.getDataList(new ICallBack() {
			
				@Override
				public void successCallBack(Object data) {
					if (data!=null) {
						isHaveData = true;
						mChartData = data;
						if (isOnCreated) {
							loadPreGetData();
						}
						
					}
				}
			
				@Override
				public void failCallBack(String errorCode, String errormsg) {
					isHaveData = false;
				
				}
			});
       			
       	} else {
       		mServiceChart.getDataList(new ICallBack() {
       			
       			@Override
       			public void successCallBack(Object data) {
       				if (data!=null) {
       					
       					isHaveData = true;
       					mChartData = data;
       					if (isOnCreated) {
       						loadPreGetData();
       					}
       					
       					preGetTodayQuotationData();
       					
       				}
       			}
       			
       			@Override
       			public void failCallBack(String errorCode, String errormsg) {
       				isHaveData = false;
       				
       			}
       		});
       	}
	}
	private void preGetServerDate() {
    	// Caches the quotation-time answer and replays if the view exists; a failure leaves
    	// mServerDate as it was.
    	new QuntationStateService(mActivity).getQutationTime(new ICallBack() {
    		
    		@Override
    		public void successCallBack(Object data) {
    			mServerDate = data;
    			if (isOnCreated) {
    				loadPreGetData();
    			}
    		}
    		
    		@Override
    		public void failCallBack(String errorCode, String errormsg) {
    			
    			//设置为false;
    			isHaveData = false;
    		}
    	});
    }
	private void preGetTodayQuotationData() {
		// Caches the current quote and starts the quotation-time request before replaying, so this
		// replay can still see mServerDate as null and show the error view until preGetServerDate
		// replays again.
		if (typeInt == 69 || 
       			typeInt == 68 || 
       			typeInt == 67 ||
       			typeInt == 70) {  
			mQQQHPanKouServiceImpl.getDataList(new ICallBack() {
				
				@Override
				public void successCallBack(Object data) {
					isHaveData = true;
					mTodayQuotationData = data;
					preGetServerDate();
					if (isOnCreated) {
						loadPreGetData();
					}
				}
				
				@Override
				public void failCallBack(String errorCode, String errormsg) {
					isHaveData = false;
					
				}
			});
			
       	} else {
       		mStockDetailPanKouService.getDataList(new ICallBack() {

                @Override
                public void successCallBack(Object data) {
                	isHaveData = true;
                	mTodayQuotationData = data;
                	preGetServerDate();
                	if (isOnCreated) {
						loadPreGetData();
					}
                }

                @Override
                public void failCallBack(String errorCode, String errormsg) {
                	isHaveData = false;
                }
            });
       		
       	}
	}

}
