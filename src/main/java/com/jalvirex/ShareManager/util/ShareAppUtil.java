package com.jalvirex.ShareManager.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalvirex.ShareManager.R;
import com.jalvirex.ShareManager.interfaces.ShareCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * APP分享工具类，默认分享图片，并生成此图片
 */

public class ShareAppUtil {

	/**
	 * Path of the generated share image. Only prepareShareImage sets it, and it is null after that
	 * fails. sharePlat reads it as is, so it stays null until a dialog has prepared an image.
	 */
	public static String TEST_IMAGE;
	
	/**
	 * 展示app的分享dilog
	 * @param mActivity Activity对象
	 * @param title 标题
	 * @param content 内容
	 * @param downurl 分享链接
	 * @param imgResId 分享图片的资源id
	 * @param shareCallback 分享回调对象
	 */
	public static void showShareDilog(Activity mActivity,String title,
			String content,String downurl,int imgResId,ShareCallback shareCallback){
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		//进行一些简单的非空处理
		if (TextUtils.isEmpty(title)) {
			title = "分享";
		}
		if(TextUtils.isEmpty(content)){
			content = "分享";
		}
		// An empty link stops the share with a toast. Empty title and content only fall back to a
		// default text.
		if (TextUtils.isEmpty(downurl)) {
			Toast.makeText(mActivity, "下载链接为空，不能分享", Toast.LENGTH_SHORT).show();
			return;
		}
		int icon = imgResId;
		if (imgResId == 0) {
			icon = R.drawable.icon_norbenor;//app的图标，默认
		}
		
		//准备图片资源
		prepareShareImage(mActivity,icon);
		
		//用于分享界面的标题
		oks.setTitle(title);
		//分享的文字
		oks.setText(content);
		
		// Read after prepareShareImage has set it; it is null if preparing the image failed.
		//分享图片的地址
		oks.setImagePath(TEST_IMAGE);
		//分享的链接
		oks.setUrl(downurl);

		//对话框模式
		oks.setDialogMode();
		
		//网站地址
		oks.setSiteUrl(downurl);
		
		//设置背景
		View view = new View(mActivity);
		oks.setEditPageBackground(view);
		
		oks.show(mActivity,shareCallback);
	}
	
	/**
	 * 展示app的分享dilog
	 * @param mActivity Activity对象
	 * @param title 标题
	 * @param content 内容
	 * @param downurl 分享链接
	 * @param imgResId 分享图片的资源id
	 * @param shareCallback 分享回调对象
	 * @param customHiddenPlatforms 自定义隐藏的分享平台选项
	 */
	public static void showShareDilog(Activity mActivity,String title,
			String content,String downurl,int imgResId,ShareCallback shareCallback,
			List<String> customHiddenPlatforms){
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		//进行一些简单的非空处理
		if (TextUtils.isEmpty(title)) {
			title = "分享";
		}
		if(TextUtils.isEmpty(content)){
			content = "分享";
		}
		if (TextUtils.isEmpty(downurl)) {
			Toast.makeText(mActivity, "下载链接为空，不能分享", Toast.LENGTH_SHORT).show();
			return;
		}
		int icon = imgResId;
		if (imgResId == 0) {
			icon = R.drawable.icon_norbenor;//app的图标，默认
		}
		
		//准备图片资源
		prepareShareImage(mActivity,icon);
		
		//用于分享界面的标题
		oks.setTitle(title);
		//分享的文字
		oks.setText(content);
		
		//分享图片的地址
		oks.setImagePath(TEST_IMAGE);
		//分享的链接
		oks.setUrl(downurl);

		//对话框模式
		oks.setDialogMode();
		
		//网站地址
		oks.setSiteUrl(downurl);
		
		//设置背景
		View view = new View(mActivity);
		oks.setEditPageBackground(view);
		
		// customHiddenPlatforms must not be null; an empty list hides nothing.
		for (String platform : customHiddenPlatforms) {
			oks.addHiddenPlatform(platform);
		}
		
		oks.show(mActivity,shareCallback);
	}
	/**
	 * 展示app的分享dilog
	 * @param mActivity Activity对象
	 * @param title 标题
	 * @param content 内容
	 * @param downurl 分享链接
	 * @param imgUrl 分享图片的网络地址
	 * @param shareCallback 分享回调对象
	 */
	public static void showShareDilog(Activity mActivity,String title,
			String content,String downurl,String imgUrl,ShareCallback shareCallback){
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		//进行一些简单的非空处理
		if (TextUtils.isEmpty(title)) {
			title = "分享";
		}
		if(TextUtils.isEmpty(content)){
			content = "分享";
		}
		if (TextUtils.isEmpty(downurl)) {
			Toast.makeText(mActivity, "下载链接为空，不能分享", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//分享图片的网络地址
		oks.setImageUrl(imgUrl);
		
		
		oks.setTitle(title);
		//分享的文字
		oks.setText(content);
		
		// This overload never calls prepareShareImage, so the path is whatever an earlier call
		// left, or null.
		//分享图片的地址
		oks.setImagePath(TEST_IMAGE);
		//分享的链接
		oks.setUrl(downurl);

		//对话框模式
		oks.setDialogMode();
		
		//网站地址
		oks.setSiteUrl(downurl);
		
		//设置背景
		View view = new View(mActivity);
		oks.setEditPageBackground(view);
		oks.show(mActivity,shareCallback);
	}
	/**
	 * 展示app的分享dilog
	 * @param mActivity Activity对象
	 * @param title 标题
	 * @param content 内容
	 * @param downurl 分享链接
	 * @param imgResId 分享图片的资源id
	 */
	public static void showShareDilog(Activity mActivity,String title,
			String content,String downurl,int imgResId){
		// Shows the same dialog with no callback.
		showShareDilog(mActivity, title, content, downurl, imgResId, null);
	}
	
	private static void prepareShareImage(Activity mActivity,int iconId){
		try {
			String filePath;
			// Uses external storage when it is mounted, otherwise the app's private files
			// directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
			        && Environment.getExternalStorageDirectory().exists()) {
			    filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
			    filePath = mActivity.getApplication().getFilesDir().getAbsolutePath();
			}
			
			// The file name is fixed and an existing file is reused, so a later call with a
			// different iconId still shares the first image written.
			TEST_IMAGE = filePath + "/picShare.jpg";
			File dir = new File(TEST_IMAGE);
			
			//已存在的图片不再重新生成
			if(!dir.exists()){
				dir.createNewFile();
				
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), iconId);
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_norbenor);
				}
				
