/*
 * Requests function 407012 and gathers the results array element by element into an ArrayList of
 * JSONObject, which goes out as a Serializable under BUNDLE_KEY_WUDANG. Nothing is mapped to
 * beans, and an empty array sends nothing.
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
 * 信用账户大盘信息——委单明细
 */
public class Request407012 extends BaseRequest
{
    public static final String BUNDLE_KEY_WUDANG = "Request407012_result";

    /**
     * Writes funcNo 407012 into the caller's map, overwriting any earlier value, and sets no URL
     * name.
     */
    public Request407012(HashMap< String,String > paramHashMap, IRequestAction requestAction)
    {
        super(requestAction);
        paramHashMap.put("funcNo", "407012");
        setParamHashMap(paramHashMap);
    }

    @Override
    void getJsonDataWithoutError(JSONObject json)
    {
        try {
            ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
            JSONArray array = json.getJSONArray("results");
            if (array != null) {
                if (array.length() > 0) {
                    // For results [{...},{...}] the loop runs twice and the list holds both
                    // objects in array order.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        dataList.add(object);
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(Request407012.BUNDLE_KEY_WUDANG, dataList);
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
