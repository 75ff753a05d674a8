package com.jalvirex.ShareManager.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalvirex.ShareManager.interfaces.ShareCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtilToUse {

	/**
	 * 传入activity，会截屏，然后可以分享，会返回值，用onComplete接收
	 * @param mActivity Activity
	 * @param title 标题
	 * @param content 内容
	 * @param url 分享链接
	 * @param shareCallback 回调函数
	 */
	public static void showShare(Activity mActivity,String title,
			String content, String url,ShareCallback shareCallback){
		String path = "";
		// The screenshot is taken only when external storage is mounted. Otherwise, or if writing
		// fails, path stays empty.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dirPath = Environment.getExternalStorageDirectory();
			File tmpFile = new File(dirPath.getPath() + "/sharemanager");
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			// The name is fixed, so each screenshot overwrites the last one.
			String mSavePath = tmpFile.getPath() + "/" + "sharemanager_quotatinonshare.png";
			View decorView = mActivity.getWindow().getDecorView();
			// The decor view's drawing cache supplies the current screen as a bitmap.
			decorView.setDrawingCacheEnabled(true);
			decorView.buildDrawingCache();
			Bitmap bitmap = decorView.getDrawingCache();

			File myFile = new File(mSavePath);
			try {
				path = createfile(bitmap,myFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showShareDilog(mActivity,path,title,content,url,shareCallback);
	}
	/**
	 * 传入activity，会截屏，然后可以分享
	 * @param mActivity Activity
	 * @param title 标题
	 * @param content 内容
	 * @param url 分享链接
	 */
	public static void showShare(Activity mActivity,String title,
			String content, String url){
		showShare(mActivity,title,content,url,null);
	}


	/**
	 * 展示平台，用于分享东西的选择平台，根据分享地址来分享
	 * @param path 是要分享的图片的地址
	 * @param title 分享标题
	 * @param content 分享内容
	 * @param url 分享链接
	 */
	public static void showShareDilog(Activity mActivity,String path,String title,
			String content,String url){
		showShareDilog(mActivity,path,title,content,url,null);
	}

	/**
	 * 展示平台，用于分享东西的选择平台，根据分享地址来分享
	 * @param path 是要分享的图片的地址
	 * @param title 分享标题
	 * @param content 分享内容
	 * @param url 分享链接
	 * @param shareCallback 分享回调函数
	 */
	public static void showShareDilog(Activity mActivity,String path,String title,
			String content,String url,ShareCallback shareCallback){
		ShareSDK.initSDK(mActivity);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		//进行一些简单的非空处理
		if (TextUtils.isEmpty(title)) {
			title = "分享";
		}
		if(TextUtils.isEmpty(content)){
			content = "分享";
		}
		if (TextUtils.isEmpty(url)) {
			// The url also serves as title link and site url, so it is never left empty.
			url = "www.sharemanager.example";
		}
				
		//用于分享界面的标题
		oks.setTitle(title);
		//标题链接
		oks.setTitleUrl(url);
		//分享的文字
		oks.setText(content);

		//分享图片的地址
		oks.setImagePath(path);
		//分享的链接
		oks.setUrl(url);
		//网站地址
		oks.setSiteUrl(url);
		//设置背景
		View view = new View(mActivity);
		oks.setEditPageBackground(view);
		
		oks.show(mActivity,shareCallback);
	}

	/**
	 * Writes the bitmap as a PNG at full quality, overwriting any existing file, and returns its
	 * path.
	 */
	public static String createfile(Bitmap bitmap,File file)throws IOException{
		if (!file.exists()) {
			file.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(file);
		if(fos != null)
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}

		return file.getPath();
	}


}
