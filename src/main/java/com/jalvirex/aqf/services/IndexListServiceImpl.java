/*
 * Loads the home page index quotation list from the server, caches it and pushes it to a callback,
 * and can read the cached copy back. Calls with a type or a parameter object are routed by service
 * type to one request method, which sends the query, writes the result rows into the cache table
 * and then hands them to the caller. Registered module type names are turned into numeric types
 * for a bulk refresh and for one timer per module. onResume starts those timers and onStop stops
 * them by the same keys, so the two must run as a pair.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.IndexServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request21000;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 首页指数数据服务实现有</br>
 * 具体查询数据类型需要参照 {@link IndexListServiceImpl#getDataList(int, ICallBack)} 方法
 */
public class IndexListServiceImpl extends BasicListService {

	/**
	 * Only this service type is handled; every switch below ignores any other type without a
	 * callback.
	 */
	public static final int INDEX_QUOTATION_LIST_TYPE = 0x1;

	public static final int SORT_BY_NOW_PRICE = 2;// 现涨跌
	public static final int SORT_BY_UP_PERCENT = 1;// 涨幅值
	public static final int SORT_NORMAL = 2;// 默认排序
	public static final int SORT_UP = 1;
	public static final int SORT_DOWN = 0;

	private String cacheTable = "指数"; // 缓存表名称

	/**
	 * Stays null with the one-argument constructor, which makes refreshData(ICallBack) throw and
	 * onResume and onStop do nothing.
	 */
	private List<String> moduleTypes = null;// 注册moudle的type集合
	/**
	 * Shared by every module timer: whichever timer fires first clears it, so the other modules
	 * skip the immediate fetch on their first tick and wait for refresh time.
	 */
	private boolean firstRun = true;
	/**
	 * Read when each timer is started, so the 3000 set by the first tick only applies to timers
	 * started by a later onResume.
	 */
	private int refreshDelay = 0;

	public IndexListServiceImpl(TKFragmentActivity tkFragmentActivity) {
		super();
		mTkFragmentActivity = tkFragmentActivity;
	}

	public IndexListServiceImpl(TKFragmentActivity tkFragmentActivity,List<String> modules) {
		super();
		mTkFragmentActivity = tkFragmentActivity;
		moduleTypes = modules;
	}

