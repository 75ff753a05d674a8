// Stand-in for the com.android.thinkive.framework library: a Volley request that sends form fields and reads a JSON object.
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.NetWorkService;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonRequest extends Request<JSONObject> {
    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public JsonRequest(String url, int method, JSONObject body, JsonResponseListener listener,
                       JsonErrorResponseListener errorListener) {
        this(url, method, toMap(body), listener, errorListener);
    }

    public JsonRequest(String url, int method, Map<String, String> params, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    mParams.put(e.getKey(), e.getValue());
                }
            }
        }
        mListener = listener;
        setShouldCache(false);
    }

    private static Map<String, String> toMap(JSONObject body) {
        Map<String, String> map = new HashMap<String, String>();
        if (body != null) {
            for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, body.optString(key, null));
            }
        }
        return map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return NetWorkService.getInstance().cookieHeaders(getUrl());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
