/*
 * Serves the stock search page: it looks codes up either in a local code-table database or through
 * a remote request, collects the hits in one shared searchList, and keeps a search history in a
 * second database. getSearchList chooses local or remote by whether the stored last update date
 * equals today, and an empty local result falls back to the remote search. Hits are appended to
 * searchList and the same list object goes to the listener, so callers clear it before a new
 * query. updateStockIncrementally applies server-sent delete, update and insert records to the
 * code table on a background thread.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.HistoryBean;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.db.manager.HistoryDBManager;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request21007;
import com.jalvirex.aqf.requests.Request60003;
import com.jalvirex.aqf.requests.RequestSearchDataBase;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面逻辑业务类
 */
public class StockCodeSearchServiceImpl {

    /**
     * Values for marketType in searchRemote: 1 HS only, 2 HK only, 3 HS then HK, 4 HK then HS, as
     * its doc lists.
     */
    public static final int SEARCH_HS = 1;
    public static final int SEARCH_HK = 2;
    public static final int SEARCH_HK_HS = 3;
    public static final int SEARCH_HS_HK = 4;

    public TKFragmentActivity mTkFragmentActivity;
    private HistoryDBManager historyDBManager;
    private CodeTableDBManager codeTableDBManager;
    /**
     * One list shared by search hits and history: getHistoryList replaces its contents,
     * pageAddSearchList appends, and callers receive this same instance.
     */
    private ArrayList<CodeTableBean> searchList;
    /**
     * Paging state kept for callers through its getters and setters; getSearchList takes its page
     * and row count as arguments instead.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    public StockCodeSearchServiceImpl(TKFragmentActivity basicActivity) {
        this.mTkFragmentActivity = basicActivity;
        initManagers();
    }

    /**
     * 初始化数据库操作类
     */
    private void initManagers() {
        searchList = new ArrayList<CodeTableBean>();
        historyDBManager = HistoryDBManager.getInstance(mTkFragmentActivity);
        // The code-table database file name comes from the quotation config key
        // DATABASE_FILE_NAME.
        String databaseFileName = QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME");
        codeTableDBManager = CodeTableDBManager.getInstance(mTkFragmentActivity, databaseFileName);
    }

    /**
     * 查询历史记录数目
     *
     * @return 历史记录数目
     */
    public final int getHistoryListCount() {
        // The query result is cast to ArrayList, so the manager must return that type; the count
        // covers all stored history.
        ArrayList<HistoryBean> history = (ArrayList<HistoryBean>) historyDBManager.query();
        return history.size();
    }

    /**
     * 获取历史记录
     *
     * @return 历史记录列表
     */
    public final ArrayList<CodeTableBean> getHistoryList() {
        ArrayList<HistoryBean> history = (ArrayList<HistoryBean>) historyDBManager.query();
        // History replaces any search hits currently in searchList.
        replaceSearchList(history);
        return searchList;
    }

    /**
     * 分页
     *
     * @param list
     */
    public final void pageAddSearchList(ArrayList<CodeTableBean> list) {
        // Appends in order with no duplicate check, so adding the same page twice lists its rows
        // twice.
        for (int i = 0; i < list.size(); i++) {
            searchList.add(list.get(i));
        }
    }

    /**
     * Removes in place every row whose type, as a string, is in filterTypeStr and returns the same
     * list; a null array removes nothing.
     */
    private ArrayList<CodeTableBean> filterByType(ArrayList<CodeTableBean> list, String[] filterTypeStr) {
        for (int i = 0; i < list.size(); i++) {
            if (filterTypeStr != null && Arrays.asList(filterTypeStr).contains("" + list.get(i).getType())) {
                list.remove(i);
                // Stepping back keeps the row that shifted into index i from being skipped; e.g.
                // types [1, 1, 2] filtered by {"1"} leave [2].
                i--;
            }
        }
        return list;
    }

