/*
 * Opens a share dialog from inside this activity. When its window gains focus, it reads the
 * intent's action extra, calls the matching share dialog with the remaining extras, and then
 * finishes.
 */
package com.jalvirex.ShareManager.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class ShareAcvity extends Activity {
	public static final String Action_ShareApp = "Action_ShareApp";
	public static final String Action_Sharescenne = "Action_Sharescenne";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Work runs only when focus is gained; losing focus does nothing.
		if (hasFocus) {
			Intent intent = getIntent();
			String action = intent.getStringExtra("action");
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(Action_ShareApp)) {
					// A missing icon extra reads as 0, which ShareAppUtil swaps for its default
					// drawable.
					ShareAppUtil.showShareDilog(this,
							intent.getStringExtra("title"),
							intent.getStringExtra("content"),
							intent.getStringExtra("downurl"),
							intent.getIntExtra("icon", 0));
				}else if(action.equals(Action_Sharescenne)){
					String path = intent.getStringExtra("sharepath");
					String title = intent.getStringExtra("title");
					String content = intent.getStringExtra("content");
					String url= intent.getStringExtra("downurl");
					ShareUtilToUse.showShareDilog(this,path,title,content,url);
				}
			}
			// Reached for a missing or unknown action too, which shows nothing.
			finish();

		}

	}

}
