/*
 * Fetches trade-detail and five-level quote data for one stock and hands the result to an
 * ICallBack. getDataList(param, callBack) stores the parameter in _param and dispatches on its
 * service type to one of four request builders. Each builder starts a task on the activity, and
 * that task's ResponseAction turns the reply into successCallBack or failCallBack. The two
 * tick-list requests go through parseDealDetails, which always yields a fixed 14-row
 * DealDetailsBean. When the IS_PUSH config is "false", onResume starts a named timer that re-runs
 * the stored _param, and onStop stops that timer by the same name.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request20003;
import com.jalvirex.aqf.requests.Request20005;
import com.jalvirex.aqf.requests.Request20006;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取成交明细的service类
 */
public class DealDetailsServiceImp extends BasicDetailService
{
    /**
     * 查询五档成交明细的常量
     */
    public static final int GET_DEAL_FIVE = 0;
    
    /**
     * 查询定量成交明细的常量
     */
    public static final int GET_QUANTITATIVE_DEAL_DETAILS = 1;
    
    /**
     * 查询增量成交明细的常量
     */
    public static final int GET_INCREMENTALDEAL_DETAILS = 2;
    
    /**
     * 查询五档明细的常量
     */
    public static final int GET_STOCK_DETAILS = 3;
    
    /**
     * 是否首次加载
     */
    private boolean firstLoad = true;
    
    /**
     * 是否使用新协议。
     */
    private boolean useNewProtocol = false;
    
    /**
     * 定时执行时长
     */
    private int timerDelay = 0;
    
