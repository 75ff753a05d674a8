/*
 * Request for function 407410; the whole response is passed to onSuccess and also logged.
 */
package cn.com.norbenor.gentouwang.master.request;

import cn.com.norbenor.gentouwang.master.utils.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class Request407410 extends BaseRequest {

    /**
     * Evaluates to "Request407410", the class's simple name.
     */
    private final String tag =getClass().getSimpleName();
	public Request407410(HashMap<String,String> params, IRequestAction action) {
        super(action);
        params.put("funcNo", "407410");
        setParamHashMap(params);
    }
    /**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		sendMessage(REQUEST_SUCCESS, jsonResponse);
        // The success message is only queued at this point, so this log line runs before the
        // callback does on the main looper.
        Log.i(tag,"------Request407410----"+jsonResponse);
	}
}
