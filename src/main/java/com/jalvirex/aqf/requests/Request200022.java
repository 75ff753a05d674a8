/*
 * Requests function 200022 from the INFO_URL service via RequestCache.getJsonData and builds one
 * bean of beanClass per element of the reply's results array, using beanMapper. The list is handed
 * to the action in a Bundle under BUNDLE_KEY with transfer code 1. On failure the action gets code
 * 3 with errorInfo and errorCode strings.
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

/**
 * Request200022
 */
public class Request200022 extends RequestHttpCache {

    public static final String BUNDLE_KEY = "Request200022";

    private Parameter param;
    private ResponseAction action;
    private Map beanMapper = new HashMap();
    private Class beanClass = null;

    public Request200022(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        // funcNo with a capital N is the key written here, while the HQ_URL_HTTP requests write
        // funcno, and no version is included.
        param.addParameter("funcNo", "200022");
        param.addParameter("urlName", "INFO_URL");

        this.param = param;
        this.action = action;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
    }

    @Override
    public void handler(final MessageAction handle) {

        RequestCache.getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {

                parseResults((JSONObject) response);

            }

            public void parseResults(JSONObject response) {

                JSONArray results = response.optJSONArray("results");

                // If the reply has no results array, no transfer happens, so the action receives
                // nothing for this request.
                if (results != null) {

                    ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, results);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, list);

                    handle.transferAction(1, bundle, action);
                }

            }

            @Override
            public void onErrorResponse(Exception exception) {

                Bundle errorBundle = new Bundle();

                String errorInfo = VolleyErrorHelper.getMessage(exception, null);

                // errorCode is sent as an empty string every time; callers can only distinguish
                // failures by errorInfo.
                String errorCode = "";

                errorBundle.putString("errorInfo", errorInfo);
                errorBundle.putString("errorCode", errorCode);

                handle.transferAction(3, errorBundle, action);
            }
        });

    }

}
