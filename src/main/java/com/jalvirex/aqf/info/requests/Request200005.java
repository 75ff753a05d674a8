/*
 * Requests info function 200005 and maps each entry of the reply's "results" array onto beanClass,
 * using beanMapper through BeanUtils.createBeanList. The constructor writes the function number
 * and the INFO_URL name into the given Parameter and stores the collaborators. handler then runs
 * the fetch, and its anonymous listener reports either the bean list under BUNDLE_KEY with action
 * code 1 or the error message with action code 3.
 */
package com.jalvirex.aqf.info.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.aqf.info.utils.BeanUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯功能号200005，返回的results按映射解析为Bean列表
 */
public class Request200005 extends Request {

    /** Bundle key */
    public static final String BUNDLE_KEY = "Request200005";
    private Parameter parameter;
    private ResponseAction responseAction;
    /**
     * The constructor overwrites this default with the caller's map, so the HashMap created here
     * is never used by handler.
     */
    private Map beanMapper = new HashMap();
    private Class beanClass = null;

    /**
     * When the protocol config equals "1" the key is "funcno"; any other value, or no value,
     * selects "funcNo". The same urlName is added either way, and the caller's Parameter keeps
     * these additions.
     */
    public Request200005(Parameter parameter, ResponseAction responseAction, Map beanMapper, Class beanClass) {
        // 设置远程参数
        if ("1".equals(QuotationConfigUtils.getConfigValue("ZX_INTERFACE_COMMUNICATION_PROTOCOL"))) {
            parameter.addParameter("funcno", "200005");
        } else {
            parameter.addParameter("funcNo", "200005");
        }
        parameter.addParameter("urlName", "INFO_URL");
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
                // The cast requires a JSONObject reply; a different type fails here with
                // ClassCastException.
                parseResults((JSONObject) object);
            }

            public void parseResults(JSONObject root) {
                JSONArray results = root.optJSONArray("results");
                // If the reply lacks a "results" array, this listener sends nothing, so the
                // receiver sees neither success nor failure.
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
                bundle.putString("errorInfo", VolleyErrorHelper.getMessage(exception, null));
                // Both error keys are filled in every failure, but errorCode carries only an empty
                // string.
                bundle.putString("errorCode", "");
                messageAction.transferAction(3, bundle, responseAction);
            }
        });
    }

}