    /**
     * 构造方法。
     * @param activity TKFragmentActivity实例对象
     */
    public DealDetailsServiceImp(TKFragmentActivity activity)
    {
        // The protocol flag is read once here, so a change to INTERFACE_COMMUNICATION_PROTOCOL
        // after construction has no effect on this instance.
        mTkFragmentActivity = activity;
        String protocol = QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL");
        
        // Only the exact string "1" turns the new protocol on; "0", null or any other value leaves
        // it off.
        if("1".equals(protocol))
        {
            useNewProtocol = true;
        }
        else if("0".equals(protocol))
        {
            useNewProtocol = false;
        }
        else
        {
            useNewProtocol = false;
        }
    }
    
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack)
    {
        // _param is kept so the refresh timer in onResume can repeat this same request; until this
        // method runs, the timer's calls pass null and do nothing.
        _param = param;
        // A parameter that is not a HandicapDetailsParam fails this cast with a
        // ClassCastException.
        HandicapDetailsParam dealParam = (HandicapDetailsParam)param;
        if(dealParam != null)
        {
            int serviceType = dealParam.getServiceType();
            // A service type outside 0–3 matches no case, so neither callback is ever called.
            switch(serviceType)
            {
                case GET_DEAL_FIVE:// 获取五档成交明细
                    requestDealFive(callBack, dealParam.getStockCode(), dealParam.getMarket());
                    break;
                case GET_QUANTITATIVE_DEAL_DETAILS:// 获取定量成交明细细
                    requestQuantitativeDeals(callBack, dealParam.getStockCode(), dealParam.getMarket());
                    break;
                case GET_INCREMENTALDEAL_DETAILS:// 获取增量成交明细
                    requestIncrementalDeals(callBack, dealParam.getStockCode(), dealParam.getMarket());
                    break;
                case GET_STOCK_DETAILS:// 获取五档明细
                    requestStockDetails(callBack, dealParam.getStockCode(), dealParam.getMarket());
                    break;
            }
        }
    }
    
    /**
     * 获取五档成交明细
     * 
     * @param callBack CallBack实例对象
     * @param stockCode 股票代码
     * @param market 所属市场代码
     */
    private void requestDealFive(final ICallBack callBack, String stockCode, String market)
    {
        //如果是使用新协议并且当前市场是港股，则修改股票代码，前面拼接一个0
		if(market.equals("HK") && useNewProtocol)
		{
		    // Under the new protocol, Hong Kong codes get a leading zero, e.g. "1234" becomes
		    // "01234". The match on "HK" is case-sensitive here, unlike the equalsIgnoreCase check
		    // in requestStockDetails.
		    stockCode = "0" + stockCode;
		}
        // Pairs DealDetailsBean field names with positions: ten price positions, ten amount
        // positions and one for the previous close. The map goes to Request20003 together with
        // DealDetailsBean.class.
        Map<String, Object> resultParams = new HashMap<String, Object>();
        resultParams.put("dealPriceList", "6,7,8,9,10,16,17,18,19,20");
        resultParams.put("dealAmountList", "11,12,13,14,15,21,22,23,24,25");
        resultParams.put("yesterdayPrice", 26);
        Parameter parameter = new Parameter();
        // stock_list is sent as "market:code", e.g. market "HK" and code "01234" give "HK:01234".
        parameter.addParameter("stock_list", market + ":" + stockCode);
        mTkFragmentActivity.startTask(new Request20003(parameter, new ResponseAction()
        {
            @Override
            protected void onOK(Context context, Bundle bundle)
            {
                // Whatever object Request20003 put in the bundle under its own name is passed
                // through unchanged.
                callBack.successCallBack(bundle.get("Request20003"));
            }
            
            @Override
            protected void onServerError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
            
            @Override
            protected void onNetError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                
            }
            
            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }, resultParams, DealDetailsBean.class));
    }
    
    /**
     * 请求增量成交明细
     * 
     * @param callBack CallBack实例对象
     * @param stockCode 股票代码
     * @param market 所属市场代码
     */
    private void requestIncrementalDeals(final ICallBack callBack, String stockCode, String market)
    {
        //如果是使用新协议并且当前市场是港股，则修改股票代码，前面拼接一个0
		if(market.equals("HK") && useNewProtocol)
		{
		    stockCode = "0" + stockCode;
		}
        Parameter parameter = new Parameter();
        parameter.addParameter("stock_code", stockCode);
        parameter.addParameter("market", market);
        mTkFragmentActivity.startTask(new Request20005(parameter, new ResponseAction()
        {
            @Override
            protected void onOK(Context context, Bundle bundle)
            {
                JSONObject jsonObject;
                try
                {
                    // A null or malformed reply string makes the JSONObject constructor throw
                    // JSONException, which is reported through failCallBack with code "-999".
                    jsonObject = new JSONObject(bundle.getString("Request20005"));
                    JSONArray array = jsonObject.optJSONArray("results");
                    // If yesterdayClose is missing, org.json's optDouble returns NaN, and that NaN
                    // is stored in the bean as the previous close.
                    double yesterdayPrice = jsonObject.optDouble("yesterdayClose");
                    parseDealDetails(array, callBack, yesterdayPrice);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    callBack.failCallBack("-999", "解析成交明细数据失败," + e.getMessage());
                }
            }
            
            @Override
            protected void onServerError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
            
            @Override
            protected void onNetError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                
            }
            
            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }));
    }
    
    /**
     * 请求定量成交明细
     * 
     * @param callBack CallBack实例对象
     * @param stockCode 股票代码
     * @param market 所属市场代码
     */
    private void requestQuantitativeDeals(final ICallBack callBack, String stockCode, String market)
    {
        //如果是使用新协议并且当前市场是港股，则修改股票代码，前面拼接一个0
        if(market.equals("HK") && useNewProtocol)
        {
            stockCode = "0" + stockCode;
        }
        Parameter parameter = new Parameter();
        parameter.addParameter("stock_code", stockCode);
        parameter.addParameter("market", market);
        // The count of 14 matches the fixed 14 rows that parseDealDetails and emptyResult build.
        parameter.addParameter("count", "14");
        mTkFragmentActivity.startTask(new Request20006(parameter, new ResponseAction()
        {
            @Override
            protected void onOK(Context context, Bundle bundle)
            {
                JSONObject jsonObject;
                try
                {
                    jsonObject = new JSONObject(bundle.getString("Request20006"));
                    double price = 0;
                    // The previous close comes from yesterdayClose if present, otherwise from
                    // fLastClose. With neither key, the last branch gives NaN.
                    if(jsonObject.has("yesterdayClose"))
                    {
                        price = jsonObject.optDouble("yesterdayClose");
                    }
                    else if(jsonObject.has("fLastClose"))
                    {
                        price = jsonObject.optDouble("fLastClose");
                    }
                    else
                    {
                        price = jsonObject.optDouble("yesterdayClose");
                    }
                    JSONArray array = jsonObject.optJSONArray("results");
                    parseDealDetails(array, callBack, price);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    callBack.failCallBack("-999", "解析定量成交明细数据失败," + e.getMessage());
                }
            }
            
            // A server error on this request is reported as a success carrying a placeholder bean,
            // not as a failure, so callers see 14 rows of -1.
            @Override
            protected void onServerError(Context context, Bundle bundle)
            {
                //当从服务器获取不到数据时返回一个空数据
                emptyResult(callBack);
            }
            
            @Override
            protected void onNetError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                
            }
            
            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }));
    }
    
    /**
     * 当从服务器获取不到数据时返回一个空数据
     * 
     * @param callBack CallBack实例对象
     */
    private void emptyResult(ICallBack callBack)
    {
        // Each of the four parallel lists gets 14 "-1" entries, and the previous close is set to
        // -1. isHave is never set on this bean.
        DealDetailsBean bean = new DealDetailsBean();
        for(int i = 0; i < 14; i++)
        {
            bean.getDealTimeList().add("-1");
            bean.getDealPriceList().add(-1.00);
            bean.getDealHandAmountList().add(-1l);
            bean.getDealMarkList().add(-1);
        }
        bean.setYesterdayPrice(-1);
        callBack.successCallBack(bean);
    }
    
    /**
     * 解析成交明细
     * 
     * @param array 返回结果的JSONArray对象
     * @param callBack CallBack实例对象
     * @param yesterdayPrice 股票昨收价
     * @throws JSONException 包含JSON数据解析错误的信息
     */
    private void parseDealDetails(JSONArray array, ICallBack callBack, double yesterdayPrice) throws JSONException
    {
        //如果数据中少于14条数据，则不足位置填充-1,数据不足的明细填充空白
        DealDetailsBean bean = new DealDetailsBean();
        // dataLength stays -1 when the array has 14 or more rows; otherwise it holds the real row
        // count, 0–13.
        int dataLength = -1;
        boolean isHave = false;
        if(array == null)
        {
            // A null array is treated as empty, which yields 14 placeholder rows.
            array = new JSONArray();
        }
        if(array.length() < 14)
        {
            dataLength = array.length();
        }
        
        for(int i = 0; i < 14; i++)
        {
            // Real rows are placed at the end of the 14 slots and padding at the start. With 3
            // rows, isHave turns true at i = 14 - 3 = 11: slots 0–10 get -1 and slots 11–13 take
            // rows 0–2. With dataLength -1 the test is 15 == i, which never holds; with 0 rows it
            // is 14 == i, which also never holds. So isHave ends true only for 1–13 rows.
            if(14 - dataLength == i)
            {
                isHave = true;
            }
            
            if(dataLength == -1)
            {
                // With 14 or more rows, only the first 14 are read. An entry that is not an array
                // is skipped, so the lists can end up shorter than 14.
                JSONArray object = array.optJSONArray(i);
                if(object != null)
                {
                    // Each row is read by position: 0 time, 1 price, 2 hand amount, 3 mark, all
                    // kept in matching list order.
                    bean.getDealTimeList().add(object.optString(0));
                    bean.getDealPriceList().add(object.optDouble(1));
                    bean.getDealHandAmountList().add(object.optLong(2));
                    bean.getDealMarkList().add(object.optInt(3));
                }
            }
            else if(!isHave)
            {
                bean.getDealTimeList().add("-1");
                bean.getDealPriceList().add(-1.00);
                bean.getDealHandAmountList().add(-1l);
                bean.getDealMarkList().add(-1);
            }
            else
            {
                // The index is shifted back by the padding count, e.g. with 3 rows, i = 12 reads
                // row 12 - 11 = 1.
                JSONArray object = array.optJSONArray(i - (14 - dataLength));
                if(object != null)
                {
                    bean.getDealTimeList().add(object.optString(0));
                    bean.getDealPriceList().add(object.optDouble(1));
                    bean.getDealHandAmountList().add(object.optLong(2));
                    bean.getDealMarkList().add(object.optInt(3));
                }
            }
        }
        bean.setYesterdayPrice(yesterdayPrice);
        bean.setIsHave(isHave);
        callBack.successCallBack(bean);
    }
    
    /**
     * 请求五档明细
     * 
     * @param callBack CallBack实例对象
     * @param stockCode 股票代码
     * @param market 所属市场代码
     */
    private void requestStockDetails(final ICallBack callBack, String stockCode, String market)
    {
        // Four bean keys get positions 0–3, one for each of the four ids in the field parameter
        // below.
        Map<String, Object> resultParams = new HashMap<String, Object>();
        resultParams.put("wb", 0);
        resultParams.put("wc", 1);
        resultParams.put("inside", 2);
        resultParams.put("outside", 3);
        Parameter parameter = new Parameter();
        parameter.addParameter("field", "30:29:18:19");
        //如果是港股市场，用request50000这个接口
        if("HK".equalsIgnoreCase(market))
        {
        	// Hong Kong uses Request50000 with a bare code in stock_list, no "market:" prefix.
        	// Under the new protocol the code gets a leading zero.
        	if(useNewProtocol)
        	{
        	    parameter.addParameter("stock_list", "0" + stockCode);
        	}
        	else
        	{
        	    parameter.addParameter("stock_list", stockCode);
        	}
        	mTkFragmentActivity.startTask(new Request50000(parameter, new ResponseAction()
            {
                @Override
                protected void onOK(Context context, Bundle bundle)
                {
                    // The reply is read as a Parcelable list under the request's name and passed
                    // on as-is; it may be null if the key is absent.
                    ArrayList<Parcelable> list = bundle.getParcelableArrayList("Request50000");
                    callBack.successCallBack(list);
                }

                @Override
                protected void onServerError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }

                @Override
                protected void onNetError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                    
                }

                @Override
                protected void onInternalError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }
            }, resultParams, DealDetailsBean.class));
        }
        else
        {
        	// All other markets go to Request20000 with stock_list in "market:code" form, and the
        	// code is never zero-padded.
        	parameter.addParameter("stock_list", market + ":" + stockCode);
            mTkFragmentActivity.startTask(new Request20000(parameter, new ResponseAction()
            {
                @Override
                protected void onOK(Context context, Bundle bundle)
                {
                    ArrayList<Parcelable> list = bundle.getParcelableArrayList("Request20000");
                    callBack.successCallBack(list);
                }
                
                @Override
                protected void onServerError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }
                
                @Override
                protected void onNetError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                    
                }
                
                @Override
                protected void onInternalError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
                }
            }, resultParams, DealDetailsBean.class));
        }
        
    }

    @Override
    public void getDataList(ICallBack callBack)
    {
        
    }

    @Override
    public void onResume()
    {
        // The refresh timer starts only when IS_PUSH is exactly "false"; any other value,
        // including null, leaves it off.
        String isPush = QuotationConfigUtils.getConfigValue("IS_PUSH");
        //非推送模式下定时拉取数据
        if("false".equals(isPush))
        {
            // timerDelay is read when onResume runs. The first run leaves it at 0; after the first
            // tick sets it to 3000, any later onResume passes 3000. The timer name must match the
            // one used in onStop.
            startTimer("DEALDETAILS_TIMER", mTkFragmentActivity, "is_trade_date", new TimerTask()
            {
                @Override
                public void run()
                {
                    if(firstLoad)
                    {
                        // The first tick always fetches, whatever the time. Its result goes to
                        // observers with code 0, and failures are ignored.
                        getDataList(_param, new ICallBack()
                        {
                            @Override
                            public void successCallBack(Object object)
                            {
                                notifyDataObserver(0, object);
                            }
                            
                            @Override
                            public void failCallBack(String errorCode, String errorInfo)
                            {}
                        });
                        // These flags are written from the timer thread and read by later onResume
                        // calls and ticks.
                        timerDelay = 3000;
                        firstLoad = false;
                    }
                    else
                    {
                        // Later ticks fetch only when DateUtils.isRefreshTime says so. "HK" is
                        // always passed here, whatever market _param holds.
                        if(DateUtils.isRefreshTime(System.currentTimeMillis(), "HK"))
                        {
                            getDataList(_param, new ICallBack()
                            {
                                @Override
                                public void successCallBack(Object object)
                                {
                                    notifyDataObserver(0, object);
                                }
                                
                                @Override
                                public void failCallBack(String errorCode, String errorInfo)
                                {}
                            });
                        }
                    }
                }
            }, timerDelay);
        }
    }
    
    @Override
    public void onStop()
    {
        // Uses the same name as onResume, so it stops the timer started there.
        stopTimer("DEALDETAILS_TIMER");
    }
    
}
