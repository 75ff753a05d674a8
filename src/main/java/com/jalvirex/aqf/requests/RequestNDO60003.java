/*
 * Sends one request for function 60003 and delivers the reply's "results" array to a response
 * action as a bean list. The constructor adds funcno, version and urlName to the given Parameter.
 * handler passes it to Request.getJsonData. Success maps the array with the stored mapper and bean
 * class and transfers it as action 1, and a network error transfers its message as action 3.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestNDO60003 extends Request {
    private Parameter params;
    private ResponseAction responseAction;
    private Map mapper = new HashMap();
    private Class beanClass = null;
    public static final String BUNDLE_KEY = "RequestNDO60003";


    public RequestNDO60003(Parameter params, ResponseAction responseAction, Map map, Class beanClass) {
        // The keys are written into the Parameter the caller passed in, not into a copy made here.
        params.addParameter("funcno", "60003");
        params.addParameter("version", "1");
        params.addParameter("urlName", "HQ_NDO_URL");

        this.params = params;
        this.responseAction = responseAction;
        this.mapper = map;
        this.beanClass = beanClass;
    }


    @Override
    public void handler(final MessageAction messageAction) {

        Request.getJsonData(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResults((JSONObject) response);
            }

            @Override
            public void onErrorResponse(Exception exception) {
                Bundle bundle = new Bundle();
                String errorInfo = VolleyErrorHelper.getMessage(exception, null);
                bundle.putString("errorInfo", errorInfo);
                bundle.putString("errorCode", "");
                // The error bundle always has an empty errorCode, and the message is in errorInfo.
                messageAction.transferAction(3, bundle, responseAction);
            }

            public void handleResults(JSONObject jsonObject) {
                JSONArray results = jsonObject.optJSONArray("results");
                // When the reply has no "results" array, the response action is never called for
                // this request.
                if (results != null) {
                    ArrayList list = BeanUtils.createBeanList(mapper, beanClass, results);
                    Bundle bundle = new Bundle();
                    // The bean list is stored under BUNDLE_KEY, the constant a receiver reads it
                    // back with.
                    bundle.putParcelableArrayList(BUNDLE_KEY, list);
                    messageAction.transferAction(1, bundle, responseAction);
                }
            }
        });
    }
}
