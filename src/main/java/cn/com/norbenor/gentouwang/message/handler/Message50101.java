/*
 * Handles app message 50101 by switching to the module named in its JSON content. The module is
 * looked up in ModuleManager. If it is a Fragment in the fragments list, message 1007 carrying its
 * index goes to the host handler. If it is a different Activity, that Activity is started. In both
 * cases a new 50101 message with the same data is then sent to that module so it can load data.
 * The reply is always buildMessageReturn(1, null, null).
 */
package cn.com.norbenor.gentouwang.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class Message50101 implements IMessageHandler {

	private ArrayList<Fragment> fragments;
	private Handler handler;
	private Context context;
	protected int mCurrentItem;
	protected AppMessage appMS;

	public Message50101(Handler handler, ArrayList<Fragment> fragments, int mCurrentItem) {
		this.handler = handler;
		this.fragments = fragments;
		this.mCurrentItem = mCurrentItem;
	}
	
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// Stored before dispatch because the Activity branch needs it for the equality check and
		// for startActivity.
		this.context = context;
		JSONObject json = appMessage.getContent();
		dispatchModuleMessage(json);
		return MessageManager.getInstance(context).buildMessageReturn(
				1, null, null);
	}

	// 分发模块消息体
	private void dispatchModuleMessage(JSONObject data) {
		String moduleName = data.optString("moduleName");
		if (StringHelper.isEmpty(moduleName)) {
			// An empty name only resets mCurrentItem; the module lookup below still runs with that
			// empty name.
			mCurrentItem = 0;
		}
		// 加载主界面UI
		if (ModuleManager.getInstance().getModule(moduleName) instanceof Fragment) {
			Fragment switchModule = (Fragment) ModuleManager.getInstance().getModule(moduleName);
			// indexOf returns -1 when the module is not one of the hosted pages, and then nothing
			// is sent.
			int index = fragments.indexOf(switchModule);
			Log.d("moduleName" + moduleName);
			if (index >= 0) {
				Message msg = new Message();
				msg.what = 1007;
				// arg1 carries the page position for the host handler.
				msg.arg1 = index;
				handler.sendMessage(msg);
				// 发送消息给子Fragment页面加载数据
				appMS = new AppMessage(50101, data);
				appMS.setTargetModule(moduleName);
				MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(appMS);
			}
		} else if (ModuleManager.getInstance().getModule(moduleName) instanceof Activity) {
			Activity targetactivity = (Activity) ModuleManager.getInstance().getModule(moduleName);
			// No new Activity is started when the target is the one already handling the message.
			if (!targetactivity.equals(context)) {
				Intent intent = new Intent(context, targetactivity.getClass());
				context.startActivity(intent);
				// 发送消息给目标模块加载数据
				appMS = new AppMessage(50101, data);
				appMS.setTargetModule(moduleName);
				MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(appMS);
			}
		}
	}
}
