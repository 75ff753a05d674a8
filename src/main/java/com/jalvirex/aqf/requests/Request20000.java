/*
 * Fetches function 20000 from the HQ_URL_HTTP service and delivers the rows of the reply's results
 * array as a list of beans. The constructor writes the routing keys into the caller's Parameter,
 * and handler sends it through Request.getJsonData. The listener then maps results with
 * BeanUtils.createBeanList into a Bundle for the action with code 1, or passes failures to
 * RequestUtil.doErrorResponse.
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

public class Request20000 extends Request {

    public static final String BUNDLE_KEY = "Request20000";

    private Parameter param;
    private ResponseAction action;
    private Map beanMapper = new HashMap();
    private Class beanClass = null;

    public Request20000(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {
        // The keys are added to the Parameter the caller passed in, not to a copy made here.
        // urlName HQ_URL_HTTP lets the base class switch to socket when the protocol config is
        // "1".
        param.addParameter("version", "1");
        param.addParameter("funcno", "20000");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.param = param;
        this.action = action;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
    }

    @Override
    public void handler(final MessageAction handle) {


        getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object response) {

                parseResults((JSONObject) response);

            }

            public void parseResults(JSONObject response) {

                JSONArray results = response.optJSONArray("results");

                // A reply without a results array produces no callback at all, so the action hears
                // neither success nor error.
                if (results != null) {

                    ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, results);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, list);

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
