/*
 * Sends price-alert requests (register, cancel, query) and loads a stock's price and change quote,
 * delivering results through ICallBack. setDetailParam must run first, because each request reads
 * the stored parameter through getDetailParam, which throws when it is unset, and casts it to
 * EarlyWarnParam. Each request carries the OpenUDID value as token. Under the new protocol, Hong
 * Kong codes are sent with a leading zero. onResume starts a named timer that calls loadQuotes and
 * forwards its list to observers, and onStop stops it by name.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.EarlyWarnBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.requests.Request600600;
import com.jalvirex.aqf.requests.Request600601;
import com.jalvirex.aqf.requests.Request600603;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 预警的类
 *
 */
public class EarlyWarnServiceImpl extends BasicQuntationService
{
    /**
     * 预警参数
     */
    private BasicServiceParameter warnParam = null;

   
    /**
     * True until the first timer tick has run; it makes that first tick fetch without checking the
     * refresh window.
     */
    private boolean firstLoad = true;

    /**
     * Delay handed to startTimer; it is 0 on the first onResume and 3000 after the first tick.
     */
    private int timerDelay = 0;
    
    /**
     * Set only from the INTERFACE_COMMUNICATION_PROTOCOL config value in the constructor.
     */
    private boolean useNewProtocol = false;
    
