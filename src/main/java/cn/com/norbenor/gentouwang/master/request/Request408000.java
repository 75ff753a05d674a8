/*
 * Request 408000: adds funcNo to the caller's map, directs the call to the URL returned by
 * StringHelper.getStatsUrl(), and forwards any response unchanged as success.
 */
package cn.com.norbenor.gentouwang.master.request;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class Request408000 extends BaseRequest {
    public Request408000(HashMap<String,String> mHashMap,IRequestAction mRequestAction){
        super(mRequestAction);
        mHashMap.put("funcNo","408000");
        setParamHashMap(mHashMap);
        setSpecifyURL(StringHelper.getStatsUrl());
    }

    @Override
    void parseResponse(JSONObject object) {

        sendMessage(REQUEST_SUCCESS, object);
    }
}