    /**
     * 请求搜索数据
     *
     * @param key            搜索条件
     * @param currentPage    当前页数
     * @param rowOfPage      每页条数
     * @param isFilterType   是否按类型过滤
     * @param filterTypeStr  需要过滤掉的类型
     * @param searchListener 搜索监听器
     */
    public final void getSearchList(final String key, final int currentPage, final int rowOfPage, final boolean isFilterType, final String[] filterTypeStr, final int marketType,
                                    final ICallBack searchListener) {

        // Today's date as yyyyMMdd is compared with the lastUpdateTime preference; if they differ,
        // or none is stored, the remote search is used.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String currentTime = formatter.format(new Date());
        String updateTime = PreferencesUtil.getString(mTkFragmentActivity, "lastUpdateTime");
        if (!currentTime.equals(updateTime)) {
            // 码表今天未更新时通过网络搜索
            searchRemote(key, isFilterType, rowOfPage, filterTypeStr, marketType, searchListener);
        } else {
            // 码表今天已更新时查询本地数据库
            Parameter paramter = new Parameter();
            paramter.addParameter("key", key);
            // currentPage and rowOfPage reach only the local query; the remote path sends
            // rowOfPage as count.
            paramter.addParameter("currentpage", String.valueOf(currentPage));
            paramter.addParameter("rowofpage", String.valueOf(rowOfPage));
            mTkFragmentActivity.startTask(new RequestSearchDataBase(paramter, new ResponseAction() {

                @Override
                protected void onOK(Context context, Bundle data) {
                    ArrayList<CodeTableBean> codeTable = data.getParcelableArrayList("stockCachSearchRequest");
                    // An empty local result is not reported; it starts the remote search, and the
                    // listener gets that search's result instead.
                    if (codeTable.size() == 0) {
                        // 本地数据库无结果时通过网络搜索
                        searchRemote(key, isFilterType, rowOfPage, filterTypeStr, marketType, searchListener);
                    } else {
                        // Without filtering, the fetched list itself is appended.
                        ArrayList<CodeTableBean> filterCodeTable = codeTable;
                        // 需要时过滤掉指定类型
                        if (isFilterType) {
                            filterCodeTable = filterByType(codeTable, filterTypeStr);
                        }
                        pageAddSearchList(filterCodeTable);
                        searchListener.successCallBack(searchList);
                    }

                }

                @Override
                protected void onServerError(Context context, Bundle data) {
                    searchListener.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }

                @Override
                protected void onNetError(Context context, Bundle data) {
                    searchListener.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }

                @Override
                protected void onInternalError(Context context, Bundle data) {
                    searchListener.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }
            }, codeTableDBManager));
        }

    }

