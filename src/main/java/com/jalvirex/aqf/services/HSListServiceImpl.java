/*
 * Loads Shanghai and Shenzhen market lists (three fixed indexes, leading plates, top rising and
 * falling stocks, net money in and out, turnover, and the stocks of one plate) through
 * asynchronous request tasks started on the host activity. Each loader builds a map from
 * ListCacheBean field names to response columns, sends its parameters, and on success writes the
 * rows to a local cache table under a per-type key before handing them to the callback.
 * getDataCache reads those rows back with the same keys. The optional module list from the
 * constructor drives refreshData() and the per-module timers: onResume starts them and onStop
 * stops them. runOnceFlags lines up index by index with that list.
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
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request21000;
import com.jalvirex.aqf.requests.Request21100;
import com.jalvirex.aqf.requests.Request30004;
import com.jalvirex.aqf.requests.Request70001;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Description:沪深市场列表页数据逻辑实现类
 */

public class HSListServiceImpl extends BasicListService {

	/**
	 * One flag per module, at the same index as moduleTypes. Only the two-argument constructor
	 * fills it, with true. onResume reads it by index, so its size must match moduleTypes.
	 */
	private List<Boolean> runOnceFlags = new ArrayList<Boolean>();
	/**
	 * Values sent as the request's "sort" field. getDataList(int, ...) passes literal numbers
	 * instead, some of them equal to these, such as 8 for the turnover list.
	 */
	public static final int SORT_BY_FLOW_OUT_PRICE = 0;    // 按流出金额排序
	public static final int SORT_BY_FLOW_IN_PRICE = 1;     // 按流入金额排序
	public static final int SORT_BY_NOW_PRICE = 2;         // 按当前价排序
	public static final int SORT_BY_UP_PERCENT = 1;        // 按涨跌幅排序
	public static final int SORT_BY_TURNOVER_TATE = 8;        // 涨幅榜按换手率排序

	/**
	 * Sent as the "order" request field, or as "sortType" for the money-flow list.
	 */
	public static final int SORT_UP = 1;                   // 升序排列
	public static final int SORT_DOWN = 0;                 // 降序排列

	// 沪深市场列表类型

	public static final int ZS_LIST_TYPE = 1;
	/**
	 * List type codes. The switches below dispatch on them, and the decimal form of each is also
	 * its cache key string. For example, MONEY_IN_LIST_TYPE is 6, so its rows are written and read
	 * under "6".
	 */
	public static final int LEADER_UP_PLATE_LIST_TYPE = 2;
	public static final int LEADER_UP_STOCK_LIST_TYPE = 3;
	public static final int LEADER_DOWN_STOCK_LIST_TYPE = 4;
	public static final int MONEY_OUT_LIST_TYPE = 5;
	public static final int MONEY_IN_LIST_TYPE = 6;
	public static final int TURNOVER_TATE_LIST_TYPE = 7;
	public static final int PLATE_MEMBERS_STOCK = 8;
	/**
	 * Cache table for every read and write in this class. All list types share it and are told
	 * apart only by the key string.
	 */
	private String dbTableName = "沪深";
	/**
	 * Stays null with the one-argument constructor. refreshData() then throws, and onResume and
	 * onStop do nothing.
	 */
	private List<String> moduleTypes = null;
	/**
	 * Delay handed to startTimer. It is 0 until the first timer tick sets it to 3000.
	 */
	public int refreshtiem = 0;

	/**
	 * 构造器
	 *
	 * @param activity
	 */

	public HSListServiceImpl(TKFragmentActivity activity) {
		// No module list here, so moduleTypes stays null and runOnceFlags stays empty; only the
		// per-type calls can be used.
		this.mTkFragmentActivity = activity;
	}

	/**
	 * 构造器
	 *
	 * @param activity
	 * @param modules
	 */

	public HSListServiceImpl(TKFragmentActivity activity, List<String> modules) {
		this.mTkFragmentActivity = activity;
		moduleTypes = modules;
		// Adds one true flag per module, so each module's first timer tick loads without the
		// refresh-time check. A null or empty list leaves runOnceFlags empty.
		if (modules != null && modules.size() > 0) {
			for (int i = 0; i < modules.size(); i++) {
				runOnceFlags.add(true);
			}
		}
	}

