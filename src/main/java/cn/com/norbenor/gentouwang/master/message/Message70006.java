/*
 * Ignores the message content and answers with success and one object holding from_type "4" and
 * the app's version name.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message70006  implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jb = new JSONObject();
		try {
			jb.put("from_type", "4");
			// The version is read from the application instance, not from the passed context.
			jb.put("version", AppUtil.getVersionName(CoreApplication.getInstance()));
			jsonArray.put(jb);
		} catch (JSONException e) {
		}
		return MessageManager.getInstance(context)
				.buildMessageReturn(1, null, jsonArray);
	}
}
