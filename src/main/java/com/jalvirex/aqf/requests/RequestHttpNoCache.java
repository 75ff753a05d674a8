/*
 * The simplest fetch: an HTTP RequestBean carrying the parameters and url name, with no cache
 * type, shouldCache or timeout set, so RequestBean's own defaults decide caching. The warning and
 * 8023xx requests call it.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

/**
 * @ClassName: 对于没有缓存的功能号继承这个类
 */
public abstract class RequestHttpNoCache implements CallBack.SchedulerCallBack{
    /**
     * 查询网络不查询缓存
     */
    public static void getJsonData(Parameter mParameter, ResponseListener mResponseListener) {
        RequestBean bean = new RequestBean();
        // HTTP is the only protocol; no config value is read here.
        bean.setProtocolType(ProtocolType.HTTP);

        // Only the parameters and url name are set before the request is handed to NetWorkService.
        bean.setParam(mParameter.getParams());
        bean.setUrlName(mParameter.getString("urlName"));
        NetWorkService.getInstance().request(bean, mResponseListener);
    }
}
