/*
 * Starts the screen registered for the tougurenzhen action, forwarding apply_state from the
 * message.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 跳转到投顾认证
 */
public class Message70009 implements IMessageHandler {
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// Unlike the neighbouring handlers, there is no empty check here. apply_state is forwarded
		// even when missing, and the activity always starts.
		String apply_state = StringHelper
				.parseJson(appMessage.getContent(), "apply_state");
		Intent intent = new Intent();
		intent.setAction("cn.com.norbenor.action.tougurenzhen");
		intent.putExtra("apply_state", apply_state);
		context.startActivity(intent);

		return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);

	}

}
