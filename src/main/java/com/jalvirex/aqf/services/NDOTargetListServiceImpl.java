/*
 * Builds the list of option underlyings through two chained requests, caches it, and can keep it
 * refreshed on timers. A load first asks RequestNDO60001 for one page of names, codes, markets and
 * types. Its success handler joins those into a market:code list and asks Request20000 for the
 * same four fields plus three more. That second result has its type codes collapsed to 60 or 61,
 * is written to the cacheTable cache and is passed to the callback; a failure in either step goes
 * to failCallBack. getDataCache reads pages of that cache back, and onResume and onStop start and
 * stop one timer per configured module that reloads and notifies observers.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOTargetServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.RequestNDO60001;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class NDOTargetListServiceImpl extends BasicListService
{

    /**
     * value:期权标的列表
     */
    public final static int NDO_TARGET_QUOTATION_LIST_TYPE = 0x00000001;
    /**
     * Shared by every timer task started in onResume; the first task to run clears it, so only
     * that first tick loads without the refresh-time check.
     */
    private boolean firstRun = true;
    // 排序方式
    public static final int SORT_BY_UP_PERCENT = 0x00000001;
    public static final int SORT_BY_NOW_PRICE = 0x00000002;
    /**
     * Table name used both when results are written and when getDataCache reads them back.
     */
    private String cacheTable = "期权标的";
    // 升序
    public static final int SORT_UP = 1;
    // 降序
    public static final int SORT_DOWN = 0;
    /**
     * Passed to startTimer as each refresh timer's interval; its value is read at the moment
     * onResume starts the timers.
     */
    private int refreshInterval = 3000;
    /**
     * Names resolved through getFieldValue into the Integer list types used as timer keys; when
     * null, as the one-argument constructor leaves it, onResume and onStop do nothing.
     */
    private List<String> modules = null;

    public NDOTargetListServiceImpl(TKFragmentActivity tkFragmentActivity)
    {
        super();
        // The activity goes into a field declared by BasicListService; every request in this class
        // is started through it.
        this.mTkFragmentActivity = tkFragmentActivity;
    }

    public NDOTargetListServiceImpl(TKFragmentActivity tkFragmentActivity,
                                    List<String> moduleList)
    {
        super();
        this.mTkFragmentActivity = tkFragmentActivity;
        this.modules = moduleList;
    }


    @Override
    public void getDataList(int type, ICallBack callBack)
    {
        // The int overload uses fixed defaults: sort by SORT_BY_UP_PERCENT in SORT_DOWN order,
        // page 1 with 20 rows, type filter "60:61". Any other type returns without a callback.
        switch (type)
        {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                loadTargetList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20,
                        "60:61", callBack);
                break;
        }
    }

    private void loadTargetList(int sort, int order, int curPage,
                                int rowOfPage, String type, final ICallBack callBack)
    {
        // Maps bean field names to indexes 0 to 3 for the rows of the first request.
        Map<String, Object> classMap = new HashMap<String, Object>();
        classMap.put("name", 0);
        classMap.put("code", 1);
        classMap.put("market", 2);
        classMap.put("type", 3);

        Parameter param = new Parameter();
        // Four field ids are requested, the same count as the mapped bean fields; the sort, order
        // and paging ints are sent as decimal strings, for example curPage 1 becomes "1".
        param.addParameter("field", "22:24:23:21");
        param.addParameter("sort", sort + "");
        param.addParameter("order", order + "");
        param.addParameter("curPage", curPage + "");
        param.addParameter("rowOfPage", rowOfPage + "");
        param.addParameter("type", type);

        mTkFragmentActivity.startTask(new RequestNDO60001(param,
                new ResponseAction()
                {
                    @Override
                    protected void onOK(Context context, Bundle bundle)
                    {
                        // The first request's result is used only to build the stock list for the
                        // second request.
                        final ArrayList<ListCacheBean> result = bundle
                                .getParcelableArrayList("RequestNDO60001");
                        // Shadows the outer map: the same four fields at 0 to 3 plus cacheCol1 to
                        // cacheCol3 at 4 to 6, seven entries to match the seven ids in the field
                        // string below.
                        Map<String, Object> classMap = new HashMap<String, Object>();
                        classMap.put("name", 0);
                        classMap.put("code", 1);
                        classMap.put("market", 2);
                        classMap.put("type", 3);
                        classMap.put("cacheCol1", 4);
                        classMap.put("cacheCol2", 5);
                        classMap.put("cacheCol3", 6);
                        Parameter param = new Parameter();
                        param.addParameter("stock_list", buildStockList(result));
                        param.addParameter("field", "22:24:23:21:2:3:1");
                        // The second request is started only from inside the first one's success
                        // handler, so the two always run in this order.
                        mTkFragmentActivity.startTask(new Request20000(param,
                                new ResponseAction()
                                {

                                    @Override
                                    protected void onOK(Context context,
                                                        Bundle bundle)
                                    {
                                        ArrayList<ListCacheBean> newResult = bundle
                                                .getParcelableArrayList("Request20000");
                                        // Codes 9, 10, 0, 1, 2, 17, 18, 16 and 8 become 60, and
                                        // codes 4, 12, 3, 11, 19 and 20 become 61; any other code
                                        // is left as received. The list is changed in place before
                                        // it is cached and returned.
                                        for (ListCacheBean itemCache : newResult)
                                        {
                                            if (9 == itemCache.getType()
                                                    || 10 == itemCache
                                                    .getType()
                                                    || 0 == itemCache
                                                    .getType()
                                                    || 1 == itemCache
                                                    .getType()
                                                    || 2 == itemCache
                                                    .getType()
                                                    || 17 == itemCache
                                                    .getType()
                                                    || 18 == itemCache
                                                    .getType()
                                                    || 16 == itemCache
                                                    .getType()
                                                    || 8 == itemCache
                                                    .getType())
                                                itemCache.setType(60);
                                            else if (4 == itemCache
                                                    .getType()
                                                    || 12 == itemCache
                                                    .getType()
                                                    || 3 == itemCache
                                                    .getType()
                                                    || 11 == itemCache
                                                    .getType()
                                                    || 19 == itemCache
                                                    .getType()
                                                    || 20 == itemCache
                                                    .getType()) {
                                                itemCache.setType(61);
                                            }
                                        }

                                        // Written to cacheTable before the callback runs; the "1"
                                        // here matches the second argument getDataCache passes to
                                        // readFromDataBase.
                                        writeIntoDataBase(newResult,
                                                cacheTable, "1", null);
                                        callBack.successCallBack(newResult);
                                    }

                                    @Override
                                    protected void onServerError(
                                            Context context, Bundle bundle)
                                    {
                                        // Errors from the second request are reported like those
                                        // of the first, and nothing is written to the cache in
                                        // that case.
                                        callBack.failCallBack(
                                                bundle.getString("errorCode"),
                                                bundle.getString("errorInfo"));
                                    }

                                    @Override
                                    protected void onNetError(
                                            Context context, Bundle bundle)
                                    {
                                        callBack.failCallBack(
                                                bundle.getString("errorCode"),
                                                bundle.getString("errorInfo"));
                                    }

                                    @Override
                                    protected void onInternalError(
                                            Context context, Bundle bundle)
                                    {
                                        callBack.failCallBack(
                                                bundle.getString("errorCode"),
                                                bundle.getString("errorInfo"));
                                    }
                                }, classMap, ListCacheBean.class));
                    }

                    @Override
                    protected void onServerError(Context context, Bundle bundle)
                    {
                        // A failed first request ends the chain; the second request is never
                        // started.
                        callBack.failCallBack(
                                bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle bundle)
                    {
                        callBack.failCallBack(
                                bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context,
                                                   Bundle bundle)
                    {
                        callBack.failCallBack(
                                bundle.getString("errorCode"),
                                bundle.getString("errorInfo"));
                    }
                }, classMap, ListCacheBean.class));

    }

    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack)
    {
        // Throws ClassCastException if the parameter is not an NDOTargetServiceParam.
        NDOTargetServiceParam param = (NDOTargetServiceParam) parameter;
        int serviceType = param.getServiceType();
        int sortBy = param.getSortBy();
        int order = param.getOrder();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();
        String type = param.getType();
        // A serviceType of -999, a negative sort or order, or a page or page size below 1 throws
        // ParamterWrongException before any request is sent.
        if (serviceType == -999
                || sortBy < 0 || order < 0 || curPage <= 0
                || rowOfPage <= 0)
        {
            throw new ParamterWrongException();
        }
        // Valid parameters with an unknown serviceType return without a callback.
        switch (serviceType)
        {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                loadTargetList(sortBy, order, curPage, rowOfPage, type,
                        callBack);
                break;
        }
    }

    @Override
    public void getDataCache(int type, ICallBack callBack)
    {
        switch (type)
        {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                // Same defaults as getDataList(int): the third and fourth arguments are page "1"
                // and "20" rows, in the same positions the parameter overload fills below.
                readFromDataBase(cacheTable, "1", "1", "20", callBack);
                break;
        }
    }

    @Override
    public void getDataCache(BasicServiceParameter parameter, ICallBack callBack)
    {
        NDOTargetServiceParam param = (NDOTargetServiceParam) parameter;
        int serviceType = param.getServiceType();
        int curPage = param.getCurPage();
        int rowOfPage = param.getRowOfPage();
        // Only the service type and the paging values are checked here, since a cache read takes
        // no sort or order.
        if (serviceType == -999 || curPage <= 0
                || rowOfPage <= 0)
        {
            throw new ParamterWrongException();
        }
        switch (serviceType)
        {
            case NDO_TARGET_QUOTATION_LIST_TYPE:
                // Page and page size are passed as decimal strings; page 2 of 20 rows, for
                // example, gives "2" and "20".
                readFromDataBase(cacheTable, "1", curPage + "", rowOfPage
                        + "", callBack);
                break;
        }
    }

    @Override
    public void refreshData(ICallBack uiCallBack)
    {

    }

    @Override
    public void refreshData(int type, final ICallBack uiCallBack)
    {
        // Wraps the UI callback and forwards both outcomes unchanged.
        getDataList(type, new ICallBack()
        {

            @Override
            public void successCallBack(Object dataList)
            {
                uiCallBack.successCallBack(dataList);
            }

            @Override
            public void failCallBack(String errorCode, String errorInfo)
            {
                uiCallBack.failCallBack(errorCode, errorInfo);
            }

        });
    }

    // 拼接 "市场:代码|市场:代码" 形式的股票列表
    private String buildStockList(List<ListCacheBean> list)
    {
        // Joins each bean as market:code, with a bar between entries but none after the last;
        // markets m1 and m2 with codes c1 and c2 give "m1:c1|m2:c2".
        StringBuffer sf = new StringBuffer();
        for (int i = 0, j = list.size(); i < j; i++)
        {
            ListCacheBean model = list.get(i);
            sf.append(model.getMarket()).append(":").append(model.getCode());
            if (i < j - 1)
                sf.append("|");
        }
        return sf.toString();
    }

    @Override
    public void onResume()
    {
        if (modules != null)
        {
            for (int i = 0; i < modules.size(); i++)
            {
                // Each module name is resolved to its Integer list type, which is also the timer
                // key that onStop passes to stopTimer; a value that is not an Integer fails this
                // cast.
                final Integer type = (Integer) getFieldValue(modules.get(i));
                // The "is_trade_date" argument and the current refreshInterval are passed as given
                // to startTimer.
                startTimer(type, mTkFragmentActivity,
                        "is_trade_date", new TimerTask()
                        {

                            @Override
                            public void run()
                            {
                                // The first tick loads unconditionally; later ticks load only when
                                // DateUtils.isRefreshTime accepts the current time.
                                if (firstRun)
                                {
                                    getDataList(type, new ICallBack()
                                    {

                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void successCallBack(
                                                Object dataList)
                                        {
                                            // A successful load is pushed to the observers
                                            // registered for this type.
                                            notifyDataObserver(type,
                                                    (ArrayList<ListCacheBean>) dataList);
                                        }

                                        // Failures are ignored, and no observer is notified.
                                        @Override
                                        public void failCallBack(
                                                String errorCode,
                                                String errorInfo)
                                        {

                                        }

                                    });
                                    // Reset after the first load; timers that are already running
                                    // keep the interval they were started with.
                                    refreshInterval = 3000;
                                    firstRun = false;
                                } else
                                {
                                    // The refresh-time test uses the current clock and a fixed
                                    // "AB" argument; when it fails, the tick does nothing.
                                    if (DateUtils.isRefreshTime(
                                            System.currentTimeMillis(), "AB"))
                                        getDataList(type, new ICallBack()
                                        {

                                            @SuppressWarnings("unchecked")
                                            @Override
                                            public void successCallBack(
                                                    Object dataList)
                                            {
                                                notifyDataObserver(type,
                                                        (ArrayList<ListCacheBean>) dataList);
                                            }

                                            @Override
                                            public void failCallBack(
                                                    String errorCode,
                                                    String errorInfo)
                                            {

                                            }

                                        });
                                }
                            }
                        }, refreshInterval);
            }
        }
    }

    @Override
    public void onStop()
    {
        if (modules != null)
            for (int i = 0; i < modules.size(); i++)
            {
                // Stops each timer by the same Integer key onResume used, so the module list must
                // be the same for both calls.
                stopTimer((Integer) getFieldValue(modules.get(i)));
            }
    }

}
