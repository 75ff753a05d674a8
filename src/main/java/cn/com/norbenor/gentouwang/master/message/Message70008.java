/*
 * Starts the screen registered for the detail action, passing the daily_id from the message. An
 * empty id is skipped without error.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 独家掌控:跳转答疑详情
 * 
 * 
 */
public class Message70008 implements IMessageHandler {
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String daily_id = StringHelper.parseJson(appMessage.getContent(),
				"daily_id");
		if (!StringHelper.isEmpty(daily_id)) {
			Intent intent = new Intent();
			intent.setAction("cn.com.norbenor.action.option.detail");
			intent.putExtra("daily_id", daily_id);
			// This is an implicit intent; if no activity matches the action, startActivity throws
			// ActivityNotFoundException.
			context.startActivity(intent);
		}
		// Success is returned whether or not anything was started.
		return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);
	}
}
