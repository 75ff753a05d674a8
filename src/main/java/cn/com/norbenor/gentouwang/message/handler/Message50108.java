/*
 * Maps the "flag" field of message 50108 to a handler message: "1" sends 1005 and "0" sends 1006.
 */
package cn.com.norbenor.gentouwang.message.handler;

import android.content.Context;
import android.os.Handler;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message50108 implements IMessageHandler {

	protected Handler handler;

	public Message50108(Handler handler) {
		this.handler = handler;
	}

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject json = appMessage.getContent();
		String flag = json.optString("flag");
		int taskId = -1;
		if ("1".equals(flag)) {
			taskId = 1005;
		} else if ("0".equals(flag)) {
			taskId = 1006;
		}
		// Any other flag, including a missing one, still sends an empty message with what = -1.
		handler.sendEmptyMessage(taskId);
		return MessageManager.getInstance(context).buildMessageReturn(
				1, null, null);
	}

}
