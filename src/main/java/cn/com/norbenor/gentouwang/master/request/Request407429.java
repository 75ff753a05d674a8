/*
 * Request for function 407429: funcNo is added to the caller's map in place, and each response is
 * sent on unchanged as REQUEST_SUCCESS.
 */
package cn.com.norbenor.gentouwang.master.request;

import java.util.HashMap;

import org.json.JSONObject;

public class Request407429 extends BaseRequest{
    public Request407429(HashMap<String,String> mHashMap,IRequestAction mRequestAction){
        super(mRequestAction);
        mHashMap.put("funcNo","407429");
        setParamHashMap(mHashMap);
    }

    @Override
    void parseResponse(JSONObject object) {
        sendMessage(REQUEST_SUCCESS, object);
    }
}
