/*
 * Fetches intraday (time-sharing) rows and day, week or month candlestick rows for one instrument
 * by starting request tasks on the hosting activity, turns the JSON replies into chart beans, and
 * hands them to an ICallBack. getDataList picks the request from the service type in the detail
 * parameter. Each reply's onOK parses the rows, fills the axis scales through
 * calacCandleChartCoordinatesValues or calacTimeChartCoordinatesValues, and then calls
 * successCallBack. Candlestick results collect in the shared kLineData bean, which the timer
 * started in onResume swaps for an empty one before each later refresh. Public helpers add RSI,
 * OBV, WR, DMI, MACD, KDJ, BOLL and MA series to a KLineBean, and complexRight adjusts candle
 * prices in place for ex-dividend records.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ExDividendExRightBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60006_QQQH;
import com.jalvirex.aqf.requests.Request60008_QQQH;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine.CandleLineBean;
import com.jalvirex.quotation_chart.viewbeans.Histogram.HistogramBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class QQQHChartServiceImpl extends BasicDetailService{

	/**
	 * Minute-of-day values as strings; when set, the first and last entries are parsed as ints and
	 * formatted by formatMinutes to label the two ends of the intraday x-axis.
	 */
	private String[] times;
	//详情服务类型
	//分时图
	public static final int NOW_TIME_SHARINGPLAN = 0;
	//五日分时
	public static final int FIVE_TIME_SHARINGPLAN = 1;
	//日K
	public static final int DAY_K_LINE = 2;
	//周K
	public static final int WEEK_K_LINE = 3;
	//月K
	public static final int MONTH_K_LINE = 4;
	//盘口
	public static final int PANKOU = 5;
	//复权类型
	//前复权
	public static final int TYPE_COMPLEX_BEFORE_RIGHT = 0;
	//后复权
	public static final int TYPE_COMPLEX_AFTER_RIGHT = 1;
	//不复权
	public static final int TYPE_COMPLEX_NO_RIGHT = 2;
	/**
	 * True until the first timer tick, which requests data with no time check; every later tick
	 * requests only when the refresh-time check passes.
	 */
	private boolean firstLoad = true;
	private long lastUpdateTime = 0;
	/**
	 * Passed to startTimer by value when onResume runs, so the 3000 set on the first tick only
	 * takes effect on a later onResume call.
	 */
	private int timerPeriod = 0;
	//对应的复权或是不复权的KLine
	private KLineBean kLineData;
	/**
	 * Filled only by parseTimeSharingData for the five-day service type, with the raw first column
	 * of each row; each parse replaces it with a new list.
	 */
	protected List<String> dates;
	public String[] getTimes() {
		return times;
	}

	public void setTimes(String[] times) {
		this.times = times;
	}

	/**
	 * kLineData starts empty and figureKLineDataParsing inserts into its lists at positions
	 * 0..n-1, so a second parse on the same bean puts its rows ahead of the earlier ones unless
	 * setNewKlineBean supplies a fresh bean first.
	 */
	public QQQHChartServiceImpl(TKFragmentActivity fragment) {
		mTkFragmentActivity = fragment;
		kLineData = new KLineBean();
	}
	/**
	 * 获取缓存的图表数据，当前返回null
	 * @param aServiceType
	 */
	public final StockDetailChartBean getCachList(int aServiceType) {
		// No cache is kept, so callers get null for every service type and must request data
		// through getDataList.
		return null;
	}
	/**
	 * 根据服务类型请求分时或K线数据
	 */
	@Override
	public void getDataList(ICallBack aCallBack) {
		// The detail parameter is cast without a check, so a StockDetailChartServiceParam must be
		// set before this is called.
		StockDetailChartServiceParam aBasicParameter = (StockDetailChartServiceParam) getDetailParam();
		
		    // FIVE_TIME_SHARINGPLAN and PANKOU fall to the default branch and start no request, so
		    // the callback is never invoked for them.
		    switch (aBasicParameter.getServiceType()) {
		    case NOW_TIME_SHARINGPLAN:
		    	requestTimeSharingData(aBasicParameter.getId(),aCallBack);
		    	break;
		    case DAY_K_LINE:
		    	/*
		    	 * count  请求数据;
		    	 * last_count  最后一根K线左侧间隔K线;
		    	 */
				requestKLineData(aCallBack,aBasicParameter.getId(),"day",aBasicParameter.getCount(),aBasicParameter.getLastCount());
		    	break;
		    case WEEK_K_LINE:
		    	// count and lastCount are passed through as the strings held by the parameter; the
		    	// week and month cases differ from the day case only in the type value.
		    	requestKLineData(aCallBack,aBasicParameter.getId(),"week",aBasicParameter.getCount(),aBasicParameter.getLastCount());
		    	break;
		    case MONTH_K_LINE:
		    	requestKLineData(aCallBack,aBasicParameter.getId(),"month",aBasicParameter.getCount(),aBasicParameter.getLastCount());
		    	break;
		    default:
		    	break;
		    }
		
	}

	/**
	 * This overload ignores its arguments and starts no request, so the callback it receives is
	 * never called.
	 */
	@Override
	public void getDataList(BasicServiceParameter basicParameter,
			ICallBack iCallBack) {
		
	}

	/**
	 * Sends instrumentID, type (day, week or month), count and lastCount with a Request60008_QQQH
	 * task; the ResponseAction below routes success to parsing and every error kind to
	 * failCallBack.
	 */
	private void requestKLineData(final ICallBack aCallBack,String id,String type , String count, String last_count){
		Parameter paramete = new Parameter();
		paramete.addParameter("instrumentID",id);
		paramete.addParameter("type",type);
		paramete.addParameter("count",count);
		paramete.addParameter("lastCount",last_count);
		final ResponseAction responseAction = new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				JSONArray kArray =null;
				try {
					// The reply's JSON text is read from the bundle key named after the request
					// class; a parse failure is only printed, leaving kArray null, so neither
					// callback is made.
					kArray =  new JSONArray(bundle.getString("Request60008_QQQH"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The bundle's "same" value is passed along and stored on the bean before the rows
				// are parsed.
				if(kArray != null)
					figureKLineDataParsing(kArray, bundle.getString("same"),aCallBack);
			}						
			@Override
			protected void onServerError(Context context, Bundle bundle) {
				// Server, network and internal errors all forward the bundle's errorCode and
				// errorInfo to failCallBack unchanged.
				aCallBack.failCallBack(bundle.getString("errorCode"),
						bundle.getString("errorInfo"));
			}
			
			@Override
			protected void onNetError(Context context, Bundle bundle) {
				aCallBack.failCallBack(bundle.getString("errorCode"),
						bundle.getString("errorInfo"));				
			}
			
			@Override
			protected void onInternalError(Context context, Bundle bundle) {
				aCallBack.failCallBack(bundle.getString("errorCode"),
						bundle.getString("errorInfo"));				
			}
		};
		mTkFragmentActivity.startTask(new Request60008_QQQH(paramete,
				responseAction));
	}
	
	
	/**
	 * Sends instrumentID with start fixed at "1" in a Request60006_QQQH task; errors go to
	 * failCallBack the same way as for candlesticks.
	 */
	private void requestTimeSharingData(String id,final ICallBack aCallBack){
		Parameter paramete = new Parameter();
		paramete.addParameter("instrumentID",id);
		paramete.addParameter("start","1");
		final ResponseAction responseAction = new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {	
				JSONArray infoArray = null;
				try {
					// A parse failure is only printed, so infoArray stays null and no callback is
					// made for this reply.
					infoArray = new JSONArray(bundle.getString("Request60006_QQQH"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(infoArray !=null)
				parseTimeSharingData(infoArray,aCallBack);							
			}	
			@Override
			protected void onServerError(Context context, Bundle bundle) {
				aCallBack.failCallBack(bundle.getString("errorCode"),
						bundle.getString("errorInfo"));
			}
			@Override
			protected void onNetError(Context context, Bundle bundle) {
				aCallBack.failCallBack(bundle.getString("errorCode"),
						bundle.getString("errorInfo"));				
			}
			@Override
			protected void onInternalError(Context context, Bundle bundle) {
				aCallBack.failCallBack(bundle.getString("errorCode"),
						bundle.getString("errorInfo"));				
			}
		};
		mTkFragmentActivity.startTask(new Request60006_QQQH(paramete,
				responseAction));
	}

	/**
	 * Each row is a JSON array: 0 date, 1 open, 2 high, 3 close, 4 low, 5 volume and 7 to 10 the
	 * MA5, MA10, MA20 and MA60. Prices and MAs are divided by 100 here, so 1234 becomes 12.34,
	 * while volume is kept as sent.
	 */
	public final void figureKLineDataParsing(JSONArray aInfoArray,String isSame,final ICallBack aCallBack){
		final StockDetailChartServiceParam aBasicParameter = (StockDetailChartServiceParam) getDetailParam();
		KLineBean mKLineData = kLineData;
		// Running high, low and volume maxima, seeded from row 0 and later used to build the axes.
		float maxHeght=0,minLow=0,maxVolume=0;
		mKLineData.setSame(isSame);
		try {
			for (int i = 0; i < aInfoArray.length(); i++) {
				JSONArray jarr = aInfoArray.getJSONArray(i);
				
				CandleLineBean candlelineBean = new CandleLineBean();
				candlelineBean.setOpenPrice((float)jarr.getDouble(1)/100);
				candlelineBean.setClosePrice((float)jarr.getDouble(3)/100);
				candlelineBean.setHeightPrice((float)jarr.getDouble(2)/100);
				candlelineBean.setLowPrice((float)jarr.getDouble(4)/100);
				candlelineBean.setIndex(i);
				candlelineBean.setTurnover(jarr.getLong(5));
				
				//记录K线图对应的日期
				mKLineData.getDates().add(i,jarr.getString(0));
				// Row 0 seeds the extremes and later rows can only widen them.
				if(i==0)
				{
					maxHeght=candlelineBean.getHeightPrice();
					minLow=candlelineBean.getLowPrice();
					maxVolume=(float)jarr.optDouble(5);
				}
				else
				{
					maxHeght=candlelineBean.getHeightPrice()>maxHeght?candlelineBean.getHeightPrice():maxHeght;
					// Lows of 0 or below are skipped so that empty rows do not drag the minimum
					// down; lows 10.5, 0 and 10.2 give 10.2.
					minLow=(candlelineBean.getLowPrice()<minLow&&candlelineBean.getLowPrice()>0)?candlelineBean.getLowPrice():minLow;
					// The maximum volume uses optDouble, while the stored turnover uses getLong on
					// the same column.
					maxVolume=maxVolume>(float)jarr.optDouble(5)?maxVolume:(float)jarr.optDouble(5);
				}
				
				//K线图MA对应的值
				mKLineData.getCandleLineDataList().add(i, candlelineBean);
				
				// Each MA column is parsed as a float string, divided by 100 and stored back as a
				// string; a non-numeric value throws and is caught below, so no callback is made
				// for that reply.
				mKLineData.getMa5DataList().add(i, (Float.valueOf(jarr.getString(7))/100)+"");
		
				mKLineData.getMa10DataList().add(i, (Float.valueOf(jarr.getString(8))/100)+"");
			
				mKLineData.getMa20DataList().add(i, (Float.valueOf(jarr.getString(9))/100)+"");
		
				mKLineData.getMa60DataList().add(i, (Float.valueOf(jarr.getString(10))/100)+"");
			
				//开盘价等于收盘价时，成交量颜色按开盘价与前一日收盘价的比较显示
				if(candlelineBean.getClosePrice()==candlelineBean.getOpenPrice()&&i>0)
				{
					// The previous candle was added at i-1 in the previous iteration, so this
					// lookup needs i > 0, which the condition above ensures.
					CandleLineBean candleLine = mKLineData.getCandleLineDataList().get(i-1);
					// A doji candle's volume bar gets +1 only on a gap above the previous close
					// and -1 otherwise, including an equal price; open and close 10 after a close
					// of 9.8 gives +1. Other candles use close minus open as the bar's sign value.
					if(candlelineBean.getOpenPrice()>candleLine.getClosePrice())
						mKLineData.getTurnovers().add(i,new HistogramBean(1,(float)jarr.getDouble(5)));
					else if(candlelineBean.getOpenPrice()<candleLine.getClosePrice())
						mKLineData.getTurnovers().add(i,new HistogramBean(-1,(float)jarr.getDouble(5)));
					else mKLineData.getTurnovers().add(i,new HistogramBean(-1,(float)jarr.getDouble(5)));
				}else 
				mKLineData.getTurnovers().add(i,new HistogramBean(candlelineBean
						.getClosePrice() - candlelineBean.getOpenPrice(),(float)jarr.getDouble(5)));				
			}
			// The x range covers the whole candle list, starting at index 0.
			calacCandleChartCoordinatesValues(0, mKLineData.getCandleLineDataList().size(),
					mKLineData, maxHeght, minLow, maxVolume);
			// The callback receives the shared kLineData bean itself rather than a copy made here.
			aCallBack.successCallBack(mKLineData);
		} catch (Exception e) {
			// Any failure while parsing is only printed, so the caller gets neither
			// successCallBack nor failCallBack.
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 计算x轴上的时间坐标和y轴上的值坐标
	 * @param startIndex
	 * @param sum
	 * @param kLineBean
	 * @param mHeightPrice
	 * @param mLowValue
	 * @param mVolumeValue
	 */
	public final void calacCandleChartCoordinatesValues(int startIndex,int sum,KLineBean kLineBean,float mHeightPrice,float mLowValue,float mVolumeValue) {
		StockDetailChartServiceParam aBasicParameter = (StockDetailChartServiceParam) getDetailParam();

		// Both scales are cleared first so repeated calls on the same bean do not pile up labels.
		kLineBean.getLeftScale().clear();
		kLineBean.getBottomScale().clear();
		// latitudeNums must be at least 2, because the price range is split into latitudeNums-1
		// steps. For example, high 12, low 10 and latitudeNums 5 give 12, 11.5, 11, 10.5 and 10.
		int latitudeNums = aBasicParameter.getLatitudeNums();
		/** 获取到纬度坐标最大值与最小值的差距,然后根据坐标个数平分 **/
		float priceRange = mHeightPrice-mLowValue;
		float spanPrice = priceRange/(latitudeNums-1);
		for (int i = 0; i < latitudeNums; i++) {
			// Entries run from top to bottom, so index 0 holds the high price and the last entry
			// holds the low.
			kLineBean.getLeftScale().add(NumberUtils.format(mHeightPrice - spanPrice * i,aBasicParameter.getStockType()) );
		}
		
		/**
		 * 按年月生成X轴刻度
		 */
		String latesttime = "";
		// Dates are read as year (chars 0-3) and month (chars 4-5), and a "yyyy-MM" label is
		// appended each time the month changes; three days in one month followed by one in the
		// next give two labels. Dates of five characters or fewer are skipped.
		for(int i = startIndex ; i< (startIndex +sum); i++){
			// Indexes past the end of the date list are skipped, so sum may exceed the number of
			// dates.
			if(i< kLineBean.getDates().size())
				{
				String date = kLineBean.getDates().get(i);
				if(date.length()>5)
				{
					if(!latesttime.equals(date.substring(0, 4)+"-"+date.substring(4, 6)))
					{
						latesttime = date.substring(0, 4)+"-"+date.substring(4, 6);
						kLineBean.getBottomScale().add(latesttime);
					}		
				}
				}
		}
		
		/***修改X轴刻度值*****/
		List<String> xData = new ArrayList<String>();
		// Reduces the month labels to at most three slots: first, middle and last.
		int middle = kLineBean.getBottomScale().size() / 2;
		for (int i = 0; i < kLineBean.getBottomScale().size(); i++) {
			if (i == 0) {
				xData.add(kLineBean.getBottomScale().get(i));
			}
			// The middle label is kept only when there are more than 29 dates (count below 62) or
			// more than 49 dates otherwise; count must parse as an integer. With a single label,
			// index 0 is first, middle and last at once, so it can be added more than once.
			if (i == middle && kLineBean.getDates().size() > (Integer.valueOf(aBasicParameter.getCount())<62?29:49))
				xData.add(kLineBean.getBottomScale().get(middle));
			if (i == kLineBean.getBottomScale().size() - 1) {
				// The last label is shown past 59 or 99 dates; otherwise an empty string fills its
				// slot. Count 60, 40 dates and three month labels give first, middle and "".
				if(kLineBean.getDates().size() > (Integer.valueOf(aBasicParameter.getCount())<62?59:99))
					xData.add(kLineBean.getBottomScale().get(i));
				else xData.add("");
			}
		}
		// The bottom scale is rebuilt from the first three entries of xData, so any extra entries
		// are dropped.
		kLineBean.getBottomScale().clear();
		if (xData.size() > 0) {
			kLineBean.getBottomScale().add(xData.get(0));
		}
		if (xData.size() > 1) {
			kLineBean.getBottomScale().add(xData.get(1));
		}
		if (xData.size() > 2) {
			kLineBean.getBottomScale().add(xData.get(2));
		}
		// Volume runs from 0 to the maximum, and the price range is read from the two ends of the
		// left scale, which needs latitudeNums to be at least 1.
		kLineBean.setYMaxTurnover(mVolumeValue+""); 
		kLineBean.setYMinTurnover("0");
		kLineBean.setYMaxPrice(kLineBean.getLeftScale().get(0));
		kLineBean.setYMinPrice(kLineBean.getLeftScale().get(kLineBean.getLeftScale().size()-1));
	}

	
	/**
	 * 此方法解析分时图和五日分时图
	 */
	private void parseTimeSharingData(JSONArray timeJson,final ICallBack aCallBack){
		// Replaced on every parse, so it only holds the current reply's five-day dates.
		dates = new ArrayList<String>();
		final StockDetailChartServiceParam aBasicParameter = (StockDetailChartServiceParam) getDetailParam();
		try {
			TimeSharingBean timeSharingBean = new TimeSharingBean();
			float yesterdayClose = 0;
			float maxOpen = 0;
			float minLow = 0;
			float maxVolume = 0;
		    
			// An empty reply skips the parse and instead asks the pan-kou service for the previous
			// close.
			if(timeJson.length() > 0){
			
			/**
			 * 取第一个不为0的昨收价
			 * */
			for(int i = 0 ;i< timeJson.length();i++){
				// Column 4 holds the previous close; the first nonzero value in any row is used,
				// so a later row can supply it when earlier rows carry 0.
				if(timeJson.optJSONArray(i).optDouble(4)!=0){
					yesterdayClose = (float)timeJson.optJSONArray(i).optDouble(4);
					break;
				}
			}
			// The low starts at the previous close, so it stays at that value unless a positive
			// price falls below it.
			minLow = yesterdayClose;

			
			// Columns are 0 minute, 1 price, 2 average, 3 volume and 4 previous close; null rows
			// are skipped.
			for (int i = 0; i < timeJson.length(); i++) {
				JSONArray jarr = timeJson.optJSONArray(i);
                if(jarr != null){
                	float price_offset = 0f;
				// On row 0 a zero price falls back to the previous close for the high, the low and
				// the bar offset.
				if(i == 0){
					if(jarr.optDouble(1)==0){
						minLow = yesterdayClose;
						maxOpen = yesterdayClose;
						price_offset = yesterdayClose;
					}else{
						maxOpen = (float)jarr.optDouble(1);
						minLow = (float)jarr.optDouble(1);
						price_offset = (float)jarr.optDouble(1);
					}
					maxVolume = (float)jarr.optDouble(3);
				}else{
					// The offset is the previous row's raw price, so each volume bar's sign value
					// is this price minus the last; 10.02 after 10.00 gives +0.02.
					price_offset = (float)timeJson.optJSONArray(i-1).optDouble(1);
					maxOpen  = (timeJson.optJSONArray(i).optDouble(1))>maxOpen?(float)timeJson.optJSONArray(i).optDouble(1):maxOpen;
					// Zero prices are skipped when lowering the minimum, the same rule as for
					// candle lows.
					minLow = timeJson.optJSONArray(i).optDouble(1)<minLow&&timeJson.optJSONArray(i).optDouble(1)>0?(float)timeJson.optJSONArray(i).optDouble(1):minLow;
					maxVolume = maxVolume > timeJson.optJSONArray(i).optDouble(3)?maxVolume:(float)timeJson.optJSONArray(i).optDouble(3);
				}
				// The intraday type records formatted times only, the five-day type also records
				// the raw first column in dates, and other types record no time.
				switch (aBasicParameter.getServiceType()) {
				case NOW_TIME_SHARINGPLAN:
					timeSharingBean.getDates().add(DateUtils.getTimeByMinute(jarr.optInt(0)));
					break;
				case FIVE_TIME_SHARINGPLAN:
					dates.add(jarr.optString(0));
					timeSharingBean.getDates().add(DateUtils.getTimeByMinute(jarr.optInt(0)));
					break;
				}               
				// Zero prices and averages are stored as the previous close so the lines do not
				// drop to zero.
				if(jarr.optDouble(1)==0){
					timeSharingBean.getPrices().add(yesterdayClose+ "");
				}else
				timeSharingBean.getPrices().add(jarr.optString(1));
				if(jarr.optDouble(2)==0){
					timeSharingBean.getAverages().add(yesterdayClose+"");
				}else
				timeSharingBean.getAverages().add(jarr.optString(2));
				// The bar uses the raw price even when it is 0, not the replacement stored above.
				timeSharingBean.getTurnovers().add(new HistogramBean((float)jarr.optDouble(1) - price_offset,(float)jarr.optDouble(3)));
             }
				// This runs once per row with the same result each time: row 0's previous close,
				// or the first nonzero one found above when row 0 has 0.
				if(timeJson.optJSONArray(0).optDouble(4)==0){
					timeSharingBean.setYesterday(yesterdayClose+"");
				}else
					timeSharingBean.setYesterday(timeJson.optJSONArray(0).optString(4));
			 }

			// The observed high and low prices become the scale bounds, with the largest volume as
			// the volume maximum.
			calacTimeChartCoordinatesValues(timeSharingBean, maxOpen, minLow, maxVolume);
			aCallBack.successCallBack(timeSharingBean);
			
			}else{ // 没有分时数据时，从盘口获取昨收价
				// Only field 4 is requested, and the success branch reads it back under key "4" as
				// the previous close.
				List<Integer> fieldList = new ArrayList<Integer>();
				fieldList.add(4);
				StockDetailPanKouServiceParam param = new StockDetailPanKouServiceParam();
				param.setStockCode(aBasicParameter.getStockCode());
				param.setStockMarket(aBasicParameter.getStockMarket());
				// A new pan-kou service is built for each empty reply, with the instrument ID
				// taken from the stock code.
				QQQHPanKouServiceImpl aPankouImpl = new QQQHPanKouServiceImpl(mTkFragmentActivity);
				param.setFieldList(fieldList);
				aPankouImpl.setDetailParam(param);
				Parameter parameter = new Parameter();
				parameter.addParameter("instrumentID", aBasicParameter.getStockCode());
				aPankouImpl.setmParameter(parameter);
				aPankouImpl.getDataList(new ICallBack() {
					@Override
					public void successCallBack(Object guiNotification) {
						// The result is cast to a list of pan-kou beans without a check; an empty
						// list leads to no callback.
						ArrayList<StockDetailPanKouBean> panKouList = (ArrayList<StockDetailPanKouBean>) guiNotification;
						if(panKouList.size() >0){
			
							String yesterdayPrice ="";
							yesterdayPrice = "" + panKouList.get(0).getDataMap().get("4");
							timeSharingBean.setYesterday(yesterdayPrice);
							// A band of ±0.2 around the previous close becomes the price axis with
							// a volume maximum of 0; a close of 10 gives 10.2 and 9.8.
							float maxvalue2 = Float.valueOf(yesterdayPrice) + 0.2f;
							float minvalue2 = Float.valueOf(yesterdayPrice) - 0.2f;
							calacTimeChartCoordinatesValues(timeSharingBean, maxvalue2,minvalue2,0);
							aCallBack.successCallBack(timeSharingBean);
						}
					}
					
					// Failures from the pan-kou request are ignored, so the caller's callback is
					// not called in that case.
					public void failCallBack(String error_no, String error_info) {};
				});

			}
		} catch (Exception e) {
			// Exceptions are only printed, so the caller gets no callback for that reply.
			e.printStackTrace();
		}
	}
	/**
	 * 计算分时图左右Y轴刻度和X轴时间刻度
	 * @param timeSharingBean
	 * @param mHeightPriceValue
	 * @param mLowPriceValue
	 * @param mVolumeValue
	 */
	public final  void calacTimeChartCoordinatesValues(TimeSharingBean timeSharingBean,float mHeightPriceValue,float mLowPriceValue,float mVolumeValue) {
		// When either bound is 0 nothing is computed and the scales keep whatever they held
		// before.
		if(mHeightPriceValue == 0 || mLowPriceValue ==0){
			
		}else{
		final StockDetailChartServiceParam aBasicParameter = (StockDetailChartServiceParam) getDetailParam();
		 timeSharingBean.getLeftScale().clear();
		 timeSharingBean.getRightScale().clear();
		 timeSharingBean.getBottomScale().clear();
		 // The previous close must already be set on the bean as a parseable float, because both
		 // scales are derived from it.
		 float yestoday = Float.parseFloat(timeSharingBean.getYesterday());
		 // The bounds become percent changes from the previous close; a high of 10.3, a low of 9.6
		 // and a close of 10 give +3 and -4.
		 float maxValue = (mHeightPriceValue-yestoday)/yestoday*100;
		 float minValue = (mLowPriceValue-yestoday)/yestoday*100;
			// The larger magnitude is chosen and forced negative, so the axis is symmetric around
			// the close; here rata is -4 and the axis spans +4% to -4%.
			Float rata = Math.abs(maxValue)>Math.abs(minValue)?maxValue:minValue;
			if(rata > 0){
				rata = rata*-1;
			}
		 
		    /** 设置左右两侧Y轴坐标值 **/
			int latitudeNums = aBasicParameter.getLatitudeNums();
			// Entries run from top to bottom. With latitudeNums 5 and rata -5 the right scale is +5,
			// +2.5, 0, -2.5 and -5%. The left scale turns the rounded percentages back into prices:
			// 10.5, 10.25, 10, 9.75 and 9.5.
			for (int i = latitudeNums-1; i >=0; i--) {
				String value = (rata - rata*2 / (latitudeNums - 1) * i)+"";
				timeSharingBean.getRightScale().add(NumberUtils.format(value,aBasicParameter.getStockType())+"%");
				value = NumberUtils.format(String.valueOf(Float.parseFloat(NumberUtils.format(value,aBasicParameter.getStockType()))*Float.parseFloat(timeSharingBean.getYesterday())/100+Float.parseFloat(timeSharingBean.getYesterday())),aBasicParameter.getStockType());
				timeSharingBean.getLeftScale().add(value);
			}
			// Time labels are built only for the intraday type; for the five-day type the bottom
			// scale stays empty after the clear above.
			int lng = aBasicParameter.getLongitudeNums();
			switch (aBasicParameter.getServiceType()) {
			case NOW_TIME_SHARINGPLAN:
				for(int i =0; i < lng;i++){
			     String time = "";
			     // With times set, only the first and last slots get text and the others get empty
			     // strings; without it, fixed labels go to slot 0, to slot lng/2 when lng > 2, and
			     // to the last slot.
			     if(getTimes()!= null ){
			    	 if(i==0){
			    		 time = formatMinutes(Integer.parseInt(getTimes()[0]));
			    	 }else if(i == lng-1){
			    		 time = formatMinutes(Integer.parseInt(getTimes()[getTimes().length-1]));
			    	 }
			     }else if(i==0){
			    	 time = "9:15";
			     }else if(i==lng/2 &&  lng > 2){
			    	 time = "11:30/13:00";
			     }else if(i == lng-1){
			    	 time = "15:15";
			     }
			     timeSharingBean.getBottomScale().add(time);
			}
			}
			// Volume runs from 0 to the given maximum, and the price bounds are the two ends of
			// the left scale, which needs latitudeNums to be at least 1.
			timeSharingBean.setYMaxTurnover(mVolumeValue+""); 
			timeSharingBean.setYMinTurnover("0");
			timeSharingBean.setYMaxPrice(timeSharingBean.getLeftScale().get(0));
			timeSharingBean.setYMinPrice(timeSharingBean.getLeftScale().get(timeSharingBean.getLeftScale().size()-1));
		}
	}
	/**
	 * 将数字转换为时分格式。
	 * @param minutes
	 * @return
	 */
	private String formatMinutes(int minutes){
		// Hours are not padded but minutes are: 570 gives 9:30 and 905 gives 15:05.
		String result = minutes/60 + "";
		result = result + ":" + (minutes%60<10? "0"+(minutes%60):(minutes%60)+"");
			return result;
	}

	/**
	 * Builds RSI 6, 12 and 24 from the closes; the candle list must be an ArrayList because of the
	 * cast.
	 */
	public final KLineBean calcRSI(KLineBean aKLineData){
		
		ArrayList< CandleLineBean> datas = (ArrayList< CandleLineBean>)aKLineData.getCandleLineDataList();
		final int size = datas.size();
		float data_closes[];
		
		data_closes = new float[size];
		for(int n = 0; n< size;n++){
			CandleLineBean dataItem = datas.get(n);
			data_closes[n] = dataItem.getClosePrice();
		}
		
		String[] rsisix = calcRsiValues(data_closes, 6);
		String[] rsitwele = calcRsiValues(data_closes, 12);
		String[] rsitwfout = calcRsiValues(data_closes, 24);
		aKLineData.setRsi6(rsisix);
		aKLineData.setRsi12(rsitwele);
		aKLineData.setRsi24(rsitwfout);
		return aKLineData;
	}
	
	/**
	 * Fewer than period+1 closes returns an array of nulls. Otherwise the start is the first index
	 * from 1 with a positive close, plus the period, and earlier slots stay null.
	 */
	private String[] calcRsiValues(float[] datas,int defaultNum){
		final int size = datas.length;
		float rUp,rDown;
		String[] rsis;
		if(size < defaultNum+1 )  
		{
			rsis = new String[size];
			return rsis;
		}else
			rsis = new String[size];
		
		int start_calc = 0;
		for(int n = 1; n< size;n++)
			if(datas[n]>0){
				start_calc = n;break;
			}
		start_calc +=  defaultNum;
		
		// Each n sums the gains and the losses over the differences from n-period through n; gains
		// of 3 and losses of -1 give 3/(1+3)*100 = 75. A flat window gives 0/0, stored as the
		// string NaN.
		for(int n = start_calc;n<size;n++){  
			rUp= 0.0f;
			rDown= 0.0f;
			for(int j = n-defaultNum; j<= n;j++){
				float gap =  datas[j] -datas[j-1];
				if(gap>0) rUp = rUp + gap;
				else rDown = rDown + gap;
			}
			float rsi = rUp / (-rDown+rUp)*100;  
			rsis[n] = rsi+"";
		} 
		return rsis;
	}
	
	/**
	 * Copies closes and turnovers into arrays and stores the OBV series on the same bean.
	 */
	public final KLineBean calcOBV(KLineBean aKLineData){
		
		ArrayList< CandleLineBean> datas = (ArrayList< CandleLineBean>)aKLineData.getCandleLineDataList();
		final int size = datas.size();
		float data_closes[],data_vols[];
		
		data_closes = new float[size];
		data_vols = new float[size];
		for(int n = 0; n< size;n++){
			CandleLineBean dataItem = datas.get(n);
			data_closes[n] = dataItem.getClosePrice();
			data_vols[n] = dataItem.getTurnover();
		}
		aKLineData = calcObvValues(aKLineData,data_vols,data_closes);
		return aKLineData;
	}
	
	private KLineBean calcObvValues(KLineBean kLineBean,float[] datas_vol,float[] datas_close){
		
		final int size = datas_close.length;
		String[] obv = new String[size];

		// The series starts at the first candle's volume; start_calc defaults to size, so with no
		// positive close after index 0 the rest stays null.
		obv[0] = datas_vol[0]+"";
		int start_calc = size;
		for(int n = 1; n< size;n++)
			if(datas_close[n]>0){ // 实际未开盘交易日无值，有值都是大于0的
				start_calc = n;break;
			}
		
		for(int n = start_calc;n<size;n++){   
			// The volume is added when the close is not below the previous close and subtracted
			// otherwise; an OBV of 500, a rising close and a volume of 200 give 700.
			int vol_add = (datas_close[n] >= datas_close[n-1])?1:-1;
			float val = (Float.valueOf(obv[n-1]));
			obv[n] = val+vol_add*datas_vol[n]+"";
		} 
		
		kLineBean.setObv(obv);
		return kLineBean;
		
	}

	/**
	 * WR is computed over a 10-candle window from highs, lows and closes.
	 */
	public final KLineBean calcWR(KLineBean aKLineData){
		
		ArrayList< CandleLineBean> datas = (ArrayList< CandleLineBean>)aKLineData.getCandleLineDataList();
		final int size = datas.size();
		float data_closes[],data_heights[],data_lows[];
		data_closes = new float[size];
		data_heights = new float[size];
		data_lows = new float[size];
		
		for(int n = 0; n< size;n++){
			CandleLineBean dataItem = datas.get(n);
			data_closes[n] = dataItem.getClosePrice();
			data_heights[n] = dataItem.getHeightPrice();
			data_lows[n] =dataItem.getLowPrice();
		}
		aKLineData = calcWrValues(aKLineData,data_closes,data_heights,data_lows,10);
		return aKLineData;
	}
	
	/**
	 * Ten or fewer candles return the bean unchanged, with no WR set.
	 */
	private KLineBean calcWrValues(KLineBean kLineBean,float[] data_closes,float[] data_heights,float[] data_lows,int defaultNum){
		
		final int size = data_closes.length;
		if(size <= defaultNum )  
		{
			return kLineBean;
		}
		
		String[] wr = new String[size];
		float highest,lowest;
		for(int n = 0; n< size;n++){
			highest = maxInWindow(data_heights,n,defaultNum);
			lowest = minInWindow(data_lows,n,defaultNum);
			// WR is (highest high - close) / (highest - lowest) * 100 for the window ending at n;
			// a high of 12, a low of 8 and a close of 11 give 25.
			wr[n] = ((highest-data_closes[n])/(highest - lowest)*100)+"";
		}		
		kLineBean.setWr(wr);
		return kLineBean;
	}
	
	/**
	 * DMI uses a 14-candle period, filling PDI, MDI, ADX and ADXR on the same bean.
	 */
	public final KLineBean calcDMI(KLineBean aKLineData){
		
		ArrayList< CandleLineBean> datas = (ArrayList< CandleLineBean>)aKLineData.getCandleLineDataList();
		final int size = datas.size();
		float data_closes[],data_heights[],data_lows[];
		data_closes = new float[size];
		data_heights = new float[size];
		data_lows = new float[size];
		
		for(int n = 0; n< size;n++){
			CandleLineBean dataItem = datas.get(n);
			data_closes[n] = dataItem.getClosePrice();
			data_heights[n] = dataItem.getHeightPrice();
			data_lows[n] =dataItem.getLowPrice();
		}
		aKLineData = calcDmiValues(aKLineData,data_closes,data_heights,data_lows,14);
		return aKLineData;
	}
	
	/**
	 * Needs more than start_calc+2*defaultNum candles, as dx is read up to that index; a shorter
	 * series gets the bean back unchanged.
	 */
	private KLineBean calcDmiValues(KLineBean kLineBean,float[] data_closes,float[] data_heights,float[] data_lows,int defaultNum){
		
		final int size = data_closes.length;
		if(size <= defaultNum )  
		{
			return kLineBean;
		}
		
		float[] tr = new float[size];
		float[] dm_p = new float[size];
		float[] dm_m = new float[size];
		
		// The start is the first index with a positive close; all derived series begin after it.
		int start_calc = 0;
		for(int n = 0; n< size;n++)
			if(data_closes[n]>0){ // 实际未开盘交易日无值，有值都是大于0的
				start_calc = n;break;
			}
		
		// True range and the directional moves start one past the start index because each needs
		// the previous candle.
		for(int n = start_calc+1; n< size;n++){
			tr[n] = calcTrueRange(data_closes,data_heights,data_lows,n);
			
			// Only upward moves count on each side; highs up 0.3 and lows up 0.1 give a positive
			// move of 0.3 and a negative move of 0, because the -0.1 is clamped.
			dm_p[n] = data_heights[n] - data_heights[n-1];
			if(dm_p[n] < 0) dm_p[n] = 0.0f;
			
			dm_m[n] = data_lows[n-1] - data_lows[n];
			if(dm_m[n] < 0) dm_m[n] = 0.0f;
		}
		
		String[] pdi = new String[size];
		String[] mdi = new String[size];
		float[] dx = new float[size];
		//step 1.计算+DI和-DI
		for(int n = start_calc+defaultNum;n< size;n++){
			float tr_tmp= sumInWindow(tr,n,defaultNum);
			float dmp_tmp= sumInWindow(dm_p,n,defaultNum);
			float dmm_tmp= sumInWindow(dm_m,n,defaultNum);
			pdi[n] = ("")+(dmp_tmp/tr_tmp);
			mdi[n] = ""+(dmm_tmp/tr_tmp);
			
			float di_sum = Float.valueOf(pdi[n])+Float.valueOf(mdi[n]);
			dx[n] = Math.abs(Float.valueOf(pdi[n]) - Float.valueOf(mdi[n])) / di_sum;
		}
		
		if(size <= start_calc+defaultNum*2)
		{
			return kLineBean;
		}
		//step 2.求平均趋向指数ADX和评估指标ADXR
		float adx_sum = 0.0f;
		// Adds dx from start+period through start+2*period inclusive, which is period+1 values,
		// divides by period, and stores the result at start+2*period-1.
		for(int n = start_calc+defaultNum;n<start_calc+defaultNum*2+1;n++){
			 adx_sum += dx[n];
		}
		
		String[] adx = new String[size];
		adx[start_calc+defaultNum*2-1] = (adx_sum / defaultNum)+"";
		for(int n =start_calc+defaultNum*2;n<size;n++){
			// Each later ADX is (6 * previous ADX + dx) / 7.
			adx[n] = (Float.valueOf(adx[n-1])*6.0f +dx[n])/7.0+"";
		}
		
		
		String[] adxr = new String[size];
		// ADXR starts at start+3*period-1, where n-period+1 equals start+2*period, so it only
		// reads ADX slots that are already filled.
		int adxrbegin = start_calc+defaultNum*3-1;
		for(int n = adxrbegin;n< size;n++){
			adxr[n] = (Float.valueOf(adx[n]) +Float.valueOf(adx[n-defaultNum+1]))/2.0+"";
		}
		
		kLineBean.setPdi(pdi);
		kLineBean.setMdi(mdi);
		kLineBean.setAdx(adx);
		kLineBean.setAdxr(adxr);
		return kLineBean;
	}
	
	/**
	 * Returns the largest of |close-low|, |high-previous close| and |low-previous close|, taken
	 * from the top of the sorted array; index must be at least 1.
	 */
	private float calcTrueRange(float[] data_closes,float[] data_heights,float[] data_lows,int index){
		float[] TR = new float[3];
		TR[0] = Math.abs(data_closes[index] - data_lows[index]);
		TR[1] = Math.abs(data_heights[index] - data_closes[index-1]);
		TR[2] = Math.abs(data_lows[index]  - data_closes[index-1]);
		Arrays.sort(TR);  
		return TR[2];
	}
	
	/**
	 * Sums the window ending at index, with the lower end clamped at 0 and the upper end at the
	 * array length.
	 */
	private float sumInWindow(float datas[],int index,int window){
		int min = index -window + 1;
		min = min<0?0:min;
		float sum = 0.0f;
		for(int i = min; i<=index && i< datas.length;i++)
			sum+= datas[i];
		return sum;
	}

	/**
	 * MACD uses short and long EMA periods of 12 and 26 with a signal period of 9.
	 */
	public final KLineBean calcMACD(KLineBean aKLineData){
		
		ArrayList< CandleLineBean> datas = (ArrayList< CandleLineBean>)aKLineData.getCandleLineDataList();
		final int size = datas.size();
		float data_closes[];
		
		data_closes = new float[size];
		for(int n = 0; n< size;n++){
			CandleLineBean dataItem = datas.get(n);
			data_closes[n] = dataItem.getClosePrice();
		}
		
		aKLineData = calcMacdValues(aKLineData,data_closes,12,26,9);
		return aKLineData;
	}
	
	private KLineBean calcMacdValues(KLineBean kLineBean,float[] datas,int short_period,int long_period,int signal_period){
		
		// dif is EMA12 minus EMA26 of the closes, and dea is the EMA9 of dif.
		float[] dif = calcEmaDifference(datas,short_period,long_period);
		float[] dea = calcEma(dif,signal_period);
		
		String[] difs = new String[dif.length];
		String[] deas = new String[dea.length];
		for(int i=0,size = dif.length;i<size;i++) difs[i] = dif[i]+"";
		for(int i=0,size = dea.length;i<size;i++) deas[i] = dea[i]+"";
		
		String[] macds = new String[datas.length];
		ArrayList<HistogramBean> macdLineList = new ArrayList<HistogramBean>();
		
		for(int n=0,size=datas.length;n<size;n++){
	       	 // The histogram value is 2*(dif-dea), so a dif of 0.5 and a dea of 0.3 give 0.4; the
	       	 // same value sets both the bar height and its up or down flag.
	       	 macds[n] = 2*(dif[n]- dea[n])+"";
			 HistogramBean turnoverBean = new HistogramBean();
			 turnoverBean.setIsUp(Double.valueOf((macds[n])));
			 turnoverBean.setTurnover(Float.valueOf((macds[n])));
			 macdLineList.add(turnoverBean);
        }
		
		kLineBean.setDIF(difs);
		kLineBean.setEMA(deas);
		kLineBean.setMACD(macds);
		kLineBean.setMacdTurnoversList(macdLineList);
        
		return kLineBean;
	}
	
	private float[] calcEmaDifference(float[] datas,int short_period,int long_period){
		float[] shortEma = calcEma(datas,short_period);
		float[] longEma = calcEma(datas,long_period);
		
		final int size = datas.length;
		float[] dif = new float[size];

		for(int n=0;n<size;n++){   
			dif[n] = shortEma[n] - longEma[n];
		}
		return dif;
	}
	
	/**
	 * The series is seeded with the first value, then each step weights the new value by
	 * 2/(period+1); with period 9 the weight is 0.2, so 10 followed by 15 gives 11. At least one
	 * value is needed for the seed.
	 */
	private float[] calcEma(float[] datas, int period){
		final int size = datas.length;
		float[] ema = new float[size];

		ema[0]  = datas[0];
		for(int n=1;n<size;n++){   
			ema[n] = (float)((ema[n-1]*(1-2.0/(period+1.0)))+datas[n]*2.0f/(period+1.0));
		}
		return ema;
	}
	
	/**
	 * KDJ is computed with a 9-candle period.
	 */
	public final KLineBean calcKDJ(KLineBean aKLineData){
		
		ArrayList< CandleLineBean> datas = (ArrayList< CandleLineBean>)aKLineData.getCandleLineDataList();
		final int size = datas.size();
		float data_closes[],data_heights[],data_lows[];
		data_closes = new float[size];
		data_heights = new float[size];
		data_lows = new float[size];
		
		for(int n = 0; n< size;n++){
			CandleLineBean dataItem = datas.get(n);
			data_closes[n] = dataItem.getClosePrice();
			data_heights[n] = dataItem.getHeightPrice();
			data_lows[n] =dataItem.getLowPrice();
		}
		aKLineData = calcKdjValues(aKLineData,data_closes,data_heights,data_lows,9);
		return aKLineData;
	}
	
	/**
	 * Results are written at counter i, which starts at 0, instead of n, so when leading closes
	 * are 0 the K, D and J arrays sit start_calc places left of the candles they come from.
	 */
	private KLineBean calcKdjValues(KLineBean kLineBean,float[] data_closes,float[] data_heights,float[] data_lows,int defaultNum){
		
		final int size = data_heights.length;
		String[] kdj_k = new String[size];
		String[] kdj_d = new String[size];
		String[] kdj_j = new String[size]; 
		
		int start_calc = 0;
		for(int n = 0; n< size;n++)
			if(data_closes[n]>0){
				start_calc = n;break;
			}
		
		for(int n = start_calc,i=0;n<size;n++,i++){  
			// RSV uses window defaultNum-1 = 8, covering n-7 through n; a close of 11, a low of 8
			// and a high of 12 give 75.
			float rsv = ((data_closes[n] - minInWindow(data_lows,n,defaultNum-1))/(maxInWindow(data_heights,n,defaultNum-1) - minInWindow(data_lows,n,defaultNum-1)))*100;  
			if(i==0){
				// The first computed point sets K, D and J all to its RSV; later points use K =
				// 2/3 of the previous K + 1/3 of RSV, D = 2/3 of the previous D + 1/3 of K, and J
				// = 3K - 2D.
				kdj_k[i] = rsv+"";
				kdj_d[i] = rsv+"";
				kdj_j[i] = rsv+"";
			}else{
				kdj_k[i] = (Float.valueOf(kdj_k[i-1])*2.0/3+ rsv*1.0/3)+"";  
				kdj_d[i] = (Float.valueOf(kdj_d[i-1])*2.0/3+ Float.valueOf(kdj_k[i])*1.0/3)+"";  
				kdj_j[i] = 3* Float.valueOf(kdj_k[i])- 2*Float.valueOf(kdj_d[i])+"";
			}
		} 
		
		kLineBean.setK(kdj_k);
		kLineBean.setD(kdj_d);
		kLineBean.setJ(kdj_j);
		return kLineBean;
	}
	
	/**
	 * A negative index is treated as the last index, and window 0 as the whole array. The scan
	 * runs from index-window+1 (clamped at 0) through index. Integer.MIN_VALUE is returned
	 * when there is nothing to scan.
	 */
	private float maxInWindow(float datas[],int index,int window){
		index = index <0?datas.length-1:index;
		window = window==0?datas.length:window;
		float max;
		if(datas != null && datas.length!=0){
			int min = index - window + 1;
			min = min<0?0:min;
			max = datas[min];
			if(min < datas.length-1){
				max = datas[min];
				for(int i =min+1 ;i<=index;i++)
					max = datas[i]>max?datas[i]:max;
			}else max = Integer.MIN_VALUE;
		}else max = Integer.MIN_VALUE;
		
		return max;
	}
	
	/**
	 * The scan runs from index-window+1 (clamped at 0) through index.
	 * Integer.MAX_VALUE is returned when there is nothing to scan.
	 */
	private float minInWindow(float datas[],int index,int window){
		window = window==0?datas.length:window;
		float min;
		if(datas != null && datas.length!=0){
			int  minindex = index - window + 1;
			minindex = minindex<0?0:minindex;
			min = datas[minindex];
			if(minindex < datas.length-1){
				min = datas[minindex];
				for(int i =minindex+1 ;i<=index;i++)
					min = datas[i]<min?datas[i]:min;
			}else min = Integer.MAX_VALUE;
		}else min = Integer.MAX_VALUE;
		
		return min;
	}
	
	
	
	/**
	 * Sums the squared distances of the closes from the MA from max(i-days, 0) through i, which is
	 * days+1 terms once i reaches days, then divides by days; deviations of 1 and -1 with days 2
	 * give 1.
	 */
	public static double calcStandardDeviation(List<CandleLineBean> datas,List<String> mas,int days,int i){  
		double ret = 0;  
		int start = (i-days)>0?i-days:0;  

		for(int n=start;n<=i;n++)  
			ret += Math.pow(datas.get(n).getClosePrice()-Float.valueOf(mas.get(n)),2);  
		ret /= days;  
		ret = Math.sqrt(ret);  
		return ret;  
	}  
	
	/**
	 * n defaults to 20 and k defaults to 2 when they are not positive.
	 */
	public final KLineBean calcBOLL(KLineBean d, int n, int k) {
		n = n > 0 ? n : 20;
		k = k > 0 ? k : 2;
		String[] ups = new String[d.getCandleLineDataList().size()];
		String[] mbs = new String[d.getCandleLineDataList().size()];
		String[] dns = new String[d.getCandleLineDataList().size()];
		double middle = 0.0;
		double stdDev = 0.0;
		// 收盘价的N日均线
		List<String> closemaData = calcMA(d.getCandleLineDataList(), n);
		// The middle band uses the previous index's MA except at index 0, and the bands are middle
		// ± k*stdDev; an MA of 10, a stdDev of 0.5 and k of 2 give 11 and 9.
		for (int i = 0; i < closemaData.size(); i++) {
			if (i == 0)
				middle = Double.valueOf(closemaData.get(i));
			else
				middle = Double.valueOf(closemaData.get(i - 1));
			stdDev = calcStandardDeviation(d.getCandleLineDataList(),
					closemaData, n, i);
			ups[i] = String.valueOf(k * stdDev + middle);
			mbs[i] = String.valueOf(middle);
			dns[i] = String.valueOf(middle - k * stdDev);
		}
		d.setUp(ups);
		d.setMiddle(mbs);
		d.setDown(dns);
		return d;
	}
	
	
	/**
	 * 收盘价移动平均线
	 * @param d：K线的数组
	 * @param n：计算MA的天数，小于2时返回null
	 * @return
	 */
	public static List<String> calcMA(List<CandleLineBean> d, int n) {

		if (n < 2)
			return null;
		
		List<String> res = new ArrayList<String>();  
		float total = 0;  

		for(int i=0; i<d.size(); i++) {  
			CandleLineBean data = d.get(i);  
			if(data != null) {  
				float close = d.get(i).getClosePrice();  
				float ret = 0f;
				// Before n closes the average covers every close so far; after that the window
				// slides by adding the new close and removing the one n back. n 3 with closes 1,
				// 2, 3, 4 gives 1, 1.5, 2, 3. Null candles add no entry, so the result can be
				// shorter than the input.
				if(i<n) {  
					total += close;
					ret = total/(i+1.0f);  
				} else {  
					total = total + close - d.get(i - n).getClosePrice();  
					ret = total/n;  
				}  
				res.add("" + NumberUtils.format(ret, 2, true));
			}  
		}  
		return res; 
		
	}

	/**
	 * Replaces the bean that figureKLineDataParsing fills, so the next parse starts from empty
	 * lists.
	 */
	public final void setNewKlineBean(KLineBean kLineBean) {
	this.kLineData =kLineBean;
	}

	@Override
	public void onResume() {
		// Registers a timer under this name on the activity; each tick runs the TimerTask below.
		startTimer("StockDetailChartServiceImplTimer", mTkFragmentActivity, "is_trade_date", new TimerTask() {
			@Override
			public void run() {
				//首次加载时直接请求数据
				if(firstLoad) {
					getDataList(new ICallBack() {
						@Override
						public void successCallBack(Object guiNotification) {
							// Successful results go to observers under the value 0, and failures
							// are ignored.
							notifyDataObserver(0, guiNotification);
						}

						@Override
						public void failCallBack(String error_no,
												 String error_info) {							
						}						
					});
					timerPeriod = 3000;
					firstLoad = false;
				} else if(DateUtils.isRefreshTime(System.currentTimeMillis(),"AB")) {
					setNewKlineBean(new KLineBean());
					getDataList(new ICallBack() {
						@Override
						public void successCallBack(Object guiNotification) {
							notifyDataObserver(0, guiNotification);
						}

						@Override
						public void failCallBack(String error_no,
												 String error_info) {							
						}			
					});
				}
			}
		}, timerPeriod);
	}

	@Override
	public void onStop() {
		// Stops two named timers, including "timeQuotesNametimer", which is not started in this
		// class.
		stopTimer("StockDetailChartServiceImplTimer");
		stopTimer("timeQuotesNametimer");
	}
	
	/*
	 * 复权处理
	 */
	public void complexRight(int complexType, List<ExDividendExRightBean> dList ,KLineBean kLineData) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		KLineBean aKlineData = kLineData;
		//循环复权列表
		for(int j = 0;j< dList.size();j++){
			for(int i =0; i<aKlineData.getCandleLineDataList().size();i++){
				Date sDate = sdf.parse(dList.get(j).getExDividendDate());
				Date kDate = sdf.parse(aKlineData.getDates().get(i));
				
				switch(complexType){
				case TYPE_COMPLEX_BEFORE_RIGHT:
					// Forward adjustment: the first record adjusts every candle dated before it. A
					// later record adjusts the candles before its own date again when its date is
					// after the previous record's date, so a candle older than two such records is
					// adjusted twice.
					if(j==0) { 
						if(kDate.compareTo(sDate)<0){
							aKlineData.getCandleLineDataList().set(i, complexBeforeRight(dList.get(j),aKlineData.getCandleLineDataList().get(i)));
						}
					}else if(j>0 && j <= dList.size()-1) { 
						Date eDate = sdf.parse(dList.get(j-1).getExDividendDate());
						if(kDate.compareTo(sDate)<0 && sDate.compareTo(eDate)>0){
							aKlineData.getCandleLineDataList().set(i, complexBeforeRight(dList.get(j),aKlineData.getCandleLineDataList().get(i)));
						}
					}
					
					break;
				case TYPE_COMPLEX_AFTER_RIGHT:
					// Backward adjustment: candles dated on or after record j and before record
					// j+1 are adjusted with index j, and the last record covers every candle from
					// its date onward.
					if(j<dList.size()-1){
						Date eDate = sdf.parse(dList.get(j+1).getExDividendDate());
						if(kDate.compareTo(sDate)>=0 && kDate.compareTo(eDate)<0 ){
							aKlineData.getCandleLineDataList().set(i, complexAfterRight(dList,aKlineData.getCandleLineDataList().get(i),j));
						}
					}else if(j == dList.size()-1 &&  kDate.compareTo(sDate)>=0){
						aKlineData.getCandleLineDataList().set(i, complexAfterRight(dList,aKlineData.getCandleLineDataList().get(i),j));
					}
					
					break;
					
				}
			}
		}
	}
	
	/*
	 * 前复权
	 */
	public CandleLineBean complexBeforeRight(ExDividendExRightBean exDividendExRightBean,CandleLineBean candleLineBean){
		
		// Each price becomes (price - dividend) / (1 + donateShares), and the same candle object
		// is returned; a close of 11 with dividend 1 and donate 0.1 gives 10/1.1, about 9.09.
		double a = 1+exDividendExRightBean.getDonateShares();
		
		
		float open_price = (float)((candleLineBean.getOpenPrice()- exDividendExRightBean.getDividend())/a);
		candleLineBean.setOpenPrice(open_price);
		
		float close_price = (float)((candleLineBean.getClosePrice() - exDividendExRightBean.getDividend())/a);
		candleLineBean.setClosePrice(close_price);
		
		float height_price = (float)((candleLineBean.getHeightPrice()- exDividendExRightBean.getDividend())/a);
		candleLineBean.setHeightPrice(height_price);
		
		float low_price = (float)((candleLineBean.getLowPrice()- exDividendExRightBean.getDividend())/a);
		candleLineBean.setLowPrice(low_price);
		
		return candleLineBean;
	}
	
	/*
	 * 后复权
	 */
	
	public CandleLineBean complexAfterRight(List<ExDividendExRightBean> dList,CandleLineBean candleLineBean,int lastIndex){
		
		// Each price becomes price*(1+donateShares)+dividend for record lastIndex, and
		// getLastBfData then applies every earlier record down to index 0; one record with donate
		// 0.1 and dividend 1 turns 10 into 12.
		ExDividendExRightBean exDividendExRightBean = dList.get(lastIndex);
		
		float open_price =0f,close_price=0f,height_price=0f,low_price=0f;
		double a = 1+exDividendExRightBean.getDonateShares();
		if(lastIndex>0){
			open_price = getLastBfData(dList,candleLineBean.getOpenPrice()*a + exDividendExRightBean.getDividend(), lastIndex-1);
			candleLineBean.setOpenPrice(open_price);
			
			close_price = getLastBfData(dList,candleLineBean.getClosePrice()*a + exDividendExRightBean.getDividend(), lastIndex-1);
			candleLineBean.setClosePrice(close_price);
			
			height_price = getLastBfData(dList,candleLineBean.getHeightPrice()*a + exDividendExRightBean.getDividend(), lastIndex-1);
			candleLineBean.setHeightPrice(height_price);
			
			low_price = getLastBfData(dList,a*candleLineBean.getLowPrice()+exDividendExRightBean.getDividend(),lastIndex-1);
			candleLineBean.setLowPrice(low_price);
			
		}else if(lastIndex==0){
			open_price = (float)(candleLineBean.getOpenPrice()*a + exDividendExRightBean.getDividend());
			candleLineBean.setOpenPrice(open_price);
			
			close_price = (float)(candleLineBean.getClosePrice()*a + exDividendExRightBean.getDividend());
			candleLineBean.setClosePrice(close_price);
			
			height_price = (float)(candleLineBean.getHeightPrice()*a + exDividendExRightBean.getDividend());
			candleLineBean.setHeightPrice(height_price);
			
			low_price = (float)(a*candleLineBean.getLowPrice()+exDividendExRightBean.getDividend());
			candleLineBean.setLowPrice(low_price);
			
		}
		return candleLineBean;
	}
	
	private float getLastBfData(List<ExDividendExRightBean> dList,double value,int index){
		// Applies record index and recurses toward index 0; two records each with donate 0 and
		// dividend 1 take 11 after the first step to 12.
		double v =value*(1+dList.get(index).getDonateShares()) ;
		double price = dList.get(index).getDividend()+v;
		//递归处理更早的复权记录
		return (float)(index > 0?getLastBfData(dList,price,index-1):price);
	}

	/**
	 * 根据已有K线数据计算MA和坐标值
	 * @param d
	 */
	public final void figureKLineDataParsingFromKLineBean(KLineBean d,final ICallBack aCallBack) {
		// Recomputes the MAs and the axes from candles already in the bean, so prices changed by
		// complexRight are reflected.
		final StockDetailChartServiceParam aBasicParameter = (StockDetailChartServiceParam) getDetailParam();
		int type = aBasicParameter.getStockType();

		try {
			// The divisor only scales the volume maximum: 1 for type codes 7, 15 and -2, 100 for
			// 0, 1, 2, 3, 4, 9, 10, 11, 12, 17, 18, 19 and 20, and 10 for any other code.
			float divide = 1;
			if(type == 7  || type == 15 ||type == -2){
				divide = 1;
				} else if(type == 0 || type == 1 || type == 2 
						||type == 9  || type == 10 ||type == 18 || type ==17) {
					divide = 100;
				} else if(type == 3 || type == 4 || type == 11 || type ==12 || type == 19 || type == 20) {
			       divide = 100;
				} else
				{  
	    		divide = 10;
		    	}
			float maxHeigt = 0;
			float minLow = 0;
			float maxVolome = 0;
			// The extremes use the same rules as the parser, except that lows of 0 or below are
			// skipped and volumes are divided first.
			for (int i = 0; i < d.getCandleLineDataList().size(); i++) {
				CandleLineBean candle = d.getCandleLineDataList().get(i);
				if (i == 0) {
					maxHeigt = candle.getHeightPrice();
					minLow = candle.getLowPrice();
					maxVolome = candle.getTurnover()/divide;
				} else {
					maxHeigt = candle.getHeightPrice() > maxHeigt ? candle.getHeightPrice() : maxHeigt;
					minLow = (candle.getLowPrice() < minLow && candle.getLowPrice()>0) ? candle.getLowPrice() : minLow;
					maxVolome = maxVolome > candle.getTurnover()/divide ? maxVolome :candle.getTurnover()/divide;
				}
			}
			 // The MAs are recomputed from the current closes with calcMA and replace the lists
			 // read from the reply; there is no division by 100 here, since the candle prices were
			 // already scaled.
			 d.setMa5DataList(calcMA(d.getCandleLineDataList(),5));
			 d.setMa10DataList(calcMA(d.getCandleLineDataList(),10));
			 d.setMa20DataList(calcMA(d.getCandleLineDataList(),20));
			 d.setMa60DataList(calcMA(d.getCandleLineDataList(),60));
			// Uses the whole candle list as the x range before notifying the caller.
			calacCandleChartCoordinatesValues(0, d.getCandleLineDataList().size(),d, maxHeigt, minLow, maxVolome);
			//通知图形进行更新
			aCallBack.successCallBack(d);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
