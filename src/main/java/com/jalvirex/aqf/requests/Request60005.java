/*
 * Calls function 60005 on the "HQ_NDO_URL" server and builds one bean from the first entry of the
 * reply's "results" array. The constructor adds the routing keys to the caller's Parameter and
 * keeps it, along with the action, mapper and bean class. handler sends the Parameter through
 * getJsonData and maps element 0 with BeanUtils.createBean. It then puts the bean in a Bundle
 * under BUNDLE_KEY for messageAction and the stored action. Errors go to
 * RequestUtil.doErrorResponse.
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

public class Request60005 extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60005";

    /**
     * The constructor always overwrites this field with the caller's map.
     */
    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    public Request60005(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {

        param.addParameter("funcno", "60005");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_NDO_URL");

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

                if (jsonArray != null) {
                    // Stays null if reading element 0 fails, so the Bundle then carries null under
                    // BUNDLE_KEY.
                    Object bean = null;
                    try {
                        // Only the first element is used and it must itself be a JSONArray; for an
                        // empty "results" array, getJSONArray(0) throws JSONException and the
                        // catch below applies.
                        bean = BeanUtils.createBean(beanMapper, beanClass, jsonArray.getJSONArray(0));
                    } catch (JSONException e) {
                        // The exception is only printed, so a transfer still happens with a null
                        // bean instead of an error response.
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    // The cast requires beanClass instances to be Parcelable, otherwise it throws
                    // ClassCastException.
                    bundle.putParcelable(BUNDLE_KEY, (Parcelable) bean);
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
