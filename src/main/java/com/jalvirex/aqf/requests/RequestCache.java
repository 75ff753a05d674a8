/*
 * Shared fetch for cached requests. It builds a RequestBean from a Parameter, picks socket or HTTP
 * from a config value and the url name, asks for a refreshing disk cache with a twelve-hour
 * timeout, and passes the bean to NetWorkService. Request60009 and Request70001 reach it through
 * their unqualified getJsonData calls.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

/**
 * @ClassName: 对于有缓存的接口继承这个类
 */
public abstract class RequestCache implements CallBack.SchedulerCallBack{
    /**
     * 查询网络 如果有缓存则先显示缓存数据
     */
    public static void getJsonData(Parameter mParameter, ResponseListener mResponseListener) {
        RequestBean bean = new RequestBean();
        // A socket is chosen only when INTERFACE_COMMUNICATION_PROTOCOL is exactly "1" and urlName
        // is HQ_URL_HTTP, or BOND_FUTURES_URL on the next branch. A null config value fails the
        // equals check and falls through to HTTP. For example, Request70001 (HQ_URL_HTTP) with
        // config "1" uses a socket, while Request60009 (HQ_NDO_URL) stays on HTTP.
        if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL")) && "HQ_URL_HTTP".equals(mParameter.getString("urlName"))){
            bean.setProtocolType(ProtocolType.SOCKET);
        } else if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL")) && "BOND_FUTURES_URL".equals(mParameter.getString("urlName"))){
            bean.setProtocolType(ProtocolType.SOCKET);
        } else {
            // Every other combination, including a config value other than "1", uses HTTP.
            bean.setProtocolType(ProtocolType.HTTP);
        }

        /**
         * 缓存类型
         * DISK:刷新 过期时间内不会重新从网络请求
         * SERVER:没有刷新 过期时间内不会重新从网络请求
         * DISKANDUPDATE:自动刷新 每次取数据都会重新从网络请求
         */
        bean.setCacheType(CacheType.DISKANDUPDATE);
        bean.setShouldCache(true);
        // 12 * 60 * 60 * 1000 = 43,200,000 ms, twelve hours, well within int range.
        bean.setCacheTimeout(12 * 60 * 60 * 1000);//设置缓存时间,存储时间

        // The full parameter map goes out, urlName key included; the next line also sets the url
        // name on its own.
        bean.setParam(mParameter.getParams());
        bean.setUrlName(mParameter.getString("urlName"));
        NetWorkService.getInstance().request(bean, mResponseListener);
    }
}
