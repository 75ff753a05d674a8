/*
 * Fetches detail rows for one security and hands them to a callback or, when polling, to data
 * observer 0. setDetailParam must run first: it checks and stores the code and market that
 * fetchDetail puts into stock_list. fetchDetail sends Request50000 for the HK market and
 * Request20000 for any other market, with the same field string and column map. onResume polls
 * through a named timer only when push is turned off in config, and onStop stops that timer.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.constants.FieldType;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 股票、债券指数等盘口数据服务实现类
 */
public class StockPanKouServiceImpl extends BasicDetailService implements FieldType {
    /**
     * Set false after the first timer tick, which fetches without the refresh-time check.
     */
    private boolean firstRun = true;
    /**
     * Filled only by setDetailParam, which rejects empty values.
     */
    private String stockCode = "";
    private String stockMarket = "";
    /**
     * Picks the HK stock_list format; only the config value "1" turns it on, while "0", a missing
     * value or anything else leaves it off.
     */
    private boolean useNewProtocol = false;
    /**
     * Passed to startTimer when onResume runs: 0 on the first resume, 3000 on a resume after a
     * tick has run.
     */
    private int timerPeriod=0;

    public StockPanKouServiceImpl(TKFragmentActivity basicActivity) {
        mTkFragmentActivity = basicActivity;
        // 获取服务器通讯接口协议
        String protocol = QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL");
        if ("1".equals(protocol)) {
            useNewProtocol = true;
        } else if ("0".equals(protocol)) {
            useNewProtocol = false;
        } else {
            useNewProtocol = false;
        }
    }

    @Override
    public void getDataList(ICallBack callBack) {
        fetchDetail(callBack);
    }

    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {

    }

    private void fetchDetail(final ICallBack callBack) {
        // The cast needs a StockDetailPanKouServiceParam as the detail parameter.
        List<String> fieldList = ((StockDetailPanKouServiceParam) getDetailParam()).getFieldList();
        String fields = "";
        String dataMapStr = "";
        // For fields [X, Y] this gives dataMapStr "X:4,Y:5" and fields ":X:Y", so the field
        // parameter becomes "22:24:23:21:X:Y"; an empty list leaves only the four fixed fields.
        for (int i = 0; i < fieldList.size(); i++) {
            // 前4位为名称、代码、市场、类型，其余字段从第5位开始
            dataMapStr = dataMapStr + fieldList.get(i) + ":" + (i + 4) + ",";
            fields = fields + ":" + fieldList.get(i);
        }
        if (dataMapStr.length() > 0) {
            int last = dataMapStr.lastIndexOf(",");
            if (last != -1) {
                dataMapStr = dataMapStr.substring(0, last);
            }
        }
        // Columns 0 to 3 carry the four fields requested first, and dataMap places the requested
        // fields after them.
        Map paramMap = new HashMap();
        paramMap.put("name", 0);
        paramMap.put("code", 1);
        paramMap.put("market", 2);
        paramMap.put("type", 3);
        paramMap.put("dataMap", dataMapStr);

        Parameter paramter = new Parameter();
        // The market match ignores case, so "hk" also takes this branch.
        if ("HK".equalsIgnoreCase(stockMarket)) {
            paramter.addParameter("field", "22:24:23:21" + fields);
            if (useNewProtocol) {
                // The new protocol prefixes market and a zero, e.g. code "700" becomes "HK:0700";
                // the old protocol sends the bare code.
                paramter.addParameter("stock_list", stockMarket + ":" + "0" + stockCode);
            } else {
                paramter.addParameter("stock_list", stockCode);
            }
            mTkFragmentActivity.startTask(new Request50000(paramter, new ResponseAction() {
                @Override
                protected void onOK(Context context, Bundle data) {
                    ArrayList<StockDetailPanKouBean> stockDetailBeans = data.getParcelableArrayList("Request50000");
                    callBack.successCallBack(stockDetailBeans);
                }

                @Override
                protected void onServerError(Context context, Bundle data) {
                    callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

                }

                @Override
                protected void onNetError(Context context, Bundle data) {
                    callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }

                @Override
                protected void onInternalError(Context context, Bundle data) {
                    callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }
            }, paramMap, StockDetailPanKouBean.class));
        } else {
            paramter.addParameter("field", "22:24:23:21" + fields);
            // Other markets always send market:code, e.g. "SZ:000001".
            paramter.addParameter("stock_list", stockMarket + ":" + stockCode);
            mTkFragmentActivity.startTask(new Request20000(paramter, new ResponseAction() {
                @Override
                protected void onOK(Context context, Bundle data) {
                    ArrayList<StockDetailPanKouBean> stockDetailBeans = data.getParcelableArrayList("Request20000");
                    // Exceptions thrown by the callback are caught and printed here, while in the
                    // HK branch they propagate out of onOK.
                    try {
                        callBack.successCallBack(stockDetailBeans);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onServerError(Context context, Bundle data) {
                    callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }

                @Override
                protected void onNetError(Context context, Bundle data) {
                    callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }

                @Override
                protected void onInternalError(Context context, Bundle data) {
                    callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                }
            }, paramMap, StockDetailPanKouBean.class));
        }
    }

    @Override
    public void setDetailParam(BasicServiceParameter detailParam) {
        super.setDetailParam(detailParam);
        // 获取参数
        StockDetailPanKouServiceParam stockDetailServiceParameter = (StockDetailPanKouServiceParam) _param;
        // An empty code or market throws ParamterWrongException after super has already stored the
        // parameter, and leaves stockCode and stockMarket at their previous values.
        if (VerifyUtils.isEmptyStr(stockDetailServiceParameter.getStockCode())) {
            throw new ParamterWrongException("错误的股票代码,股票代码不能为空");
        }
        if (VerifyUtils.isEmptyStr(stockDetailServiceParameter.getStockMarket())) {
            throw new ParamterWrongException("错误的股票市场,股票市场不能为空");
        }
        stockCode = stockDetailServiceParameter.getStockCode();
        stockMarket = stockDetailServiceParameter.getStockMarket();
    }

    @Override
    public void onResume() {
        // Polling starts only when IS_PUSH is exactly "false"; any other value, including a
        // missing one, starts no timer.
        if ("false".equals(QuotationConfigUtils.getConfigValue("IS_PUSH"))) {
            this.startTimer("StockDetailPanKouServiceImplTimer", mTkFragmentActivity, "is_trade_date", new TimerTask() {
                @Override
                public void run() {
                    if (firstRun) {
                        getDataList(new ICallBack() {
                            @Override
                            public void successCallBack(Object o) {
                                notifyDataObserver(0, (ArrayList) o);
                            }

                            @Override
                            public void failCallBack(String errorCode, String errorInfo) {

                            }
                        });
                        timerPeriod=3000;
                        firstRun = false;
                    } else {
                        // 判断当前时间是否需要刷新
                        if (DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")) {
                            getDataList(new ICallBack() {
                                @Override
                                public void successCallBack(Object o) {
                                    notifyDataObserver(0, (ArrayList) o);
                                }

                                @Override
                                public void failCallBack(String errorCode, String errorInfo) {

                                }
                            });
                        }
                    }
                }
            }, timerPeriod);
        }
    }

    @Override
    public void onStop() {
        // Stops the timer started in onResume, by its name.
        this.stopTimer("StockDetailPanKouServiceImplTimer");
    }
}
