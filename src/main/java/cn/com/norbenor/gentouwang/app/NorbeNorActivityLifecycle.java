/*
 * Counts created and started activities through the application lifecycle callbacks. The counters
 * are static, so isForeground and isRunning are read without an instance.
 */
package cn.com.norbenor.gentouwang.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps count of the app's created and started activities, so the app can tell whether it is
 * running and whether it is in the foreground (see utils.UIHelper).
 */
public class NorbeNorActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static int createdCount = 0;
    private static int startedCount = 0;

    /** One lifecycle per app process: the counts start from it. */
    public NorbeNorActivityLifecycle() {
        // Creating a second instance resets both counts to zero.
        createdCount = 0;
        startedCount = 0;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    public static boolean isRunning() {
        return createdCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Android starts the next activity before it stops the previous one, so going from A to B
        // moves the count 1, 2, 1 and isForeground stays true. It drops to 0 only when no activity
        // is visible.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
    }
}
