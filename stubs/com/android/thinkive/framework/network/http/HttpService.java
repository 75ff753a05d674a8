// Stand-in for the com.android.thinkive.framework library: plain HTTP requests to a full URL (form fields, or multipart with files).
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class HttpService {
    private static final HttpService INSTANCE = new HttpService();

    public static HttpService getInstance() {
        return INSTANCE;
    }

    public void jsonRequest(String url, HashMap<String, String> params, int timeout, int retry,
                            ResponseListener<JSONObject> listener) {
        JsonRequest request = new JsonRequest(url, Request.Method.POST, params,
                new JsonResponseListener(listener), new JsonErrorResponseListener(listener));
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, retry, 1f));
        ThinkiveInitializer.getInstance().getRequestQueue().add(request);
    }

    public void multiPartRequest(String url, HashMap<String, ?> files, Map<String, String> params, int timeout,
                                 int retry, ResponseListener<JSONObject> listener) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
        ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.addTextBody(e.getKey(), e.getValue(), text);
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, ?> e : files.entrySet()) {
                if (e.getValue() instanceof ContentBody) {
                    builder.addPart(e.getKey(), (ContentBody) e.getValue());
                }
            }
        }
        MultiPartRequest request = new MultiPartRequest(url, builder.build(), listener);
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, retry, 1f));
        ThinkiveInitializer.getInstance().getRequestQueue().add(request);
    }

    private static class MultiPartRequest extends Request<JSONObject> {
        private final HttpEntity mEntity;
        private final ResponseListener<JSONObject> mListener;
        private final JsonRequest mParser;

        MultiPartRequest(String url, HttpEntity entity, ResponseListener<JSONObject> listener) {
            super(Method.POST, url, new JsonErrorResponseListener(listener));
            mEntity = entity;
            mListener = listener;
            mParser = new JsonRequest(url, Method.POST, (Map<String, String>) null, null, null);
            setShouldCache(false);
        }

        @Override
        public String getBodyContentType() {
            return mEntity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                mEntity.writeTo(out);
            } catch (IOException e) {
                throw new AuthFailureError("cannot write the multipart body", e);
            }
            return out.toByteArray();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return NetWorkService.getInstance().cookieHeaders(getUrl());
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return mParser.parseNetworkResponse(response);
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            if (mListener != null) {
                mListener.onResponse(response);
            }
        }
    }
}
