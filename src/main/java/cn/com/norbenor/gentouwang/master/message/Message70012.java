/*
 * Lets a web page close its WebActivity. It reads companyName from the message JSON and finishes
 * the activity only when the value is exactly "hengtai". Any other value, or a missing key, leaves
 * the page open. It returns code 1 in both cases.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 
 * WEB页面返回控制
 *
 */
public class Message70012 implements IMessageHandler {
	private WebActivity webActivity;
	private String moduleName;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// Throws ClassCastException if the context is not a WebActivity.
		webActivity = (WebActivity) context;
		JSONObject content = appMessage.getContent();
		moduleName = content.optString("moduleName");
		// 关闭WebActivity
		String companyName = content.optString("companyName");
		// optString yields "" for a missing key, and the constant-first equals also tolerates
		// null, so only the exact string closes the page.
		if("hengtai".equals(companyName)){
			webActivity.finish();
		}
		return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);
	}
}