	@Override
	public void getDataList(int type, final ICallBack callBack) {
		// Fixed defaults: page 1 and a per-list row count. A type not listed, including
		// PLATE_MEMBERS_STOCK (which needs a plate code), starts no request, and callBack is never
		// called.
		switch (type) {
		case ZS_LIST_TYPE:
			loadIndexList(callBack);
			break;
		case LEADER_UP_PLATE_LIST_TYPE:
			// Leading plates use sort 1, order 0, page 1 and 6 rows.
			loadUpPlates(1, 0, 1, 6, callBack);
			break;
		case LEADER_UP_STOCK_LIST_TYPE:
			loadLeaderUpStocks(1, 0, 1, 8, callBack);
			break;
		case LEADER_DOWN_STOCK_LIST_TYPE:
			// Same request and sort as the rising list but with order 1 instead of 0, so the other
			// end of the ranking comes back.
			loadLeaderDownStocks(1, 1, 1, 8, callBack);
			break;
		case MONEY_OUT_LIST_TYPE:
			// The first argument here is ioType (0 or 1), not sort. sortType is 0.
			loadMoneyFlow(0, 0, 1, 8, callBack);
			break;
		case MONEY_IN_LIST_TYPE:
			loadMoneyFlow(1, 0, 1, 8, callBack);
			break;
		case TURNOVER_TATE_LIST_TYPE:
			loadTurnoverStocks(8, 0, 1, 8, callBack);
			break;
		}

	}

	@Override
	public void getDataList(BasicServiceParameter param, ICallBack callBack) {
		// The cast requires an HSServiceParam; any other subclass throws ClassCastException.
		HSServiceParam args = (HSServiceParam) param;
		int type = args.getServiceType();
		int sort = args.getSortBy();
		int order = args.getOrder();
		int curPage = args.getCurPage();
		int rowOfPage = args.getRowOfPage();
		// -999 counts as "type not set". A negative sort or order, or a page or row count of zero
		// or less, throws before any request is sent.
		if (type == -999 || sort < 0 || order < 0 || curPage <= 0
				|| rowOfPage <= 0) {
			throw new ParamterWrongException();
		}
		switch (type) {
		case ZS_LIST_TYPE:
			loadIndexList(callBack);
			break;
		case LEADER_UP_PLATE_LIST_TYPE:
			loadUpPlates(sort, order, curPage, rowOfPage, callBack);
			break;
		case LEADER_UP_STOCK_LIST_TYPE:
			loadLeaderUpStocks(sort, order, curPage, rowOfPage, callBack);
			break;
		case LEADER_DOWN_STOCK_LIST_TYPE:
			loadLeaderDownStocks(sort, order, curPage, rowOfPage, callBack);
			break;
		case MONEY_OUT_LIST_TYPE:
			// ioType comes from the list type and args' sort is ignored; order is sent as
			// sortType.
			loadMoneyFlow(0, order, curPage, rowOfPage, callBack);
			break;
		case MONEY_IN_LIST_TYPE:
			loadMoneyFlow(1, order, curPage, rowOfPage, callBack);
			break;
		case TURNOVER_TATE_LIST_TYPE:
			loadTurnoverStocks(sort, order, curPage, rowOfPage, callBack);
			break;
		case PLATE_MEMBERS_STOCK:
			// The plate code is passed on without checks.
			String bkCode=args.getPlateCode();
			loadPlateMembers(bkCode,sort, order, curPage, rowOfPage, callBack);
			break;
		}
	}

	@Override
	public void getDataCache(int type, ICallBack callBack) {
		// Each case reads page "1" with its own row count, which can differ from the fetch in
		// getDataList. For example, the rising-stocks list fetches 8 rows but reads back 5. An
		// unknown type reads nothing and never calls callBack.
		switch (type) {
		case ZS_LIST_TYPE:
			readFromDataBase(dbTableName, "1", "1", "3", callBack);
			break;
		case LEADER_UP_PLATE_LIST_TYPE:
			readFromDataBase(dbTableName, "2", "1", "6", callBack);
			break;
		case LEADER_UP_STOCK_LIST_TYPE:
			readFromDataBase(dbTableName, "3", "1", "5", callBack);
			break;
		case LEADER_DOWN_STOCK_LIST_TYPE:
			readFromDataBase(dbTableName, "4", "1", "5", callBack);
			break;
		case MONEY_OUT_LIST_TYPE:
			readFromDataBase(dbTableName, "5", "1", "5", callBack);
			break;
		case MONEY_IN_LIST_TYPE:
			readFromDataBase(dbTableName, "6", "1", "5", callBack);
			break;
		case TURNOVER_TATE_LIST_TYPE:
			readFromDataBase(dbTableName, "7", "1", "5", callBack);
			break;
		}
	}

