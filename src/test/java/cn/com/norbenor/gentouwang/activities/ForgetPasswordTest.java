/*
 * Walks the forgotten-password flow end to end. ForgetPassword checks the phone (407048), asks for
 * an SMS code (407156) whose reply sets the activity's jsessionId, and sends the typed code with
 * that session (10005) before starting SettingPasswordActivity. That activity sends the new
 * password as 407049 and opens LoginActivity. All answers are queued up front, and every step
 * waits with the local poll because the replies arrive later than the taps.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recover a password: registered phone, SMS code in the code's session, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * Started once for the class and shared by its single test.
     */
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
     * Up to 300 rounds of 20 ms of looper time plus 20 ms of sleep; the final assertTrue makes a
     * timeout fail at the step that waited rather than at a later, less clear assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void codeCheckedInItsSessionThenNewPasswordSet() throws Exception {
        // The 407048 answer returns the same login_id that is typed into et_phone.
        server.answer("407048", new JSONArray("[{\"login_id\":\"13800000003\"}]"));
        server.answer("407156", new JSONArray("[{\"jsessionid\":\"J1\"}]"));
        server.answer("10005", new JSONArray("[{}]"));
        final ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class,
                new Intent("cn.com.norbenor.action.ForgetPassword")).setup().get();
        ((EditText) forget.findViewById(R.id.et_phone)).setText("13800000003");
        // the form reads down: phone, 获取验证码, code, then 确定
        assertTrue(forget.findViewById(R.id.et_verification).getBottom() <= forget.findViewById(R.id.bt_ok).getTop());
        // The code button is tapped only once it is enabled and the phone check has been sent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forget.findViewById(R.id.get_verification).isEnabled() && server.last("407048") != null;
            }
        });
        forget.findViewById(R.id.get_verification).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407156") != null;
            }
        });
        waitFor(new Callable<Boolean>() { // the code's session id arrives with the 407156 reply
            public Boolean call() {
                // jsessionId is read straight from the activity field, which this same-package
                // test can see.
                return "J1".equals(forget.jsessionId);
            }
        });
        ((EditText) forget.findViewById(R.id.et_verification)).setText("123456");
        TextView ok = (TextView) forget.findViewById(R.id.bt_ok); // 确定 turns white once a code is in: its ground is not
        // The cast requires bt_ok's background to be a ColorDrawable; the check passes only when
        // the text colour differs from that ground colour.
        assertNotEquals(ok.getCurrentTextColor(), ((ColorDrawable) ok.getBackground()).getColor());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("10005") != null;
            }
        });
        // The click is repeated every round, so one that lands too early is retried.
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
        for (int i = 0; i < 300 && shadowOf(forget).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // bt_ok acts once the 10005 reply is in
            Thread.sleep(20);
            forget.findViewById(R.id.bt_ok).performClick();
        }
        // The check request must carry the typed code as mbCode and the session "J1" that came
        // back with 407156.
        StandInServer.Request check = server.last("10005");
        assertEquals("123456", check.params.get("mbCode"));
        assertEquals("J1", check.params.get("jsessionid"));

        Intent toSet = shadowOf(forget).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), toSet.getComponent().getClassName());
        // Building the next screen from the intent ForgetPassword started means whatever
        // ForgetPassword put in it is present here.
        final Activity set = Robolectric.buildActivity(SettingPasswordActivity.class, toSet).setup().get();
        ((EditText) set.findViewById(R.id.et_password)).setText("new123");
        ((EditText) set.findViewById(R.id.et_again_password)).setText("new123");
        assertTrue(set.findViewById(R.id.et_again_password).getBottom() <= set.findViewById(R.id.bt_ok).getTop());
        set.findViewById(R.id.bt_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(set).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // No answer was queued for 407049 in this test; the request is still recorded, and it must
        // carry the phone from the first screen, the new password and the same code.
        StandInServer.Request reset = server.last("407049");
        assertEquals("13800000003", reset.params.get("mobile"));
        assertEquals("new123", reset.params.get("password"));
        assertEquals("123456", reset.params.get("mbCode"));
    }
}
