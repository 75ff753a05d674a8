/*
 * Requests function 20005 from HQ_URL_HTTP and hands the whole JSON reply, turned into text with
 * toString, to the action under BUNDLE_KEY with code 1, leaving all parsing to the receiver.
 * Failures go to RequestUtil.doErrorResponse.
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
 * 20005
 */
public class Request20005 extends Request {

    public static final String BUNDLE_KEY = "Request20005";

    private Parameter param;
    private ResponseAction action;

    public Request20005(Parameter param, ResponseAction action) {
        // urlName HQ_URL_HTTP lets Request.getJsonData use socket transport when the protocol
        // config is "1".
        param.addParameter("funcno", "20005");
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

                // Unlike the list requests, this does not require a results array; only a null
                // reply is dropped, and then the action gets no callback.
                if (response != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_KEY, response.toString());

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
