package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the login password: the form's rules, then 407060 and a fresh login. */
@RunWith(RobolectricTestRunner.class)
public class AlterPsdActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fills the old, new and repeated password fields and taps save, so each call makes exactly
     * one attempt.
     */
    private static void save(AlterPsdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(pwd);
        ((EditText) screen.findViewById(R.id.repeat_new_password)).setText(again);
        screen.findViewById(R.id.save).performClick();
    }

    @Test
    public void formRulesStopTheRequest() {
        AlterPsdActivity screen = Robolectric.buildActivity(AlterPsdActivity.class).setup().get();
        // Each attempt breaks one rule: the repeat differs, the old password is empty, the new one
        // has only five characters, or the new one equals the old.
        save(screen, "abc123", "xyz789", "xyz780");
        assertEquals(screen.getString(R.string.password_unlikeness), ShadowToast.getTextOfLatestToast());
        save(screen, "", "xyz789", "xyz789");
        assertEquals(screen.getString(R.string.old_psd), ShadowToast.getTextOfLatestToast());
        save(screen, "abc123", "xyz78", "xyz78");
        assertEquals(screen.getString(R.string.password_six_above), ShadowToast.getTextOfLatestToast());
        save(screen, "abc123", "abc123", "abc123");
        assertEquals(screen.getString(R.string.old_password_likeness), ShadowToast.getTextOfLatestToast());
        // None of the four invalid attempts reached the server.
        assertNull(server.last("407060"));
        assertTrue(((EditText) screen.findViewById(R.id.new_password)).getTransformationMethod() instanceof PasswordTransformationMethod); // hidden as typed
    }

    @Test
    public void newPasswordIsSavedAndLoginAsked() throws Exception {
        server.answer("407060", new JSONArray("[{\"data\":[]}]"));
        AlterPsdActivity screen = Robolectric.buildActivity(AlterPsdActivity.class).setup().get();
        save(screen, "abc123", "xyz789", "xyz789");
        Intent next = null;
        // Up to 300 rounds of 20 ms looper time plus a real sleep, waiting for the screen to start
        // the next activity after the server replies.
        for (int i = 0; i < 300 && next == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login is opened flagged as a fresh login after leaving, not as an ordinary login.
        assertTrue(next.getBooleanExtra("start_for_exit", false));
        assertEquals("abc123", server.last("407060").params.get("old_password"));
        assertEquals("xyz789", server.last("407060").params.get("password"));
        assertEquals("xyz789", server.last("407060").params.get("repassword"));
    }
}