				// decodeResource returns null instead of throwing for an undecodable resource, so
				// both failure paths end on the default icon.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_norbenor);
				}
				
				FileOutputStream fos = new FileOutputStream(dir);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure clears the path, so the dialog is shown without a local image.
			TEST_IMAGE = null;
		}
		
	}
	

	/**
	 * 那个分享平台，那个动作，就用此分享对象进行分享
	 * @param platName 平台名称
	 * @param map
	 * <br>title 标题
	 * <br>content 内容
	 * <br>link 链接
	 * <br>imgUrl 图片路径
	 * @param PlatformListener 平台事件监听
	 */
	public static void sharePlat(String platName, JSONObject map, PlatformActionListener PlatformListener) {

		// optString gives an empty string for missing keys, so absent fields are shared as empty
		// text.
		String title = map.optString("title");
		String content = map.optString("content");
		String link = map.optString("link");
		String imgUrl = map.optString("imgUrl");

		Platform platform = null;

		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(title);
		sp.setText(content);
		sp.setUrl(link);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// A given image URL wins; otherwise the local icon file is used.
		if(TextUtils.isEmpty(imgUrl)){
			sp.setImagePath(TEST_IMAGE);
		}else{
			sp.setImageUrl(imgUrl);
		}

		// Only QZone, Wechat, WechatMoments and QQ are matched. Any other name shares nothing and
		// never calls the listener.
		if (!platName.equals("")) {
			if (QZone.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(QZone.NAME);
			} else if (Wechat.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(Wechat.NAME);
			} else if (WechatMoments.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(WechatMoments.NAME);
			} else if (QQ.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(QQ.NAME);
			}
		}
		if (platform != null) {
			platform.setPlatformActionListener(PlatformListener);
			platform.share(sp);
		}
	}
	/**
	 * 那个分享平台，那个动作，就用此分享对象进行分享
	 * @param platName 平台名称
	 * @param title 标题
	 * @param content 内容
	 * @param link 链接
	 * @param imgUrl 图片路径
	 * @param PlatformListener 平台事件监听
	 */
	public static void sharePlat(String platName,String title, String content,
			String link,String imgUrl, PlatformActionListener PlatformListener) {
		// Same as the JSON overload, with the fields passed as separate arguments.
		Platform platform = null;

		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(title);
		sp.setText(content);
		sp.setUrl(link);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if(TextUtils.isEmpty(imgUrl)){
			sp.setImagePath(TEST_IMAGE);
		}else{
			sp.setImageUrl(imgUrl);
		}

		if (!platName.equals("")) {
			if (QZone.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(QZone.NAME);
			} else if (Wechat.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(Wechat.NAME);
			} else if (WechatMoments.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(WechatMoments.NAME);
			} else if (QQ.NAME.equals(platName)) {
				platform = ShareSDK.getPlatform(QQ.NAME);
			}
		}
		if (platform != null) {
			platform.setPlatformActionListener(PlatformListener);
			platform.share(sp);
		}
	}


}
