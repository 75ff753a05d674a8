/*
 * Ignores the message content and answers with success and a one-element array holding
 * {"result":"100"}.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message70001 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		// JSONObject.put throws only for a null key or a non-finite number, and neither is
		// possible here. Had it thrown, the array would be returned empty.
		try {
			jsonObject.put("result", "100");
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return MessageManager.getInstance(context)
				.buildMessageReturn(1, null, jsonArray);
	}
}
