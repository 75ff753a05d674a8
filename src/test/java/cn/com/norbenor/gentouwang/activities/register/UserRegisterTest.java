/*
 * Drives the registration screens under Robolectric against a StandInServer that is started once
 * for the class. Each test queues answers per function number with answer, opens an activity with
 * the extras a previous screen would send, clicks through it, then reads the request parameters
 * back with last. The two registration tests poll the main looper until the server's answer
 * reaches the screen. The agreement test hands an activity result between two screens by hand. The
 * user held by UserInfo is cleared after every test.
 */
package cn.com.norbenor.gentouwang.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: nickname and password complete it (407018, after WeChat 407059); the agreement screen answers the check box. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
    /**
     * One server for the whole class, created in startServer and stopped in stopServer.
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

    @After
    public void logOut() {
        // Registration stores the new user in the UserInfo singleton (the WeChat test checks
        // user_id 15 there), so it is wiped to keep later tests logged out.
        UserInfo.getUserInstance().clearUserInfo();
    }

    @Test
    public void nicknameAndPasswordCompleteRegistration() throws Exception {
        // The 407366 answer supplies the nickname that the screen fills into et_nickname by
        // itself; the loop below waits for it.
        server.answer("407366", new JSONArray("[{\"nick_name\":\"股友1\"}]"));
        server.answer("407018", new JSONArray("[{\"user_id\":\"9\",\"nick_name\":\"股友1\"}]"));
        // The mobile and code extras are what the screen later sends as the mobile and mbCode
        // parameters of 407018.
        Intent intent = new Intent().putExtra("mobile", "13800000002").putExtra("code", "1234");
        UserRegisterNameActivity screen = Robolectric.buildActivity(UserRegisterNameActivity.class, intent).setup().get();
        EditText nick = (EditText) screen.findViewById(R.id.et_nickname);
        // Up to 300 rounds, each running 20 ms of queued main-thread work and then sleeping 20 ms
        // of real time, give the request about 6 seconds; the loop ends as soon as the field has
        // text.
        for (int i = 0; i < 300 && nick.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("股友1", nick.getText().toString());
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        // Clicking register sends 407018 with the nickname and password; on success the screen
        // starts MainActivity and finishes itself.
        screen.findViewById(R.id.bt_register).performClick();
        Intent next = null;
        // Same polling, ending once a started activity is recorded; getNextStartedActivity removes
        // the intent it returns, so the first non-null one is kept.
        for (int i = 0; i < 300 && next == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // last returns the most recent request for the function number, and its params hold the
        // form fields as they were sent.
        StandInServer.Request register = server.last("407018");
        assertEquals("13800000002", register.params.get("mobile"));
        assertEquals("1234", register.params.get("mbCode"));
        assertEquals("股友1", register.params.get("nickName"));
        assertEquals("abc123", register.params.get("password"));
    }

    @Test
    public void weChatSignUpIsCompletedWithNameAndPassword() throws Exception {
        DatabaseStorage storage = new DatabaseStorage(CoreApplication.getInstance());
        // The screen reads login_uid, channel_type and unionid from this record, as the asserts on
        // the 407059 request below show.
        storage.saveData("thirdpartylogin", "{\"login_uid\":\"wx-u5\",\"channel_type\":\"2\",\"smallImage\":\"h5.png\","
                + "\"unionid\":\"un5\",\"nick_name\":\"微信友\",\"platform\":\"Wechat\"}");
        server.answer("407059", new JSONArray("[{\"user_id\":\"15\",\"login_id\":\"13800000007\",\"salt_value\":\"salt15\"}]"));
        // as the phone screen opens it when the bound number has no account yet
        Intent intent = new Intent("cn.com.norbenor.action.weixin.login").putExtra("mobile", "13800000007")
                .putExtra("code", "1357").putExtra("weixin", true).putExtra("nick_name", "微信友");
        UserRegisterNameActivity screen = Robolectric.buildActivity(UserRegisterNameActivity.class, intent).setup().get();
        // With the weixin extra the nickname is already shown when setup returns, so no polling is
        // needed here.
        assertEquals("微信友", ((EditText) screen.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        screen.findViewById(R.id.bt_register).performClick();
        // Unlike the first test this waits for the screen to finish, and only then reads the
        // activity it started.
        assertTrue(MasterTestSupport.waitFor(() -> screen.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        StandInServer.Request register = server.last("407059");
        assertEquals("13800000007", register.params.get("mobile"));
        assertEquals("1357", register.params.get("mbCode"));
        assertEquals("abc123", register.params.get("password"));
        assertEquals("微信友", register.params.get("nick_name"));
        assertEquals("wx-u5", register.params.get("login_uid"));
        assertEquals("2", register.params.get("channel_type"));
        assertEquals("un5", register.params.get("unionid"));
        // user_id 15 from the 407059 answer ends up in UserInfo, and the number is saved under
        // User_name in storage.
        assertEquals("15", UserInfo.getUserInstance().getUser_id());
        assertEquals("13800000007", storage.loadData("User_name"));
        // The record is removed so that later tests do not start with a saved WeChat login.
        storage.removeData("thirdpartylogin");
    }

    @Test
    public void agreementAnswerSetsTheCheckBox() {
        // No server answer is queued, because this test only exercises the check box and the
        // hand-off between screens.
        UserRegisterPhoneActivity phone = Robolectric.buildActivity(UserRegisterPhoneActivity.class).setup().get();
        CheckBox agree = (CheckBox) phone.findViewById(R.id.register_agree_check);
        agree.setChecked(true);
        phone.findViewById(R.id.tv_agreement).performClick();
        // The agreement screen is opened for a result, so the pending IntentForResult carries the
        // intent needed to reply.
        ShadowActivity.IntentForResult open = shadowOf(phone).getNextStartedActivityForResult();
        assertEquals(UserRegisterAgreeActivity.class.getName(), open.intent.getComponent().getClassName());

        // Robolectric does not run the started activity by itself, so it is built here from the
        // very intent the phone screen sent.
        Activity agreement = Robolectric.buildActivity(UserRegisterAgreeActivity.class, open.intent).setup().get();
        agreement.findViewById(R.id.cancel_btn).performClick();
        assertTrue(agreement.isFinishing());
        ShadowActivity shadow = shadowOf(agreement);
        // The cancel result recorded by the agreement screen is delivered back by hand; the phone
        // screen answers it by unchecking the box that was checked at the start.
        shadowOf(phone).receiveResult(open.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertFalse(agree.isChecked());
    }
}
