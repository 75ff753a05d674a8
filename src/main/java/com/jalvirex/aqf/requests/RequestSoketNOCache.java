/*
 * Sends a socket request through NetWorkService with no cache settings. The handler of
 * CallBack.SchedulerCallBack is left to subclasses.
 */
package com.jalvirex.aqf.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;

public abstract class RequestSoketNOCache implements
        CallBack.SchedulerCallBack {

    public static void getJsonData(Parameter params,
                                   ResponseListener responseListener) {
        RequestBean requestBean = new RequestBean();
        // Unlike RequestSoketCache, no cache type, timeout or shouldCache flag is set, so the
        // request uses whatever RequestBean holds by default.
        requestBean.setProtocolType(ProtocolType.SOCKET);

        requestBean.setParam(params.getParams());
        // The address name comes from the Parameter's "urlName" entry.
        requestBean.setUrlName(params.getString("urlName"));
        NetWorkService.getInstance().request(requestBean, responseListener);
    }

}
