/*
 * Sends one HTTP request through the framework's NetWorkService and turns the JSON reply into a
 * success or failure callback on the IRequestAction. Subclasses set the parameters and an optional
 * URL name in their constructors, and a caller then invokes request(). A reply with error_no "0"
 * is passed to getJsonDataWithoutError, which must itself call transferAction; error replies and
 * network errors are reported as ACTION_FAILED from here.
 */
package com.jalvirex.android.trade_bz.requests;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 交易请求基类：把参数发到 urlName 对应的服务器（未设置时发到主站 MASTER_URL），
 * error_no 为 0 时交给子类解析，否则以 22 回调失败，Bundle 中带 error_info。
 */
public abstract class BaseRequest {
    /** 成功 */
    public static final int ACTION_SUCCESS = 11;
    /** 失败 */
    public static final int ACTION_FAILED = 22;

    protected Context mContext;
    private IRequestAction mAction;
    private HashMap<String, String> mParamHashMap = new HashMap<String, String>();
    private String mUrlName;

    public BaseRequest(IRequestAction action) {
        mAction = action;
        // Every callback receives the application instance from CoreApplication, not an activity.
        mContext = CoreApplication.getInstance();
    }

    public void setParamHashMap(HashMap<String, String> paramHashMap) {
        mParamHashMap = paramHashMap;
    }

    public void setUrlName(String urlName) {
        mUrlName = urlName;
    }

    public void request(int funcNo, HashMap<String, String> paramHashMap) {
        // Writes funcNo into the caller's map itself, overwriting any funcNo already there, and
        // that map becomes the request parameters.
        paramHashMap.put("funcNo", String.valueOf(funcNo));
        setParamHashMap(paramHashMap);
        request();
    }

    public void request() {
        RequestBean bean = new RequestBean();
        bean.setParam(mParamHashMap);
        if (mUrlName == null) {
            // Without a URL name, the full address comes from StringHelper.getUrl(); a name is
            // passed to the framework to resolve instead.
            bean.setUrlAddress(StringHelper.getUrl());
        } else {
            bean.setUrlName(mUrlName);
        }
        bean.setProtocolType(ProtocolType.HTTP);
        NetWorkService.getInstance().request(bean, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // optString gives "" for a missing key and turns a numeric 0 into "0". So
                // {"error_no":0} succeeds, while a reply without error_no fails with error_no "".
                String errorNo = json.optString("error_no");
                if ("0".equals(errorNo)) {
                    // Nothing reaches the caller unless the subclass calls transferAction.
                    getJsonDataWithoutError(json);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("error_no", errorNo);
                    bundle.putString("error_info", json.optString("error_info"));
                    transferAction(ACTION_FAILED, bundle);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                Bundle bundle = new Bundle();
                // -1 marks a transport error, since no server reply supplied an error_no.
                bundle.putString("error_no", "-1");
                bundle.putString("error_info", VolleyErrorHelper.getMessage(e, null));
                transferAction(ACTION_FAILED, bundle);
            }
        });
    }

    /**
     * 11 交给 onSuccess，22 交给 onFailed
     */
    protected void transferAction(int action, Bundle bundle) {
        // Codes other than 11 and 22 are dropped with no callback.
        if (action == ACTION_SUCCESS) {
            mAction.onSuccess(mContext, bundle);
        } else if (action == ACTION_FAILED) {
            mAction.onFailed(mContext, bundle);
        }
    }

    /**
     * 服务器返回 error_no 为 0 时解析数据
     */
    abstract void getJsonDataWithoutError(JSONObject json);
}