    /**
     * 构造方法
     *
     * @param basicActivity 基类
     */
    public EarlyWarnServiceImpl(TKFragmentActivity basicActivity)
    {
        mTkFragmentActivity = basicActivity;
        String protocol = QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL");
        
        // Only "1" enables the new protocol; "0", null or any other value leaves it off.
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

    /**
     * 设置预警参数
     *
     * @param param 参数
     */
    public final void setDetailParam(BasicServiceParameter param)
    {
        // The value is stored before the check, so a parameter that VerifyUtils.isNull rejects is
        // still held in warnParam when the exception is thrown.
        warnParam = param;
        if(VerifyUtils.isNull(warnParam))
        {
            throw new ParamterWrongException();
        }
    }

    private BasicServiceParameter getDetailParam()
    {
        // Each request method calls this first, so calling any of them before setDetailParam
        // throws ParamterWrongException.
        if(warnParam == null)
        {
            throw new ParamterWrongException();
        }
        return warnParam;
    }

    /**
     * 注册预警股票
     *
     * @param callBack 接口
     */
    public final void registerWarn(final ICallBack callBack)
    {
        // A parameter that is not an EarlyWarnParam fails this cast with a ClassCastException.
        EarlyWarnParam param = (EarlyWarnParam) getDetailParam();

        Parameter parameter = new Parameter();
        parameter.addParameter("token", OpenUDID.getUdid());
        // The zero prefix applies only under the new protocol and only for market "HK", matched
        // case-sensitively, e.g. "1234" becomes "01234".
        if(useNewProtocol)
        {
            if(param.getMarket().equals("HK"))
            {
                parameter.addParameter("stock_code", "0" + param.getStockCode());
            }
            else
            {
                parameter.addParameter("stock_code", param.getStockCode());
            }
        }
        else
        {
            parameter.addParameter("stock_code", param.getStockCode());
        }
        parameter.addParameter("up_type", param.getUp_type());
        parameter.addParameter("market", param.getMarket());
        parameter.addParameter("type", param.getWarnType());
        parameter.addParameter("value", param.getWarnValue());

        mTkFragmentActivity.startTask(new Request600600(parameter, new ResponseAction()
        {
            // Internal, network and server errors call failCallBack; success calls successCallBack.
            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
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
            protected void onOK(Context context, Bundle bundle)
            {
                // No data is passed back on success; callers get only the fact that registration
                // was accepted.
                callBack.successCallBack(null);
            }
        }, new HashMap<String, Object>(), EarlyWarnBean.class));
    }

    /**
     * 取消预警股票
     *
     * @param callBack 接口
     */
    public final void cancelWarn(final ICallBack callBack)
    {
        EarlyWarnParam param = (EarlyWarnParam) getDetailParam();
        Parameter parameter = new Parameter();
        parameter.addParameter("token", OpenUDID.getUdid());
        // The alert is named only by code_market, with no stock_code and no zero-padding for Hong
        // Kong.
        parameter.addParameter("code_market", param.getCodeMarket());
        mTkFragmentActivity.startTask(new Request600601(parameter, new ResponseAction()
        {
            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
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
            protected void onOK(Context context, Bundle bundle)
            {
                callBack.successCallBack(null);
            }
        }, new HashMap<String, Object>(), EarlyWarnBean.class));
    }

    /**
     * 查询预警股票
     *
     * @param callBack 接口
     */
    public final void queryWarn(final ICallBack callBack)
    {
        EarlyWarnParam param = (EarlyWarnParam) getDetailParam();

        Map<String, Object> resultParams = new HashMap<String, Object>();
        // warnType is put twice with the same value, so the map ends with two entries.
        resultParams.put("warnValue", "value");
        resultParams.put("warnType", "type");
        resultParams.put("warnType", "type");

        Parameter parameter = new Parameter();
        parameter.addParameter("token", OpenUDID.getUdid());
        parameter.addParameter("market", param.getMarket());
        if(useNewProtocol)
        {
            if(param.getMarket().equals("HK"))
            {
                parameter.addParameter("stock_code", "0" + param.getStockCode());
            }
            else
            {
                parameter.addParameter("stock_code", param.getStockCode());
            }
        }
        else
        {
            parameter.addParameter("stock_code", param.getStockCode());
        }
        mTkFragmentActivity.startTask(new Request600603(parameter, new ResponseAction()
        {
            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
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
            protected void onOK(Context context, Bundle bundle)
            {
                // The reply is read as a Parcelable list under the request's name and passed on
                // as-is.
                ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("Request600603");
                callBack.successCallBack(parcelableArrayList);
            }
        }, resultParams, EarlyWarnBean.class));
    }

    public final void getDataList(ICallBack callBack)
    {
        // Takes no parameter of its own; the stock comes from the parameter stored by
        // setDetailParam.
        loadQuotes(callBack);

    }

    /**
     * 加载行情数据,包括价格涨跌幅等
     *
     * @param callBack 接口
     */
    private void loadQuotes(final ICallBack callBack)
    {
        EarlyWarnParam param = (EarlyWarnParam) getDetailParam();

        // Maps now to position 0 and changeRatio to position 1, one for each of the two ids in the
        // field parameter.
        Map<String, Object> resultParams = new HashMap<String, Object>();
        resultParams.put("now", 0);
        resultParams.put("changeRatio", 1);

        Parameter parameter = new Parameter();
        parameter.addParameter("field", "2:1");
        // The branch uses getCodeMarket(), not getMarket(), and compares it ignoring case.
        if("HK".equalsIgnoreCase(param.getCodeMarket()))
        {
            if(useNewProtocol)
            {
                // Under the new protocol, Hong Kong stock_list is "codeMarket:0code". Under the
                // old protocol it is the bare code.
                parameter.addParameter("stock_list", param.getCodeMarket() + ":"
                        + "0" + param.getStockCode());
            }
            else
            {
                parameter.addParameter("stock_list", param.getStockCode());
            }
            mTkFragmentActivity.startTask(new Request50000(parameter, new ResponseAction()
            {
                @Override
                protected void onInternalError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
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
                protected void onOK(Context context, Bundle bundle)
                {
                    ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("Request50000");

                    callBack.successCallBack(parcelableArrayList);
                }
            }, resultParams, EarlyWarnBean.class));
        }
        else
        {
            // Other markets always use "codeMarket:code" and go to Request20000.
            parameter.addParameter("stock_list", param.getCodeMarket() + ":"
                    + param.getStockCode());
            mTkFragmentActivity.startTask(new Request20000(parameter, new ResponseAction()
            {

                @Override
                protected void onInternalError(Context context, Bundle bundle)
                {
                    callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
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
                protected void onOK(Context context, Bundle bundle)
                {
                    ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("Request20000");

                    callBack.successCallBack(parcelableArrayList);
                }
            }, resultParams, EarlyWarnBean.class));
        }

    }

    @Override
    public void onResume()
    {
    	// Unlike the trade-detail service, this timer starts whatever the IS_PUSH setting.
    	// timerDelay is read now, so only an onResume after the first tick passes 3000.
    	startTimer("WARNSERVICE_TIMER",mTkFragmentActivity,"is_trade_date", new TimerTask() {
			
			@Override
			public void run() {
				if (firstLoad) {
					// The first tick fetches without checking the refresh window, then turns
					// firstLoad off.
					getDataList( new ICallBack() {

						@Override
						public void successCallBack(Object object) {
							// The result is cast to a Parcelable list before it reaches observers
							// with code 0; failures are ignored.
							notifyDataObserver(0,
									(ArrayList<Parcelable>) object);
						}

						@Override
						public void failCallBack(String errorCode,
								String errorInfo) {

						}
					});
					timerDelay = 3000;
					firstLoad = false;
				}
				else {
					// The if has no braces, so it guards only the getDataList call that follows.
					// "HK" is always passed, whatever the stored market.
					if(DateUtils.isRefreshTime(System.currentTimeMillis(),"HK"))
					getDataList( new ICallBack() {

						@Override
						public void successCallBack(Object object) {
							notifyDataObserver(0,
									(ArrayList<Parcelable>) object);
						}

						@Override
						public void failCallBack(String errorCode,
								String errorInfo) {

						}
					});
				}
			}
		}, timerDelay);
    }

    @Override
    public void onStop()
    {
        // Same timer name as in onResume, so this stops that timer.
        stopTimer("WARNSERVICE_TIMER");
    }

}
