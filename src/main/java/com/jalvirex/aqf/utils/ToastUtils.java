/*
 * Shows long toasts through one shared Toast instance, replacing its text on later calls so a new
 * message takes over the visible toast instead of queuing another.
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出框
 */
public class ToastUtils {
    private static Toast toast;

    /**
     * toast提示，常规使用
     */
    public static void Toast(Context context, String conetnt) {
        // Only the first call's context builds the toast; later calls ignore their context and
        // change the text only.
        if (toast == null) {
            toast = Toast.makeText(context, conetnt, Toast.LENGTH_LONG);
        } else {
            toast.setText(conetnt);
        }
        toast.show();
    }

    /**
     * 定义toast位置提示
     */
    public static void Toast(int gravity, Context mContext, String content) {
        if (toast == null) {
            toast = Toast.makeText(mContext, content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
        }
        // The gravity stays on the shared toast, so later calls of the plain overload keep this
        // position.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
