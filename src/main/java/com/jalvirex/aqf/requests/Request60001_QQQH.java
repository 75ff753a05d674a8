/*
 * Fetches function 60001 from the server registered as "BOND_FUTURES_URL" and delivers its
 * "results" rows as a list of beans. The constructor adds the routing keys to the Parameter it
 * receives and keeps that object, and handler sends it through Request.getJsonData. On reply,
 * beanMapper maps the rows into beanClass instances, which are placed in a Bundle under BUNDLE_KEY
 * for messageAction and the stored action. An error goes to RequestUtil.doErrorResponse with the
 * same pair.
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

public class Request60001_QQQH extends RequestCache {

    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60001_QQQH";
    /**
     * The constructor overwrites this field, so the map the caller passes, including null, is what
     * createBeanList receives.
     */
    private Map beanMapper = new HashMap();
    private Class beanClass = null;

    public Request60001_QQQH(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {
        param.addParameter("version", "1");
        param.addParameter("funcno", "60001");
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
            public void onResponse(Object response) {
                // The reply must be a JSONObject, because any other response type makes this cast
                // throw ClassCastException.
                handleResults((JSONObject) response);
            }

            public void handleResults(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // Without a "results" array no transfer happens, and the stored action is never
                // invoked for this reply.
                if (jsonArray != null) {
                    ArrayList arrayList = BeanUtils.createBeanList(beanMapper, beanClass, jsonArray);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, arrayList);
                    messageAction.transferAction(1, bundle, action);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                RequestUtil.doErrorResponse(messageAction, error, action);
            }
        });
    }
}
