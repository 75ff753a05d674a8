/*
 * Starts an account-opening flow chosen by the companyName field. One value launches another app's
 * screen by an implicit action, one goes through the IfassPluginManager plugin, and one opens a
 * fixed page in WebActivity. Unknown or missing names do nothing, and every path replies with
 * success, including when the plugin call fails.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.mobile.account.base.IfassPluginManager;
import com.jalvirex.mobile.account.base.PluginCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class Message70002 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject json = appMessage.getContent();
		String companyName = StringHelper.parseJson(json, "companyName");

		if ("hengtai".equals(companyName)) {
			// This is an implicit intent by action string; if no app handles it, startActivity
			// throws ActivityNotFoundException.
			Intent intent = new Intent();
			intent.putExtra("type", 0);
			intent.putExtra("channel", "gentouwang");
			// The logged-in user's login id is passed as the mobile number.
			intent.putExtra("mobileNo", UserInfo.getUserInstance().getLogin_id());
			intent.setAction("com.torvora.app.sjkh.MainActivity");
			context.startActivity(intent);
		} else if ("zhonghang".equals(companyName)) {
			openZhonghangAccount(context, companyName);
		} else if ("zhongshan".equals(companyName)) {
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			intent.putExtra("url", "https://k.zszq.com/?from=zs_gtw&graph=1");
			intent.putExtra("title", "中山开户");
			intent.putExtra("isChangeTitle", false);
			intent.putExtra("statusColor", "#dd3434");
			// NEW_TASK lets this start from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}
	
	
	/**
	 * 打开中航开户插件
	 * @param context
	 * @param companyName 业务名称
	 */
	private void openZhonghangAccount(Context context,String companyName){
		// Everything here, including the JSON building and the plugin call, sits inside one
		// catch-all. A failure is only printed, and the handler still returns success.
		try {
			HashMap<String, String> containerInfo = new HashMap<String, String>();
			// The channel key and url come from saved preferences. The url goes both into the map
			// and into the ext JSON.
			containerInfo.put("channel_key", PreferencesUtil.getString(CoreApplication.getInstance(), "zhonghang_channel_key"));
			containerInfo.put("sec_name_en", companyName);
			String channelUrl = PreferencesUtil.getString(CoreApplication.getInstance(), "zhonghang_channel_url");
			containerInfo.put("url", channelUrl);
			JSONObject extraContainer = new JSONObject();
			extraContainer.put("channel_ext", "ext");
			extraContainer.put("mob", UserInfo.getUserInstance().getLogin_id());
			extraContainer.put("qudao", "gentouwang");
			extraContainer.put("url", channelUrl);
			extraContainer.put("c_userid", UserInfo.getUserInstance().getUser_id());
			extraContainer.put("c_tguserid", "");
			extraContainer.put("source", "1");
			// ext is passed as a JSON string, not as a nested object.
			containerInfo.put("ext", extraContainer.toString());
			// Both callbacks are empty, so plugin success or failure is never reported anywhere.
			IfassPluginManager.call(containerInfo, context, new PluginCallback() {

				@Override
				public void onSuccess() {
					//插件打开成功
				}

				@Override
				public void onFair() {
					//插件打开失败
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
