/*
 * Request for function 200001 on INFO_URL. The constructor fixes the function number under the key
 * the configured protocol expects. handler fetches through Request.getJsonData, passes the results
 * array to BeanUtils.createBeanList with the given mapper and class, and sends the list under
 * BUNDLE_KEY with code 1. Failures reach responseAction with code 3, an errorInfo message and an
 * empty errorCode.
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
 * 200001 请求类
 */
public class Request200001 extends Request {
    public static final String BUNDLE_KEY = "Request200001";

    private Parameter parameter;

    private ResponseAction responseAction;

    private Map beanMapper = new HashMap();

    private Class beanClass = null;

    public Request200001(Parameter parameter,
                         ResponseAction responseAction,
                         Map beanMapper,
                         Class beanClass) {
        // Only one spelling is added, funcno when the switch is "1" and funcNo otherwise. Unlike
        // Request200000_200006, any funcNo the caller already set is not removed.
        if("1".equals(QuotationConfigUtils.getConfigValue("ZX_INTERFACE_COMMUNICATION_PROTOCOL"))){
            parameter.addParameter("funcno", "200001");
        }else{
            parameter.addParameter("funcNo", "200001");
        }
        // INFO_URL plus the same switch decides SOCKET versus HTTP in getJsonData.
        parameter.addParameter("urlName", "INFO_URL");
        // The passed Parameter is modified in place and stored, so the caller sees the added keys.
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
                // A missing or non-array results value ends the callback silently, with no message
                // to responseAction.
                if(columnArray !=null){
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
