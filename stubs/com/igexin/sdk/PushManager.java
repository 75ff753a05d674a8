// Stand-in for the Getui push SDK 2.x. initialize gives this install a client id (kept in its own
// preferences) and tells the app's receiver, as Getui does: a broadcast with action
// "com.igexin.sdk.action.<PUSH_APPID meta-data, else 'standin'>" to this package, extras action=10002 and
// clientid. Pass-through messages (action=10001, payload) come only from a run (GetuiRun).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).apply();
        }
        Intent intent = action(context);
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", id);
        context.sendBroadcast(intent);
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }

    /**
     * Always true, and the alias is ignored here and in unBindAlias; the Getui SDK asks its server
     * to bind the alias to this client id.
     */
    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return true;
    }

    static Intent action(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appId = info.metaData.getString("PUSH_APPID");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Intent intent = new Intent("com.igexin.sdk.action." + (appId != null ? appId : "standin"));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
    }
}
