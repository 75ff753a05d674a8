/*
 * Fetches function 60005 from the "BOND_FUTURES_URL" server and delivers every row of the reply's
 * "results" array as a bean list. The constructor adds the routing keys to the caller's Parameter
 * and stores it, and handler sends it through Request.getJsonData. beanMapper and beanClass drive
 * BeanUtils.createBeanList, and the list reaches messageAction in a Bundle under BUNDLE_KEY with
 * the stored action. A failure goes to RequestUtil.doErrorResponse.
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

public class Request60005_QQQH  extends RequestCache {
    private Parameter param;
    private ResponseAction action;
    public static final String BUNDLE_KEY = "Request60005_QQQH";

    /**
     * The constructor always reassigns this field, so this initial empty map is never used.
     */
    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    /**
     * The caller's own Parameter receives these entries, and that same object is what handler
     * later sends.
     */
    public Request60005_QQQH(Parameter param, ResponseAction action, Map beanMapper, Class beanClass) {
        param.addParameter("funcno", "60005");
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
                // A reply without a "results" array is dropped, and the action is not called.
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
