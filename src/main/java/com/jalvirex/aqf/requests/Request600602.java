/*
 * Requests function 600602 from the HQ_WARN_URL service and delivers the parsed "results" list to
 * the action. Although the class extends RequestHttpCache, handler calls
 * RequestHttpNoCache.getJsonData, so the cached HTTP settings of the superclass are not applied.
 * Each array element becomes an instance of the caller's bean class through BeanUtils and the
 * given mapper. Errors produce a Bundle with an errorInfo message and an empty errorCode, sent
 * with code 3.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: 添加预警
 */
public class Request600602 extends RequestHttpCache {

    public static final String BUNDLE_KEY = "Request600602";

    private Parameter param;

    private ResponseAction action;

    private Map mapper = new HashMap();

    private Class beanClass = null;

    public Request600602(Parameter param, ResponseAction action, Map mapper, Class bean) {
        // The key is funcNo, capital N, matching the other HQ_WARN_URL requests.
        param.addParameter("funcNo", "600602");
        param.addParameter("urlName", "HQ_WARN_URL");
        this.param = param;
        this.action = action;
        this.mapper = mapper;
        this.beanClass = bean;
    }

    @Override
    public void handler(final MessageAction messageAction) {

        // Explicitly chooses the no-cache fetch rather than the inherited cached one.
        RequestHttpNoCache.getJsonData(param, new ResponseListener() {

            @Override
            public void onResponse(Object object) {
                handleResponse((JSONObject) object);
            }

            public void handleResponse(JSONObject object) {
                JSONArray jsonArray = object.optJSONArray("results");
                // A reply without a "results" array ends here with no transfer to the action.
                if (jsonArray != null) {
                    ArrayList list = BeanUtils.createBeanList(mapper, beanClass, jsonArray);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, list);
                    messageAction.transferAction(1, bundle, action);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                Bundle bundle = new Bundle();
                // VolleyErrorHelper turns the exception into the errorInfo text; the null second
                // argument is passed as-is.
                bundle.putString("errorInfo", VolleyErrorHelper.getMessage(e, null));
                bundle.putString("errorCode", "");
                messageAction.transferAction(3, bundle, action);
            }
        });
    }
}
