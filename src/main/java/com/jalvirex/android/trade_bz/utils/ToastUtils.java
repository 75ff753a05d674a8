/*
 * Static entry points for showing a toast from text or a string resource id; both forward
 * unchanged to CustomToast.
 */
package com.jalvirex.android.trade_bz.utils;

import android.content.Context;

import cn.com.norbenor.gentouwang.master.utils.CustomToast;

public class ToastUtils {

	public static void toast(Context context,String message){
		CustomToast.toast(context, message);
	}

	public static void toast(Context context,int messageResId){
		CustomToast.toast(context, messageResId);
	}
}
