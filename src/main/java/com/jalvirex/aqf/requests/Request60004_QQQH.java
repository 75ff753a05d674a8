/*
 * Requests function 60004 from the "BOND_FUTURES_URL" server and converts its "results" array into
 * a list of beanClass instances via beanMapper. The constructor adds the routing entries to the
 * passed Parameter and keeps that same object, and handler sends it through Request.getJsonData.
 * The list is put in a Bundle under BUNDLE_KEY and transferred with the stored action. Errors are
 * handed to RequestUtil.doErrorResponse.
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

public class Request60004_QQQH extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60004_QQQH";

    /**
     * Reassigned in the constructor, so the map given by the caller is the one used for mapping.
     */
    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    /**
     * Writes the routing keys into the caller's Parameter rather than a copy, so the caller's
     * object changes.
     */
    public Request60004_QQQH(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {
        param.addParameter("funcno", "60004");
        param.addParameter("version", "1");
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
                handleResults((JSONObject) object);
            }

            public void handleResults(JSONObject jsonObject) {

                JSONArray jsonArray = jsonObject.optJSONArray("results");
                // Only replies with a "results" array are forwarded, so others end silently
                // without reaching the action.
                if (jsonArray != null) {
                    // beanClass must be Parcelable, since the list is stored with
                    // putParcelableArrayList.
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
