/*
 * Generic information request whose function number comes from the caller in funcNo. The
 * constructor renames that key to suit the configured protocol and targets INFO_URL. handler
 * fetches through Request.getJsonData and converts the results array into beans with
 * BeanUtils.createBeanList, using the given mapper and class. It sends those beans under
 * BUNDLE_KEY with code 1; errors go out with code 3 and an errorInfo message.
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
 * 200000 - 200006 请求类
 *
 */
public class Request200000_200006 extends Request {

    // bundle key 接口号
    public static final String BUNDLE_KEY = "Request200000_200006";

    private Parameter parameter;

    private ResponseAction responseAction;

    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    public Request200000_200006(Parameter parameter,
                                ResponseAction responseAction,
                                Map beanMapper,
                                Class beanClass) {
        // When the switch is "1", the value moves from funcNo to funcno and funcNo is removed, so
        // only the lowercase key is sent. Otherwise funcNo is written back with its own value.
        // Either way, parameter must already hold funcNo.
        if("1".equals(QuotationConfigUtils.getConfigValue("ZX_INTERFACE_COMMUNICATION_PROTOCOL"))){
            parameter.addParameter("funcno", parameter.getString("funcNo"));
            parameter.removeParameter("funcNo");
        }else{
            parameter.addParameter("funcNo", parameter.getString("funcNo"));
        }
        // With the same switch set to "1", INFO_URL makes getJsonData choose SOCKET.
        parameter.addParameter("urlName", "INFO_URL");
        // The caller's Parameter object is changed in place and kept, so it carries these added
        // keys afterwards.
        this.parameter = parameter;
        this.responseAction = responseAction;
        this.beanMapper = beanMapper;
        this.beanClass = beanClass;
    }

    @Override
    public void handler(final MessageAction messageAction) {
        getJsonData(parameter, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                JSONObject jsonObject = (JSONObject) object;

                handleResults(jsonObject);
            }

            @SuppressWarnings("unchecked")
            public void handleResults(JSONObject responseJsonObject) {
                JSONArray columnArray = responseJsonObject.optJSONArray("results");
                // A response without a results array sends nothing, so responseAction gets neither
                // a success nor an error for it.
                if(columnArray != null){
                    ArrayList list = BeanUtils.createBeanList(beanMapper, beanClass, columnArray);

                    Bundle resultBundle = new Bundle();
                    resultBundle.putParcelableArrayList(BUNDLE_KEY, list);

                    messageAction.transferAction(1, resultBundle, responseAction);
                }
            }
            @Override
            public void onErrorResponse(Exception error) {
                Bundle bundle = new Bundle();
                bundle.putString("errorInfo", VolleyErrorHelper.getMessage(error,null));
                bundle.putString("errorCode","");
                messageAction.transferAction(3,bundle,responseAction);
            }
        });
    }
}
