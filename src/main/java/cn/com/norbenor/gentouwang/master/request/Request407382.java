/*
 * Request for function 407382; the whole response is passed to onSuccess.
 */
package cn.com.norbenor.gentouwang.master.request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407382 extends BaseRequest {

	public Request407382(HashMap<String,String> params, IRequestAction action) {
        super(action);
        params.put("funcNo", "407382");
        setParamHashMap(params);
    }

	/**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		try {
			JSONArray jsonArray=jsonResponse.getJSONArray("results");
			// The first result is read and discarded. A missing or empty results array is caught,
			// and success is still sent with the full response.
			jsonArray.getJSONObject(0);
		} catch (JSONException e) {
		}
		sendMessage(REQUEST_SUCCESS,jsonResponse);
	}



}
