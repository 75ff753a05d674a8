// Stand-in for the com.android.thinkive.framework library: forwards a Volley reply to a ResponseListener.
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.ResponseListener;
import com.android.volley.Response;

import org.json.JSONObject;

public class JsonResponseListener implements Response.Listener<JSONObject> {
    private final ResponseListener<JSONObject> mTarget;

    public JsonResponseListener(ResponseListener<JSONObject> target) {
        mTarget = target;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (mTarget != null) {
            mTarget.onResponse(response);
        }
    }
}
