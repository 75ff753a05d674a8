/*
 * Sends function 60010 to the BOND_FUTURES_URL endpoint and passes the whole JSON reply, as one
 * string, to the action. The class extends RequestCache, but handler calls Request.getJsonData, so
 * RequestCache's cache settings and socket routing are not used here. Errors go to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import org.json.JSONObject;

/**
 * 获取期权类型
 */
public class Request60010_QQQH extends RequestCache {

    public static final String BUNDLE_KEY = "Request60010_QQQH";

    private Parameter param;

    private ResponseAction action;

    /**
     * Adds version, funcno and urlName directly to the caller's Parameter instance.
     */
    public Request60010_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60010");
        param.addParameter("urlName", "BOND_FUTURES_URL");
        this.param = param;
        this.action = action;

    }

    @Override
    public void handler(final MessageAction messageAction) {

        // The call is qualified with Request, so it does not resolve to the inherited
        // RequestCache.getJsonData.
        Request.getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object object) {
                handleResponse((JSONObject) object);
            }

            public void handleResponse(JSONObject object) {
                // Only the reply object itself is checked, not a "results" field, so any non-null
                // reply is forwarded in full.
                if (object != null) {
                    Bundle bundle = new Bundle();
                    // The entire reply is stored as its toString text; the receiver must parse it.
                    bundle.putString(BUNDLE_KEY, object.toString());
                    messageAction.transferAction(1, bundle, action);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                RequestUtil.doErrorResponse(messageAction, e, action);
            }
        });
    }
}
