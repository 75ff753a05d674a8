/*
 * Shared base for the numbered request classes, each of which acts as a scheduler callback. Its
 * static getJsonData packs a Parameter into a RequestBean and chooses socket or HTTP transport. It
 * then hands the bean to the network service, which reports back through the given listener's
 * onResponse or onErrorResponse.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

/**
 * 请求基类
 */
public abstract class Request
        implements CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter parameter, ResponseListener responseListener) {

        RequestBean requestBean = new RequestBean();

        // 处理接口封装顺序，当配置输入为 1 并且 当前接口请求的 url 问 HQ_URL_HTTP 并需要用到 socket 处理
        if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))
                && "HQ_URL_HTTP".equals(parameter.getString("urlName"))) {


            requestBean.setProtocolType(ProtocolType.SOCKET);
        } else if ("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))
                && "BOND_FUTURES_URL".equals(parameter.getString("urlName"))) {
            requestBean.setProtocolType(ProtocolType.SOCKET);
        } else {
            // HTTP is used for any other urlName, or for any config value other than "1" (a
            // missing value also fails the equals test); INFO_URL, for example, always goes over
            // HTTP here.
            requestBean.setProtocolType(ProtocolType.HTTP);
        }

        requestBean.setParam(parameter.getParams());

        // urlName is read twice, once to choose the transport and once to name the target, so it
        // must already be in the Parameter; every constructor in the shown subclasses adds it.
        requestBean.setUrlName(parameter.getString("urlName"));

        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
