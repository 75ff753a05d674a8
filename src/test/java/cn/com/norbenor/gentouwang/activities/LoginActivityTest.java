/*
 * Logs in through LoginActivity against a class-wide StandInServer, using a helper that opens the
 * screen, switches to the login_old page, fills phone and password and taps login. The main test
 * opens MainActivity on tab 4 first and sees a refused password come back as a toast plus a
 * relaunch of the login action that resolves as single-top. It then logs in with a salt (407178)
 * and a login (407022) and checks the hashed password, result code 100, UserInfo and the follow-up
 * 407164. The other tests check input refusals before any request and how chat login error codes
 * pick 407352 or 407353.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.EncryptUtil;
import com.hyphenate.chat.EMClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password (page "老用户" of the login screen), with the main screen's Me tab open: a wrong
 *  password shows its error on the one login screen, the next login loads the Me tab; a failed chat login
 *  asks the server to repair the chat account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
     * Runs after each test, stopping OpenScreens and clearing the UserInfo singleton so a login
     * from one test does not carry over into the next.
     */
    @After
    public void logOut() {
        OpenScreens.stop();
        UserInfo.getUserInstance().clearUserInfo();
    }

    /**
     * Returns right after the tap without waiting; callers poll for whatever the tap should cause.
     */
    private LoginActivity open(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent("cn.com.norbenor.action.login")).setup().get();
        // login_old switches to the phone-and-password page, and idling the looper lets that
        // switch finish before the fields are filled.
        login.findViewById(R.id.login_old).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.master_login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.master_login_user_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginSendsSaltedPasswordAndCloses() throws Exception {
        // MainActivity is opened on item 4 first so the Me tab is live when the login succeeds.
        Robolectric.buildActivity(MainActivity.class,
                new Intent(CoreApplication.getInstance(), MainActivity.class).putExtra("item", 4)).setup();
        // Clearing after MainActivity starts means requests made by the main screen's startup are
        // not counted by the checks below.
        server.clear();
        server.answer("407178", new JSONArray("[{\"time\":\"T1\",\"salt\":\"S1\"}]"));
        // The error message given here is the text the toast is expected to show.
        server.answerError("407022", "-40702201", "密码错误");
        LoginActivity login = open("13800000001", "wrong1");
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        Intent again = shadowOf(login).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.login", again.getAction()); // asked for again: it comes to the open one
        // Resolving the intent through the package manager reads the launch mode from the
        // manifest, so the retry reaches the login screen already open instead of stacking a
        // second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, login.getPackageManager().resolveActivity(again, 0).activityInfo.launchMode);

        server.answer("407022", new JSONArray("[{\"user_id\":\"7\",\"login_id\":\"13800000001\",\"nick_name\":\"nick\","
                + "\"jsessionid\":\"J7\",\"netfund_code\":\"N7\"}]"));
        ((EditText) login.findViewById(R.id.master_login_user_password)).setText("abc123");
        login.findViewById(R.id.login).performClick();
        // Up to 500 rounds of 20 ms, about 10 seconds of real sleep, before isFinishing is
        // asserted.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(login.isFinishing());
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("13800000001", server.last("407178").params.get("login_id"));
        // Worked example: with salt "S1" and time "T1" from the 407178 answer, the expected
        // password is MD5(MD5(MD5("abc123") + "S1") + "T1"). The order is hash the password,
        // append the salt and hash, then append the time and hash.
        String salted = EncryptUtil.encryptToMD5(EncryptUtil.encryptToMD5("abc123") + "S1");
        assertEquals(EncryptUtil.encryptToMD5(salted + "T1"), server.last("407022").params.get("password"));
        assertEquals("4", server.last("407022").params.get("app_from"));
        assertEquals("7", UserInfo.getUserInstance().getUser_id());
        // After the login, a 407164 request is expected with the new user_id "7".
        assertTrue(waitFor(() -> server.last("407164") != null));
        assertEquals("7", server.last("407164").params.get("user_id"));
    }

    @Test
    public void emptyOrShortPasswordIsRefusedBeforeAnyRequest() {
        server.clear();
        // An empty password is the first refusal; the phone was typed, which is why the clear
        // button should already be visible.
        LoginActivity login = open("13800000001", "");
        ImageView clear = login.findViewById(R.id.delete_telephone_input_ib);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, clear.getVisibility()); // the typed number can be cleared: the button shows
        assertTrue(clear.getDrawable().getIntrinsicWidth() > 0);
        assertTrue(((EditText) login.findViewById(R.id.master_login_user_password)).getTransformationMethod()
                instanceof PasswordTransformationMethod); // the password starts hidden, as the eye button assumes
        ShadowLooper.idleMainLooper(); // lays out the × that typing showed
        View name = login.findViewById(R.id.master_login_user_name);
        int[] at = new int[2], box = new int[2];
        clear.getLocationInWindow(at);
        name.getLocationInWindow(box);
        // Two vertical ranges overlap when each starts before the other ends: the × top is above
        // the box bottom and the box top is above the × bottom.
        assertTrue(at[1] < box[1] + name.getHeight() && box[1] < at[1] + clear.getHeight()); // × on the row of its box
        // "abc" has three characters, so it fails the six-character rule; open builds a fresh
        // activity for this attempt.
        open("13800000001", "abc");
        assertEquals("请输入6位数以上密码", ShadowToast.getTextOfLatestToast());
        // 407178 is the first request of a login, so its absence shows that both refusals happened
        // before anything was sent.
        assertNull(server.last("407178"));
    }

    /** Logs in as user 7 with the chat login failing with errorCode; waits for the screen to close. */
    private void loginWithChatError(int errorCode) throws Exception {
        // Salt and login answers are queued so the app login succeeds and only the chat login
        // fails.
        server.answer("407178", new JSONArray("[{\"time\":\"T1\",\"salt\":\"S1\"}]"));
        server.answer("407022", new JSONArray("[{\"user_id\":\"7\",\"login_id\":\"13800000001\"}]"));
        // Setting the chat-login flag false makes the chat login run after the app login.
        UserInfo.getUserInstance().setIsChatLogin(false);
        EMClient.getInstance().failNextLogin(errorCode);
        // The method reference polls isFinishing on the activity that open just built.
        assertTrue(waitFor(open("13800000001", "abc123")::isFinishing));
    }

    @Test
    public void chatLoginErrorsAskToRegisterOrResetTheChatAccount() throws Exception {
        // Each error code runs on a cleared server, so the assertNull checks see only that run's
        // requests: 204 must lead to 407352 alone and 202 to 407353 alone.
        server.clear();
        loginWithChatError(204);
        assertTrue(waitFor(() -> server.last("407352") != null));
        assertNull(server.last("407353"));

        server.clear();
        loginWithChatError(202);
        assertTrue(waitFor(() -> server.last("407353") != null));
        assertNull(server.last("407352"));
    }
}
