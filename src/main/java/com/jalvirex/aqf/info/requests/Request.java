/*
 * Base for the request classes. It implements the scheduler callback and provides getJsonData,
 * which builds a RequestBean from a Parameter and hands it, with the listener, to the shared
 * NetWorkService instance.
 */
package com.jalvirex.aqf.info.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

public abstract class Request implements CallBack.SchedulerCallBack{
    public static void getJsonData(Parameter parameter, ResponseListener responseListener){
        RequestBean requestBean = new RequestBean();
        //设置协议类型
        if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL")) && "HQ_URL_HTTP".equals(parameter.getString("urlName"))){
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }else if("1".equals(QuotationConfigUtils.getConfigValue("ZX_INTERFACE_COMMUNICATION_PROTOCOL")) && "INFO_URL".equals(parameter.getString("urlName"))){
            requestBean.setProtocolType(ProtocolType.SOCKET);
        }else{
            requestBean.setProtocolType(ProtocolType.HTTP);
        }

        requestBean.setCacheType(CacheType.DISKANDUPDATE);
        requestBean.setShouldCache(true);
        // 86400000 ms is 24 hours, the timeout given for cached responses.
        requestBean.setCacheTimeout(86400000L);
        requestBean.setParam(parameter.getParams());
        requestBean.setUrlName(parameter.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }
}
