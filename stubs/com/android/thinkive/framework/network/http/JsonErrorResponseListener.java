// Stand-in for the com.android.thinkive.framework library: forwards a Volley error, as it is, to a ResponseListener.
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class JsonErrorResponseListener implements Response.ErrorListener {
    private final ResponseListener<JSONObject> mTarget;

    public JsonErrorResponseListener(ResponseListener<JSONObject> target) {
        mTarget = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mTarget != null) {
            mTarget.onErrorResponse(error);
        }
    }
}
