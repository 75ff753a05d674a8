/*
 * Supplies per-device values: the distribution channel from the application's manifest meta-data,
 * the Settings.Secure ANDROID_ID, and a toast for a failed connection. Both getters return ""
 * instead of null when the value is missing, so callers can send them without null checks.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.thinkive.framework.CoreApplication;

/**
 * Device and channel values sent with every request.
 */
public class Utils {

    /**
     * @return the distribution channel from the manifest meta-data UMENG_CHANNEL, or ""
     */
    public static String getChannelValue() {
        // No Context is passed in, so CoreApplication.getInstance() must be ready before the first
        // call.
        Context context = CoreApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed because String.valueOf would turn a missing entry into the
            // text "null". A non-string value, such as a number, is converted to text.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return an id unique to this device
     */
    public static String getDeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Tells the user the network is unreachable.
     */
    public static void startNetWorkFail(Activity activity) {
        // A null activity skips the toast silently.
        if (activity != null) {
            CustomToast.toast(activity, "网络连接失败，请检查网络设置");
        }
    }
}
