/*
 * Fetches futures quote lists from the network with Request60001_QQQH and tags each ListCacheBean
 * with its type and market "SPIF". It caches the beans through writeIntoDataBase under the type
 * number in cacheTableName, then hands them to an ICallBack; getDataCache reads the same table
 * back page by page. When built with a module list, each module name is turned into an Integer
 * type by getFieldValue. refreshData() then fetches every module once, onResume starts one timer
 * per module, and onStop stops those timers by the same Integer key. refreshEnabled keeps one
 * first-run flag per module, held at the same index as the module.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.FuturesServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60001_QQQH;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class FuturesListServiceImpl extends BasicListService {
	
	/**
	 * 股指期货（ZJ）
	 */
	public static final int STOCK_INDEX_FUTURES_ZJS = 1;
	/**
	 * 股指期货（SH）
	 */
	public static final int STOCK_INDEX_FUTURES_SH = 2;
	/**
	 * 股指期货（DL）
	 */
	public static final int STOCK_INDEX_FUTURES_DL = 3;
	/**
	 * 股指期货（ZZ）
	 */
	public static final int STOCK_INDEX_FUTURES_ZZ = 4;
	
	/**
	 * 表示降序
	 */
	public static final int SORT_DOWN = 0;

	/**
	 * 表示升序
	 */
	public static final int SORT_UP = 1;

	/**
	 * 按涨幅排序
	 */
	public static final int SORT_BY_UP_PERCENT = 1;

	/**
	 * 按最新价排序
	 */
	public static final int SORT_BY_NOW_PRICE = 2;
	
	//是否刷新
	private List<Boolean> refreshEnabled = new ArrayList<Boolean>();
	
	/**
	 * Cache writes in loadList and cache reads in getDataCache both use this table, keyed by the
	 * type number as a string.
	 */
	private String cacheTableName = "期权";
	
	/**
	 * Module names passed to getFieldValue; when null, refreshData() throws and onResume and
	 * onStop do nothing.
	 */
	private List<String> modules = null;
	
	/**
	 * Passed to startTimer in onResume. It holds the constructor's interval until the first refresh
	 * of a module sets it to 3000.
	 */
	private long refreshInterval = 0;
	
	public FuturesListServiceImpl(TKFragmentActivity tkFragmentActivity) {
		mTkFragmentActivity = tkFragmentActivity;
	}
	
	public FuturesListServiceImpl( TKFragmentActivity  tkFragmentActivity, List<String> modules, long refreshInterval) {
		mTkFragmentActivity = tkFragmentActivity;
		this.modules = modules;
		this.refreshInterval = refreshInterval;
		
		// Adds one true flag per module so that index i lines up with modules.get(i) in onResume;
		// with null or empty modules the list stays empty.
		if (modules != null && modules.size() > 0) {
			for (int i = 0; i < modules.size(); i++) {
				refreshEnabled.add(true);
			}
		}
	}

	@Override
	public void getDataList(int type, ICallBack callBack) {

		// Each of the four types calls loadList with fixed sort 0, order 24, page 1 and 8 rows.
		// Any other type sends no request and never calls callBack.
		switch (type) {
			case STOCK_INDEX_FUTURES_ZJS:
				loadList(0, 24, 1, 8, STOCK_INDEX_FUTURES_ZJS, callBack);
				break;
			case STOCK_INDEX_FUTURES_SH:
				loadList(0, 24, 1, 8, STOCK_INDEX_FUTURES_SH, callBack);
				break;
			case STOCK_INDEX_FUTURES_DL:
				loadList(0, 24, 1, 8, STOCK_INDEX_FUTURES_DL, callBack);
				break;
			case STOCK_INDEX_FUTURES_ZZ:
				
				loadList(0, 24, 1, 8, STOCK_INDEX_FUTURES_ZZ, callBack);
				break;
		}

	}

	@Override
	public void getDataList(BasicServiceParameter param, ICallBack callBack) {

		FuturesServiceParam futuresServiceParam = (FuturesServiceParam) param;
		int serviceType = futuresServiceParam.getServiceType();
		int sortBy = futuresServiceParam.getSortBy();
		int order = futuresServiceParam.getOrder();
		int curPage = futuresServiceParam.getCurPage();
		int rowOfPage = futuresServiceParam.getRowOfPage();
		int type = futuresServiceParam.getType();

		// A parameter check fails before any request is sent; for example curPage 0 or serviceType
		// -999 throws ParamterWrongException.
		if (serviceType == -999 || sortBy < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}

		// serviceType only decides whether a request is made; the request itself carries the value
		// from getType().
		switch (serviceType) {
			case STOCK_INDEX_FUTURES_ZJS:
				loadList(sortBy, order, curPage, rowOfPage, type, callBack);
				break;
			case STOCK_INDEX_FUTURES_SH:
				loadList(sortBy, order, curPage, rowOfPage, type, callBack);
				break;
			case STOCK_INDEX_FUTURES_DL:
				loadList(sortBy, order, curPage, rowOfPage, type, callBack);
				break;
			case STOCK_INDEX_FUTURES_ZZ:
				loadList(sortBy, order, curPage, rowOfPage, type, callBack);
				break;
		}
	}

	@Override
	public void getDataCache(int type, ICallBack callBack) {
		switch (type) {
			case STOCK_INDEX_FUTURES_ZJS:
				// Reads page 1, 8 rows, under key "1", which is the same key loadList writes for
				// type 1 (type + "").
				readFromDataBase(cacheTableName, "1", "1", "8", callBack);
				break;
			case STOCK_INDEX_FUTURES_SH:
				readFromDataBase(cacheTableName, "2", "1", "8", callBack);
				break;
			case STOCK_INDEX_FUTURES_DL:
				readFromDataBase(cacheTableName, "3", "1", "8", callBack);
				break;
			case STOCK_INDEX_FUTURES_ZZ:
				readFromDataBase(cacheTableName, "4", "1", "8", callBack);
				break;
		}
	}

	@Override
	public void getDataCache(BasicServiceParameter param, ICallBack callBack) {
		FuturesServiceParam futuresServiceParam = (FuturesServiceParam) param;
		int serviceType = futuresServiceParam.getServiceType();
		int curPage = futuresServiceParam.getCurPage();
		int rowOfPage = futuresServiceParam.getRowOfPage();

		if (serviceType == -999 || curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}

		// serviceType picks the cache key ("1" to "4"); page and row count are passed on as
		// strings.
		switch (serviceType) {
			case STOCK_INDEX_FUTURES_ZJS:
				readFromDataBase(cacheTableName, "1", curPage + "", rowOfPage + "", callBack);
				break;
			case STOCK_INDEX_FUTURES_SH:
				readFromDataBase(cacheTableName, "2", curPage + "", rowOfPage + "", callBack);
				break;
			case STOCK_INDEX_FUTURES_DL:
				readFromDataBase(cacheTableName, "3", curPage + "", rowOfPage + "", callBack);
				break;
			case STOCK_INDEX_FUTURES_ZZ:
				readFromDataBase(cacheTableName, "4", curPage + "", rowOfPage + "", callBack);
				break;
		}

	}
	
	/**
	 * 联网加载数据
	 */
	private void loadList(final int sort, final int order, final int curPage, final int rowOfPage, final int type, final ICallBack callBack) {

		// Gives each bean field a column index; the map is handed with ListCacheBean.class to the
		// request for parsing.
		Map<String, Integer> jsonFields = new HashMap<String, Integer>();
		jsonFields.put("name", 0);
		jsonFields.put("code", 1);
		jsonFields.put("cacheCol1", 2);
		jsonFields.put("cacheCol2", 3);
		jsonFields.put("cacheCol3", 4);
		Parameter parameter = new Parameter();
		parameter.addParameter("sort", sort + "");
		parameter.addParameter("order", order + "");
		parameter.addParameter("curPage", curPage + "");
		parameter.addParameter("rowOfPage", rowOfPage + "");
		parameter.addParameter("type", type + "");
		mTkFragmentActivity.startTask(new Request60001_QQQH(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				// The parsed beans are stored in the bundle under the request class's name.
				ArrayList<ListCacheBean> arrayList = bundle.getParcelableArrayList("Request60001_QQQH");
				for (ListCacheBean bean : arrayList) {
					bean.setType(type);
					bean.setMarket("SPIF");
					// An empty name is replaced by the code, so each row still has a label.
					if (bean.getName().equals("")) {
						bean.setName(bean.getCode());
					}
				}
				// The cache is written under the type key before the caller is notified.
				writeIntoDataBase(arrayList, cacheTableName, type + "", null);
				callBack.successCallBack(arrayList);
			}

			@Override
			protected void onServerError(Context context, Bundle bundle) {
				// All three error paths pass errorCode and errorInfo to the caller unchanged.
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
		}, jsonFields, ListCacheBean.class));
	}

	
	/**
	 * 刷新数据
	 * @param uiCallBack
	 */
	@Override
	public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException{
		//判断模块类型列表是否为空
		if(modules == null){
			// Reached when the single-argument constructor was used, since only the three-argument
			// one sets modules.
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}
		
		for (int i = 0; i < modules.size(); i++) {
			// The resolved type is final so the anonymous callback can pass it to
			// notifyDataObserver.
			final Integer module = (Integer)this.getFieldValue(modules.get(i));
			
			// One request goes out per module, so with n modules uiCallBack can be called up to n
			// times.
			getDataList(module, new ICallBack(){
				@Override
				public void successCallBack(Object object) {
					notifyDataObserver(module, (ArrayList<ListCacheBean>)object);
					uiCallBack.successCallBack(object);
				}

				@Override
				public void failCallBack(String errorCode, String errorMessage) {
					uiCallBack.failCallBack(errorCode, errorMessage);
				}
				
			});
		}
		
	}
	
	@Override
	public void refreshData(int type, final ICallBack uiCallBack) {
		// Unlike refreshData(), this overload only forwards the result and does not call
		// notifyDataObserver.
		getDataList(type, new ICallBack(){
			@Override
			public void successCallBack(Object object) {
				uiCallBack.successCallBack(object);
			}

			@Override
			public void failCallBack(String errorCode, String errorMessage) {
				uiCallBack.failCallBack(errorCode, errorMessage);
			}
			
		});
	}
	
	/**
	 * 控制刷新的方法
	 */
	@Override
	public void onResume() {
		if (modules != null) {
			for (int i = 0; i < modules.size(); i++) {
				// The flag is read once, when the timer is scheduled, so the later set(index,
				// false) is only seen by timers scheduled on a following onResume.
				final boolean enabled = refreshEnabled.get(i);
				final Integer moduleType = (Integer) getFieldValue(modules.get(i));
				
				// The index is copied to a final local so the TimerTask can clear this module's
				// flag.
				final int index = i;
				// Each module's timer is keyed by its Integer type; onStop uses the same key.
				startTimer(moduleType, mTkFragmentActivity, "is_trade_date", new TimerTask() {
					@Override
					public void run() {
						// The enabled branch fetches with no time check; the other branch fetches
						// only while DateUtils.isRefreshTime(now, "AB") is true.
						if (enabled) {
							getDataList(moduleType, new ICallBack() {

								@Override
								public void successCallBack(Object object) {
									notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) object);
								}

								// Failures during a timed refresh are dropped, so observers keep
								// their last data.
								@Override
								public void failCallBack(String errorCode, String errorMessage) {

								}

							});
							// Both assignments only take effect when onResume schedules timers
							// again.
							refreshInterval = 3000;
							refreshEnabled.set(index, false);
						} else {
							//判断是否在刷新时间内
							if(DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")){
								getDataList(moduleType, new ICallBack() {

									@Override
									public void successCallBack(Object object) {
										notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) object);
									}

									@Override
									public void failCallBack(String errorCode, String errorMessage) {

									}

								});
							}
						}
					}
				}, this.refreshInterval);
			}
		}
	}

	@Override
	public void onStop() {
		if (modules != null) {
			for (int i = 0; i < modules.size(); i++) {
				// Uses the same getFieldValue key as onResume, so each module's timer is the one
				// stopped.
				stopTimer((Integer)this.getFieldValue(modules.get(i)));
			}
		}
	}
}
