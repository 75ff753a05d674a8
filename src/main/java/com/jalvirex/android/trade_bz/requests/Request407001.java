/*
 * Requests function 407001 and copies each element of the results array into an ArrayList of
 * JSONObject. The list is sent as a Serializable through transferAction only when at least one row
 * arrived. No bean mapping happens, so receivers read the raw objects.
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
 * 定单湖获取股票盘口信息
 */
public class Request407001 extends BaseRequest
{
    public static final String BUNDLE_KEY_REQUEST = "Request407001_result";

    /**
     * Only funcNo is added to the caller's map; this constructor does not call setUrlName.
     */
    public Request407001(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "407001");
        setParamHashMap(paramHashMap);
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        try {
            ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
            JSONArray array = json.getJSONArray("results");
            if (array != null) {
                // With zero rows the method returns without any action.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element must be a JSON object; any other value makes the cast throw
                        // ClassCastException, which neither catch handles.
                        JSONObject object = (JSONObject) array.get(i);
                        dataList.add(object);
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(Request407001.BUNDLE_KEY_REQUEST, dataList);
                    transferAction(ACTION_SUCCESS, mBundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
