/*
 * Loads paged bond quote lists for four categories (national, enterprise, convertible and
 * buy-back) through Request30003 and hands the results to an ICallBack. Each fetch writes the
 * returned ListCacheBean list under cacheKey with a category string from "1" to "4". getDataCache
 * reads those same category strings back, so both places must use matching strings. With the
 * module-list constructor, refreshData and onResume look up each module's service type by name,
 * fetch that type and pass the results to notifyDataObserver. onResume starts one timer per
 * module, and onStop stops them by the same ids; these timer tasks share firstRunFlags and
 * timerPeriod.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.BondServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request30003;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 *  Function : 债券的列表service实现类
 *
 */
public class BondListServiceImpl extends BasicListService {

    /** 国债 */
    public static final int NATIONAL_BOND_STOCK_LIST_TYPE = 1;
    /** 企业债 */
    public static final int BUSINESS_DEBT_STOCK_LIST_TYPE = 2;
    /** 可转债 */
    public static final int CONVERTIBLE_BOND_STOCK_LIST_TYPE = 3;
    /** 买回 */
    public static final int BUY_BACK_STOCK_LIST_TYPE = 4;

    /**
     * 按涨跌幅排序
     */
    public static final int SORT_BY_UP_PERCENT = 1;

    /**
     * 按最新价排序
     */
    public static final int SORT_BY_NOW_PRICE = 2;

    /**
     * SORT_DOWN and SORT_UP are the values sent as the request's order parameter; getDataList(int,
     * ...) always sends SORT_DOWN.
     */
    public static final int SORT_DOWN = 0;

    public static final int SORT_UP = 1;

    /** 缓存表中信息类型 */
    private String cacheKey ="债券";

    /** 判断是否第一次执行任务 */
    private List<Boolean> firstRunFlags = new ArrayList<>();
    /** 模块名称集合 */
    private List<String> moduleNames = null;
    /** 延时时间 */
    private int timerPeriod = 0;

    /**
     * Leaves moduleNames null and firstRunFlags empty, so only the calls that take a service type
     * or a parameter object are usable: refreshData() throws ParamterWrongException, and onResume
     * and onStop do nothing.
     */
    public BondListServiceImpl(TKFragmentActivity mTkFragmentActivity){
        this.mTkFragmentActivity = mTkFragmentActivity;
    }

    /**
     * Keeps the module names and timer delay used by refreshData, onResume and onStop, and adds
     * one true flag per module so that firstRunFlags has the same indexes as moduleNames.
     */
    public BondListServiceImpl(TKFragmentActivity mTkFragmentActivity,List<String> modules, long delay) {
        this.mTkFragmentActivity = mTkFragmentActivity;
        this.moduleNames = modules;
        // The long delay is narrowed to int, so a value above Integer.MAX_VALUE wraps around; a
        // delay of 5000 stays 5000.
        this.timerPeriod = (int) delay;
        // A null or empty list leaves firstRunFlags empty. A null list still makes refreshData()
        // throw, while an empty list makes every per-module loop run zero times.
        if (moduleNames != null && moduleNames.size()>0) {
            for (int i =0; i < moduleNames.size(); i++) {
                firstRunFlags.add(true);
            }
        }
    }



