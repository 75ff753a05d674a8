// Stand-in for Umeng auto-update. No update service is reachable here, so a check reports
// "no update" (1) to the listener, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener sListener;
    private static boolean sDeltaUpdate = true;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
        sDeltaUpdate = deltaUpdate;
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(1, null);
            }
        });
    }

    /**
     * Does nothing here; Umeng's agent shows a dialog offering the update in updateInfo.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
