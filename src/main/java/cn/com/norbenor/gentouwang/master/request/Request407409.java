/*
 * Request for function 407409; only the first object of results is passed to onSuccess, not the
 * whole response.
 */
package cn.com.norbenor.gentouwang.master.request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407409 extends BaseRequest {

	public Request407409(HashMap<String,String> params, IRequestAction action) {
        super(action);
        params.put("funcNo", "407409");
        setParamHashMap(params);
    }
    /**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		// Stays null if results is missing or empty, in which case onSuccess receives null.
		JSONObject json=null;
		try {
			JSONArray jsonArry=jsonResponse.getJSONArray("results");
			json=jsonArry.getJSONObject(0);
		} catch (JSONException e) {
		}
		sendMessage(REQUEST_SUCCESS,json);
	}

	

}
