// Stand-in for the com.android.thinkive.framework library: a readable text for a request failure.
package com.android.thinkive.framework.network.http;

import android.content.Context;

import com.android.thinkive.framework.network.socket.SocketException;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "网络连接失败，请检查网络";
        } else if (error instanceof ServerError) {
            return "服务器异常，请稍后重试";
        } else if (error instanceof ParseError) {
            return "数据解析错误";
        } else if (error instanceof SocketException) {
            return ((SocketException) error).getMessage();
        } else if (error instanceof Throwable && ((Throwable) error).getMessage() != null) {
            return ((Throwable) error).getMessage();
        }
        return "网络请求失败";
    }
}
