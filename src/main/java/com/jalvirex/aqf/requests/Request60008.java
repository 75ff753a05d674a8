/*
 * Calls function 60008 on the "HQ_NDO_URL" server and forwards both the reply's "results" array as
 * JSON text and its "same" field. Unlike the other requests in this package it extends Request
 * directly. The constructor adds the routing keys to the caller's Parameter and keeps it for
 * handler, which sends it through getJsonData. Both values go into one Bundle passed to
 * messageAction with the stored action. Errors go to RequestUtil.doErrorResponse.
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

public class Request60008 extends Request {
    public static final String BUNDLE_KEY = "Request60008";
    public static final String TOKEN = "token";
    /**
     * Key used both to read the reply field and to store it in the outgoing Bundle.
     */
    public static final String SAME = "same";
    private ResponseAction action;
    private Parameter param;

    /**
     * The routing entries are written into the caller's Parameter rather than a copy.
     */
    public Request60008(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "60008");// id
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");// server url name
        this.action = action;
        this.param = param;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResults((JSONObject) response);
            }

            public void handleResults(JSONObject jsonObject) {
                // optString does not throw when "same" is absent, so the value is read before the
                // results check without a try block.
                String same = jsonObject.optString(SAME);
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // The "same" value travels only with a results array, so a reply without "results"
                // sends neither value.
                if (jsonArray != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_KEY, jsonArray.toString());
                    bundle.putString(SAME, same);
                    messageAction.transferAction(1, bundle,
                            action);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                RequestUtil.doErrorResponse(messageAction, error, action);
            }
        });
    }
}
