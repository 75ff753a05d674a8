/*
 * Fetches the Hong Kong stock-connect list (listtype 1) with Request51000 and fixes up each
 * ListCacheBean: type is set to -2, an empty market becomes "HK", and 6-character codes are cut to
 * 5. It caches the beans under key "1" in the table "港股通", then returns them through an ICallBack;
 * getDataCache reads that cache back. When built with modules, refreshData() fetches each module
 * once, onResume starts one timer per module keyed by its getFieldValue type, and onStop stops
 * them. A single firstRefresh flag is shared by all modules, so only the first timer run of the
 * whole instance skips the HK refresh-time check.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.GGTServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request51000;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class GGTListServiceImpl extends BasicListService {

	/**
	 * 港股通交易标的列表，listtype = 1
	 */
	public static final int GGT_STOCK_LIST_TYPE = 1;

	/**
	 * Shared by every module's timer. Whichever timer runs first sets it to false and nothing sets
	 * it back, so every later run of any module goes through the HK time check.
	 */
	private boolean firstRefresh = true;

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

	private String cacheTableName = "港股通";

	private List<String> modules = null;
	/**
	 * Passed to startTimer; the only value ever assigned is 3000, so it stays 3000.
	 */
	private int refreshInterval = 3000;

	public GGTListServiceImpl(TKFragmentActivity tkFragmentActivity) {
		mTkFragmentActivity = tkFragmentActivity;
	}

	public GGTListServiceImpl(TKFragmentActivity tkFragmentActivity, List<String> modules) {
		mTkFragmentActivity = tkFragmentActivity;
		this.modules = modules;
	}

	@Override
	public void getDataList(int type, ICallBack callBack) {

		// Only GGT_STOCK_LIST_TYPE is handled, sorted by up percent, descending, page 1, 20 rows.
		// Any other type sends no request and never calls callBack.
		switch (type) {
			case GGT_STOCK_LIST_TYPE:
				loadList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20, callBack);
				break;
		}

	}

	@Override
	public void getDataList(BasicServiceParameter param, ICallBack callBack) {

		GGTServiceParam ggtServiceParam = (GGTServiceParam) param;
		int serviceType = ggtServiceParam.getServiceType();
		int sortBy = ggtServiceParam.getSortBy();
		int order = ggtServiceParam.getOrder();
		int curPage = ggtServiceParam.getCurPage();
		int rowOfPage = ggtServiceParam.getRowOfPage();

		// Negative sort or order, a non-positive page or row count, or serviceType -999 throws
		// before any request.
		if (serviceType == -999 || sortBy < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}

		switch (serviceType) {
			case GGT_STOCK_LIST_TYPE:
				loadList(sortBy, order, curPage, rowOfPage, callBack);
				break;
		}
	}

	@Override
	public void getDataCache(int type, ICallBack callBack) {
		switch (type) {
			case GGT_STOCK_LIST_TYPE:
				// Key "1" matches the GGT_STOCK_LIST_TYPE + "" key that loadList writes.
				readFromDataBase(cacheTableName, "1", "1", "20", callBack);
				break;
		}
	}

	@Override
	public void getDataCache(BasicServiceParameter param, ICallBack callBack) {

		GGTServiceParam ggtServiceParam = (GGTServiceParam) param;
		int serviceType = ggtServiceParam.getServiceType();

		int curPage = ggtServiceParam.getCurPage();
		int rowOfPage = ggtServiceParam.getRowOfPage();

		if (serviceType == -999 || curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}

		switch (serviceType) {
			case GGT_STOCK_LIST_TYPE:
				// Only serviceType 1 reads the cache; any other value returns without calling
				// callBack.
				readFromDataBase(cacheTableName, "1", curPage + "", rowOfPage + "", callBack);
				break;
		}

	}

	/**
	 * 联网加载数据
	 */
	private void loadList(final int sort, final int order, final int curPage, final int rowOfPage, final ICallBack callBack) {
		// Beyond name, code and the three cache columns, market and type are also parsed from the
		// response.
		Map<String, Integer> jsonFields = new HashMap<String, Integer>();
		jsonFields.put("name", 0);
		jsonFields.put("code", 1);
		jsonFields.put("cacheCol1", 2);
		jsonFields.put("cacheCol2", 3);
		jsonFields.put("cacheCol3", 4);
		jsonFields.put("market", 5);
		jsonFields.put("type", 6);
		Parameter parameter = new Parameter();
		// 添加选取的字段
		parameter.addParameter("field", "22:24:2:3:1:23:21");
		parameter.addParameter("sort", sort + "");
		parameter.addParameter("order", order + "");
		parameter.addParameter("curPage", curPage + "");
		parameter.addParameter("rowOfPage", rowOfPage + "");

		mTkFragmentActivity.startTask(new Request51000(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				ArrayList<ListCacheBean> arrayList = bundle.getParcelableArrayList("Request51000");
				for (ListCacheBean bean : arrayList) {
					// Every bean gets type -2, replacing whatever the parsed type column held.
					bean.setType(-2);
					// A null or empty market falls back to "HK".
					if (bean.getMarket() == null || bean.getMarket().equals("")) {
						bean.setMarket("HK");
					}
					// A 6-character code loses its first character, for example "012345" becomes
					// "12345"; codes of any other length are left as they are.
					if (bean.getCode().length() == 6) {
						bean.setCode(bean.getCode().substring(1, 6));
					}
				}
				// Always written under key "1", whatever page or sort was requested.
				writeIntoDataBase(arrayList, cacheTableName, GGT_STOCK_LIST_TYPE + "", null);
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
	public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
		// 判断模块类型列表是否为空
		if (modules == null) {
			// Only the two-argument constructor sets modules, so this throws after the
			// single-argument one.
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}

		for (int i = 0; i < modules.size(); i++) {
			final Integer module = (Integer) getFieldValue(modules.get(i));

			// One request goes out per module, and each success both updates observers and reaches
			// uiCallBack.
			getDataList(module, new ICallBack() {
				@Override
				public void successCallBack(Object object) {
					notifyDataObserver(module, (ArrayList<ListCacheBean>) object);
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
		// Forwards the result only; observers are not notified on this path.
		getDataList(type, new ICallBack() {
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
				final Integer moduleType = (Integer) getFieldValue(modules.get(i));
				// The timer is keyed by the module's Integer type so onStop can stop it.
				startTimer(moduleType, mTkFragmentActivity, "is_trade_date", new TimerTask() {
					@Override
					public void run() {
						//第一次刷新不等时间 直接刷新
						if(firstRefresh){
							// The first run fetches at once, without the HK time check.
							getDataList(moduleType, new ICallBack() {

								@Override
								public void successCallBack(Object object) {
									notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) object);
								}

								// Failures during timed refresh are dropped, so observers keep
								// their last data.
								@Override
								public void failCallBack(String errorCode, String errorMessage) {

								}

							});
							refreshInterval = 3000;
							firstRefresh = false;
						}else{
							//判断是否在港股刷新时间内
							if(DateUtils.isRefreshTime(System.currentTimeMillis(),"HK")){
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
				}, refreshInterval);
			}
		}
	}

	@Override
	public void onStop() {
		if (modules != null) {
			for (int i = 0; i < modules.size(); i++) {
				// Stops each timer by the same getFieldValue key that onResume used.
				stopTimer((Integer) getFieldValue(modules.get(i)));
			}
		}
	}

}
