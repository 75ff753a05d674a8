/*
 * Request for function 407419: the constructor stamps funcNo onto the caller's own map before
 * handing it to the base request, and responses are forwarded unparsed as success.
 */
package cn.com.norbenor.gentouwang.master.request;

import java.util.HashMap;

import org.json.JSONObject;

public class Request407419 extends BaseRequest {

    private final String className = getClass().getSimpleName();

    public Request407419(HashMap<String,String> mHashMap,IRequestAction mRequestAction){
        super(mRequestAction);
        mHashMap.put("funcNo","407419");
        setParamHashMap(mHashMap);
    }

    @Override
    void parseResponse(JSONObject object) {
        sendMessage(REQUEST_SUCCESS, object);
    }
}
