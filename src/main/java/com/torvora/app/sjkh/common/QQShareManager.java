/*
 * Builds QQ share requests through the Tencent SDK. Callers pick a target with the public
 * shareToQQ, which routes 0 to friends and 1 to QZone and ignores any other value. Each private
 * sender copies a ShareContent's title, summary, link and image address into a Bundle. It hands
 * that Bundle to Tencent with a BaseUiListener, which reports the outcome by toast on the stored
 * context. The stored context must be a MainActivity, since both senders cast it.
 */
package com.torvora.app.sjkh.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torvora.app.sjkh.MainActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareManager {
	public static final int QQ_SHARE_TYPE_FRIENDS = 0;  //分享到QQ好友
	public static final int QQ_SHARE_TYPE_QZ = 1;       //分享到QZone

	private static final String TAG = "shareToQQ";

	private static QQShareManager instance = null;

	private Context mContext;

	private Tencent mTencent;

	private QQShareManager(Context context, Tencent tencent) {
		this.mContext = context;
		this.mTencent = tencent;
	}

	public static QQShareManager getInstance(Context context, Tencent tencent) {
		return instance == null ? new QQShareManager(context, tencent) : instance;
	}

	/**
	 * 分享到qq
	 * 
	 * @param shareContent
	 * @param shareWay 值：0、分享至qq好友；1、分享至qzone
	 */
	public void shareToQQ(ShareContent shareContent, int shareWay) {
		// The route comes from this argument alone, and getShareWay on the content is not
		// consulted.
		switch (shareWay) {
		case QQ_SHARE_TYPE_FRIENDS:
			shareToQQ(shareContent);
			break;
		case QQ_SHARE_TYPE_QZ:
			shareToQzone(shareContent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享到好友
	 * 
	 * @param shareContent
	 */
	private void shareToQQ(ShareContent shareContent) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareContent.getTitle());
		params.putString("summary", shareContent.getContent());
		params.putString("targetUrl", shareContent.getURL());
		params.putString("imageUrl", shareContent.getPicUrl());  //图片地址
		// appName is the string resource that MResource resolves for type "string" and name
		// "crh_app_name", and it is sent only in the friends bundle, not in the QZone one.
		params.putString("appName", mContext.getResources().getString(MResource.getIdByName("string", "crh_app_name")));
		mTencent.shareToQQ((MainActivity)mContext, params, new BaseUiListener());
	}

	/**
	 * 分享到Qzone
	 * 
	 * @param shareContent
	 */
	private void shareToQzone(ShareContent shareContent) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareContent.getTitle());
		params.putString("summary", shareContent.getContent());
		params.putString("targetUrl",  shareContent.getURL());
		params.putString("imageUrl",  shareContent.getPicUrl());  //图片地址
		mTencent.shareToQzone((MainActivity)mContext, params, new BaseUiListener());
	}
	
	/**
	 * qq分享回调函数
	 *
	 */
	class BaseUiListener implements IUiListener {
		private BaseUiListener() {}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消分享！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mContext, "分享成功！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(UiError e) {
			Log.d(TAG, "分享到qq出错");
			Toast.makeText(mContext, "分享出错！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 分享内容
	 *
	 */
	public abstract class ShareContent{
		private ShareContent() {}

		/**
		 * 获取分享的图片地址
		 * @return
		 */
		protected abstract String getPicUrl();

		/**
		 * 获取分享的标题
		 * @return
		 */
		protected abstract String getTitle();

		/**
		 * 获取分享的内容
		 * @return
		 */
		protected abstract String getContent();

		/**
		 * 获取分享到好友还是qzone
		 * @return
		 */
		protected abstract int getShareWay();

		/**
		 * 获取链接
		 * @return
		 */
		protected abstract String getURL();
	}
	
	/**
	 * 文本信息
	 *
	 */
	public class ShareContentText extends ShareContent{
		private String title;
		private String content;
		private String url;
		private String picUrl;
		
		/**
		 * 
		 * @param title 要分享的标题
		 * @param content 要分享的内容
		 * @param url 要分享的链接
		 * @param picUrl 要分享的图片地址
		 */
		public ShareContentText(String title,String content,String url,String picUrl) {
			super();
			this.title = title;
			this.content = content;
			this.url = url;
			this.picUrl=picUrl;
		}
		@Override
		protected String getContent() {
			return this.content;
		}

		@Override
		protected int getShareWay() {
			return QQ_SHARE_TYPE_FRIENDS;
		}

		@Override
		protected String getTitle() {
			return this.title;
		}

		@Override
		protected String getURL() {
			return this.url;
		}
		@Override
		public String getPicUrl() {
			return picUrl;
		}

		/**
		 * Only the image address can change after construction, while the other three fields are
		 * set once by the constructor.
		 */
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		
	}
}
