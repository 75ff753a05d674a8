/*
 * Sends function 301518 to the URL_TRADE endpoint and delivers the reply as a list of
 * NumberWinningBean to the caller's IRequestAction. Parameters are tagged when the request is
 * built, and getJsonDataWithoutError later parses the named data set and passes it on under
 * ACTION_SUCCESS.
 */
package com.jalvirex.android.trade_bz.requests;

import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.NumberWinningBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.utils.JsonParseUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 中签查询接口
 * </pre>
 */
public class Request301518 extends BaseRequest {

    /**
     * Listeners must read the success Bundle with this exact key to get the parsed list.
     */
    public static final String BUNDLE_KEY_WINNING_NUMBER = "Request301518_result";

    public Request301518(HashMap<String, String> params, IRequestAction action) {
        super(action);
        // Adds funcNo to the caller's own map, which therefore must be non-null and writable.
        params.put("funcNo", "301518");
        setParamHashMap(params);
        setUrlName("URL_TRADE");
    }

    @Override void getJsonDataWithoutError(JSONObject json) {
        try {
            // dsName holds data set names, and only its first entry is used to choose the array to
            // parse.
            JSONArray dsArray = json.getJSONArray(json.getJSONArray("dsName").get(0).toString());
            if (dsArray != null) {
                ArrayList<NumberWinningBean> list = JsonParseUtils.createBeanList(NumberWinningBean.class, dsArray);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(BUNDLE_KEY_WINNING_NUMBER, list);
                transferAction(ACTION_SUCCESS, bundle);
            }
        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed, and no success callback is sent.
            e.printStackTrace();
        }
    }
}
