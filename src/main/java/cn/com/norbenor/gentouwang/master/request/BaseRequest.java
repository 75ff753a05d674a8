/*
 * Base for function-number requests. Subclass constructors store their parameters, including
 * funcNo, with setParamHashMap; request() merges them with common fields and posts a JSON request
 * through NorbenorHttpService. The response listener checks the error-code field: code 0 goes to
 * the subclass's parseResponse, and anything else becomes a Bundle with code and message. Results
 * reach the IRequestAction only through ActionHandler, which runs on the main looper, so callbacks
 * run on the UI thread. After every reply or error, pending requests for the same funcNo are
 * cancelled.
 */
package cn.com.norbenor.gentouwang.master.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utils;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.AppUtil;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest {
    /**
     * Message what codes; ActionHandler uses them to choose onSuccess or onFailed and to cast
     * msg.obj.
     */
    public static final int REQUEST_SUCCESS = 0x000B;
    public static final int REQUEST_FAILED = 0x0016;
    /**
     * Two spellings of the error keys. The listener checks error_no first and errorNo only if it
     * is absent, and a business-failure Bundle uses the same spelling as the reply.
     */
    public static final String ERROR_NO = "error_no";
    public static final String ERROR_INFO = "error_info";
    public static final String ERRORNO = "errorNo";
    public static final String ERRORINFO = "errorInfo";
    /**
     * Filled from params.get("funcNo") on each request, not from the FunNo argument; it is passed
     * to the HTTP call and later used to cancel pending requests.
     */
    private String funcNo = "";
    private String specifyURL;
    /**
     * Application instance; it supplies the main looper for ActionHandler and is the context
     * passed to every callback.
     */
    static Context context = CoreApplication.getInstance();
    /**
     * Field initializers run before the constructor body, so the handler exists when the
     * constructor assigns the action.
     */
    private ActionHandler handler = new ActionHandler(this);

    public BaseRequest(IRequestAction action) {
        handler.setAction(action);
    }

    /**
     * Static, so it holds no implicit reference to the request. Bound to the main looper, so
     * handleMessage runs on the UI thread whichever thread posted the message.
     */
    static class ActionHandler extends Handler {
        WeakReference<BaseRequest> requestRef;
        private IRequestAction action;

        public ActionHandler(BaseRequest request) {
            super(context.getMainLooper());
            requestRef = new WeakReference<BaseRequest>(request);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast matches the sendMessage overload used: JSONObject for success, Bundle for
            // failure. Other what values reach only super.
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    action.onSuccess(context, (JSONObject) msg.obj);
                    break;
                case REQUEST_FAILED:
                    action.onFailed(context, (Bundle) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }

        public void setAction(IRequestAction action) {
            this.action = action;
        }

    }

    /**
     * Uses the map stored by setParamHashMap with a null FunNo, so funcNo comes from the params
     * themselves, as each subclass constructor puts it there.
     */
    public void request() {
        request(null, requestBean.getParam(), UserInfo.getUserInstance().getJsessionid());
    }
    /**
     * 功能号
     * @param FunNo
     * @param params
     */
    public void request(int FunNo, HashMap<String, String> params) {
        // The int is turned into text, e.g. 407210 becomes "407210".
        request("" + FunNo, params, UserInfo.getUserInstance().getJsessionid());
    }

    public void request(String FunNo, HashMap<String, String> params, String jsessionid) {
        // A fresh map, so the common fields below do not change the caller's map.
        HashMap<String, String> mParam = new HashMap<String, String>();
        if (FunNo != null) {
            // Put before the params are copied, so a "funcNo" entry in params overrides this
            // value.
            mParam.put("funcNo", "" + FunNo);
        }
        Iterator<Map.Entry<String, String>> itr = params.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> mEntry = itr.next();
            mParam.put(mEntry.getKey(), mEntry.getValue());
        }
        // These common fields are put last and override same-named keys from params.
        mParam.put("from_type", "4");
        mParam.put("app_channel", Utils.getChannelValue());
        // Format is device model, a space, OS release, a semicolon, then the app version name.
        mParam.put("common_version", Build.MODEL + " " + Build.VERSION.RELEASE + ";" + AppUtil.getVersionName(CoreApplication.getInstance()));
        // A non-empty specifyURL wins; otherwise the URL is built from the session id.
        String url = StringHelper.isNotEmpty(getSpecifyURL())?getSpecifyURL():StringHelper.getUrl(jsessionid);
        funcNo = params.get("funcNo");
        // funcNo is handed to the service here and reused by cancelPendingRequests after the
        // reply.
        NorbenorHttpService.getInstance().jsonRequest(url, mParam, 6000,
                1, funcNo, responseListener);
    }

    /**
     * msg.obj carries the payload and sendToTarget queues it on the handler's main looper; the
     * Bundle overload below does the same for failures.
     */
    void sendMessage(int what, JSONObject obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.what = what;
        msg.sendToTarget();
    }

    void sendMessage(int what, Bundle obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.what = what;
        msg.sendToTarget();
    }

    /**
     * 处理数据
     * 
     * @param jsonResponse
     */
    abstract void parseResponse(JSONObject jsonResponse);

    /**
     * Success is only reported through parseResponse, so each subclass must end by calling
     * sendMessage(REQUEST_SUCCESS, ...) or the action never hears of it.
     */
    private ResponseListener<JSONObject> responseListener = new ResponseListener<JSONObject>() {
        /**
         * 正常返回的数据对象
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            Bundle bundle = new Bundle();
            if (jsonObject.has(ERROR_NO)) {
                    // optInt coerces numeric strings and returns 0 for anything non-numeric, so
                    // "0" and an unparseable code both count as success.
                    int error = jsonObject.optInt(ERROR_NO);
                    if (error == 0) {
                        /*
                         * 请求业务数据成功,错误码为0 调用解析方法
                         */
                        parseResponse(jsonObject);
                    } else {
                        /*
                         * 业务错误发送错误信息
                         */
                        bundle.putString(ERROR_INFO,
                                jsonObject.has(ERROR_INFO) ? jsonObject
                                        .optString(ERROR_INFO) : "");
                        // The code is stored as text, e.g. 1001 becomes "1001", so onFailed must
                        // read it with getString.
                        bundle.putString(ERROR_NO, String.valueOf(error));
                        /*
                         * 发送给接口实现者
                         */
                        sendMessage(REQUEST_FAILED, bundle);
                    }
            } else if (jsonObject.has(ERRORNO)) {
                // Same success test as the error_no branch, applied to the errorNo spelling.
                int error = jsonObject.optInt(ERRORNO);
                if (error == 0) {
                    /*
                     * 请求业务数据成功,错误码为0 调用解析方法
                     */
                    parseResponse(jsonObject);
                } else {
                    /*
                     * 业务错误发送错误信息
                     */
                    bundle.putString(ERRORINFO,
                            jsonObject.has(ERRORINFO) ? jsonObject
                                    .optString(ERRORINFO) : "");
                    // This branch uses the errorNo and errorInfo keys, so onFailed must check both
                    // key spellings.
                    bundle.putString(ERRORNO, String.valueOf(error));
                    /*
                     * 发送给接口实现者
                     */
                    sendMessage(REQUEST_FAILED, bundle);
                }
            } else {
                /*
                 * 接口响应数据异常,错误码为-120
                 */
                bundle.putString(ERROR_INFO, "服务器返回数据有误！");
                // Neither key is present: a fixed -120 is reported under the error_no spelling.
                bundle.putString(ERROR_NO, String.valueOf(-120));
                sendMessage(REQUEST_FAILED, bundle);
            }

            // 取消该功能号下未完成的请求
            NorbenorHttpService.getInstance().cancelPendingRequests(funcNo);
        }

        /**
         * 异常返回的错误信息
         */
        @Override
        public void onErrorResponse(Exception error) {
            // Volley's TimeoutError, ServerError and ParseError all extend VolleyError, so they
            // must be tested before the VolleyError branch or they would all report -113.
            // SocketTimeoutException is not a VolleyError.
            Bundle bundle = new Bundle();
            if (error instanceof ParseError) {
                /*
                 * 客户端错误,请求参数解析异常,错误码为-110
                 */
                bundle.putString(ERROR_NO, "-110");
                bundle.putString(ERROR_INFO, "请求参数解析异常!");

            } else if (error instanceof SocketTimeoutException) {
                /*
                 * 客户端错误,超时错误,req响应超时---错误码为-111
                 */
                bundle.putString(ERROR_NO, "-111");
                bundle.putString(ERROR_INFO, "服务器响应超时!");

            } else if (error instanceof TimeoutError) {
                /*
                 * 客户端错误,超时错误,请求超时---错误码为-112
                 */
                bundle.putString(ERROR_NO, "-112");
                bundle.putString(ERROR_INFO, "服务器请求超时!");

            } else if (error instanceof ServerError) {
                /*
                 * 服务端错误,错误码为-114
                 */
                bundle.putString(ERROR_NO, "-114");
                bundle.putString(ERROR_INFO, "服务器出错!");

            } else if (error instanceof VolleyError) {
                /*
                 * 客户端错误
                 */
                bundle.putString(ERROR_NO, "-113");
                bundle.putString(ERROR_INFO, "请求异常!");

            } else {
                /*
                 * 其他未知错误
                 */
                bundle.putString(ERROR_NO, "-119");
                bundle.putString(ERROR_INFO, "请检查您的网络!");
            }
            // Exactly one failure message is sent per error, whichever branch matched.
            sendMessage(REQUEST_FAILED, bundle);
            // 取消该功能号下未完成的请求
            NorbenorHttpService.getInstance().cancelPendingRequests(funcNo);
        }
    };

    /**
     * Initialized while the base constructor runs, so it already exists when a subclass
     * constructor calls setParamHashMap.
     */
    private RequestBean requestBean = new RequestBean();

    public void setParamHashMap(HashMap<String, String> mHashMap) {
        // These params are the ones the no-argument request() sends.
        requestBean.setParam(mHashMap);
    }

    public String getSpecifyURL() {
        return specifyURL;
    }

    /**
     * A null or empty value falls back to the session-based URL.
     */
    public void setSpecifyURL(String specifyURL) {
        this.specifyURL = specifyURL;
    }
}
