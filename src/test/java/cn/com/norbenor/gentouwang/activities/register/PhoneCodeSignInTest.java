/*
 * Robolectric tests for signing in or registering with a phone number and an SMS code, against a
 * server started once for the class. Each test starts with a cleared server and a logged-out user,
 * and UserInfo is cleared afterwards. sendCode drives the login screen's phone page up to its next
 * button, and fillPhoneScreen does the same on UserRegisterPhoneActivity. Tests register the
 * follow-up replies first, then check the screen started next, the request parameters read through
 * param, and the user stored in UserInfo. The binding tests put a thirdpartylogin record into
 * DatabaseStorage before the screen opens and remove it at the end.
 */
package cn.com.norbenor.gentouwang.activities.register;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.LoginActivity;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone + SMS code: the login screen's "new user" page, the standalone register screen and WeChat/QQ binding. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeSignInTest {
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
     * Reads one parameter of the last request recorded under funcNo. It throws
     * NullPointerException when no such request was made, which makes the calling assertion fail.
     */
    private static String param(String funcNo, String name) {
        return server.last(funcNo).params.get(name);
    }

    @Before
    public void clear() throws Exception {
        server.clear();
        // logout runs after the clear, so no test inherits a logged-in user from the one before.
        MasterTestSupport.logout();
    }

    @After
    public void logOut() {
        // The tests that log in leave a user_id in UserInfo, which this removes before the next
        // test.
        UserInfo.getUserInstance().clearUserInfo();
    }

    /** Opens the login screen, asks for a code and sends it with the agreement ticked. */
    private LoginActivity sendCode() throws Exception {
        // page keeps the view of the last UserRegisterPhoneFragment attached. If none is attached
        // it stays null and the setText below throws.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent("cn.com.norbenor.action.login")).setup().get();
        View page = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            page = f instanceof UserRegisterPhoneFragment ? f.getView() : page;
        }
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000005");
        page.findViewById(R.id.get_verification).performClick();
        // waitFor's result is not asserted. If the code request never came, param below throws
        // instead.
        MasterTestSupport.waitFor(() -> server.last("407156") != null);
        assertEquals("13800000005", param("407156", "mobile"));
        // A code asked for from this page must carry code_type "3".
        assertEquals("3", param("407156", "code_type"));
        ((EditText) page.findViewById(R.id.et_verification)).setText("2468");
        ((CheckBox) page.findViewById(R.id.register_agree_check)).setChecked(true);
        // The next tap sends the code check. Callers register the 407301 reply before calling
        // sendCode so it is there when that request goes out.
        page.findViewById(R.id.bt_register_phone_next).performClick();
        return login;
    }

    @Test
    public void newNumberGoesOnToTheNameStep() throws Exception {
        // is_new "1" must lead to UserRegisterNameActivity, carrying the number and the code as
        // extras, and must close the login screen.
        server.answer("407301", new JSONArray("[{\"is_new\":\"1\"}]"));
        LoginActivity login = sendCode();
        // The wait is not asserted; getNextStartedActivity below returns null and
        // name.getComponent throws if nothing was started.
        MasterTestSupport.waitFor(() -> login.isFinishing());
        Intent name = shadowOf(login).getNextStartedActivity();
        assertEquals(UserRegisterNameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals("13800000005", name.getStringExtra("mobile"));
        assertEquals("2468", name.getStringExtra("code"));
        assertEquals("2468", param("407301", "mbCode"));
    }

    @Test
    public void knownNumberIsLoggedIn() throws Exception {
        // is_new "0" with a user_id must log the user in directly, leaving user_id "12" in
        // UserInfo.
        server.answer("407301", new JSONArray("[{\"is_new\":\"0\",\"user_id\":\"12\",\"nick_name\":\"老股民\"}]"));
        LoginActivity login = sendCode();
        assertTrue(MasterTestSupport.waitFor(() -> login.isFinishing()));
        assertEquals("12", UserInfo.getUserInstance().getUser_id());
    }

    /** A code countdown (SMS, then voice) that ends while the user is away gives both links back on return. */
    @Test
    public void countdownEndedWhileAwayGivesTheLinksBack() throws Exception {
        // The controller is kept so the screen can be paused, stopped, restarted and resumed
        // around the countdown.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent("cn.com.norbenor.action.login")).setup();
        View page = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            page = f instanceof UserRegisterPhoneFragment ? f.getView() : page;
        }
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000007");
        TextView getCode = (TextView) page.findViewById(R.id.get_verification);
        // Runs the same sequence for the SMS link and then the voice link on one page. The first
        // round ends with both links clickable again, so the second starts from the same state.
        for (int link : new int[]{R.id.get_verification, R.id.txt_sound_code}) {
            page.findViewById(link).performClick();
            // Two seconds of looper time start the countdown, during which the get-code link must
            // not be clickable.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(getCode.isClickable());
            controller.pause().stop(); // off to read the message
            // Enough looper time for the countdown to run out while the screen is stopped; the
            // links are checked only after restart and resume.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            controller.restart().resume();
            assertEquals("重新获取", getCode.getText().toString());
            assertTrue(getCode.isClickable());
            assertTrue(page.findViewById(R.id.txt_sound_code).isClickable());
        }
    }

    /** Fills the standalone phone screen: number, code request, code, agreement, next. */
    private UserRegisterPhoneActivity fillPhoneScreen(Intent intent) throws Exception {
        // The empty-object reply to 10005 is registered before the screen opens.
        // freeNumberWithCheckedCodeGoesToTheNameStep later reads its mbCode.
        server.answer("10005", new JSONArray("[{}]"));
        UserRegisterPhoneActivity screen = Robolectric.buildActivity(UserRegisterPhoneActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000006");
        // phoneValid and codeValid are screen fields read by reflection. Waiting for them lets the
        // input checks run before the next tap. Their results are not asserted, so a flag that
        // never turns true only shows in the caller's later checks.
        MasterTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "phoneValid"));
        screen.findViewById(R.id.get_verification).performClick();
        MasterTestSupport.waitFor(() -> server.last("407156") != null);
        ((EditText) screen.findViewById(R.id.et_verification)).setText("1357");
        MasterTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "codeValid"));
        ((CheckBox) screen.findViewById(R.id.register_agree_check)).setChecked(true);
        screen.findViewById(R.id.bt_register_phone_next).performClick();
        return screen;
    }

    @Test
    public void freeNumberWithCheckedCodeGoesToTheNameStep() throws Exception {
        // An empty login_id is the reply this test treats as a number with no account yet, which
        // must lead to the name step.
        server.answer("407048", new JSONArray("[{\"login_id\":\"\"}]"));
        UserRegisterPhoneActivity screen = fillPhoneScreen(new Intent());
        assertEquals("13800000006", param("407048", "login_id"));
        assertEquals("1357", param("10005", "mbCode"));
        Intent name = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserRegisterNameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals("1357", name.getStringExtra("code"));
        screen.findViewById(R.id.txt_sound_code).performClick(); // 语音验证码: its call notice sits on a panel
        assertNotNull(((View) ShadowDialog.getLatestDialog().findViewById(R.id.msg_text).getParent()).getBackground());
    }

    @Test
    public void weChatBindingOfANewNumberAsksForAName() throws Exception {
        // The stored record's nick_name must be passed on to the name screen.
        new DatabaseStorage(CoreApplication.getInstance()).saveData("thirdpartylogin", "{\"nick_name\":\"微信友\"}");
        // The binding request fails with error_no -40721604. That error must send the user on to
        // the name screen with the weixin login action.
        server.answerError("407216", "-40721604", "no account");
        UserRegisterPhoneActivity screen = fillPhoneScreen(new Intent("cn.com.norbenor.action.weixin.register").putExtra("weixin", true));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // finds it.
        MasterTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent name = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.weixin.login", name.getAction());
        assertEquals("微信友", name.getStringExtra("nick_name"));
        assertEquals("13800000006", name.getStringExtra("mobile"));
        assertEquals("13800000006", param("407216", "mobile"));
        assertEquals("1357", param("407216", "mbCode"));
        new DatabaseStorage(CoreApplication.getInstance()).removeData("thirdpartylogin");
    }

    @Test
    public void qqBindingOfAKnownNumberLogsIn() throws Exception {
        // login_uid, channel_type and access_token from the stored record must be carried by the
        // binding request, as the param checks below show.
        new DatabaseStorage(CoreApplication.getInstance()).saveData("thirdpartylogin", "{\"login_uid\":\"qq-u3\","
                + "\"channel_type\":\"0\",\"access_token\":\"t3\",\"smallImage\":\"s3.png\",\"platform\":\"QQ\"}");
        // A reply with a user_id means a known account. The screen must log in, store the number
        // under User_name, finish and open MainActivity.
        server.answer("407216", new JSONArray("[{\"user_id\":\"21\",\"login_id\":\"13800000006\",\"salt_value\":\"salt21\","
                + "\"jsessionid\":\"s21\",\"netfund_code\":\"f21\"}]"));
        UserRegisterPhoneActivity screen = fillPhoneScreen(new Intent("cn.com.norbenor.action.weixin.register").putExtra("QQ", true));
        // The title is read synchronously right after the screen is filled, before waiting for it
        // to finish.
        assertEquals("QQ登录绑定", ((TitleBar) screen.findViewById(R.id.bar)).getTitleTv().getText().toString());
        assertTrue(MasterTestSupport.waitFor(() -> screen.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("21", UserInfo.getUserInstance().getUser_id());
        assertEquals("13800000006", new DatabaseStorage(CoreApplication.getInstance()).loadData("User_name"));
        assertEquals("qq-u3", param("407216", "login_uid"));
        assertEquals("0", param("407216", "channel_type"));
        assertEquals("t3", param("407216", "access_token"));
        assertEquals("1357", param("407216", "mbCode"));
        new DatabaseStorage(CoreApplication.getInstance()).removeData("thirdpartylogin");
    }
}
