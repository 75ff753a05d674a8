/*
 * Keeps a per-device watchlist of stocks in a local database, keyed by the id from OpenUDID,
 * copies it to a server and refreshes its quotes. Adding or deleting a stock writes to the
 * database first and then pushes the whole list to the server, but only when an activation id is
 * stored in preferences. queryServerOptional pulls that list back and re-adds each entry. A quote
 * refresh sends one request for non-HK markets and one for HK; each response is written to the
 * database on a background task, and the list is then re-read in the current sort order and passed
 * to the callback.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TaskScheduler;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.requests.Request802300;
import com.jalvirex.aqf.requests.Request802301;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自选股列表
 */
public class OptionalServiceImpl extends BasicListService {
    /**
     * OPTIONAL_LIST_TYPE is the only type that the getDataCache and getDataList switches handle.
     * modules is static, so each constructor call replaces the list seen by every instance.
     */
    public final static int OPTIONAL_LIST_TYPE = 1;    private static List<String> modules = null;

    /**
     * On the first timer tick in onResume, quotes are fetched unconditionally. After that, ticks
     * fetch only inside the HK refresh window.
     */
    private boolean firstLoad = true;
    /**
     * HS_TYPE and HK_TYPE choose the branch in buildStockList. They match the refreshDone slots as
     * well: 0 is the non-HK request and 1 is the HK request.
     */
    public final static int HS_TYPE = 0;
    public final static int HK_TYPE = 1;
    // 排序类别：正常排序
    public static final int SORT_DIRECTION_NORMAL = 0;
    // 排序类别：降序
    public static final int SORT_DIRECTION_DESC = 1;
    // 排序类别：升序
    public static final int SORT_DIRECTION_ASC = 2;
    // 降序字符串
    public final static String DESC = "DESC";
    // 升序字符串
    public final static String ASC = "ASC";
    /**
     * Column ids read by getSqlSortCol. SORT and any value not listed here, including the initial
     * -100, fall back to the "_stock_sort" column.
     */
    public final static int SORT = -1;
    public final static int ZDF = 0;
    public final static int ZDE = 1;
    public final static int ZSZ = 2;
    public final static int NOW_PRICE = 3;
    public final static int CODE = 4;
    // 当前表排序类别
    private int sortDirection = SORT_DIRECTION_NORMAL;
    // 当前表排序列
    private int sortCol = -100;

    // 刷新数据的线程完成标识，依次为沪深、港股行情的刷新任务
    private boolean[] refreshDone = {false, false};    protected int refreshtime = 0;
    private Context context;
    /**
     * Every database call except count passes the OpenUDID device id, so each device sees only its
     * own rows.
     */
    private OptionalDBManager dbManager;
    private TaskScheduler scheduler;

    /**
     * Replaces the shared static modules with an empty list. initialize then seeds the default
     * stocks once per install.
     */
    public OptionalServiceImpl(Context mContext) {
        this.context = mContext;
        modules = new ArrayList<String>();
        initialize();
    }

    /**
     * this.modules writes the static field, so the list passed in becomes shared by all instances.
     */
    public OptionalServiceImpl(Context mContext, List<String> modules) {
        this.context = mContext;
        this.modules = modules;
        initialize();
    }

    /**
     * 初始化
     */

    private void initialize() {
        dbManager = OptionalDBManager.getInstance(context);
        scheduler = ThinkiveInitializer.getInstance().getScheduler();

        // The flag is absent on the first run, so the defaults are added once. The flag is set
        // only after adding; if addDefaultOptionals throws, it is not set and the next
        // construction tries again.
        if (!PreferencesUtil.getBoolean(context, "isFirstAdd")) {
            addDefaultOptionals();
            PreferencesUtil.putBoolean(context, "isFirstAdd", true);
        }
    }

