/*
 * Sends function 60008 to the BOND_FUTURES_URL endpoint and passes the reply to a ResponseAction.
 * The constructor writes the routing keys into the given Parameter. handler passes that Parameter
 * to Request.getJsonData. The listener puts the "results" array, as a JSON string, and the
 * "IsSame" value into one Bundle for the action. Failures are handed to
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

/**
 * @ClassName: 期权的理论值和标准差
 */
public class Request60008_QQQH extends Request {

    /**
     * Bundle key for the "results" array, stored as its JSON text rather than as parsed beans.
     */
    public static final String BUNDLE_KEY = "Request60008_QQQH";

    public static final String SAME = "same";

    private Parameter param;

    private ResponseAction action;

    /**
     * The keys go into the caller's own Parameter object, not a copy, so the caller sees version,
     * funcno and urlName on it afterwards.
     */
    public Request60008_QQQH(Parameter param, ResponseAction action) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60008");
        param.addParameter("urlName", "BOND_FUTURES_URL");
        this.param = param;
        this.action = action;

    }

    @Override
    public void handler(final MessageAction messageAction) {

        Request.getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object object) {
                handleResponse((JSONObject) object);
            }

            public void handleResponse(JSONObject object) {
                // optString gives an empty string when "IsSame" is absent, so the SAME entry is
                // always present in the Bundle.
                String same = object.optString("IsSame");
                JSONArray jsonArray = object.optJSONArray("results");
                // If "results" is missing or not an array, nothing is transferred and the action
                // gets no callback of any kind.
                if (jsonArray != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_KEY, jsonArray.toString());
                    bundle.putString(SAME, same);
                    // Success goes out with code 1; errors take the RequestUtil route instead.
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
