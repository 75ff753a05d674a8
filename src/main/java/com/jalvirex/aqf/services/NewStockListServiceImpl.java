/*
 * Fetches new-share data from the server and reports each outcome to an ICallBack. An integer
 * module type or a NewStockServiceParam selects one of five request classes, which is started on
 * the host activity. Only the quotation list is post-processed: each row gets a change ratio, then
 * the rows are sorted and written to the local cache, which getDataCache reads back with the same
 * key. When a module list comes from the constructor, refreshData(callBack) and onResume refresh
 * each named module, onResume through per-module timers that onStop stops. Types 7 and 8 need
 * setParam to have been called first.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.InfoBean;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.NewStockCalendarBean;
import com.jalvirex.aqf.bean.NewStockCalendarCountBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NewStockCalendarParam;
import com.jalvirex.aqf.bean.parameter.NewStockServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request200020;
import com.jalvirex.aqf.requests.Request200021;
import com.jalvirex.aqf.requests.Request200022;
import com.jalvirex.aqf.requests.Request200023;
import com.jalvirex.aqf.requests.Request30005;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class NewStockListServiceImpl extends BasicListService
{
	/** ---- 服务module开始 ---- **/
	/** 行情module  **/
	public static final int NEW_STOCK_QUOTATION_LIST_TYPE = 1;
	/** 日历中可申购新股列表module  **/
	public static final int NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE = 2;
	/** 日历中已申购新股列表module  **/
	public static final int NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE = 3;
	/** 日历中即将申购新股列表module  **/
	public static final int NEW_STOCK_CALENDAR_COMING_LIST_TYPE = 4;
	/** 日历中未上市新股列表module  **/
	public static final int NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE = 5;
	/** 日历中已退款申购新股列表module  **/
	public static final int NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE = 6;
	/** 日历中单一新股详情module  **/
	public static final int NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE = 7;
	/** 日历中单一新股资讯列表module  **/
	public static final int NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE = 8;
	/** 日历中新股个数module  **/
	public static final int NEW_STOCK_CALENDAR_COUNT_TYPE = 9;
	/** ---- 服务module结束 ---- **/
	
	/** 排序方式   开始
	 * 幅度排序
	 *  */
	public static final int SORT_BY_UP_PERCENT = 1;
	/** 现价排序  **/
	public static final int SORT_BY_NOW_PRICE = 2;
	
	/**
	 * 降序
	 */
	public static final int SORT_DOWN = 0;
	/**
	 * 升序
	 */
	public static final int SORT_UP = 1;  
	/** 排序方式   结束 **/
	private String cacheKey = "新股";			//缓存key
	/**
	 * Names passed to getFieldValue, whose result is cast to Integer and used as a module type. It
	 * stays null with the one-argument constructor, so refreshData(callBack) throws and onResume
	 * and onStop do nothing.
	 */
	private List<String> modules = null;
	/**
	 * Set only through setParam. getDataList reads it for types 7 and 8 and casts it to
	 * NewStockCalendarParam, so it must be that type and non-null before those types are
	 * requested.
	 */
	private BasicServiceParameter param = null; //服务所需要的参数
	/**
	 * Period handed to startTimer in onResume. It comes from the constructor or stays 0, and the
	 * first run of any timer task sets it to 3000.
	 */
	private int refreshInterval = 0;
	
	/**
	 * Leaves modules null and refreshInterval 0, so only the type-based and parameter-based calls
	 * do any work; refreshData(callBack) throws and no timers start.
	 */
	public NewStockListServiceImpl(TKFragmentActivity tkFragmentActivity)
	{
		this.mTkFragmentActivity = tkFragmentActivity;
	}
	
	public NewStockListServiceImpl(TKFragmentActivity tkFragmentActivity, List<String>modules, long refreshInterval)
	{
		this.mTkFragmentActivity = tkFragmentActivity;
		this.modules = modules;
		// The long is narrowed to int, so a value above Integer.MAX_VALUE wraps to a different,
		// possibly negative, number.
		this.refreshInterval = (int) refreshInterval;
	}
	
	@Override
	public void getDataList(int type, final ICallBack callBack)
	{
		// Each type maps to one loader with fixed arguments; the quotation type always asks for
		// page 1 of 20 rows, sorted by ratio in descending order. An unknown type returns without
		// calling the callback, so the caller never hears back.
		switch (type) {
		case NEW_STOCK_QUOTATION_LIST_TYPE:
			loadQuotationList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20, callBack);			
			break;
		case NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE:
			/** 可申购传 5  **/
			loadCalendarList("5", callBack);
			break;
		case NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE:
			/** 已申购传 2  **/
			loadCalendarList("2", callBack);
			break;
		case NEW_STOCK_CALENDAR_COMING_LIST_TYPE:
			/** 即将申购传 4  **/
			loadCalendarList("4", callBack);
			break;
		case NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE:
			/** 未上市传 3  **/
			loadCalendarList("3", callBack);
			break;
		case NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE:
			/** 已退款申购传 1  **/
			loadCalendarList("1", callBack);
			break;
		case NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE:
			/** 新股日历单一新股详情描述 **/
			NewStockCalendarParam param = (NewStockCalendarParam) getParam();
			String code = param.getCode();
			String market = param.getMarket();
			loadStockDetail(code, market, callBack);
			break;
		case NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE:
			/** 新股日历单一新股咨询列表 **/
			NewStockCalendarParam param01 = (NewStockCalendarParam) getParam();
			String code01 = param01.getCode();
			String market01 = param01.getMarket();
			loadInfoList(code01, market01, callBack);
			break;
		case NEW_STOCK_CALENDAR_COUNT_TYPE:
			/** 新股日历模块中的个数模块 **/
			loadCalendarCount(callBack);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Only NEW_STOCK_QUOTATION_LIST_TYPE is served here; any other service type that passes the
	 * checks does nothing and never calls the callback.
	 */
	@Override
	public void getDataList(BasicServiceParameter param, final ICallBack callBack)
	{
		
		NewStockServiceParam serviceParam = (NewStockServiceParam) param;
		int serviceType = serviceParam.getServiceType();
		int sortBy = serviceParam.getSortBy();
		int order = serviceParam.getOrder();
		int curPage = serviceParam.getCurPage();
		int rowOfPage = serviceParam.getRowOfPage();

		// Rejects a serviceType of -999, a negative sortBy or order, and a page or page size below
		// 1; for example, curPage 0 throws before any request is made. sortBy and order are not
		// checked against the constants, so sortBy 5 sorts by ratio and order 2 sorts descending,
		// since only SORT_BY_NOW_PRICE and SORT_UP change the comparator.
		if(serviceType == -999 || sortBy<0 || order<0 || curPage<=0 || rowOfPage<=0)
		{
			throw new ParamterWrongException();
		}
		
		switch (serviceType) {
		case NEW_STOCK_QUOTATION_LIST_TYPE:		
			loadQuotationList(sortBy, order, curPage, rowOfPage, callBack);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Serves the quotation list from the local cache as page 1 of 20 rows, the same page
	 * getDataList(int) fetches; other types get no callback.
	 */
	@Override
	public void getDataCache(int type, final ICallBack callBack)
	{
		switch (type) {
		case NEW_STOCK_QUOTATION_LIST_TYPE:
			// Uses the same cacheKey and the same "1" that loadQuotationList passes to
			// writeIntoDataBase, so it reads rows stored with the ratio already in cacheCol3.
			readFromDataBase(cacheKey,"1","1","20",callBack);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getDataCache(BasicServiceParameter param, final ICallBack callBack)
	{
		
		NewStockServiceParam serviceParam = (NewStockServiceParam) param;
		int serviceType = serviceParam.getServiceType();
		int curPage = serviceParam.getCurPage();
		int rowOfPage = serviceParam.getRowOfPage();

		// Unlike the list variant, sortBy and order are not checked because the cache read takes
		// no sort arguments.
		if(serviceType == -999 || curPage<=0 || rowOfPage<=0)
		{
			throw new ParamterWrongException();
		}
		
		switch (serviceType) {
		case NEW_STOCK_QUOTATION_LIST_TYPE:
			// Page numbers go in as strings; for example, curPage 2 and rowOfPage 20 become "2"
			// and "20".
			readFromDataBase(cacheKey,"1",curPage+"",rowOfPage+"",callBack);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches one page of rows with Request30005. On success it replaces cacheCol3 with the change
	 * ratio, sorts in memory, caches the list and returns it. The server also receives sort and
	 * order, but the order the caller sees is the one the comparator below produces.
	 */
	private void loadQuotationList(int sortBy, int order, int curPage, int rowOfPage, final ICallBack callBack)
	{
		// Maps each bean field to a position in the requested field list. Position 4 (cacheCol1)
		// is parsed as nowPrice and position 6 (cacheCol3) as lastClosePrice below, so reordering
		// the field string changes what those columns hold.
		Map<String, Integer> keyMap = new HashMap<String, Integer>();
		keyMap.put("name", 0);
		keyMap.put("code", 1);
		keyMap.put("market",2);
		keyMap.put("type",3);
		keyMap.put("cacheCol1",4);
		keyMap.put("cacheCol2",5);
		keyMap.put("cacheCol3",6);
		Parameter parameter = new Parameter();
		// Seven colon-separated field codes, one for each keyMap position from 0 to 6.
		parameter.addParameter("field","22:24:23:21:2:3:40");
		parameter.addParameter("sort",sortBy+"");
		parameter.addParameter("order", order+"");
		parameter.addParameter("curPage",curPage+"");
		parameter.addParameter("rowOfPage",rowOfPage+"");
		mTkFragmentActivity.startTask(new Request30005(parameter,new ResponseAction()
				{
					@Override
					protected void onOK(Context context, Bundle response)
					{
						// Rows are read under the request's class name as the bundle key.
						ArrayList<ListCacheBean> responseArray = response.getParcelableArrayList("Request30005");
						/**算percent**/
						for(ListCacheBean bean : responseArray)
						{
							// Example: cacheCol3 "10" and cacheCol1 "11" give (11 - 10) / 10 =
							// 0.1, which is stored back as the string "0.1". Non-numeric text
							// throws NumberFormatException, so onOK ends before the list is cached
							// or the callback runs.
							Double lastClosePrice = Double.parseDouble(bean.getCacheCol3());
							Double nowPrice = Double.parseDouble(bean.getCacheCol1());
							bean.setCacheCol3(""+(nowPrice-lastClosePrice)/lastClosePrice);
						}
						
						// The sort must follow the loop above because it parses the ratio now held
						// in cacheCol3. It sorts by current price when sortBy is SORT_BY_NOW_PRICE,
						// otherwise by that ratio; order sets the direction.
						Collections.sort(responseArray,new Comparator() {
							

							@Override
							public int compare(Object lhs, Object rhs) {
								return compareByPercent((ListCacheBean)lhs, (ListCacheBean)rhs);
							}
							
							public int compareByPercent(ListCacheBean lhs, ListCacheBean rhs) {
								Double lhsValue = Double.parseDouble(sortBy==SORT_BY_NOW_PRICE ? lhs.getCacheCol1() : lhs.getCacheCol3());
								Double rhsValue = Double.parseDouble(sortBy==SORT_BY_NOW_PRICE ? rhs.getCacheCol1() : rhs.getCacheCol3());
								// Returns the sign of the difference; for example, ratios 0.1 and
								// 0.3 give -1.
								int result =(lhsValue-rhsValue>0) ? 1 : ((lhsValue-rhsValue<0) ? -1 : 0);
								// SORT_UP keeps ascending order, and any other order value negates
								// the result. With SORT_DOWN the 0.1 and 0.3 pair returns 1, so
								// 0.3 comes first.
								result = (order==SORT_UP) ? result : -1*result;
								return result;
							}
							
						});
						// Caches the sorted list, with the computed ratio in place of the raw
						// cacheCol3, before the callback gets it, so getDataCache can serve it
						// later.
						writeIntoDataBase(responseArray,cacheKey,"1",null);
						callBack.successCallBack(responseArray);
						
					}

					@Override
					protected void onServerError(Context context, Bundle response)
					{
						// Server, network and internal failures all pass the bundle's errorCode
						// and errorInfo through unchanged.
						callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle response)
					{
						callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context, Bundle response)
					{
						callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
					}
				
				},keyMap,ListCacheBean.class));
		
	}

	/**
	 * 加载新股日历中各类新股的个数
	 * @param callBack  回调
	 */
	private void loadCalendarCount(final ICallBack callBack) {
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("totalRefundment", "total_refundment");
		keyMap.put("totalList", "total_list");
		keyMap.put("totalNoList", "total_noList");
		keyMap.put("totalIssueList", "total_issueList");
		keyMap.put("totalSubNewStockList", "total_subNewStockList");
		// Sent with no parameters at all; the keyMap maps bean fields on the left to the server's
		// count fields on the right.
		Parameter parameter = new Parameter();
		
		mTkFragmentActivity.startTask(new Request200023(parameter, new ResponseAction() {
			
			@Override
			protected void onOK(Context context, Bundle response) {
				// The list is passed on as received, with no caching or sorting, unlike the
				// quotation list.
				ArrayList<NewStockCalendarCountBean> responseArray = response
						.getParcelableArrayList("Request200023");
				callBack.successCallBack(responseArray);
				
			}
			
			// Failures are forwarded to the callback.
			@Override
			protected void onServerError(Context context, Bundle response) {
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}
			
			@Override
			protected void onNetError(Context context, Bundle response) {
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}
			
			@Override
			protected void onInternalError(Context context, Bundle response) {
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}
		}, keyMap, NewStockCalendarCountBean.class));
	}

	/**
	 * 加载新股详情
	 * @param stockCode  股票代码
	 * @param market  市场
	 * @param callBack  回调
	 */
	private void loadStockDetail(String stockCode, String market, final ICallBack callBack) {
		// Holds every field that loadCalendarList maps plus detail-only ones such as ballot
		// number, refund date, issue size and descriptive text. The left keys are bean fields and
		// the right keys are the server's names.
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("code", "stock_code");
		keyMap.put("name", "stock_name");
		keyMap.put("market", "market");
		keyMap.put("subscribeCode", "subscribe_code");
		keyMap.put("subscribeDate", "subscribe_date");
		keyMap.put("applyMaxOnline", "applymax_online");
		keyMap.put("ballotDate", "ballot_date");
		keyMap.put("ballotRate", "ballot_rate");
		keyMap.put("ballotNum", "ballot_num");
		keyMap.put("refundmentDate", "refundment_date");
		keyMap.put("listDate", "list_date");
		keyMap.put("issuePrice", "issue_price");
		keyMap.put("dilutedPeRatio", "dilutedperatio");
		keyMap.put("issueVol", "issuevol");
		keyMap.put("sharesOnline", "shares_online");
		keyMap.put("subscribeMaxMoney", "subscribemax_money");
		keyMap.put("briefIntroText", "briefintro_text");
		keyMap.put("businessMajor", "business_major");
		keyMap.put("issueStartDate", "issuestart_date");
		keyMap.put("issueEndDate", "issueend_date");
		Parameter parameter = new Parameter();
		// The stock is identified by code and market together, both read from the
		// NewStockCalendarParam in getDataList.
		parameter.addParameter("stock_code", stockCode);
		parameter.addParameter("market", market);
		
		mTkFragmentActivity.startTask(new Request200022(parameter, new ResponseAction() {
			
			@Override
			protected void onOK(Context context, Bundle response) {
				ArrayList<NewStockCalendarBean> responseArray = response
						.getParcelableArrayList("Request200022");
				callBack.successCallBack(responseArray);
				
			}
			
			// As with the count request, a failed detail request is forwarded to the callback.
			@Override
			protected void onServerError(Context context, Bundle response) {
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}
			
			@Override
			protected void onNetError(Context context, Bundle response) {
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}
			
			@Override
			protected void onInternalError(Context context, Bundle response) {
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}
		}, keyMap, NewStockCalendarBean.class));
	}
	
	/**
	 * Fetches information entries for one stock with Request200021, using code and market the same
	 * way the detail request does, and passes the InfoBean list straight to the callback without
	 * caching.
	 */
	private void loadInfoList(String stockCode, String market, final ICallBack callBack) {
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("id", "id");
		keyMap.put("title", "title");
		keyMap.put("updateTime", "updatetime");
		keyMap.put("media", "media");
		
		Parameter parameter = new Parameter();
		parameter.addParameter("stock_code", stockCode);
		parameter.addParameter("market", market);
		mTkFragmentActivity.startTask(new Request200021(parameter,new ResponseAction()
		{
			@Override
			protected void onOK(Context context, Bundle response)
			{
				ArrayList<InfoBean> responseArray = response.getParcelableArrayList("Request200021");
				callBack.successCallBack(responseArray);
			}

			@Override
			protected void onServerError(Context context, Bundle response)
			{
				// Server, network and internal errors all reach the callback.
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
			}

			@Override
			protected void onNetError(Context context, Bundle response)
			{
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
				
			}

			@Override
			protected void onInternalError(Context context, Bundle response)
			{
				callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
				
			}
		},keyMap,InfoBean.class));
	}




	/**
	 * Refreshes every named module once. Each result goes to notifyDataObserver for its module
	 * type first and then to uiCallBack, so uiCallBack may be called once per module, in the order
	 * the responses arrive.
	 */
	@Override
	public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException 
	{	
		if(modules==null)
		{
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}
		for(int i=0; i<modules.size(); i++)
		{
			String wantNotify = modules.get(i);
			// The cast to Integer throws ClassCastException if getFieldValue returns anything
			// other than an Integer.
			final int moduleType = (Integer) getFieldValue(wantNotify);
			
			getDataList(moduleType, new ICallBack(){

				@Override
				public void successCallBack(Object obj)
				{
					notifyDataObserver(moduleType,(ArrayList<ListCacheBean>)obj);
					uiCallBack.successCallBack(obj);
				}

				@Override
				public void failCallBack(String errorCode, String errorInfo)
				{
					uiCallBack.failCallBack(errorCode, errorInfo);
				}
				
			});
			
		}
		
	}
	
	/**
	 * 加载新股日历列表
	 * @param flag  列表标识
	 * @param callBack  回调
	 */
	private void loadCalendarList(String flag, final ICallBack callBack) {
		// Maps a subset of the fields used by loadStockDetail. The flag is the only request
		// parameter, and the value each list type sends is set in getDataList.
		Map<String, String> keyMap = new HashMap<String, String>();
		keyMap.put("code", "stock_code");
		keyMap.put("name", "stock_name");
		keyMap.put("market", "market");
		keyMap.put("subscribeCode", "subscribe_code");
		keyMap.put("subscribeDate", "subscribe_date");
		keyMap.put("applyMaxOnline", "applymax_online");
		keyMap.put("ballotDate", "ballot_date");
		keyMap.put("ballotRate", "ballot_rate");
		keyMap.put("listDate", "list_date");
		keyMap.put("issuePrice", "issue_price");
		keyMap.put("dilutedPeRatio", "dilutedperatio");
		
		Parameter parameter = new Parameter();
		parameter.addParameter("flag", flag);

		mTkFragmentActivity
				.startTask(new Request200020(parameter, new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle response) {
						ArrayList<NewStockCalendarBean> responseArray = response
								.getParcelableArrayList("Request200020");
						callBack.successCallBack(responseArray);
					}

					// A failed calendar list request is forwarded to the callback.
					@Override
					protected void onServerError(Context context,
							Bundle response) {
						callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));

					}

					@Override
					protected void onNetError(Context context, Bundle response) {
						callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context,
							Bundle response) {
						callBack.failCallBack(response.getString("errorCode"),response.getString("errorInfo"));

					}
				}, keyMap, NewStockCalendarBean.class));

	}

	/**
	 * Refreshes a single module and works without a module list. Unlike refreshData(callBack), it
	 * does not notify observers; it only forwards success and failure to uiCallBack.
	 */
	@Override
	public void refreshData(final int type, final ICallBack uiCallBack) {
		getDataList(type, new ICallBack(){

			@Override
			public void successCallBack(Object obj) {
				uiCallBack.successCallBack(obj);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				uiCallBack.failCallBack(errorCode, errorInfo);
			}
		});
	}


	/**
	 * Starts one timer per named module, keyed by module type. onStop stops the timers by the same
	 * keys, so both methods must see the same modules list.
	 */
	@Override
	public void onResume() {
		if(modules!=null)
		{
			for(int i=0; i<modules.size(); i++)
			{
				String wantNotify = modules.get(i);
				final int moduleType = (Integer) getFieldValue(wantNotify);
				// Each timer gets its module type as key, the host activity, "is_trade_date", this
				// task and whatever refreshInterval holds when the call is made.
				startTimer(moduleType, mTkFragmentActivity, "is_trade_date", new TimerTask() {
					private boolean firstRun = true;
					
					@Override
					public void run() {
						// Each timer task loads unconditionally on its first run. Its later runs
						// wait for DateUtils.isRefreshTime.
						if(firstRun)
						{
							// Failures on the first run are ignored, so a failed load leaves
							// observers unchanged until a later tick succeeds.
							getDataList(moduleType, new ICallBack()
							{
								@Override
								public void successCallBack(Object obj)
								{
									notifyDataObserver(moduleType, (ArrayList<ListCacheBean>)obj);
								}

								@Override
								public void failCallBack(String errorCode, String errorInfo)
								{
								
								}
							});
							// This runs inside the timer task, after startTimer has already
							// received refreshInterval. Timers started in this onResume keep the
							// interval they were given. Only timers started by a later onResume get
							// 3000 ms.
							refreshInterval = 3*1000;
							firstRun = false;
						}
						else
						{
							// Later ticks load only while DateUtils.isRefreshTime returns true for
							// the current time and "AB"; otherwise the tick does nothing. Results
							// from ticks reach observers only, never a UI callback.
							if(DateUtils.isRefreshTime(System.currentTimeMillis(), "AB"))
							{
								getDataList(moduleType, new ICallBack()
								{
									@Override
									public void successCallBack(Object obj)
									{
										notifyDataObserver(moduleType, (ArrayList<ListCacheBean>)obj);
									}

									@Override
									public void failCallBack(String errorCode, String errorInfo)
									{
									
									}
								});
							}
						}
						
					}
				},refreshInterval);
				
			}
			
			

		}
	}


	@Override
	public void onStop() {
		if(modules!=null)
		{
			for(int i=0; i<modules.size(); i++)
			{
				String wantNotify = modules.get(i);
				// Stops each timer by the same module type key that onResume used to start it.
				stopTimer((Integer) getFieldValue(wantNotify));
			}
			

		}
		
	}

	
	/**
	 * 获取服务所需要的参数bean
	 * @return param : 服务所需要的参数bean
	 */
	public BasicServiceParameter getParam() 
	{
		// Returns whatever setParam last stored, or null if it was never called.
		return param;
	}


	/**
	 * 设置服务所需要的参数bean
	 * @param param : 服务所需要的参数bean
	 */
	public void setParam(BasicServiceParameter param) 
	{
		// Applies to every later type 7 or 8 request. A request that has already started keeps the
		// code and market it read when it was issued.
		this.param = param;
	}
}
