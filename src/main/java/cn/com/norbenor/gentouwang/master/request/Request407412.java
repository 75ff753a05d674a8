/*
 * Request for function 407412; the whole response is passed unchanged to onSuccess.
 */
package cn.com.norbenor.gentouwang.master.request;

import java.util.HashMap;

import org.json.JSONObject;

public class Request407412 extends BaseRequest {

	public Request407412(HashMap<String,String> params, IRequestAction action) {
        super(action);
        // Adds funcNo to the caller's map, which is stored for the no-argument request().
        params.put("funcNo", "407412");
        setParamHashMap(params);
    }
    /**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		sendMessage(REQUEST_SUCCESS, jsonResponse);
	}

	

}
