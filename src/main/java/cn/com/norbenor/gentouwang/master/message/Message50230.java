/*
 * Handles a share request from the web page. It validates the platform list and the content, then
 * on the UI thread either shares straight to one platform or shows a share dialog with some
 * platforms filtered out. The handler replies with success at once; the real outcome arrives later
 * through one of two listeners, which both call sendShareResult to post message 50232 back to the
 * page. The activity and moduleName fields are reset on every call and read by those callbacks, so
 * a late callback reports with the values of the most recent request.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.annotation.TargetApi;
import android.content.Context;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.ShareManager.interfaces.ShareCallback;
import com.jalvirex.ShareManager.util.ShareAppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Message50230 implements IMessageHandler {
	private WebActivity activity;
	private String moduleName;

	@TargetApi(9)
	@Override
	public String handlerMessage(final Context context, AppMessage appMessage) {
		String returnStr = "";
		// The context must be a WebActivity; otherwise this cast throws ClassCastException before
		// any validation runs.
		activity = (WebActivity) context;

		JSONObject json = appMessage.getContent();

		moduleName = json.optString("moduleName");

		final String shareTypeList = json.optString("shareTypeList");
		final String title = json.optString("title");
		final String content = json.optString("content");
		final String link = json.optString("link");
		final String imgUrl = json.optString("imgUrl");

		// The platform list is checked before the content, so a request missing both gets
		// -5023001.
		if (shareTypeList.isEmpty()) {
			returnStr = "分享平台不能为空";
			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(-5023001, returnStr, null);
		} else if (content.isEmpty()) {
			returnStr = "分享内容不能为空";
			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(-5023002, returnStr, null);
		} else {
			// Sharing and the dialog are posted to the UI thread, and the success reply below is
			// built before this runnable runs. That reply therefore means only that the request
			// was accepted.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShareSDK.initSDK(context);

					// A single code shares directly. A list such as "24,22" matches none of these
					// and falls through to the dialog.
					if("24".equals(shareTypeList)){
						ShareAppUtil.sharePlat(QQ.NAME, title, content, link,
								imgUrl, platformActionListener);
					}else if("22".equals(shareTypeList) ){
						ShareAppUtil.sharePlat(Wechat.NAME, title, content, link,
								imgUrl, platformActionListener);
					}else if("23".equals(shareTypeList) ){
						ShareAppUtil.sharePlat(WechatMoments.NAME, title, content, link,
								imgUrl, platformActionListener);
					}else if("6".equals(shareTypeList) ){
						ShareAppUtil.sharePlat(QZone.NAME, title, content, link,
								imgUrl, platformActionListener);
					}else{
						// Example: "24,6" removes the QQ and QZone names, so the dialog lists
						// every other registered platform. Unknown codes are ignored, and a
						// repeated code is harmless because removing a name that is already gone
						// does nothing.
						String[] shareList = new String(shareTypeList).split(",");
						ArrayList<String> win = new ArrayList<String>();
						Platform[] amongShare = ShareSDK.getPlatformList();
						
						for (Platform plat:amongShare) {
							win.add(plat.getName());
						}
						
						//过滤不显示的分享平台集合
						for (String plat:shareList) {
							if ("24".equals(plat)) {//qq
								win.remove(QQ.NAME);
							}else if ("6".equals(plat)) {//qq空间
								win.remove(QZone.NAME);
							}else if ("22".equals(plat)) {//微信好友
								win.remove(Wechat.NAME);
							}else if ("23".equals(plat)) {//微信朋友圈
								win.remove(WechatMoments.NAME);
							}
						}
						ShareAppUtil.showShareDilog(activity, title, content,
								link, 0, shareCallback, win);

					}
					
					
					
					
				}
			});

			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(1, null, null);
		}
		return returnStr;
	}

	/** 分享回调 */
	private ShareCallback shareCallback = new ShareCallback() {
		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			String shareType = platform.getName();
			String flag = "0";
			String info = "";
			sendShareResult(shareType, flag, info);
		}

		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> hashMap) {
			Log.d("onComplete " + platform.getName());
			String shareType = platform.getName();
			String flag = "1";
			String info = "";
			sendShareResult(shareType, flag, info);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			Log.d("onCancel " + platform.getName());
			String shareType = platform.getName();
			String flag = "0";
			String info = "";
			sendShareResult(shareType, flag, info);
		}

	};

	/**
	 * Used for direct single-platform shares, with the same flag mapping as shareCallback.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> hashMap) {

			String shareType = platform.getName();
			String flag = "1";
			String info = "";
			sendShareResult(shareType, flag, info);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			String shareType = platform.getName();
			String flag = "0";
			String info = "";
			sendShareResult(shareType, flag, info);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			String shareType = platform.getName();
			String flag = "0";
			String info = "";
			sendShareResult(shareType, flag, info);
		}

	};

	/**
	 * Builds {shareType, flag, info} and hands it to the stored activity's sendMessageToH5, with
	 * the stored moduleName as source. shareType here is the platform's own name, not the numeric
	 * code the page sent.
	 */
	private void sendShareResult(String shareType, String flag, String info) {
		JSONObject param = new JSONObject();
		try {
			param.put("shareType", shareType);
			param.put("flag", flag);
			param.put("info", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppMessage appMessage = new AppMessage(50232, param);
		appMessage.setTargetModule("activity");
		appMessage.setSourceModule(moduleName);
		activity.sendMessageToH5(appMessage);
	}
}