    /**
     * 通过此方法可以获取国债、企业债、可转债、买回品种的列表.
     * 当获取到数据之后，请将数据通过notifyDataObserver进行分发。
     * @param serviceType
     *              获取品种的类型：取值范围BondListServiceImpl.NATIONAL_BOND_STOCK_LIST_TYPE等
     */
    @Override
    public void getDataList(int serviceType,ICallBack callBack) {
        // Uses fixed defaults: sort by up percent, SORT_DOWN, page 1, eight rows. An unknown type
        // matches no case, so no request starts and callBack is never called.
        switch (serviceType) {
            case NATIONAL_BOND_STOCK_LIST_TYPE:
                fetchNationalBondList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,callBack);
                break;
            case BUSINESS_DEBT_STOCK_LIST_TYPE:
                fetchBusinessDebtList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,callBack);
                break;
            case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                fetchConvertibleBondList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,callBack);
                break;
            case BUY_BACK_STOCK_LIST_TYPE :
                fetchBuyBackList(SORT_BY_UP_PERCENT,SORT_DOWN,1,8,callBack);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack) {
        // The cast throws ClassCastException if any other BasicServiceParameter subtype is passed.
        BondServiceParam param= (BondServiceParam) parameter;
        int serviceType = param.getServiceType();
        int sort = param.getSortBy();
        int order = param.getOrder();
        int curPage=param.getCurPage();
        int rowOfPage=param.getRowOfPage();
        // Rejects a service type of -999, a negative sort or order, or a page or row count of zero
        // or less; for example, curPage 0 throws ParamterWrongException before any request starts.
        // A type that passes this check but is not one of the four constants falls to default and
        // does nothing.
        if (serviceType == -999 || sort < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0) {
            throw new ParamterWrongException();
        } else {
            switch (serviceType) {
                case NATIONAL_BOND_STOCK_LIST_TYPE:
                    fetchNationalBondList(sort,order,curPage,rowOfPage,callBack);
                    break;
                case BUSINESS_DEBT_STOCK_LIST_TYPE:
                    fetchBusinessDebtList(sort,order,curPage,rowOfPage,callBack);
                    break;
                case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                    fetchConvertibleBondList(sort,order,curPage,rowOfPage,callBack);
                    break;
                case BUY_BACK_STOCK_LIST_TYPE :
                    fetchBuyBackList(sort,order,curPage,rowOfPage,callBack);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通过此方法可以从缓存中获取前五条国债、企业债、可转债、买回品种的列表.
     * 当获取到数据之后，请将数据通过notifyDataObserver进行分发。
     *
     * @param serviceType 取值范围BondListServiceImpl.NATIONAL_BOND_STOCK_LIST_TYPE等
     */
    @Override
    public void getDataCache(int serviceType, ICallBack callBack) {
        // Reads page 1 with five rows from the cache category that each fetch writes in its onOK,
        // "1" for national bonds through "4" for buy-back. There is no default case, so an unknown
        // type reads nothing and leaves callBack uncalled.
        switch(serviceType) {
            case NATIONAL_BOND_STOCK_LIST_TYPE:
                readFromDataBase(cacheKey,"1","1","5",callBack);
                break;
            case BUSINESS_DEBT_STOCK_LIST_TYPE:
                readFromDataBase(cacheKey,"2","1","5",callBack);
                break;
            case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                readFromDataBase(cacheKey,"3","1","5",callBack);
                break;
            case BUY_BACK_STOCK_LIST_TYPE :
                readFromDataBase(cacheKey,"4","1","5",callBack);
                break;
        }
    }

    @Override
    public void getDataCache(BasicServiceParameter parameter, ICallBack callBack) {
        // Unlike the parameter form of getDataList, only type, page and row count are checked
        // here, because the cache read takes no sort or order.
        BondServiceParam param= (BondServiceParam) parameter;
        int serviceType=param.getServiceType();
        int curPage=param.getCurPage();
        int rowOfPage=param.getRowOfPage();
        if (serviceType == -999 || curPage <= 0 || rowOfPage <= 0) {
            throw new ParamterWrongException();
        } else {
            switch(serviceType) {
                case NATIONAL_BOND_STOCK_LIST_TYPE:
                    // Page and row numbers are passed as strings; curPage 2 and rowOfPage 10
                    // become "2" and "10".
                    readFromDataBase(cacheKey,"1",curPage + "",rowOfPage + "",callBack);
                    break;
                case BUSINESS_DEBT_STOCK_LIST_TYPE:
                    readFromDataBase(cacheKey,"2",curPage + "",rowOfPage + "",callBack);
                    break;
                case CONVERTIBLE_BOND_STOCK_LIST_TYPE:
                    readFromDataBase(cacheKey,"3",curPage + "",rowOfPage + "",callBack);
                    break;
                case BUY_BACK_STOCK_LIST_TYPE :
                    readFromDataBase(cacheKey,"4",curPage + "",rowOfPage + "",callBack);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取国债品种的列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     */
    private void fetchNationalBondList(int sort, int order, int curPage,int rowOfPage, final ICallBack callBack) {
        // Ties each ListCacheBean property to a position from 0 to 6 in the response. The seven
        // positions match the seven ids in the field list below, so adding a column means changing
        // both.
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put("name", 0);
        keyMap.put("code", 1);
        keyMap.put("type", 2);
        keyMap.put("market", 3);
        keyMap.put("cacheCol1", 4);
        keyMap.put("cacheCol2", 5);
        keyMap.put("cacheCol3", 6);

        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        // 21为国债
        parameter.addParameter("type", "21");
        // Request type 21 is what the server is asked for, while "1" is the cache category; the
        // two numberings differ and getDataCache relies on the second. On success the list is
        // written to the cache before callBack receives it. All three error paths pass the
        // bundle's errorCode and errorInfo to failCallBack.
        mTkFragmentActivity.startTask(new Request30003(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> bondCacheBeanlist = bundle.getParcelableArrayList("Request30003");
                writeIntoDataBase(bondCacheBeanlist, cacheKey, "1", null);//1代表国债
                callBack.successCallBack(bondCacheBeanlist);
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
        }, keyMap, ListCacheBean.class));
    }

    /**
     * 获取企业债品种的列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     */
    private void fetchBusinessDebtList(int sort, int order, int curPage,int rowOfPage, final ICallBack callBack) {
        // Same request, column mapping and callback handling as fetchNationalBondList; only
        // request type 22 and cache category "2" differ.
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put("name", 0);
        keyMap.put("code", 1);
        keyMap.put("type", 2);
        keyMap.put("market", 3);
        keyMap.put("cacheCol1", 4);
        keyMap.put("cacheCol2", 5);
        keyMap.put("cacheCol3", 6);

        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        parameter.addParameter("type", "22");
        mTkFragmentActivity.startTask(new Request30003(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> bondCacheBeanlist = bundle.getParcelableArrayList("Request30003");
                writeIntoDataBase(bondCacheBeanlist, cacheKey, "2", null);//2代表企业债
                callBack.successCallBack(bondCacheBeanlist);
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
        }, keyMap, ListCacheBean.class));
    }

    /**
     * 获取可转债品种的列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     */
    private void fetchConvertibleBondList(int sort, int order, int curPage,int rowOfPage, final ICallBack callBack) {
        // Same as the other fetches, with request type 23 and cache category "3".
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put("name", 0);
        keyMap.put("code", 1);
        keyMap.put("type", 2);
        keyMap.put("market", 3);
        keyMap.put("cacheCol1", 4);
        keyMap.put("cacheCol2", 5);
        keyMap.put("cacheCol3", 6);

        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        parameter.addParameter("type", "23");
        mTkFragmentActivity.startTask(new Request30003(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> bondCacheBeanlist = bundle.getParcelableArrayList("Request30003");
                writeIntoDataBase(bondCacheBeanlist, cacheKey, "3", null);//3代表可转债
                callBack.successCallBack(bondCacheBeanlist);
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
        }, keyMap, ListCacheBean.class));
    }

    /**
     * 获取买回品种的列表
     * @param sort
     * @param order
     * @param curPage
     * @param rowOfPage
     */
    private void fetchBuyBackList(int sort, int order, int curPage,int rowOfPage, final ICallBack callBack) {
        // Same as the other fetches, with request type 24 and cache category "4".
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put("name", 0);
        keyMap.put("code", 1);
        keyMap.put("type", 2);
        keyMap.put("market", 3);
        keyMap.put("cacheCol1", 4);
        keyMap.put("cacheCol2", 5);
        keyMap.put("cacheCol3", 6);

        Parameter parameter = new Parameter();
        parameter.addParameter("field", "22:24:21:23:2:3:1");
        parameter.addParameter("sort", sort + "");
        parameter.addParameter("order", order + "");
        parameter.addParameter("curPage", curPage + "");
        parameter.addParameter("rowOfPage", rowOfPage + "");
        parameter.addParameter("type", "24");
        mTkFragmentActivity.startTask(new Request30003(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                ArrayList<ListCacheBean> bondCacheBeanlist = bundle.getParcelableArrayList("Request30003");
                writeIntoDataBase(bondCacheBeanlist, cacheKey, "4", null);//4代表买回
                callBack.successCallBack(bondCacheBeanlist);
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
        }, keyMap, ListCacheBean.class));
    }

    @Override
    public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException {
        // Needs the module-list constructor; with moduleNames null it throws instead of fetching.
        if (moduleNames == null) {
            throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
        } else {
            for (int i = 0; i < moduleNames.size(); i++) {
                // getFieldValue turns the module name into a service type. The result must be an
                // Integer or the cast throws ClassCastException, and a null result throws
                // NullPointerException when it is unboxed for getDataList.
                final Integer moduleId = (Integer) getFieldValue(moduleNames.get(i));
                // Each module starts its own request, so uiCallBack may be called once per module,
                // and never for an empty module list. On success, observers are notified before
                // the UI callback runs.
                getDataList(moduleId, new ICallBack() {
                    @Override
                    public void successCallBack(Object data) {
                        notifyDataObserver(moduleId,(ArrayList<ListCacheBean>) data);
                        uiCallBack.successCallBack(data);
                    }

                    @Override
                    public void failCallBack(String errorCode, String errorInfo) {
                        uiCallBack.failCallBack(errorCode,errorInfo);
                    }
                });

            }
        }
    }

    @Override
    public void refreshData(final int type, final ICallBack uiCallBack) {
        // Fetches one type with the default paging of getDataList(int, ...) and only forwards the
        // result; unlike refreshData(), it never calls notifyDataObserver.
        getDataList(type, new ICallBack() {
            @Override
            public void successCallBack(Object data) {
                uiCallBack.successCallBack(data);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo) {
                uiCallBack.failCallBack(errorCode,errorInfo);
            }
        });
    }

    @Override
    public void onResume() {
        // Does nothing without modules. Otherwise it starts one timer per module, keyed by the
        // module's service type, using the current timerPeriod as the delay.
        if (moduleNames != null) {
            for (int i = 0; i < moduleNames.size(); i++) {
                // The flag is read when the task is built, so clearing it inside run only affects
                // tasks built by a later onResume.
                final boolean firstRun = firstRunFlags.get(i);
                final Integer moduleId = (Integer) getFieldValue(moduleNames.get(i));
                final int index= i;
                startTimer(moduleId, mTkFragmentActivity, "is_trade_date", new TimerTask() {
                    @Override
                    public void run() {
                        // On a first run the module is fetched unconditionally; after that, only
                        // when DateUtils.isRefreshTime accepts the current time. In both branches
                        // failures are dropped, and only successes reach notifyDataObserver.
                        if (firstRun) {
                            getDataList(moduleId, new ICallBack() {
                                @Override
                                public void successCallBack(Object data) {
                                    notifyDataObserver(moduleId,(ArrayList<ListCacheBean>) data);
                                }

                                @Override
                                public void failCallBack(String errorCode, final String errorInfo) {

                                }
                            });
                            // timerPeriod is shared by all modules and read when each timer
                            // starts. The 3000 set here only applies to timers started by a later
                            // onResume; the first onResume passes the constructor's delay.
                            timerPeriod = 3000;
                            // index is a final copy of i so the task can clear this module's own
                            // flag.
                            firstRunFlags.set(index,false);
                        } else {
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                                getDataList(moduleId, new ICallBack() {
                                    @Override
                                    public void successCallBack(Object data) {
                                        notifyDataObserver(moduleId,(ArrayList<ListCacheBean>) data);
                                    }

                                    @Override
                                    public void failCallBack(String errorCode, final String errorInfo) {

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
        if (moduleNames != null ) {
            for(int i = 0; i < moduleNames.size(); i++) {
                Integer moduleId = (Integer) getFieldValue(moduleNames.get(i));
                // Stops the timer that onResume started for the same module id.
                stopTimer(moduleId);
            }
        }
    }
}