	@Override
	public void getDataCache(BasicServiceParameter param, ICallBack callBack) {

		// Same cast rule as getDataList: param must be an HSServiceParam.
		HSServiceParam args = (HSServiceParam) param;
		int type = args.getServiceType();
		int curPage = args.getCurPage();
		int rowOfPage = args.getRowOfPage();

		// Sort and order are not checked here, since a cache read passes neither.
		if (type == -999 || curPage <= 0 || rowOfPage <= 0) {
			throw new ParamterWrongException();
		}
		switch (type) {
		case ZS_LIST_TYPE:
			// The index list always reads page 1 of 3 rows, ignoring curPage and rowOfPage,
			// because only three indexes are ever fetched.
			readFromDataBase(dbTableName, "1", "1", "3", callBack);
			break;
		case LEADER_UP_PLATE_LIST_TYPE:
			readFromDataBase(dbTableName, "2", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		case LEADER_UP_STOCK_LIST_TYPE:
			readFromDataBase(dbTableName, "3", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		case LEADER_DOWN_STOCK_LIST_TYPE:
			readFromDataBase(dbTableName, "4", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		case MONEY_OUT_LIST_TYPE:
			readFromDataBase(dbTableName, "5", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		case MONEY_IN_LIST_TYPE:
			readFromDataBase(dbTableName, "6", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		case TURNOVER_TATE_LIST_TYPE:
			readFromDataBase(dbTableName, "7", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		case PLATE_MEMBERS_STOCK:
			// Key "8" carries no plate code, so the read cannot tell one plate's members from
			// another's.
			readFromDataBase(dbTableName, "8", String.valueOf(curPage),
					String.valueOf(rowOfPage), callBack);
			break;
		}

	}

	/**
	 * 板块成分股列表
	 *
	 * @param bkCode
	 *            板块代码
	 * @param sort
	 *            字段 见requestcode 21100 排序字段sort
	 * @param order
	 *            排序方式
	 * @param curPage
	 *            当前页
	 * @param rowOfPage
	 *            每页行数
	 * @param callBack
	 */
	private void loadPlateMembers(String bkCode, int sort, int order,
			int curPage, int rowOfPage, final ICallBack callBack) {

		// Positions 0 to 6 line up with the seven codes in "field", in order. Changing one list
		// means changing the other.
		Map<String, Integer> mParser = new HashMap<String, Integer>();
		mParser.put("name", 0);
		mParser.put("code", 1);
		mParser.put("market", 2);
		mParser.put("type", 3);
		mParser.put("cacheCol1", 4);
		mParser.put("cacheCol2", 5);
		mParser.put("cacheCol3", 6);

		Parameter param = new Parameter();
		param.addParameter("field", "22:24:23:21:2:3:1");
		param.addParameter("sort", "" + sort);
		param.addParameter("order", "" + order);
		param.addParameter("curPage", "" + curPage);
		param.addParameter("rowOfPage", "" + rowOfPage);
		param.addParameter("bk_code", bkCode);

		// startTask runs the request asynchronously; this method returns before any callback
		// method runs.
		mTkFragmentActivity.startTask(new Request21100(param,
				new ResponseAction() {

					@Override
					protected void onOK(Context context, Bundle bundle) {
						// The parsed rows are stored under a key equal to the request class name.
						ArrayList<ListCacheBean> mList = bundle
								.getParcelableArrayList("Request21100");

						// Cached under "8", which getDataCache(PLATE_MEMBERS_STOCK) reads.
						writeIntoDataBase(mList, dbTableName, "8", null);

						callBack.successCallBack(mList);

					}

					@Override
					protected void onServerError(Context context, Bundle bundle) {
						// Server, network and internal errors all forward errorCode and errorInfo
						// unchanged, with nothing cached.
						callBack.failCallBack(bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle bundle) {
						callBack.failCallBack(bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context,
							Bundle bundle) {
						callBack.failCallBack(bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	// 三大指数接口获取
	private void loadIndexList(final ICallBack callBack) {

		// Same seven-column layout as the plate-member and leader lists.
		Map<String, Integer> mParser = new HashMap<String, Integer>();
		mParser.put("name", 0);
		mParser.put("code", 1);
		mParser.put("market", 2);
		mParser.put("type", 3);
		mParser.put("cacheCol1", 4);
		mParser.put("cacheCol2", 5);
		mParser.put("cacheCol3", 6);

		Parameter param = new Parameter();

		// Three fixed index codes separated by "|", with no paging. That is why the cache read for
		// key "1" uses 3 rows.
		param.addParameter("stock_list", "SH:000001|SZ:399001|SZ:399006");
		param.addParameter("field", "22:24:23:21:2:3:1");// 股票名称、市场代码、证券代码、类型
		mTkFragmentActivity.startTask(new Request20000(param,
				new ResponseAction() {

			// success
			@Override
					protected void onOK(Context context, Bundle b) {
						ArrayList<ListCacheBean> mList = b
								.getParcelableArrayList("Request20000");

						writeIntoDataBase(mList, dbTableName, "1", null);

						callBack.successCallBack(mList);

					}

					// Server_Error
					@Override
					protected void onServerError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// Net_Error
					@Override
					protected void onNetError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// internal_Error
					@Override
					protected void onInternalError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	// 获取涨幅榜-》领涨板块
	private void loadUpPlates(int sort, int order, int curPage, int rowOfPage,
			final ICallBack callBack) {

		// Unlike the stock lists, this layout has no market entry and fills four cache columns,
		// positions 2 to 6.
		Map<String, Integer> mParser = new HashMap<String, Integer>();
		mParser.put("name", 0);
		mParser.put("code", 1);
		mParser.put("type", 2);
		mParser.put("cacheCol1", 3);
		mParser.put("cacheCol2", 4);
		mParser.put("cacheCol3", 5);
		mParser.put("cacheCol4", 6);

		Parameter param = new Parameter();
		// Its own field list. The seven codes map, in order, onto the positions above.
		param.addParameter("field", "22:24:21:1:38:40:39");
		param.addParameter("sort", "" + sort);// 排序字段
		param.addParameter("order", "" + order);// 排序方式
		param.addParameter("curPage", "" + curPage);// 当前页
		param.addParameter("rowOfPage", "" + rowOfPage);// 每页行数

		mTkFragmentActivity.startTask(new Request30004(param,
				new ResponseAction() {

			// success
			@Override
					protected void onOK(Context context, Bundle b) {
						// Stored under the request class name, like the other loaders.
						ArrayList<ListCacheBean> mList = b
								.getParcelableArrayList("Request30004");

						// Key "2" matches LEADER_UP_PLATE_LIST_TYPE in getDataCache.
						writeIntoDataBase(mList, dbTableName, "2", null);

						callBack.successCallBack(mList);

					}

					// Server_Error
					@Override
					protected void onServerError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// Net_Error
					@Override
					protected void onNetError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// internal_Error
					@Override
					protected void onInternalError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	// 获取涨幅榜-》领涨个股
	private void loadLeaderUpStocks(int sort, int order, int curPage,
			int rowOfPage, final ICallBack callBack) {

		Map<String, Integer> mParser = new HashMap<String, Integer>();
		mParser.put("name", 0);
		mParser.put("code", 1);
		mParser.put("market", 2);
		mParser.put("type", 3);
		mParser.put("cacheCol1", 4);
		mParser.put("cacheCol2", 5);
		mParser.put("cacheCol3", 6);

		Parameter param = new Parameter();
		// The same type filter is sent by all three stock-ranking loaders that use Request21000.
		param.addParameter("type", "0:2:9:18");
		param.addParameter("field", "22:24:23:21:2:3:1");// 股票名称、市场代码、证券代码、类型
		param.addParameter("sort", "" + sort);// 排序字段
		param.addParameter("order", "" + order);// 排序方式
		param.addParameter("curPage", "" + curPage);// 当前页
		param.addParameter("rowOfPage", "" + rowOfPage);// 每页行数
		mTkFragmentActivity.startTask(new Request21000(param,
				new ResponseAction() {

			// success
			@Override
					protected void onOK(Context context, Bundle b) {
						ArrayList<ListCacheBean> mList = b
								.getParcelableArrayList("Request21000");

						// The rising and falling lists share Request21000 and differ here only in
						// cache key, "3" versus "4".
						writeIntoDataBase(mList, dbTableName, "3", null);

						callBack.successCallBack(mList);

					}

					// Server_Error
					@Override
					protected void onServerError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// Net_Error
					@Override
					protected void onNetError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// internal_Error
					@Override
					protected void onInternalError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	// 获取跌幅榜-》领跌个股
	private void loadLeaderDownStocks(int sort, int order, int curPage,
			int rowOfPage, final ICallBack callBack) {

		Map<String, Integer> mParser = new HashMap<String, Integer>();
		mParser.put("name", 0);
		mParser.put("code", 1);
		mParser.put("market", 2);
		mParser.put("type", 3);
		mParser.put("cacheCol1", 4);
		mParser.put("cacheCol2", 5);
		mParser.put("cacheCol3", 6);

		Parameter param = new Parameter();
		param.addParameter("type", "0:2:9:18");
		param.addParameter("field", "22:24:23:21:2:3:1");// 股票名称、市场代码、证券代码、类型
		param.addParameter("sort", "" + sort);// 排序字段
		param.addParameter("order", "" + order);// 排序方式
		param.addParameter("curPage", "" + curPage);// 当前页
		param.addParameter("rowOfPage", "" + rowOfPage);// 每页行数

		mTkFragmentActivity.startTask(new Request21000(param,
				new ResponseAction() {

			// success
			@Override
					protected void onOK(Context context, Bundle b) {
						ArrayList<ListCacheBean> mList = b
								.getParcelableArrayList("Request21000");

						// Key "4" matches LEADER_DOWN_STOCK_LIST_TYPE in getDataCache.
						writeIntoDataBase(mList, dbTableName, "4", null);

						callBack.successCallBack(mList);

					}

					// Server_Error
					@Override
					protected void onServerError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// Net_Error
					@Override
					protected void onNetError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// internal_Error
					@Override
					protected void onInternalError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	// 流入流出榜
	private void loadMoneyFlow(final int ioType, int sortType, int curPage,
			int rowOfPage, final ICallBack callBack) {
		// 此接口按返回字段名解析
		Map mParser = new HashMap<String, String>();
		// This parser maps bean fields to response field names instead of column positions, so it
		// is a raw Map of strings.
		mParser.put("name", "stockname");
		mParser.put("code", "stockcode");
		mParser.put("market", "market");
		mParser.put("type", "stktype");
		mParser.put("cacheCol1", "now");
		mParser.put("cacheCol2", "up");
		mParser.put("cacheCol3", "net_money_flow");

		Parameter param = new Parameter();
		/*
		 * sortType: 0:流出净额, 1:流入净额, 2:当前价 ioType: 0:净流出 1:净流入
		 * 2:综合排名前十只(无需排序)
		 */
		param.addParameter("sortType", "" + sortType);
		// The comment above lists ioType 2, but getDataList only ever sends 0 or 1.
		param.addParameter("ioType", "" + ioType);// 流入流出类型

		// These two keys are all lower case, unlike curPage and rowOfPage in the other loaders.
		// Keep them as spelled.
		param.addParameter("curpage", "" + curPage);// 当前页
		param.addParameter("rowofpage", "" + rowOfPage);// 每页行数
		mTkFragmentActivity.startTask(new Request70001(param,
				new ResponseAction() {

			// success
			@Override
					protected void onOK(Context context, Bundle b) {
						ArrayList<ListCacheBean> mList = b
								.getParcelableArrayList("Request70001");
						// ioType 1 is cached under "6" and 0 under "5". Any other value skips the
						// cache but still reaches successCallBack.
						if (ioType == 1) {
							writeIntoDataBase(mList, dbTableName, "6", null);
						} else if (ioType == 0) {
							writeIntoDataBase(mList, dbTableName, "5", null);
						}
						callBack.successCallBack(mList);

					}

					// Server_Error
					@Override
					protected void onServerError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// Net_Error
					@Override
					protected void onNetError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// internal_Error
					@Override
					protected void onInternalError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	// 换手率榜
	private void loadTurnoverStocks(int sort, int order, int curPage,
			int rowOfPage, final ICallBack callBack) {

		Map<String, Integer> mParser = new HashMap<String, Integer>();
		mParser.put("name", 0);
		mParser.put("code", 1);
		mParser.put("market", 2);
		mParser.put("type", 3);
		mParser.put("cacheCol1", 4);
		mParser.put("cacheCol2", 5);
		mParser.put("cacheCol3", 6);

		Parameter param = new Parameter();
		param.addParameter("type", "0:2:9:18");
		// Differs from the leader lists only in the last code, so cacheCol3 holds a different
		// column than it does in those lists.
		param.addParameter("field", "22:24:23:21:2:3:8");// 股票名称、市场代码、证券代码、类型
		param.addParameter("sort", "" + sort);// 排序字段
		param.addParameter("order", "" + order);// 排序方式
		param.addParameter("curPage", "" + curPage);// 当前页
		param.addParameter("rowOfPage", "" + rowOfPage);// 每页行数

		mTkFragmentActivity.startTask(new Request21000(param,
				new ResponseAction() {

			// success
			@Override
					protected void onOK(Context context, Bundle b) {
						ArrayList<ListCacheBean> mList = b
								.getParcelableArrayList("Request21000");

						// Key "7" matches TURNOVER_TATE_LIST_TYPE in getDataCache.
						writeIntoDataBase(mList, dbTableName, "7", null);

						callBack.successCallBack(mList);

					}

					// Server_Error
					@Override
					protected void onServerError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// Net_Error
					@Override
					protected void onNetError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}

					// internal_Error
					@Override
					protected void onInternalError(Context context, Bundle b) {

						callBack.failCallBack(b.getString("errorCode"),
								b.getString("errorInfo"));
					}
				}, mParser, ListCacheBean.class));
	}

	@Override
	public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
		// Only a service built with a module list can refresh everything at once.
		if (moduleTypes == null) {
			throw new ParamterWrongException(
					"modules is null can not call this method.please call refreshData(type,uiCallBack)");
		} else {
			for (int i = 0; i < moduleTypes.size(); i++) {
				// The result of getFieldValue for the module name is cast to Integer and used as
				// the list type for getDataList.
				final int moduleType = (Integer) getFieldValue(moduleTypes.get(i));
				// One request per module. uiCallBack is called once per response, in arrival
				// order, not module order.
				getDataList(moduleType, new ICallBack() {

					@Override
					public void successCallBack(Object obj) {
						// Observers are notified before the UI callback. The cast assumes
						// successCallBack always gets an ArrayList of ListCacheBean.
						notifyDataObserver(moduleType, (ArrayList<ListCacheBean>) obj);

						uiCallBack.successCallBack(obj);

					}

					@Override
					public void failCallBack(String errorCode, String errorInfo) {
						uiCallBack.failCallBack(errorCode, errorInfo);

					}
				});
			}
		}
	}

	@Override
	public void refreshData(int type, final ICallBack uiCallBack) {
		// A plain pass-through. Unlike refreshData(), it does not notify observers.
		getDataList(type, new ICallBack() {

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

	@Override
	public void onResume() {
		// Without a module list, no timers are started.
		if (moduleTypes != null) {
			for (int i = 0; i < moduleTypes.size(); i++) {
				// The flag is copied here. Setting it false inside run() changes only what a later
				// onResume reads, not this timer task.
				final boolean runOnce = runOnceFlags.get(i);
				final int moduleType = (Integer) getFieldValue(moduleTypes.get(i));
				final int index = i;
				// Each timer is keyed by moduleType and started with "is_trade_date". refreshtiem
				// is read now, when the timer is scheduled.
				startTimer(moduleType, mTkFragmentActivity, "is_trade_date",
						new TimerTask() {
					@Override
					public void run() {
						// The first tick loads whatever the time. Failures are ignored, and only
						// successes notify observers.
						if (runOnce) {
							getDataList(moduleType, new ICallBack() {
								@Override
								public void successCallBack(Object obj) {
									notifyDataObserver(moduleType,
											(ArrayList<ListCacheBean>) obj);
								}

								@Override
								public void failCallBack(String errorCode,
										String errorInfo) {

								}
							});
							// Timers started in this same loop have already been given the old
							// delay, so 3000 applies only to a later onResume.
							refreshtiem = 3000;
							runOnceFlags.set(index, false);
						} else {
							// 判断是否为刷新时间
							if (DateUtils.isRefreshTime(System
									.currentTimeMillis(), "AB")) {
								getDataList(moduleType, new ICallBack() {
									@Override
									public void successCallBack(Object obj) {
										notifyDataObserver(moduleType,
												(ArrayList<ListCacheBean>) obj);
									}

									@Override
									public void failCallBack(String errorCode,
											String errorInfo) {

									}
								});
							}
						}
					}
				}, refreshtiem);
			}
		}

	}

	@Override
	public void onStop() {
			if (moduleTypes != null) {
				for (int i = 0; i < moduleTypes.size(); i++) {
					// Stops each timer by the same moduleType key that onResume used to start it.
					final int moduleType = (Integer) getFieldValue(moduleTypes.get(i));
					// 停止定时器
					stopTimer(moduleType);
				}
			}
	}

}
