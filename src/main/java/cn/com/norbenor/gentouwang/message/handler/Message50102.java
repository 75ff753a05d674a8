/*
 * Turns message 50102 into one of four empty messages for the host handler. The menu level comes
 * from "menuType" and the action from "openType".
 */
package cn.com.norbenor.gentouwang.message.handler;

import android.content.Context;
import android.os.Handler;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message50102 implements IMessageHandler{

	private Handler handler;

	public Message50102(Handler handler) {
		this.handler = handler;
	}

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject json = appMessage.getContent();
		sendMenuMessage(json);
		return MessageManager.getInstance(context).buildMessageReturn(
				1, null, null);
	}

	private void sendMenuMessage(JSONObject data) {
		data.optString("moduleName");
		// 0 是主菜单，1是子菜单，针对主菜单的点击响应
		String menuType = data.optString("menuType");
		// 0 初始化菜单界面，1显示菜单，针对显示菜单的操作
		String openType = data.optString("openType");
		// The mapping is (0,0) to 1001, (0,1) to 1003, (1,0) to 1002 and (1,1) to 1004. optString
		// returns "" for a missing key, so absent or other values send nothing.
		if ("0".equals(menuType)) {
			if ("0".equals(openType)) {
				handler.sendEmptyMessage(1001);
			} else if ("1".equals(openType)) {
				handler.sendEmptyMessage(1003);
			}
		} else if ("1".equals(menuType)) {
			if ("0".equals(openType)) {
				// 初始化二级菜单界面
				handler.sendEmptyMessage(1002);
			} else if ("1".equals(openType)) {
				// 显示二级菜单
				handler.sendEmptyMessage(1004);
			}
		}
	}
}
