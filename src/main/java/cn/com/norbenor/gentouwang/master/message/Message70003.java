/*
 * Returns the logged-in user's profile to the page as a one-element array.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message70003 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			// When the user is not logged in, the array still holds one object, but it is empty.
			// Callers must check for fields rather than for the array length.
			if (UserInfo.getUserInstance().isLogin()) {
				jsonObject.put("user_id", UserInfo.getUserInstance()
						.getUser_id());
				jsonObject.put("netfund_code", UserInfo.getUserInstance()
						.getNetfund_code());
				jsonObject.put("jsessionid", UserInfo.getUserInstance()
						.getJsessionid());
				jsonObject.put("nick_name", UserInfo.getUserInstance()
						.getNick_name());
				jsonObject.put("real_name", UserInfo.getUserInstance()
						.getReal_name());
				jsonObject.put("app_state", UserInfo.getUserInstance()
						.getApp_state());
				// Keys are sent exactly as written here, including samll_image, so the page's
				// reader must match them.
				jsonObject.put("samll_image", UserInfo.getUserInstance()
						.getSamllImage());
				jsonObject.put("big_image", UserInfo.getUserInstance()
						.getBigImage());
			}
			// This is added outside the login check, so the reply always has exactly one element.
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return MessageManager.getInstance(context)
				.buildMessageReturn(1, null, jsonArray);
	}

}
