/*
 * Keeps one static Toast, created on the first call and afterwards only given new text before each
 * show.
 */
package com.jalvirex.aqf.info.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void Toast(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