    /**
     * 默认添加数据
     */
    private void addDefaultOptionals() {
        // The config holds entries separated by "_", each written as market:code:name:type, and
        // each entry needs at least four fields. For example, "SZ:000001:X:1" becomes
        // addOptional("X", "1", "SZ", "000001", 0). Each add also calls updateServerOptional,
        // which returns at once while no activation id is stored.
        String defaultModule = QuotationConfigUtils.getConfigValue("OPTION_DEFAULT_ADD_STOCK");
        if (StringUtils.isNotEmptyAsString(defaultModule)) {
            String modulesArr[] = defaultModule.split("_");
            for (String module : modulesArr) {
                String[] modulePropertyArr = module.split(":");
                addOptional(modulePropertyArr[2], modulePropertyArr[3], modulePropertyArr[0],
                        modulePropertyArr[1], 0);
            }
        }
    }

    /***
     * @param type  {@link #OPTIONAL_LIST_TYPE}
     */
    @Override
    public void getDataCache(int type, final ICallBack callBack) {
        // For any other type nothing happens and the callback is never invoked.
        switch (type) {
            case OPTIONAL_LIST_TYPE:
                loadCachedList(callBack);
                break;
        }
    }

    /**
     * @param type    {@link #OPTIONAL_LIST_TYPE}
     * @param callBack
     */
    @Override
    public void getDataList(int type, final ICallBack callBack) {
        // This starts the two network requests. The callback can fire once per market response,
        // not once per call.
        switch (type) {
            case OPTIONAL_LIST_TYPE:
                requestQuotes(callBack);
                break;
        }
    }


    /**
     * 是否为自选
     *
     * @param stockName
     * @param stockMarket
     * @param stockCode
     */
    public final boolean isAddOptional(String stockName, String stockMarket,
                                       String stockCode) {
        // The stock counts as added when the database returns a row for these fields under this
        // device id.
        return dbManager.query(stockName, stockMarket, stockCode,
                OpenUDID.getUdid()) != null;
    }

    /**
     * 删除自选
     *
     * @param stockName
     * @param stockMarket
     * @param stockCode
     */
    public final void deleteOptional(String stockName, String stockMarket,
                                     String stockCode) {
        // The local row is removed first so that the list pushed to the server no longer contains
        // it.
        dbManager.delete(stockName, stockMarket, stockCode, OpenUDID.getUdid());
        updateServerOptional();
    }

    /**
     * 删除全部自选
     */
    public final void deleteAllOptional() {
        // Iterates a snapshot read before any deletion. Each delete pushes the full remaining
        // list, so N stocks produce N update requests, and the last one sends an empty list.
        for (OptionalBean bean : getDataList()) {
            deleteOptional(bean.getName(), bean.getMarket(), bean.getCode());
        }
    }

    /**
     * 自选点击次数
     *
     * @param stockName
     * @param stockMarket
     * @param stockCode
     */
    public final void insertClickedCount(String stockName, String stockMarket,
                                         String stockCode) {
        // Updates only the local click count. The server copy picks it up at the next add or
        // delete, which pushes the whole list including counts.
        dbManager.insertClickCount(stockName, stockMarket, stockCode,
                OpenUDID.getUdid());
    }

    /**
     * 添加自选
     */
    public final void addOptional(String stockName, String stockType,
                                  String stockMarket, String stockCode, int clickedCount) {
        // The insert happens before the sync so that the pushed list includes the new stock.
        dbManager.insert(stockName, stockType, stockMarket, stockCode,
                clickedCount, OpenUDID.getUdid());
        updateServerOptional();
    }

    /**
     * 更新自选股用户id
     *
     * @param userId
     */
    public final void updateOptionalUserId(String userId) {
        // Changes only local rows. No server sync follows.
        dbManager.updateOptionalId(userId);
    }

