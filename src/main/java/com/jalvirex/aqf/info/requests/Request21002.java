/*
 * Queries function 21002 on the HQ_URL_HTTP endpoint with version "1" and turns the reply's
 * "results" array into a bean list. Unlike the info requests, the key spelling is fixed at
 * lower-case "funcno", with no config lookup. The constructor adds the fixed keys to the caller's
 * Parameter and keeps the mapper and bean class. handler issues the call through
 * Request.getJsonData. Its listener delivers the list under BUNDLE_KEY with action code 1, or
 * error text with action code 3.
 */
package com.jalvirex.aqf.info.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.android.thinkive.framework.network.socket.SocketException;
import com.jalvirex.aqf.info.utils.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情功能号21002，返回的results按映射解析为Bean列表
 */
public class Request21002 extends Request {

    /** Bundle key */
    public static final String BUNDLE_KEY = "Request21002";
    private Parameter parameter;
    private ResponseAction responseAction;
    /**
     * The constructor always replaces this empty map with its argument, so this initial value is
     * not what the parser uses.
     */
    private Map beanMapper = new HashMap();
    private Class beanClass = null;

    /**
     * Adds version, funcno and urlName to the Parameter passed in, changing the caller's object,
     * and then keeps that same reference.
     */
    public Request21002(Parameter parameter, ResponseAction responseAction, Map beanMapper, Class beanClass) {
        // 设置远程参数
        parameter.addParameter("version", "1");
        parameter.addParameter("funcno", "21002");
        parameter.addParameter("urlName", "HQ_URL_HTTP");
        this.parameter = parameter;
        this.responseAction = responseAction;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        Request.getJsonData(parameter, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                // Assumes the reply is a JSONObject; anything else fails this cast with
                // ClassCastException.
                parseResults((JSONObject) object);
            }

            public void parseResults(JSONObject root) {
                JSONArray results = root.optJSONArray("results");
                // Without a "results" array the listener returns silently, so responseAction gets
                // neither data nor an error.
                if (results != null) {
                    ArrayList dataList = BeanUtils.createBeanList(beanMapper, beanClass, results);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(BUNDLE_KEY, dataList);
                    messageAction.transferAction(1, bundle, responseAction);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                Bundle bundle = new Bundle();
                // A SocketException carries its own message, which is used directly. Every other
                // exception is turned into text by VolleyErrorHelper. Both paths send action code
                // 3 with an empty errorCode.
                if (exception instanceof SocketException) {
                    bundle.putString("errorInfo", ((SocketException) exception).getMessage());
                    bundle.putString("errorCode", "");
                    messageAction.transferAction(3, bundle, responseAction);
                } else {
                    bundle.putString("errorInfo", VolleyErrorHelper.getMessage(exception, null));
                    bundle.putString("errorCode", "");
                    messageAction.transferAction(3, bundle, responseAction);
                }

            }
        });
    }

}
