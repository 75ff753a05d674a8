/*
 * Calls function 60006 on the "BOND_FUTURES_URL" server and passes the reply's "results" array on
 * as JSON text. The constructor sets the routing keys on the given Parameter and keeps it, and
 * handler sends it through Request.getJsonData. A reply with results reaches messageAction as a
 * String under BUNDLE_KEY together with the stored action. Failures go to
 * RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request60006_QQQH  extends RequestCache {
    public static final String BUNDLE_KEY = "Request60006_QQQH";
    private Parameter param;
    private ResponseAction action;

    /**
     * Modifies the caller's Parameter in place, so the caller's object keeps these keys
     * afterwards.
     */
    public Request60006_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno","60006");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.param = param;
        this.action = action;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResults((JSONObject) response);
            }

            public void handleResults(JSONObject jsonObject) {

                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // A reply lacking "results" ends here without reaching the action.
                if (jsonArray != null) {
                    Bundle bundle = new Bundle();
                    // Consumers must parse this string back into a JSONArray.
                    bundle.putString(BUNDLE_KEY, jsonArray.toString());
                    messageAction.transferAction(1, bundle, action);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                RequestUtil.doErrorResponse(messageAction,error,action);
            }
        });
    }
}
