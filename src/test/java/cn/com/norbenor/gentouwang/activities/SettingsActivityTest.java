package cn.com.norbenor.gentouwang.activities;

import android.app.Dialog;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the settings page: confirm, the server is told, the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void confirmedLogoutClearsUserAndOpensLogin() throws Exception {
        // Only user_id, jsessionid and netfund_code are supplied, and the next assertion shows
        // that is enough for isLogin to report true.
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject(
                "{\"user_id\":\"7\",\"jsessionid\":\"J7\",\"netfund_code\":\"N7\"}"));
        assertTrue(UserInfo.getUserInstance().isLogin());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the work posted to the main thread so the screen is ready before the exit button is
        // clicked.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.setting_exit_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();

        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("start_for_exit", false));
        assertTrue(settings.isFinishing());
        assertFalse(UserInfo.getUserInstance().isLogin());
        // Polls up to 300 rounds of a 20 ms looper idle plus a 20 ms sleep, about 12 seconds,
        // because the request is sent off the main thread; the assert after the loop fails if it
        // never arrives.
        for (int i = 0; i < 300 && server.last("10001") == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(server.last("10001"));
    }
}
