/*
 * Closes the current screen when the message arrives in a WebActivity, and always replies with
 * success code 1.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message50114 implements IMessageHandler{
	private Context activity;
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		activity = context;
		JSONObject json = appMessage.getContent();
		
		String moduleName = json.optString("moduleName");
		String params = json.optString("params");
		
		
		// Any other kind of context is left untouched. The reply is the same either way, so the
		// caller cannot tell whether anything was closed.
		if(activity instanceof WebActivity){
			((WebActivity)activity).finish();
		}
		
		return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);
	}
}
