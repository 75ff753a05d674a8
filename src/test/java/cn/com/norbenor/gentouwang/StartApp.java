/*
 * Runs the app from its launcher with no test assertions and follows it from screen to screen.
 * Each screen is left to settle, printed and saved as a PNG, then the next started activity is
 * awaited and built. An optional tap by view id can move a screen on when it starts nothing by
 * itself. The walk stops after eight screens, when no activity starts, or when an intent resolves
 * to nothing.
 */
package cn.com.norbenor.gentouwang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.activities.LauncherActivity;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): plays the phone's part only. Robolectric creates the app from the
 * manifest, the server stand-in answers on loopback, and the app runs its own way from the launcher.
 * Prints each activity it reaches and saves a PNG of each screen under target/screens/.
 * -Dstandin.data=DIR: the server answers function number N with DIR/N.json.
 * -Dstart.click=ID_NAME: taps the view with that id on a screen that shows one (as a person would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        String data = System.getProperty("standin.data");
        server = data == null ? StandInServer.start() : StandInServer.start(new File(data));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory the test runs in.
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String click = System.getProperty("start.click");
        // At most eight screens are visited, which also ends a flow that keeps starting
        // activities.
        for (int step = 0; step < 8 && current != null; step++) {
            settle(2000);
            System.out.println("START reached " + current.getClass().getName());
            save(current, new File(dir, step + "-" + current.getClass().getSimpleName() + ".png"));
            Intent next = waitForNext(current, 15000);
            // The tap is tried only when the screen started nothing by itself within 15 seconds. A
            // name that resolves to no id, or an id missing from this screen, is skipped.
            if (next == null && click != null) {
                int id = current.getResources().getIdentifier(click, "id", current.getPackageName());
                View v = id == 0 ? null : current.findViewById(id);
                if (v != null) {
                    v.performClick();
                    next = waitForNext(current, 5000);
                }
            }
            if (next == null) {
                break;
            }
            current = launch(current, next);
        }
    }

    private static void settle(long millis) {
        // Advances the main looper in 100 ms steps with a 10 ms real sleep each; 2000 means 20
        // rounds.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    private static Intent waitForNext(Activity current, long millis) {
        for (long t = 0; t < millis; t += 100) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(10);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Activity from, Intent intent) throws ClassNotFoundException {
        // An explicit component gives the class directly. An implicit intent is resolved through
        // the package manager, and null is returned when nothing matches, which ends the walk.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("START no activity for " + intent);
                return null;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and a bitmap cannot be made at that
        // size, so no image is saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen " + file);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
