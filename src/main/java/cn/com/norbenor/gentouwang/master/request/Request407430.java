/*
 * Request for function 407430: the caller's map gains funcNo before use, and parseResponse relays
 * the response object untouched as success.
 */
package cn.com.norbenor.gentouwang.master.request;

import java.util.HashMap;

import org.json.JSONObject;

public class Request407430 extends BaseRequest {
    public Request407430(HashMap<String,String> mHashMap,IRequestAction mRequestAction){
        super(mRequestAction);
        mHashMap.put("funcNo","407430");
        setParamHashMap(mHashMap);
    }

    @Override
    void parseResponse(JSONObject object) {
        sendMessage(REQUEST_SUCCESS, object);
    }
}
