/*
 * Requests function 20009 from HQ_URL_HTTP and passes two strings to the action with code 1. The
 * results array goes as JSON text under BUNDLE_KEY, and the reply's same field goes under SAME.
 * Failures go through RequestUtil.doErrorResponse.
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

/**
 * 20009
 */
public class Request20009 extends Request {

    public static final String BUNDLE_KEY = "Request20009";
    public static final String SAME = "same";
    public static final String TOKEN = "token";

    private Parameter param;
    private ResponseAction action;

    public Request20009(Parameter param, ResponseAction action) {
        param.addParameter("funcno", "20009");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.action = action;
        this.param = param;
    }

    @Override
    public void handler(final MessageAction handle) {

        getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {

                parseResponse((JSONObject) response);
            }

            public void parseResponse(JSONObject response) {

                // optString yields an empty string when the reply has no same field, so SAME is
                // always set in the Bundle whenever results exists.
                String same = response.optString(SAME);

                JSONArray results = response.optJSONArray("results");

                // The same value read above is discarded when results is missing, and then no
                // callback happens at all.
                if (results != null) {

                    Bundle bundle = new Bundle();

                    bundle.putString(BUNDLE_KEY, results.toString());
                    bundle.putString(SAME, same);

                    handle.transferAction(1, bundle, action);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                RequestUtil.doErrorResponse(handle, exception, action);
            }
        });

    }

}