    /**
     * 发起指令更新行情代码表指令
     *
     * @param startDate
     * @param updateCodeTableListener
     */
    public void updateStockIncrementally(String startDate, final ICallBack updateCodeTableListener) {
        Parameter parameter = new Parameter();
        parameter.addParameter("startDate", startDate);
        // 构造映射关系
        Map<String, Integer> paramMap = new HashMap<String, Integer>();
        // Values are zero-based response columns; column 4 is not mapped and code is read from
        // column 5.
        paramMap.put("abbreviation", 0); // 股票简拼
        paramMap.put("name", 1); // 股票名称
        paramMap.put("market", 2);// 所属市场
        paramMap.put("code", 5); // 股票代码
        paramMap.put("type", 3); // 股票类型
        paramMap.put("updateType", 6); // 更新指示类型
        mTkFragmentActivity.startTask(new Request60003(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, final Bundle data) {
                // 启动一个线程更新指令数据库
                new Thread() {
                    public void run() {
                        List<UpdateCodeTableBean> updates = data.getParcelableArrayList("Request60003");
                        // An empty update list still reports success.
                        if (!updates.isEmpty()) {
                            // 如果返回的更新指令列表不为空，则更新表
                            applyUpdates(updates);
                        }
                        // 调用监听器
                        updateCodeTableListener.successCallBack(null);
                    }

                    ;
                }.start();

            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                // On this and the other two error paths the failure is only logged and the
                // listener is not called.
                Log.e("SERVICE", "更新码表请求出错");
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
                Log.e("SERVICE", "更新码表请求出错");

            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                Log.e("SERVICE", "更新码表请求出错");

            }
        }, paramMap, UpdateCodeTableBean.class));
    }

    /**
     * 应用指令更新类
     *
     * @param updates
     */
    private void applyUpdates(List<UpdateCodeTableBean> updates) {
        // Records are applied in list order, so a delete followed by an insert of the same code
        // leaves the inserted row.
        for (UpdateCodeTableBean update : updates) {
            // 根据更新指令的更新类型对数据库进行操作
            switch (update.getUpdateType()) {
                case 0:// 删除操作
                    codeTableDBManager.delete(update.getMarket(), update.getCode());
                    break;
                case 1: // 修改操作
                    codeTableDBManager.update(update);
                    break;
                case 2: // 添加操作
                    codeTableDBManager.insert(update);
                    break;
            }
        }
    }

    /**
     * 通过网络请求获取CodeTableBean
     *
     * @param key
     * @param isFilterType   是否按类型过滤
     * @param filterTypeStr  需要过滤掉的类型
     * @param searchListener
     * @param marketType     1:沪深; 2:港股 3:沪深,港股 ;4:港股,沪深
     */
    private void searchRemote(final String key, final boolean isFilterType, final int pageSize, final String[] filterTypeStr, final int marketType, final ICallBack searchListener) {

        // Maps bean fields to response columns in the order of the field parameter sent below.
        Map<String, Integer> paramMap = new HashMap();
        paramMap.put("name", 0);
        paramMap.put("code", 1);
        paramMap.put("market", 2);
        paramMap.put("abbreviation", 3);
        paramMap.put("type", 4);

        Parameter parameter = new Parameter();
        parameter.addParameter("q", key);
        // count takes the caller's page size and is_start is always "0", so each remote search
        // starts from the first result.
        parameter.addParameter("count", "" + pageSize);
        parameter.addParameter("is_start", "0");
        parameter.addParameter("field", "22:24:23:28:21");
        parameter.addParameter("type", "99:0:1:2:3:4:5:6:7:9:10:11:12:13:14:15:17:18:19:20:21:22:23:24:25:26:27:64:65:66:30");
        parameter.addParameter("marketType", "" + marketType);
        mTkFragmentActivity.startTask(new Request21007(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle data) {
                ArrayList<CodeTableBean> codeTable = data.getParcelableArrayList("Request21007");
                ArrayList<CodeTableBean> filterCodeTable = codeTable;
                // 需要时过滤掉指定类型
                if (isFilterType) {
                    filterCodeTable = filterByType(codeTable, filterTypeStr);
                }
                // Remote hits are appended like local ones, so both paths leave searchList in the
                // same shape.
                pageAddSearchList(filterCodeTable);
                searchListener.successCallBack(searchList);
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                searchListener.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
                searchListener.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                searchListener.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }
        }, paramMap, CodeTableBean.class));
    }

    /**
     * 插入搜索成功的历史记录
     *
     * @param index
     */

    public final void insertHistory(int index) {
        // index points into the current searchList; an out-of-range index throws
        // IndexOutOfBoundsException.
        CodeTableBean codeTable = searchList.get(index);
        // A stored record with the same name, market and code counts as a duplicate.
        HistoryBean historyBean = historyDBManager.query(codeTable.getName(), codeTable.getMarket(), codeTable.getCode());
        // 如果已存在相同记录则取消插入
        if (historyBean == null) {
            historyBean = new HistoryBean();
            historyBean.setCode(codeTable.getCode());
            historyBean.setMarket(codeTable.getMarket());
            historyBean.setName(codeTable.getName());
            historyBean.setType(codeTable.getType());
            historyDBManager.insert(historyBean);
        }
    }

    /**
     * 清空全部历史记录
     */
    public final void clearHistoryAll() {
        historyDBManager.deleteAll();
    }

    /**
     * 获取当前页数
     *
     * @return currentPage int
     */
    public int getmCurrentPage() {
        return currentPage;
    }

    /**
     * 当前页加一
     */
    public final void addCurrentPage() {
        // Only the counter changes; no request is made.
        this.currentPage++;
    }

    /**
     * 设置当前页数
     *
     * @param currentPage
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 设置每页条目数
     *
     * @param pageSize
     */
    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 获取每页条目数
     */
    public final int getPageSize() {
        return pageSize;
    }

    /**
     * 获取搜索列表
     */
    public final ArrayList<CodeTableBean> getSearchList() {
        // Returns the live list, so changes by the caller affect later appends.
        return searchList;
    }

    /**
     * 清除搜索出来的代码列表
     */
    public final void clearSearchList() {
        searchList.clear();
    }

    /**
     * 用历史记录替换搜索列表
     *
     * @param historyBeanList
     */
    @SuppressWarnings("unchecked")
    private void replaceSearchList(ArrayList<HistoryBean> historyBeanList) {
        searchList.clear();
        for (int i = 0; i < historyBeanList.size(); i++) {
            // Adding HistoryBean items to a CodeTableBean list compiles because HistoryBean is a
            // subtype, so history rows are shown like search hits.
            searchList.add(i, historyBeanList.get(i));
        }
    }
}
