/*
 * Fetches the quote panel (pan-kou) data of one contract by security ID through RequestNDO60003
 * and hands the resulting NDOContractBean list to a callback. setNDOContractDetailPanKouParam must
 * run before any fetch, because requestPanKouData reads the parameter through a getter that throws
 * when it is unset. A fetch starts from getDataList or refreshData with type 1, or from the timer
 * that onResume starts. That timer loads once at once and afterwards only at refresh times,
 * publishing each result through notifyDataObserver.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailPanKouServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.RequestNDO60003;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class NDOContractDetailPanKouServiceImpl extends BasicListService {
    /**
     * 期权合约的盘口数据
     */
    public static final int NDO_CONTRACT_DETAIL_PAN_KOU_TYPE = 1;

    /**
     * 第一次加载
     */
    private boolean isFirstLoad = true;

    private String title = "期权合约详情";
    private List<String> cachedList = null;
    /**
     * 参数存储
     */
    protected BasicServiceParameter _param = null;
    /**
     * Activity
     */
    protected TKFragmentActivity mActivity = null;

    /**
     * Passed by value to startTimer, so the 3000 set after the first run only applies to a timer
     * started by a later onResume.
     */
    private int refreshInterval = 0;

    /**
     * Stores the activity that runs the RequestNDO60003 tasks.
     */
    public NDOContractDetailPanKouServiceImpl(TKFragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void getDataList(int type, ICallBack callBack) {
        // Only type 1 starts a request; any other type is ignored, and the callback is never
        // called.
        switch (type) {
            case NDO_CONTRACT_DETAIL_PAN_KOU_TYPE:
                requestPanKouData(callBack);
                break;
        }
    }


    private void requestPanKouData(final ICallBack callBack) {
        // Throws ParamterWrongException if no parameter was set, and the cast requires an
        // NDOContractDetailPanKouServiceParam.
        NDOContractDetailPanKouServiceParam param = (NDOContractDetailPanKouServiceParam) getNDOContractDetailPanKouParam();
        String securityID = param.getSecurityID();
        // Gives each bean property a position from 1 to 24. The map is passed with
        // NDOContractBean.class to RequestNDO60003, which builds the beans from the response.
        Map<String, Integer> fieldMap = new HashMap();
        fieldMap.put("code", 1);
        fieldMap.put("name", 2);
        fieldMap.put("currentPrice", 3);
        fieldMap.put("changeAmount", 4);//涨幅
        fieldMap.put("changeRatio", 5);
        fieldMap.put("open", 6);
        fieldMap.put("close", 7);
        fieldMap.put("invisibleFluctuate", 8);//不可见波动
        fieldMap.put("clearing", 9);//结算价
        fieldMap.put("expire", 10);//剩余天数
        fieldMap.put("type", 11);
        fieldMap.put("unit", 12);
        fieldMap.put("status", 13);
        fieldMap.put("outVol", 14);
        fieldMap.put("inVol", 15);
        fieldMap.put("averagePrice", 16);
        fieldMap.put("high", 17);//最高
        fieldMap.put("low", 18);//最低
        fieldMap.put("currentVolume", 19);
        fieldMap.put("totalVolume", 20);//成交量
        fieldMap.put("amount", 21);//成交额
        fieldMap.put("position", 22);//持仓
        fieldMap.put("positionDifference", 23);//日差仓
        fieldMap.put("surplus", 24);//剩余合约
        Parameter parameter = new Parameter();
        // The colon-separated list holds 25 field IDs and is sent as-is together with the security
        // ID.
        parameter.addParameter("field", "24:34:39:2:3:1:9:12:40:36:37:41:42:43:19:18:17:10:11:25:6:14:44:45:46");
        parameter.addParameter("SecurityID", securityID);
        mActivity.startTask(new RequestNDO60003(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // The list under the bundle key "RequestNDO60003" is passed on unchanged; Bundle
                // returns null if the key is absent.
                ArrayList<NDOContractBean> ndoContractStockTradeBeanList = bundle.getParcelableArrayList("RequestNDO60003");
                callBack.successCallBack(ndoContractStockTradeBeanList);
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
        }, fieldMap, NDOContractBean.class));
    }

    /**
     * Fetches with the stored parameter without a type check; the timer uses this path.
     */
    public void getDataList(ICallBack callBack) {
        requestPanKouData(callBack);
    }

    /**
     * This override and the getDataCache and refreshData(ICallBack) overrides below are empty, so
     * their callbacks are never invoked.
     */
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {

    }



    @Override
    public void getDataCache(int type, ICallBack callback) {
    }


    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack callBack) {
    }


    @Override
    public void refreshData(ICallBack uiCallBack) {
    }

    /**
     * Delegates to getDataList(type, ...), so only type 1 refreshes.
     */
    @Override
    public void refreshData(int type, ICallBack uiCallBack) {
        getDataList(type, uiCallBack);
    }

    @Override
    public void onResume() {
        // The first timer run fetches unconditionally; later runs fetch only when
        // DateUtils.isRefreshTime allows it. Results go to notifyDataObserver with code 0, and
        // failures are ignored.
        startTimer("NDOContractPanKouServiceImplTimer", mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {
                if (isFirstLoad) {
                    getDataList(new ICallBack() {
                        @Override
                        public void successCallBack(Object obj) {
                            notifyDataObserver(0, obj);
                        }

                        @Override
                        public void failCallBack(String errorNo, String errorInfo) {
                        }
                    });
                    refreshInterval = 3000;
                    isFirstLoad = false;
                } else {
                    // 如果当前时间是刷新时间，走流程
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                        getDataList(new ICallBack() {
                            @Override
                            public void successCallBack(Object obj) {
                                notifyDataObserver(0, obj);
                            }

                            @Override
                            public void failCallBack(String errorNo, String errorInfo) {
                            }
                        });
                    }
                }
            }
        }, refreshInterval);
    }


    @Override
    public void onStop() {
        // Cancels the timer by the same name that onResume used to start it.
        stopTimer("NDOContractPanKouServiceImplTimer");
    }

    /**
     * 设置参数-- 期权合约的盘口数据
     *
     * @param param
     */
    public void setNDOContractDetailPanKouParam(BasicServiceParameter param) {
        // The value is stored before the check, so a null parameter stays in _param even though
        // the exception is thrown.
        this._param = param;
        if (VerifyUtils.isNull(_param)) {
            throw new ParamterWrongException();
        }
    }

    /**
     * 获取参数-- 期权合约的盘口数据
     *
     * @return
     */
    public BasicServiceParameter getNDOContractDetailPanKouParam() {
        // Every fetch passes through here first, so an unset parameter fails before any request
        // starts.
        if (_param == null) {
            throw new ParamterWrongException();
        }
        return this._param;
    }
}
