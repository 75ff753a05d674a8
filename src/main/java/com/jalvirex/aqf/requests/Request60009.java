/*
 * Requests function 60009 from the HQ_NDO_URL endpoint and turns each element of the returned
 * "results" array into an instance of the caller's bean class. The constructor stores the
 * Parameter, the action, the field mapper and the bean class. handler sends the request through
 * the inherited RequestCache.getJsonData, which asks for a refreshing disk cache; for HQ_NDO_URL
 * it always picks HTTP. The list reaches the action in a Bundle with code 1, and errors go through
 * RequestUtil.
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
 * 港股通 证券代码列表
 */
public class Request60009 extends RequestCache {

    public static final String BUNDLE_KEY = "Request60009";

    private Parameter param;

    private ResponseAction action;

    /**
     * The constructor replaces this empty map with its argument; the map is passed unchanged to
     * BeanUtils.createBeanList, which uses it to build the beans.
     */
    private Map mapper = new HashMap();

    /**
     * Class that BeanUtils.createBeanList instantiates for each array element; the raw list it
     * returns is stored with putParcelableArrayList.
     */
    private Class beanClass = null;

    public Request60009(Parameter param, ResponseAction action, Map mapper, Class bean) {
        // HQ_NDO_URL is not one of the two url names for which RequestCache switches to a socket,
        // so this request always uses HTTP.
        param.addParameter("funcno", "60009");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");
        this.param = param;
        this.action = action;
        this.mapper = mapper;
        this.beanClass = bean;
    }

    @Override
    public void handler(final MessageAction messageAction) {

        getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object object) {
                handleResponse((JSONObject)object);
            }

            public void handleResponse(JSONObject object) {
                JSONArray jsonArray = object.optJSONArray("results");
                // When "results" is absent or not an array, no transfer happens and the action is
                // never called back.
                if (jsonArray != null) {
                    ArrayList list = BeanUtils.createBeanList(mapper, beanClass, jsonArray);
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
