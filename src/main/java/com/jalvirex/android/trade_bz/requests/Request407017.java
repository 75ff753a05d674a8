/*
 * Requests function 407017 and unwraps a nested reply: the first results object holds a data
 * array. The elements of that array are copied into an ArrayList of JSONObject and sent as a
 * Serializable under BUNDLE_KEY_RESULT.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托保证金计算
 */
public class Request407017 extends BaseRequest
{
    public static final String BUNDLE_KEY_RESULT = "Request407017_result";

    public Request407017(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "407017");
        setParamHashMap(paramHashMap);
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        try {
            ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
            JSONArray array = json.getJSONArray("results");
            if (array != null) {
                // Needs at least one results row with a data key in it; if either is missing,
                // JSONException is printed and nothing is sent.
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = object.getJSONArray("data");
                if (array1 != null && array1.length() > 0) {
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = (JSONObject) array1.get(i);
                        dataList.add(object1);
                    }
                }
                // Unlike Request407001, this Bundle is sent even when data is empty, so the
                // receiver can get a list of size zero; for data [a,b] the list is [a,b].
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(Request407017.BUNDLE_KEY_RESULT, dataList);
                transferAction(ACTION_SUCCESS, mBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
