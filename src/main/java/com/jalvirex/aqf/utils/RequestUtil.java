/*
 * Turns a failed request's exception into a failure report, either through
 * MessageAction.transferAction with action 3 and a Bundle, or through ICallBack.failCallBack. A
 * SocketException with response code 100 produces no report at all; other socket errors pass their
 * own message, and any other exception is described by VolleyErrorHelper.
 */
package com.jalvirex.aqf.utils;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.android.thinkive.framework.network.socket.SocketException;
import com.jalvirex.aqf.interfaces.ICallBack;

public class RequestUtil {
    /**
     * 将失败请求回调给调用方（响应码100时不回调）
     */
    public static void doErrorResponse(final MessageAction messageAction, final Exception error,
                                       final ResponseAction mAction) {
        final Bundle mBundle = new Bundle();
        // Non-socket errors still get an "errorCode" key, set to "", so receivers always find both
        // keys.
        if (error instanceof SocketException) {
            int errorCode = ((SocketException) error).getResponseCode();
            if (errorCode != 100) {
                mBundle.putString("errorInfo", ((SocketException) error).getMessage());
                mBundle.putString("errorCode", errorCode + "");
                messageAction.transferAction(3, mBundle, mAction);
            }
        } else {
            mBundle.putString("errorInfo", VolleyErrorHelper.getMessage(error, null));
            mBundle.putString("errorCode", "");
            messageAction.transferAction(3, mBundle, mAction);
        }
    }




    /**
     * 将失败请求回调给调用方（响应码100时不回调）
     */
    public static void doErrorResponse( final Exception error,
                                       final ICallBack callBack) {
        if (error instanceof SocketException) {
            int errorCode = ((SocketException) error).getResponseCode();
            if (errorCode != 100) {
                // Both branches report the fixed code "-999"; the socket's own response code is
                // not passed to the callback.
                callBack.failCallBack("-999", ((SocketException) error).getMessage());
            }
        } else {

            callBack.failCallBack("-999", VolleyErrorHelper.getMessage(error, null));

        }
    }


}
