/*
 * Requests function 20007 from HQ_URL_HTTP and delivers each row of the reply's results array as a
 * bean in a list under BUNDLE_KEY with code 1. Although the class extends RequestCache, the
 * request is sent through the base Request.getJsonData, so its transport follows the protocol
 * config. Failures go to RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 20007
 */
public class Request20007 extends RequestCache {

    public static final String BUNDLE_KEY = "Request20007";

    private Parameter param;
    private ResponseAction action;
    private Map beanMapper = new HashMap();
    private Class beanClass = null;


    public Request20007(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        param.addParameter("version", "1");
        param.addParameter("funcno", "20007");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.action = action;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
        this.param = param;
    }

    @Override
    public void handler(final MessageAction handle) {


        // Qualifying the static call with Request selects the base-class method rather than any
        // getJsonData that RequestCache declares, which is the one the INFO_URL requests call.
        Request.getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {

                parseResults((JSONObject) response);
            }

            public void parseResults(JSONObject response) {
                JSONArray results = response.optJSONArray("results");

                // A reply with no results array is dropped without any callback to the action.
                if (results != null) {

                    ArrayList beans = BeanUtils.createBeanList(beanMapper, beanClass, results);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, beans);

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
