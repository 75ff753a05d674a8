/*
 * Requests function 51000 from the server named "HQ_URL_HTTP" and turns the "results" array of the
 * reply into a list of beans. The constructor writes the routing entries into the caller's
 * Parameter, and handler later sends that same object through getJsonData. A reply with results is
 * mapped with beanMapper and beanClass, put in a Bundle under BUNDLE_KEY, and handed to
 * messageAction with the stored action. Failures go to RequestUtil.doErrorResponse with the same
 * pair.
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

public class Request51000 extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request51000";

    /**
     * The constructor always replaces this map with its argument, so this initial empty map never
     * reaches createBeanList.
     */
    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    /**
     * Adds funcno, version and urlName to the passed Parameter itself, so a caller reusing that
     * object keeps these entries.
     */
    public Request51000(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        param.addParameter("funcno", "51000");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");

        this.param = param;
        this.action = action;

        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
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

                // A reply without a "results" array transfers nothing, so the action is not called
                // in that case.
                if (jsonArray != null) {
                    ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, jsonArray);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, list);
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
