/*
 * Request for function 407388. It reads is_lock from the first result and navigates on that value
 * before reporting success with the whole response. "1" opens the answer detail screen through an
 * intent action, carrying ques_id, ques_user_id and start_jishi=true. "0" shows a toast and opens
 * SquareActivity. Any other value navigates nowhere.
 */
package cn.com.norbenor.gentouwang.master.request;

import android.content.Intent;

import cn.com.norbenor.gentouwang.master.activities.SquareActivity;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request407388 extends BaseRequest{

	public Request407388(HashMap<String,String> params, IRequestAction action) {
        super(action);
        params.put("funcNo", "407388");
        setParamHashMap(params);
    }

	/**
     * 处理请求到的数据
     * */
	@Override
	void parseResponse(JSONObject jsonResponse) {
		try {
			JSONArray jsonArray=jsonResponse.getJSONArray("results");
		JSONObject json=jsonArray.getJSONObject(0);
		String is_lock=StringHelper.parseJson(json, "is_lock");//？是否已锁
		 // Comparing from the constant means a null value simply matches neither branch.
		 if(("1").equals(is_lock))
		 {
			 //跳转到提问详情
			 Intent intent = new Intent("cn.com.norbenor.action.answer.detail");
			 String ques_id=StringHelper.parseJson(json, "ques_id");//问题id
			 String ques_user_id=StringHelper.parseJson(json, "ques_user_id");//提问用户id
			 intent.putExtra("ques_id", ques_id);
			 intent.putExtra("ques_user_id", ques_user_id);
			 intent.putExtra("start_jishi", true);
			 // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			 // application context, not an Activity.
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 CoreApplication.getInstance().startActivity(intent);
		 }else if(("0").equals(is_lock))
		 {
			 //提示问题已被领取，并去广场
			 CustomToast.toast(CoreApplication.getInstance(),"该问题已被领取");
			 Intent intent =new Intent(CoreApplication.getInstance(), SquareActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 CoreApplication.getInstance().startActivity(intent);
		 }
		} catch (JSONException e) {
		}
		// Sent in every case, including when the results could not be parsed.
		sendMessage(REQUEST_SUCCESS,jsonResponse);
	}


}
