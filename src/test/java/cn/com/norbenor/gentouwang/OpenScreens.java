/*
 * Pauses and then stops the activities a test left open, reaching androidx.test's lifecycle
 * monitor and instrumentation through reflection. Both activity lists are read before anything
 * changes. A screen that is paused here is therefore still in the second list and gets stopped
 * too.
 */
package cn.com.norbenor.gentouwang;

import android.app.Activity;
import android.app.Instrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Test teardown: pauses and stops the screens a test left open, as leaving them does, so their
 * quote-refresh timers stop and no reply of theirs reaches a later test in the same JVM.
 * (androidx.test's monitor is on the test run's class path only, hence the reflection.)
 */
public final class OpenScreens {

    private OpenScreens() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Activity> inStages(String... stages) throws Exception {
        // Stage names are turned into the monitor's enum constants with Enum.valueOf, so an
        // unknown name throws.
        Class<?> stage = Class.forName("androidx.test.runner.lifecycle.Stage");
        Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry")
                .getMethod("getInstance").invoke(null);
        Method inStage = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitor")
                .getMethod("getActivitiesInStage", stage);
        List<Activity> activities = new ArrayList<Activity>();
        for (String name : stages) {
            activities.addAll((Collection<Activity>) inStage.invoke(monitor, Enum.valueOf((Class) stage, name)));
        }
        return activities;
    }

    public static void stop() {
        try {
            Instrumentation instrumentation = (Instrumentation) Class.forName(
                    "androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null);
            List<Activity> resumed = inStages("RESUMED");
            // Resumed activities are listed again here because they have to be stopped after being
            // paused.
            List<Activity> started = inStages("RESUMED", "STARTED", "RESTARTED", "PAUSED");
            for (Activity activity : resumed) {
                // Each activity has its own try, so one failing callback does not keep the others
                // from pausing or stopping.
                try {
                    instrumentation.callActivityOnPause(activity);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            for (Activity activity : started) {
                try {
                    instrumentation.callActivityOnStop(activity);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
