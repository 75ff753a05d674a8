/*
 * Loads plate lists for one board type per request through Request30004, caches each successful
 * response under that type and hands it to the caller's callback, and getDataCache reads cached
 * pages back. Both public getDataList forms lead to fetchPlateList, and the refresh and timer
 * paths call getDataList(int, ICallBack). With a module list, each module name is resolved through
 * getFieldValue to an Integer id, which serves as the requested board type and as the key for
 * observers and timers. onResume starts one timer per module, and onStop stops timers under the
 * same keys.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.HSServiceParam;
import com.jalvirex.aqf.bean.parameter.PlateServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request30004;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 行情_板块列表
 * 
 * FieldObject
 * 0  name
 * 1  code
 * 2  type
 * 3  cacheCol1
 * 4  cacheCol2
 */
public class PlateListServiceImpl extends BasicListService {
	/**
	 * Values for the "sort" request parameter; getDataList(int, ICallBack) always sorts with
	 * SORT_BY_UP_PERCENT.
	 */
	public static final int SORT_DOWN = 0;
	public static final int SORT_BY_UP_PERCENT = 1;

	/** 行业板块 */
	public static final int INDUSTRY_LIST_TYPE = 1;
	/** 概念板块 */
	public static final int CONCEPT_LIST_TYPE = 2;
	/** 地域板块 */
	public static final int REGIONAL_LIST_TYPE = 3;

	/**
	 * Name of the local cache table that fetchPlateList writes into and both getDataCache forms
	 * read from, with rows keyed by the board type as a string.
	 */
	private String cacheTableName = "\u677f\u5757";

	/**
	 * Null when the single-argument constructor is used, which makes refreshData(ICallBack) throw
	 * and leaves onResume and onStop with nothing to do.
	 */
	private List<String> moduleList;

	/**
	 * One flag per module, matched to moduleList by index; true means the next timer built by
	 * onResume fetches on every run instead of waiting for refresh time.
	 */
	private List<Boolean> refreshFlags = new ArrayList<Boolean>();

	/**
	 * Period handed to startTimer by onResume: 0 until some timer task has run once, then 3000 for
	 * every later onResume.
	 */
	private int timerPeriod = 0;

	public PlateListServiceImpl(TKFragmentActivity tkFragmentActivity){
		moduleList = null;
		mTkFragmentActivity = tkFragmentActivity;
	}
	public PlateListServiceImpl(TKFragmentActivity tkFragmentActivity, List<String> modules) {
		mTkFragmentActivity = tkFragmentActivity;
		moduleList = modules;
		// A null or empty list leaves refreshFlags empty.
		if(moduleList!=null && moduleList.size()>0){
			for(int i=0;i<moduleList.size();i++){
				refreshFlags.add(true);
			}
		}
	}

	@Override
	public void getDataList(int type,
							ICallBack callBack) {
		// Fixed first-page query: for INDUSTRY_LIST_TYPE this sends bkType "1", sort "1", order
		// "0", curPage "1" and rowOfPage "8".
		fetchPlateList(type, SORT_BY_UP_PERCENT, 0, 1, 8, callBack);
	}

	@Override
	public void getDataList(BasicServiceParameter basicServiceParamter, ICallBack callBack) {
		// The parameter must be a PlateServiceParam; any other subtype fails here with
		// ClassCastException.
		PlateServiceParam plateServiceParam = (PlateServiceParam) basicServiceParamter;
		int serviceType = plateServiceParam.getServiceType();
		int sort = plateServiceParam.getSortBy();
		int order = plateServiceParam.getOrder();
		int curPage = plateServiceParam.getCurPage();
		int rowOfPage = plateServiceParam.getRowOfPage();

		// Rejects a service type of -999, a negative sort or order, or a page or row count of zero
		// or less before any request starts.
		if (serviceType == -999
				|| sort < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}
		fetchPlateList(serviceType, sort, order, curPage, rowOfPage, callBack);
	}

	@Override
	public void getDataCache(int type, ICallBack callBack) {
		// Reads page "1" with "5" rows for the given type.
		readFromDataBase(cacheTableName, "" + type, "1", "5", callBack);
	}

	@Override
	public void getDataCache(BasicServiceParameter basicServiceParamter, ICallBack callBack) {
		// Unlike the other overload, this one casts to HSServiceParam and checks only type, page
		// and row count.
		HSServiceParam hsServiceParam = (HSServiceParam) basicServiceParamter;
		int serviceType = hsServiceParam.getServiceType();
		int curPage = hsServiceParam.getCurPage();
		int rowOfPage = hsServiceParam.getRowOfPage();

		if (serviceType == -999
				|| curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}
		readFromDataBase(cacheTableName, "" + serviceType, "" + curPage,
						 "" + rowOfPage, callBack);
	}

