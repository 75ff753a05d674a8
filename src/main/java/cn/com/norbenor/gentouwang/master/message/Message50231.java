/*
 * Shares content straight to one platform chosen by a numeric shareType code, building the share
 * parameters and calling the platform on the framework's main handler. Unlike the list-based share
 * handler, results are only logged and never reported back to the page. The reply is success as
 * soon as the work is posted.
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

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class Message50231 implements IMessageHandler {

	private WebActivity activity;
	private String moduleName;

	@TargetApi(9)
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String returnStr = "";
		// The context must be a WebActivity; otherwise this cast throws ClassCastException.
		activity = (WebActivity) context;

		JSONObject json = appMessage.getContent();

		moduleName = json.optString("moduleName");

		final String shareType = json.optString("shareType");
		final String title = json.optString("title");
		final String content = json.optString("content");
		final String link = json.optString("link");
		final String imgUrl = json.optString("imgUrl");

		// optString gives "" for missing keys, so an absent or empty shareType or content both
		// fail validation. shareType is checked first.
		if (shareType.isEmpty()) {
			returnStr = "分享平台不能为空";
			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(-5023101, returnStr, null);
		} else if (content.isEmpty()) {
			returnStr = "分享内容不能为空";
			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(-5023102, returnStr, null);
		} else {

			// This runs later on the handler's thread, so the success reply below does not mean
			// the share happened.
			CoreApplication.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					Platform platform = null;
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(title);
					sp.setText(content);
					sp.setUrl(link);
					sp.setShareType(4);
					sp.setImageUrl(imgUrl);

					// Codes "1" and "2", and any code not listed, leave platform null. The null
					// check below then skips sharing, and no error reaches the caller.
					if ("1".equals(shareType) || "2".equals(shareType)) {
						// 这两种类型不分享
					} else if ("6".equals(shareType)) {
						// 分享QQ空间
						platform = ShareSDK.getPlatform(QZone.NAME);
					} else if ("22".equals(shareType)) {
						// 分享微信好友
						platform = ShareSDK.getPlatform(Wechat.NAME);
					} else if ("23".equals(shareType)) {
						// 分享微信朋友圈
						platform = ShareSDK.getPlatform(WechatMoments.NAME);
					} else if ("24".equals(shareType)) {
						// 分享QQ
						platform = ShareSDK.getPlatform(QQ.NAME);
					}

					if (platform != null) {
						// The listener is set before share is called, so completion, error and
						// cancel all reach it.
						platform.setPlatformActionListener(platformActionListener);
						platform.share(sp);
					}
				}
			});

			returnStr = MessageManager.getInstance(context)
					.buildMessageReturn(1, null, null);
		}
		return returnStr;
	}

	/**
	 * All three callbacks only log the platform name; nothing is sent back to the page.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> hashMap) {
			Log.d("onComplete " + platform.getName());
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			Log.d("onError " + platform.getName());
		}

		@Override
		public void onCancel(Platform platform, int i) {
			Log.d("onCancel " + platform.getName());
		}
	};
}
