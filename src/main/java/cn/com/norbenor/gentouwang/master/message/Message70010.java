/*
 * Handles a web-page message by casting the receiving context to WebActivity and reading the
 * message's JSON content. It then posts a call to the activity's upDateMenuTitle with that JSON
 * onto the UI thread. It returns a result built with code 1 without waiting for the posted update
 * to run.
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
 * 更新WEB页面的菜单标题
 *
 */
public class Message70010 implements IMessageHandler {
	public final static String OPEN_URL = "0";// 打开对应URL
	public final static String OPEN_SHARE = "1";// 调用分享功能
	private WebActivity webActivity;
	private String moduleName;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// The cast throws ClassCastException when the handler is invoked with any context that is
		// not a WebActivity.
		webActivity = (WebActivity) context;
		// Declared final so the anonymous Runnable below can capture it.
		final JSONObject content = appMessage.getContent();
		moduleName = content.optString("moduleName");
		// The update runs later on the activity's main thread, so the return value below says
		// nothing about whether it succeeded.
		webActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webActivity.upDateMenuTitle(content);
			}
		});
		return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);
	}
}