	private void fetchPlateList( final int serviceType, final int sort, final int order, final int curPage, final int rowOfPage,
	   final ICallBack callBack) {
		// Maps each ListCacheBean field to its column position in a response row; positions 0 to 4
		// follow the order of the five colon-separated ids in "field".
		final Map parseParameters = new HashMap();
		parseParameters.put("name", 0);
		parseParameters.put("code", 1);
		parseParameters.put("type", 2);
		parseParameters.put("cacheCol1", 3);
		parseParameters.put("cacheCol2", 4);

		Parameter parameter = new Parameter();
		parameter.addParameter("field", "22:24:21:1:38");
		parameter.addParameter("sort", sort+"");
		parameter.addParameter("order", order+"");
		parameter.addParameter("curPage", curPage+"");
		parameter.addParameter("rowOfPage", rowOfPage+"");
		parameter.addParameter("bkType", serviceType+"");
		mTkFragmentActivity.startTask(new Request30004(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				ArrayList<ListCacheBean> data = bundle
						.getParcelableArrayList("Request30004");
				// The fresh list replaces the cache for this board type before the callback sees
				// it.
				writeIntoDataBase(data, cacheTableName, "" + serviceType, null);
				callBack.successCallBack(data);

			}
			@Override
			protected void onServerError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
			@Override
			protected void onNetError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
			@Override
			protected void onInternalError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
		}, parseParameters, ListCacheBean.class));
	}

	@Override
	public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
		if (moduleList != null) {
			for (int i = 0; i < moduleList.size(); i++) {
				// The cast requires getFieldValue to return an Integer for every module name.
				final Integer moduleId = (Integer) getFieldValue(moduleList.get(i));
				// One request per module, so uiCallBack receives one result per module, in
				// whatever order responses arrive.
				getDataList(moduleId, new ICallBack() {
					@Override
					public void failCallBack(String errorCode, String errorInfo) {
						uiCallBack.failCallBack(errorCode,errorInfo);
					}
					@Override
					public void successCallBack(Object result) {
						notifyDataObserver(moduleId,(ArrayList)result);
						uiCallBack.successCallBack(result);
					}
				});
			}
		} else {
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}

	}

	@Override
	public void refreshData(final int type, final ICallBack uiCallBack) {
		// Passes the result through without notifying observers, unlike refreshData(ICallBack).
		getDataList(type, new ICallBack() {
			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				uiCallBack.failCallBack(errorCode,errorInfo);
			}
			@Override
			public void successCallBack(Object result) {
				uiCallBack.successCallBack(result);
			}
		});
	}


	@Override
	public void onResume() {
		if (moduleList != null) {
			for (int i = 0; i < moduleList.size(); i++) {
				// The flag is copied when onResume runs, so clearing it inside run() only affects
				// tasks built by the next onResume call.
				final boolean enabled = refreshFlags.get(i);
				final Integer moduleId = (Integer) getFieldValue(moduleList.get(i));
				final int index=i;
				startTimer(moduleId, mTkFragmentActivity, "is_trade_date", new TimerTask() {
					@Override
					public void run() {
						// With the copied flag true, every run fetches; otherwise a run fetches
						// only when DateUtils.isRefreshTime accepts the current time with "AB".
						// Failures are dropped in both branches.
						if (enabled) {
							getDataList(moduleId, new ICallBack() {
								@Override
								public void failCallBack(String errorCode, String errorInfo) {

								}
								@Override
								public void successCallBack(Object result) {
									notifyDataObserver(moduleId, (ArrayList) result);
								}
							});
							timerPeriod = 3000;
							refreshFlags.set(index, false);
						} else {
							if(DateUtils.isRefreshTime(System.currentTimeMillis() , "AB")){
								getDataList(moduleId, new ICallBack() {
									@Override
									public void failCallBack(String errorCode, String errorInfo) {

									}

									@Override
									public void successCallBack(Object result) {
										notifyDataObserver(moduleId, (ArrayList) result);
									}
								});
							}
						}
					}
				}, timerPeriod);
			}
		}
	}

	@Override
	public void onStop() {
		if (moduleList != null) {
			for (int i = 0; i < moduleList.size(); i++) {
				// Stops timers by the same Integer keys that onResume used.
				stopTimer((Integer) getFieldValue(moduleList.get(i)));
			}
		}
	}
}
