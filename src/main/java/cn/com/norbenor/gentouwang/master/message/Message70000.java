/*
 * Opens MasterDetailsActivity for the userId and netfundCode in the message, packing them both
 * into a bundle and into a query-style param string. It always replies with success.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message70000 implements IMessageHandler {

	private Context context;
	private String moduleName;

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject jsonObj = appMessage.getContent();
		moduleName = jsonObj.optString("moduleName");
		// Stored so jumpToMasterDetail can build the intent; each call overwrites it.
		this.context = context;
		JSONObject content = appMessage.getContent();
		String user_id = StringHelper.parseJson(content, "userId");
		String netfund_code = StringHelper.parseJson(content, "netfundCode");
		jumpToMasterDetail(user_id, netfund_code);
		return MessageManager.getInstance(context).buildMessageReturn(1, null,
				null);
	}

	protected void jumpToMasterDetail(String user_id, String netfund_code) {
		Intent intent = new Intent(context, MasterDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		bundle.putString("netfund_code", netfund_code);
		// apply_state is always "1" here, whatever the message holds.
		bundle.putString("apply_state", "1");
		// For netfundCode A1 and userId 42, this gives
		// "netfundCode=A1&userId=42&noTitle=true&jsessionid=" followed by the current session id.
		String param = "netfundCode=" + netfund_code + "&userId=" + user_id
				+ "&noTitle=true" + "&jsessionid="
				+ UserInfo.getUserInstance().getJsessionid();
		// The name extra is always empty.
		intent.putExtra("name", "");
		intent.putExtra("param", param);
		intent.putExtra("user_bundle", bundle);
		context.startActivity(intent);
	}

}
