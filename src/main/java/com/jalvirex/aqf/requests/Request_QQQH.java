/*
 * Logs the target address and parameters, then sends a socket request through NetWorkService with
 * no cache settings. Subclasses supply the handler of CallBack.SchedulerCallBack.
 */
package com.jalvirex.aqf.requests;

import android.util.Log;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

/**
 *期权期货
 */
public abstract class Request_QQQH implements
        CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter params,
                                   ResponseListener responseListener) {
        // The log resolves the "urlName" value through ConfigManager's address config and appends
        // the Parameter's string form. The request built below does not use the resolved value.
        Log.d("行情请求","行情发送请求:"
                + ConfigManager.getInstance().getAddressConfigValue(
                params.getString("urlName")) + params);
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.SOCKET);
        requestBean.setParam(params.getParams());
        // The same "urlName" entry names the address on the RequestBean.
        requestBean.setUrlName(params.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }

}
