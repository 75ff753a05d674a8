/*
 * Opens a WebActivity for the url in the message, passing title and status-bar color on as intent
 * extras. If moduleName or url is missing, it instead returns error code -5011501 with a message.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message50115 implements IMessageHandler {

	/**
	 * String.isEmpty, used below, needs API level 9, which is why the annotation is here.
	 */
	@TargetApi(9)
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject json = appMessage.getContent();
		String moduleName = json.optString("moduleName");
		String url = json.optString("url");
		/** 状态栏和导航栏颜色 */
		String statusColor = json.optString("statusColor");
		String returnStr = "";
		/** 标题 */
		String title = json.optString("title");
		// optString yields "" for absent keys, so a missing field and an empty one both take the
		// error branch. title and statusColor are not checked and may be passed on empty.
		if (moduleName.isEmpty() || url.isEmpty()) {
			returnStr = "链接地址不能为空";
			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(-5011501, returnStr, null);

		} else {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("statusColor", statusColor);
			context.startActivity(intent);
			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(1, null, null);
		}

		return returnStr;
	}
}
