/*
 * Puts share-app arguments into intent extras under the keys ShareAcvity reads, then starts
 * ShareAcvity, which shows the dialog when it gains focus.
 */
package com.jalvirex.ShareManager.util;

import android.app.Activity;
import android.content.Intent;

public class ShareAppNewActivy {

	public static void showShareDilog(Activity mActivity,String title,String content,String downurl,int imgResId){
		Intent intent = new Intent(mActivity,ShareAcvity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("downurl", downurl);
		intent.putExtra("icon", imgResId);
		intent.putExtra("action", ShareAcvity.Action_ShareApp);
		mActivity.startActivity(intent);
	}
}
