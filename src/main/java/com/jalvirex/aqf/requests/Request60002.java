/*
 * Calls function 60002 on the server named "HQ_NDO_URL" and converts the reply's "results" array
 * into beans of beanClass using beanMapper. The constructor adds the routing entries to the given
 * Parameter, which handler then passes to Request.getJsonData. A successful reply reaches
 * messageAction as a Parcelable list in a Bundle under BUNDLE_KEY, together with the stored
 * action. An error is routed through RequestUtil.doErrorResponse.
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

public class Request60002 extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60002";

    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    /**
     * Mutates the caller's Parameter rather than a copy, so funcno, version and urlName stay set
     * on that object afterwards.
     */
    public Request60002(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        param.addParameter("funcno", "60002");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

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
                handleResults((JSONObject) object);
            }

            public void handleResults(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("results");

                // Only a reply carrying a "results" array is forwarded, so a reply missing it
                // produces no callback at all.
                if (jsonArray != null) {
                    // The list goes into putParcelableArrayList, so beanClass has to be a
                    // Parcelable type.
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
