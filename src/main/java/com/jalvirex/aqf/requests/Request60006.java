/*
 * Calls function 60006 on the "HQ_NDO_URL" server and forwards the reply's "results" array
 * unchanged as JSON text. The constructor adds the routing keys to the caller's Parameter and
 * stores it, and handler sends it through getJsonData. A reply with results is put in a Bundle as
 * a String under BUNDLE_KEY and passed to messageAction with the stored action. Errors go through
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

public class Request60006 extends RequestCache {
    public static final String BUNDLE_KEY = "Request60006";
    private Parameter param;
    private ResponseAction action;
    public static final String TOKEN="token";

    /**
     * The routing entries are written onto the caller's Parameter itself, so the caller's object
     * changes.
     */
    public Request60006(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60006");//id
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");//server url name
        this.param = param;
        this.action = action;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResults((JSONObject) response);
            }

            public void handleResults(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // No "results" array means no transfer and no call to the action.
                if (jsonArray != null) {
                    Bundle bundle = new Bundle();
                    // Receivers get text and must rebuild the JSONArray themselves.
                    bundle.putString(BUNDLE_KEY, jsonArray.toString());
                    messageAction.transferAction(1, bundle, action);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                RequestUtil.doErrorResponse(messageAction, error, action);
            }
        });
    }
}
