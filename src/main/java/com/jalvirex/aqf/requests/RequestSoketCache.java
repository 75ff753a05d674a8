/*
 * Sends a socket request through NetWorkService with disk caching switched on. The handler of
 * CallBack.SchedulerCallBack is left to subclasses.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

public abstract class RequestSoketCache implements
        CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter params,
                                   ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.SOCKET);
        // Cache type DISKANDUPDATE, shouldCache and the timeout of 10800 are fixed for every
        // request made here, and callers cannot change them per call.
        requestBean.setCacheType(CacheType.DISKANDUPDATE);
        requestBean.setShouldCache(true);
        requestBean.setCacheTimeout(10800L);
        requestBean.setParam(params.getParams());
        // urlName is read back from the same Parameter, so callers must add it before calling.
        requestBean.setUrlName(params.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }

}