	@Override
	public void getDataList(int type, ICallBack callBack) {
		switch (type) {
		case INDEX_QUOTATION_LIST_TYPE:// 指数数据

			// Fixed query: sort by change percent, descending, page 1, 20 rows, which are the same
			// page and size that getDataCache(int) reads back.
			requestIndexList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20, callBack);
			break;
		default:
			break;
		}

	}

	@Override
	public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {
		// Any other parameter subclass fails with a ClassCastException here.
		IndexServiceParam params = (IndexServiceParam) parameter;
		int serviceType = params.getServiceType();
		int sortBy = params.getSortBy();
		int order = params.getOrder();
		int curPage = params.getCurPage();
		int rowOfPage = params.getRowOfPage();
		// -999 marks an unset service type; sort and order may be 0, but page and row count must
		// be at least 1.
		if (serviceType == -999 || sortBy < 0 || order < 0 || curPage <= 0
				|| rowOfPage <= 0)
			throw new ParamterWrongException();

		switch (serviceType) {
		case INDEX_QUOTATION_LIST_TYPE:// 指数数据
			requestIndexList(sortBy, order, curPage, rowOfPage, callBack);
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataCache(int type, ICallBack callBack) {
		switch (type) {
		case INDEX_QUOTATION_LIST_TYPE:// 指数数据
			// The "1" key matches the one writeIntoDataBase uses in requestIndexList, so this
			// reads what the last index fetch stored.
			readFromDataBase(cacheTable, "1", "1", "20", callBack);
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataCache(BasicServiceParameter parameter, ICallBack callBack) {
		IndexServiceParam params = (IndexServiceParam) parameter;
		int serviceType = params.getServiceType();

		int curPage = params.getCurPage();
		int rowOfPage = params.getRowOfPage();
		// Sort fields are not checked here because a cache read takes only page and row count.
		if (serviceType == -999 || curPage <= 0
				|| rowOfPage <= 0)
			throw new ParamterWrongException();

		switch (serviceType) {
		case INDEX_QUOTATION_LIST_TYPE:// 指数数据
			readFromDataBase(cacheTable, "1", curPage + "", rowOfPage + "",
					callBack);
			break;
		default:
			break;
		}
	}

	// 请求指数行情列表数据，结果写入缓存并回调
	private void requestIndexList(int sortBy, int order, int curPage,
			int rowOfPage, final ICallBack callBack) {
		// Maps each bean field to its column position in a response row; the seven positions 0 to
		// 6 line up with the seven ids in the field list below.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("name", 0);
		map.put("code", 1);
		map.put("market", 2);
		map.put("type", 3);
		
		/*cacheCol1	昨收
			cacheCol2	前收盘价格
			cacheCol3	昨开盘价格*/
		map.put("cacheCol1", 4);
		map.put("cacheCol2", 5);
		map.put("cacheCol3", 6);

		Parameter tkParameter = new Parameter();
		
		tkParameter.addParameter("field", "22:24:23:21:2:3:1");
		tkParameter.addParameter("type", "7:15");
		tkParameter.addParameter("sort", sortBy + "");
		tkParameter.addParameter("order",  order + "");

		// 当前页码
		tkParameter.addParameter("curPage", curPage + "");
		// 每页显示几条
		tkParameter.addParameter("rowOfPage", rowOfPage + "");

		mTkFragmentActivity.startTask(new Request21000(tkParameter,
				new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle bundle) {
						ArrayList<ListCacheBean> beanList = bundle
								.getParcelableArrayList("Request21000");
						// The cache is written before the callback, so a getDataCache call made
						// from the callback already sees the new rows.
						writeIntoDataBase(beanList, cacheTable, "1", null);
						callBack.successCallBack(beanList);

					}

					@Override
					protected void onServerError(Context context, Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle bundle) {
						// 发送数据失败
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context, Bundle bundle) {
						// 请求数据失败
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}
				}, map, ListCacheBean.class));
	}

	@Override
	public void refreshData(final ICallBack uiCallBack)
			throws ParamterWrongException {
		if(moduleTypes == null)
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		
	

		for (int i = 0; i < moduleTypes.size(); i++) {
			// The module name is resolved to a numeric service type through getFieldValue and
			// cast, so the value it returns must be an Integer.
			final Integer moduleType = (Integer) getFieldValue(moduleTypes.get(i));

			getDataList(moduleType, new ICallBack() {

				@Override
				public void successCallBack(Object object) {
					
				
					// Observers get the list under its module type, and the UI callback then runs
					// once for each module that succeeds.
					notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) object);
					uiCallBack.successCallBack(object);
				}

				@Override
				public void failCallBack(String errorCode,String errorInfo) {
					uiCallBack.failCallBack(errorCode,errorInfo);
				}
			});
		}
	}

	@Override
	public void refreshData(int type, final ICallBack uiCallBack) {
		
		// Unlike the bulk refresh, this forwards the result to the caller only and notifies no
		// observers.
		getDataList(type, new ICallBack() {

			@Override
			public void successCallBack(Object object) {
				uiCallBack.successCallBack(object);
				
			}

			@Override
			public void failCallBack(String errorCode,String errorInfo) {
				uiCallBack.failCallBack(errorCode,errorInfo);
				
			}
		});
	}
	@Override
	public void onResume() {
		if(moduleTypes == null)
			return;
		for (int i = 0; i < moduleTypes.size(); i++) {
			final Integer moduleType = (Integer) getFieldValue(moduleTypes.get(i));
			startTimer(moduleType, mTkFragmentActivity, "is_trade_date", new TimerTask() {
				@Override
				public void run() {
					// The first tick fetches at once whatever the time; later ticks fetch only
					// when DateUtils.isRefreshTime accepts the current time.
					if(firstRun){
						getDataList(moduleType, new ICallBack() {

				 			@Override
							public void successCallBack(Object object) {
				 				notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) object);
							}

							@Override
							public void failCallBack(String errorCode,String errorInfo) {}
				 		});
						refreshDelay = 3000;
						firstRun = false;
					} else if(DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")){
						getDataList(moduleType, new ICallBack() {

				 			@Override
							public void successCallBack(Object object) {
				 				notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) object);
							}

							@Override
							public void failCallBack(String errorCode,String errorInfo) {}
				 		});
					}
				}
			}, refreshDelay);
		}
	}

	@Override
	public void onStop() {
		if(moduleTypes != null){
			for(int i=0;i<moduleTypes.size();i++){
				Integer type = (Integer)getFieldValue(moduleTypes.get(i));
				// Stops the timers by the same type keys that onResume started them with.
				stopTimer(type);
			}
		}
	}

}