    /**
     * Returns without calling back when no activation id is stored; that id is sent as clientid.
     * configs pairs the bean property marketCodeName with the key stockcode, which is the key
     * updateServerOptional uploads under.
     */
    public final void queryServerOptional(final ICallBack callBack) {
        if (StringUtils.isEmptyAsString(PreferencesUtil.getString(context,
                "KEY_ACTIVATE_PHOEN"))) return;
        Map<String, Object> configs = new HashMap<String, Object>();
        configs.put("marketCodeName", "stockcode");
        Parameter parameter = new Parameter();
        parameter.addParameter("clientid",
                PreferencesUtil.getString(context, "KEY_ACTIVATE_PHOEN"));
        scheduler.start(new Request802300(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle data) {
                ArrayList<OptionalBean> list = data
                        .getParcelableArrayList("Request802300");
                // An empty result skips the import but still reaches the success callback below.
                if (list.size() > 0) {
                    String stockStr = list.get(0).getMarketCodeName();
                    if (StringUtils.isNotEmptyAsString(stockStr)) {
                        // The stored string holds comma-separated records of the form
                        // market|code|name|clickCount|type, as built by updateServerOptional. For
                        // example, "SH|600000|N|3|1" becomes addOptional("N", "1", "SH", "600000",
                        // 3).
                        String[] strArr = stockStr.split(",");
                        for (String str : strArr) {
                            try {
                                String[] stock = str.split("\\|");
                                // Records with fewer than five fields, or with any empty field,
                                // are skipped, including the empty piece after a trailing comma.
                                if (stock.length < 5
                                        || stock[0] == null
                                        || stock[1] == null
                                        || stock[2] == null
                                        || stock[3] == null
                                        || stock[4] == null
                                        || stock[0].equals("")
                                        || stock[1].equals("")
                                        || stock[2].equals("")
                                        || stock[3].equals("")
                                        || stock[4].equals("")) {
                                    continue;
                                }
                                // A count that is not numeric throws NumberFormatException, which
                                // is caught so that only this record is skipped. Each successful
                                // add pushes the whole list back to the server.
                                addOptional(stock[2], stock[4], stock[0],
                                        stock[1], Integer.valueOf(stock[3]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
                // Called only on success, after all records are added, with the list in the
                // current local sort order.
                callBack.successCallBack(getDataList());
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                // A server error is only logged, and network and internal errors are ignored. In
                // all three cases the callback is never invoked.
                Log.d(
                        "服务器自选股查询失败",
                        data.getString("errorCode")
                                + data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
            }
        }, configs, OptionalBean.class));
    }

    /**
     * Returns without a request when no activation id is stored. The result is logged only; no
     * callback reports it.
     */
    public final void updateServerOptional() {
        if (StringUtils.isEmptyAsString(PreferencesUtil.getString(context,
                "KEY_ACTIVATE_PHOEN"))) return;
        ArrayList<OptionalBean> list = getDataList();
        StringBuilder code = new StringBuilder();
        // Walks the list backwards, so the upload reverses the current getDataList order, which
        // depends on the active sort. Two beans A and B give "B…,A…,", with a trailing comma. An
        // empty list sends "".
        for (int i = list.size() - 1; i >= 0; i--) {
            code.append(list.get(i).getMarket()).append("|").append(list.get(i).getCode()).append("|").append(list.get(i).getName()).append("|").append(list.get(i).getClickedCount()).append("|").append(list.get(i).getType()).append(",");
        }
        Map<String, Object> configs = new HashMap<String, Object>();
        Parameter parameter = new Parameter();
        parameter.addParameter("clientid",
                PreferencesUtil.getString(context, "KEY_ACTIVATE_PHOEN"));
        // Sent as it stands: the request form-encodes it and the server decodes it once, so a "+"
        // or "%" in a name is stored, and read back by queryServerOptional, unchanged.
        parameter.addParameter("stockcode", code.toString());
        scheduler.start(new Request802301(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle data) {
                Log.d("服务器自选股更新成功",
                        data.getString("errorCode") + data.getString("errorInfo"));
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                Log.d("服务器自选股更新失败",
                        data.getString("errorCode") + data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
            }
        }, configs, OptionalBean.class));
    }

    /**
     * configs names the bean property for each of ten column positions, and field carries ten ids.
     * The same configs map is reused for the HK request below.
     */
    private void requestQuotes(final ICallBack callBack) {
        // 第一部分：沪深行情请求
        Map<String, Object> configs = new HashMap<String, Object>();
        configs.put("name", 0);
        configs.put("market", 1);
        configs.put("code", 2);
        configs.put("now", 3);
        configs.put("changeRatio", 4);
        configs.put("type", 5);
        configs.put("open", 6);
        configs.put("changeValue", 7);
        configs.put("totalValue", 8);
        configs.put("isSuspend", 9); // 是否停牌

        String stockList = this.buildStockList(getDataList(), HS_TYPE);
        // Removes the single trailing separator. An empty watchlist still sends a request, with an
        // empty stock_list.
        if (stockList.endsWith("|")) {
            stockList = stockList.substring(0, stockList.length() - 1);
        }

        Parameter parameter = new Parameter();
        parameter.addParameter("field",
                "22:23:24:2:1:21:9:3:31:48");
        parameter.addParameter("stock_list", stockList);

        scheduler.start(new Request20000(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle data) {
                // The slot is set on success or server error but not on network or internal error,
                // so ifRefreshComplete stays false after those.
                refreshDone[0] = true;
                ArrayList<OptionalBean> list = data
                        .getParcelableArrayList("Request20000");
                // The HK response also calls updateAndNotify, so one refresh can deliver the full
                // list to the callback twice.
                updateAndNotify(list, callBack);
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                refreshDone[0] = true;
                callBack.failCallBack(data.getString("errorCode"),
                        data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
            }
        }, configs, OptionalBean.class));

        // 第二部分：港股行情请求
        // 加入所有香港市场、并去除末尾的"|"
        stockList = buildStockList(getDataList(), HK_TYPE);
        // Same trimming as above, applied to the HK-only list.
        if (stockList.endsWith("|")) {
            stockList = stockList.substring(0, stockList.length() - 1);
        }

        // The HK request uses the same field ids and the same configs map as the first request.
        parameter = new Parameter();
        parameter.addParameter("field",
                "22:23:24:2:1:21:9:3:31:48");
        parameter.addParameter("stock_list", stockList);
        scheduler.start(new Request50000(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle data) {
                refreshDone[1] = true;
                ArrayList<OptionalBean> list = data
                        .getParcelableArrayList("Request50000");

                for (OptionalBean bean : list) {
                    // Six-character HK codes lose their first character. Under protocol "1"
                    // buildStockList sends "0" plus the stored code, so for example "000700"
                    // becomes "00700" and matches the stored row again.
                    if (bean.getCode().length() == 6)
                        bean.setCode(bean.getCode().substring(1, 6));
                }

                updateAndNotify(list, callBack);
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                refreshDone[1] = true;
                callBack.failCallBack(data.getString("errorCode"),
                        data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {

            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
            }
        }, configs, OptionalBean.class));

    }

    /**
     * 获取热点行情
     */
    public final JSONArray getHotDataList(boolean isShouldCutStock, String[] cutStockArray) {
        // Any exception ends the loop and returns the entries built so far.
        JSONArray jaResut = new JSONArray();
        try {
            // The double cast through the raw ArrayList lets the queryHot result be used as a list
            // of OptionalBean.
            ArrayList<OptionalBean> beanList = (ArrayList<OptionalBean>) (ArrayList) dbManager
                    .queryHot(OpenUDID.getUdid());

            for (OptionalBean bean : beanList) {
                // Filtering applies only when isShouldCutStock is true and the array is not null.
                // A bean of type 9 is skipped when the array contains "9".
                if(isShouldCutStock){
                	if (cutStockArray != null && Arrays.asList(cutStockArray).contains(bean.getType() + ""))// 过滤指定类型的股票
                		continue;
                }

                JSONObject joStock = new JSONObject();
                joStock.put("code", bean.getCode());
                joStock.put("name", bean.getName());
                joStock.put("market", bean.getMarket());

                jaResut.put(joStock);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jaResut;
    }

    /**
     * 获取自选数据列表
     */
    public final ArrayList<OptionalBean> getDataList() {
        // Sorted by the column and direction chosen through setSortCol and setSortDirection. In
        // the normal state the direction string passed is "".
        return (ArrayList<OptionalBean>) dbManager.query(OpenUDID.getUdid(),
                getSqlSortCol(), getSqlSortDirection());
    }

    /**
     * The database write and re-read run on the AsyncTask's background thread, and the callback
     * runs in onPostExecute. A null callback is allowed; if the task is cancelled, the callback
     * gets "-999".
     */
    private void updateAndNotify(final ArrayList<OptionalBean> stocks, final ICallBack callBack) {
        new AsyncTask<Object, Object, ArrayList<OptionalBean>>() {
            @Override
            protected ArrayList<OptionalBean> doInBackground(Object... params) {
                dbManager.updateData(stocks);
                return getDataList();
            }

            @Override
            protected void onPostExecute(ArrayList<OptionalBean> result) {
                if (callBack != null) {
                    callBack.successCallBack(result);
                }

                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                if (callBack != null) {
                    callBack.failCallBack("-999", "用户取消操作");
                }
            }
        }.execute();
    }

    /**
     * 从数据库加载缓存列表
     *
     * @param callBack
     */
    private void loadCachedList(final ICallBack callBack) {
        // Reads only, without writing new quotes, so the callback gets the rows as stored after
        // the last refresh.
        new AsyncTask<Object, Object, ArrayList<OptionalBean>>() {
            @Override
            protected ArrayList<OptionalBean> doInBackground(Object... params) {

                return getDataList();
            }

            @Override
            protected void onPostExecute(ArrayList<OptionalBean> result) {
                if (callBack != null) {
                    callBack.successCallBack(result);
                }

                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (callBack != null) {
                    callBack.failCallBack("-999", "用户取消操作");
                }
            }
        }.execute();
    }

    /**
     * 查看沪深、港股行情数据是否都已刷新完毕
     */
    public final boolean ifRefreshComplete() {
        // True only when both market requests have reached onOK or onServerError. Nothing in this
        // class sets a slot back to false.
        for (boolean isDone : this.refreshDone) {
            if (!isDone)
                return false;
        }
        return true;
    }

    /**
     * 获取自选股数量
     */
    public final int getOptionalCount() {
        return dbManager.count();
    }

     /**
     * 设置排序列
     *
     * @param sortCol
     */
    public final void setSortCol(int sortCol) {
        // Choosing a different column resets the direction to normal, while choosing the same
        // column keeps it. For example, with ZDF in DESC, setSortCol(ZDE) leads to normal order,
        // but setSortCol(ZDF) keeps DESC. Callers should set the column before the direction.
        if (sortCol != this.sortCol) {
            this.sortDirection = SORT_DIRECTION_NORMAL;
        }

        this.sortCol = sortCol;// 标识当前要排序的列
    }

    /**
     * 设置当前排序类别
     * @param sortDirection {@link #SORT_DIRECTION_NORMAL}, {@link #SORT_DIRECTION_DESC}, {@link #SORT_DIRECTION_ASC}
     *
     */
    public final void setSortDirection(int sortDirection) {
        // Returning to normal also resets the column to SORT, so reads fall back to "_stock_sort"
        // with no direction.
        if (sortDirection == SORT_DIRECTION_NORMAL) {// 排序回正常状态
            this.sortCol = SORT;// 标识要排序的列为默认列
        }

        this.sortDirection = sortDirection;// 标识当前排序状态
    }

    /**
     * 获取当前表格排序类别
     */
    public int getSortDirection() {
        return sortDirection;
    }

    /**
     * 获取表格排序列
     */
    public int getSortCol() {
        return sortCol;
    }

    /**
     * Null entries are skipped. A type other than HS_TYPE or HK_TYPE returns "".
     */
    private String buildStockList(ArrayList<OptionalBean> list, int type) {
        StringBuilder sb = new StringBuilder();
        int len = list.size();

        switch (type) {
            case HS_TYPE:
                for (int i = 0; i < len; i++) {
                    OptionalBean stock = list.get(i);
                    if (stock == null)
                        continue;
                    // Every market except HK goes into the list as "MARKET:CODE|".
                    if (!"HK".equals(stock.getMarket())) {// 除香港外任意市场
                        sb.append(stock.getMarket()).append(":").append(stock.getCode()).append("|");
                    }
                }
                break;
            case HK_TYPE:
                for (int i = 0; i < len; i++) {
                    OptionalBean stock = list.get(i);
                    if (stock == null)
                        continue;
                    // Under protocol "1", HK stocks are sent as "HK:0CODE|"; otherwise only
                    // "CODE|" is sent. The HK response handler strips the added leading character
                    // back off.
                    if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))){
                        if ("HK".equals(stock.getMarket())) {// 仅加入香港市场
                            sb.append(stock.getMarket()).append(":").append("0" + stock.getCode()).append("|");
                        }
                    }else {
                        if ("HK".equals(stock.getMarket())) {// 仅加入香港市场
                            sb.append(stock.getCode()).append("|");
                        }
                    }
                }
                break;
        }
        return sb.toString();
    }

    private String getSqlSortCol() {
        // Maps the sortCol id to a database column name. Every id without a case, including the
        // initial -100, gets "_stock_sort".
        return this.sortCol == ZDF ? "_stock_change_ratio"
                : this.sortCol == ZDE ? "_stock_change_value"
                : this.sortCol == ZSZ ? "_stock_total_value"
                : this.sortCol == SORT ? "_stock_sort"
                : this.sortCol == NOW_PRICE ? "_stock_now"
                : this.sortCol == CODE ? "_stock_code" : // 排序列
                "_stock_sort";// 使用默认排序
    }

    private String getSqlSortDirection() {
        // SORT_DIRECTION_NORMAL and any unknown value both return "", so no direction keyword
        // reaches the query.
        String sortDirectionString = "";// 默认无排序

        switch (sortDirection) {
            case SORT_DIRECTION_NORMAL: // 表格表头排序无变化时回复初始的排序类别
                sortDirectionString = "";
                break;
            case SORT_DIRECTION_DESC: // 设置降序标识
                sortDirectionString = DESC;
                break;
            case SORT_DIRECTION_ASC: // 设置升序标识
                sortDirectionString = ASC;
                break;
            default:
                break;
        }

        return sortDirectionString;
    }

    @Override
    public void onResume() {
        // refreshtime is read when this call is made. It is 0 on the first resume and becomes the
        // configured interval only after the first tick sets it, so the first resume uses 0.
        startTimer(OPTIONAL_LIST_TYPE, context, "is_trade_date", new TimerTask() {

            @Override
            public void run() {
                // firstLoad is never set back to true. After the first tick, later resumes fetch
                // only when the HK time check passes.
                if (firstLoad) {
                    firstLoad = false;
                    getDataList(OPTIONAL_LIST_TYPE, new ICallBack() {

                        @Override
                        public void successCallBack(Object obj) {
                            notifyDataObserver(OPTIONAL_LIST_TYPE,
                                    (ArrayList<OptionalBean>) obj);
                        }

                        @Override
                        public void failCallBack(String code, String message) {
                        }
                    });
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                } else {
                    // The HK time check gates both requests, including the non-HK one.
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")) {
                        getDataList(OPTIONAL_LIST_TYPE, new ICallBack() {

                            @Override
                            public void successCallBack(Object obj) {
                                notifyDataObserver(OPTIONAL_LIST_TYPE,
                                        (ArrayList<OptionalBean>) obj);
                            }

                            @Override
                            public void failCallBack(String code, String message) {
                            }
                        });
                    }
                }

            }
        }, refreshtime);

    }

    @Override
    public void onStop() {
        // Stops the timer that onResume started under the same type key.
        stopTimer(OPTIONAL_LIST_TYPE);
    }

    @Override
    public void refreshData(final ICallBack uiCallBack) {
        // Observers are notified before the UI callback. Since both market responses succeed
        // separately, both steps can run twice for one refresh.
        getDataList(OPTIONAL_LIST_TYPE, new ICallBack() {

            @Override
            public void successCallBack(Object obj) {
                notifyDataObserver(OPTIONAL_LIST_TYPE,
                        (ArrayList<OptionalBean>) obj);
                uiCallBack.successCallBack(obj);
            }

            @Override
            public void failCallBack(String code, String message) {
                uiCallBack.failCallBack(code, message);
            }
        });
    }

    /**
     * Does nothing, and uiCallBack is never invoked.
     */
    @Deprecated
    @Override
    public void refreshData(int type, final ICallBack uiCallBack) {
    }

    /**
     * Does nothing; the callback is never invoked. Use getDataList(int, ICallBack).
     */
    @Deprecated
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {
    }

    /**
     * Does nothing; the callback is never invoked. Use getDataCache(int, ICallBack).
     */
    @Deprecated
    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack callBack) {
    }
}
