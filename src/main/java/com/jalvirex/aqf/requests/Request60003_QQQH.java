/*
 * Fetches function 60003 from the server named "BOND_FUTURES_URL" and delivers the reply's
 * "results" rows as beans built by beanMapper into beanClass. The constructor sets the routing
 * keys on the caller's Parameter and keeps it, and handler sends it through Request.getJsonData.
 * The resulting list travels to messageAction in a Bundle under BUNDLE_KEY with the stored action.
 * A failure is passed to RequestUtil.doErrorResponse instead.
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

public class Request60003_QQQH extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60003_QQQH";

    /**
     * Replaced by the constructor's argument, so a null mapper passed in reaches createBeanList as
     * null.
     */
    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    public Request60003_QQQH(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        param.addParameter("version", "1");
        param.addParameter("funcno", "60003");
        param.addParameter("urlName", "BOND_FUTURES_URL");
        this.param = param;
        this.action = action;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        Request.getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object object) {
                // This cast assumes getJsonData delivers a JSONObject, and a different response
                // type throws ClassCastException here.
                handleResults((JSONObject) object);
            }

            public void handleResults(JSONObject jsonObject) {

                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // When the reply has no "results" array, nothing is transferred and the action is
                // not called.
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
