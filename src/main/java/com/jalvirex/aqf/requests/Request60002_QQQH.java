/*
 * Calls function 60002 on the "BOND_FUTURES_URL" server and passes the "results" array on as JSON
 * text rather than as beans. The constructor adds the routing entries to the given Parameter and
 * keeps it for handler, which sends it through Request.getJsonData. A reply with results is stored
 * as a String under BUNDLE_KEY and given to messageAction with the stored action. Errors go
 * through RequestUtil.doErrorResponse.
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

public class Request60002_QQQH extends RequestCache {
    public static final String BUNDLE_KEY = "Request60002_QQQH";
    private Parameter param;
    private ResponseAction action;

    public Request60002_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60002");
        param.addParameter("version", "1");
        param.addParameter("urlName", "BOND_FUTURES_URL");

        this.action = action;
        this.param = param;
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
                // A reply with no "results" array is dropped without calling the action.
                if (jsonArray != null) {
                    Bundle bundle = new Bundle();
                    // Receivers must parse this text back into a JSONArray themselves, and an
                    // empty result arrives as "[]".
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
