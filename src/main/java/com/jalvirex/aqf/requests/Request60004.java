/*
 * Calls function 60004 on the "HQ_NDO_URL" server and forwards the reply's "results" array as its
 * JSON text. The constructor adds the routing keys to the caller's Parameter and stores it, and
 * handler sends it through getJsonData. A reply with results is put in a Bundle as a String under
 * BUNDLE_KEY and given to messageAction with the stored action. Errors go to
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

public class Request60004 extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    /**
     * Its value differs from the class name, so readers must fetch the result with this constant
     * rather than typing the name out.
     */
    public static final String BUNDLE_KEY = "Request60004_";

    public Request60004(Parameter param, ResponseAction action) {

        param.addParameter("funcno", "60004");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

        this.param = param;
        this.action = action;

    }

    @Override
    public void handler(final MessageAction messageAction) {
        getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object object) {
                handleResults((JSONObject) object);
            }

            public void handleResults(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");

                // A reply missing "results" is ignored, so no transfer and no action call happen.
                if (jsonArray != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_KEY, jsonArray.toString());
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
