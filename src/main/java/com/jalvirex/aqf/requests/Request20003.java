/*
 * Requests function 20003 from HQ_URL_HTTP and turns only the first row of the reply's results
 * array into a single bean. The bean is passed to the action as a Parcelable under BUNDLE_KEY with
 * code 1. Errors go through RequestUtil.doErrorResponse.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request20003 extends Request {

    public static final String BUNDLE_KEY = "Request20003";

    private Parameter param;
    private ResponseAction action;
    private Map beanMapper = new HashMap();
    private Class beanClass = null;

    public Request20003(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {
        // Routing keys are written into the caller's Parameter before it is stored, so the urlName
        // needed for the transport choice is present when handler runs.
        param.addParameter("funcno", "20003");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.action = action;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
        this.param = param;
    }

    @Override
    public void handler(final MessageAction handle) {

        getJsonData(param, new ResponseListener() {
            @Override
            public void onResponse(Object response) {

                parseBean((JSONObject) response);
            }

            public void parseBean(JSONObject response) {
                JSONArray results = response.optJSONArray("results");

                if (results != null) {

                    Object bean = null;
                    try {
                        // results[0] must itself be a JSON array: for results [[...],[...]] only
                        // the first inner array is mapped. An empty results array or a non-array
                        // first element throws JSONException, which is only printed.
                        bean = BeanUtils.createBean(beanMapper, beanClass, results.getJSONArray(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The Bundle is built and sent even when bean is still null after a
                    // JSONException, so the action then receives code 1 with a null value under
                    // BUNDLE_KEY.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_KEY, (Parcelable) bean);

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
