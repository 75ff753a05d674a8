/*
 * Opens the channel's account-opening URL in the app's WebActivity and reports the outcome through
 * PluginCallback. An empty or missing url fails at once. Otherwise the intent carries the url and
 * a fixed title, and onSuccess fires only after startActivity returns.
 */
package com.jalvirex.mobile.account.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;

import java.util.HashMap;

/**
 * 开户插件入口: 在 App 的 H5 容器中打开券商渠道的开户页。
 */
public class IfassPluginManager {

    /**
     * @param containerInfo channel_key, sec_name_en, url (渠道开户地址), ext
     */
    public static void call(HashMap<String, String> containerInfo, Context context, PluginCallback callback) {
        String url = containerInfo.get("url");
        if (TextUtils.isEmpty(url)) {
            callback.onFair();
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "开户");
        // Starting an activity from a non-Activity context requires a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onFair();
        }
    }
}
