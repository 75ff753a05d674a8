/*
 * Requests function 60003 from the "HQ_URL_HTTP" server and hands the rows of its "results" array
 * onward as a bean list. The constructor writes the routing keys into the caller's Parameter and
 * stores it, along with the action, mapper and bean class. handler sends the Parameter through
 * getJsonData, maps a successful reply with BeanUtils.createBeanList and transfers the list in a
 * Bundle under BUNDLE_KEY. Errors go to RequestUtil.doErrorResponse.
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

public class Request60003 extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60003";

    /**
     * The constructor always reassigns this field, so this default map is discarded on every
     * construction.
     */
    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    /**
     * The entries are added to the Parameter object the caller supplies, which is the same object
     * sent later in handler.
     */
    public Request60003(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        param.addParameter("version", "1");
        param.addParameter("funcno", "60003");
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

                // Missing "results" means no Bundle is built and the action receives nothing.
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
