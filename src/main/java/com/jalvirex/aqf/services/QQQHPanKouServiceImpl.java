/*
 * Fetches detail rows through Request60003_QQQH for the field list held in the detail parameter,
 * and hands the StockDetailPanKouBean list to a callback. The request Parameter is kept in a
 * field, so the direct fetch, getDataList and the timer all send the same object. onResume starts
 * a named timer whose ticks run stockDetail and pass each result list to data observer 0, and
 * onStop stops that timer by the same name.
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
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60003_QQQH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 期权期货盘口数据服务实现类
 */
public class QQQHPanKouServiceImpl extends BasicDetailService implements FieldType {
    /**
     * Stays true until the first timer tick, which also raises timerPeriod.
     */
    private boolean firstRun = true;
    /**
     * Request parameters reused by every fetch; set by setmParameter or by stockDetail itself, and
     * must be non-null before getDataList(ICallBack) or a timer tick runs.
     */
    private Parameter parameter;
    /**
     * Passed to startTimer when onResume runs, so it is 0 on the first resume and 3000 on any
     * resume after a tick has run.
     */
    private int timerPeriod=0;

    public QQQHPanKouServiceImpl(TKFragmentActivity basicActivity) {
        mTkFragmentActivity = basicActivity;
    }

    @Override
    public void getDataList(ICallBack callBack) {
        // Uses the stored parameter, so the request matches the last Parameter given to
        // stockDetail or setmParameter.
        stockDetail(parameter, callBack);
    }

    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {

    }

    public void stockDetail(Parameter paramter, final ICallBack callBack) {
        parameter = paramter;
        // The cast needs setDetailParam to have received a StockDetailPanKouServiceParam; any
        // other subtype throws ClassCastException here.
        List<String> fieldList = ((StockDetailPanKouServiceParam) getDetailParam()).getFieldList();
        String fields = "";
        String dataMapStr = "";
        // Each field maps to the response column of its list position, starting at 0; e.g. fields
        // [X, Y] give dataMapStr "X:0,Y:1" and fields "X:Y:", keeping the trailing colon.
        for (int i = 0; i < fieldList.size(); i++) {
            dataMapStr = dataMapStr + fieldList.get(i) + ":" + i + ",";
            fields = fields + fieldList.get(i) + ":";
        }
        // Drops the trailing comma; with an empty field list both strings stay empty.
        if (dataMapStr.length() > 0) {
            int last = dataMapStr.lastIndexOf(",");
            if (last != -1) {
                dataMapStr = dataMapStr.substring(0, last);
            }
        }
        Map paramMap = new HashMap();
        paramMap.put("dataMap", dataMapStr);
        // Writes the field list into the caller's Parameter object, which is also the one stored
        // for later fetches.
        paramter.addParameter("field", fields);
        mTkFragmentActivity.startTask(new Request60003_QQQH(paramter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle data) {
                // The parsed list is read under the request class name as the Bundle key.
                ArrayList<StockDetailPanKouBean> stockDetailBeans = data.getParcelableArrayList("Request60003_QQQH");
                callBack.successCallBack(stockDetailBeans);
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));

            }

            @Override
            protected void onNetError(Context context, Bundle data) {
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {

            }
        }, paramMap, StockDetailPanKouBean.class));
    }

    @Override
    public void setDetailParam(BasicServiceParameter detailParam) {
        super.setDetailParam(detailParam);
    }

    public void setmParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public void onResume() {
        this.startTimer("StockDetailPanKouServiceImplTimer", mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {
                // The first tick fetches and then sets timerPeriod to 3000; both branches fetch
                // the same way, forward the list to observer 0 and ignore failures.
                if (firstRun) {
                    stockDetail(parameter, new ICallBack() {
                        @Override
                        public void successCallBack(Object o) {
                            QQQHPanKouServiceImpl.this.notifyDataObserver(0, (ArrayList) o);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {
                        }
                    });
                    timerPeriod = 3000;
                    firstRun = false;
                } else {
                    stockDetail(parameter, new ICallBack() {
                        @Override
                        public void successCallBack(Object o) {
                            QQQHPanKouServiceImpl.this.notifyDataObserver(0, (ArrayList) o);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {
                        }
                    });
                }
            }
        }, timerPeriod);

    }

    @Override
    public void onStop() {
        // Stops the timer by the name used in onResume.
        this.stopTimer("StockDetailPanKouServiceImplTimer");
    }
}
