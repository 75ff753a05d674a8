package cn.com.norbenor.gentouwang.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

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
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: nickname and password complete it (407018); the agreement screen answers the check box. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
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
        UserInfo.getUserInstance().clearUserInfo();
    }

    @Test
    public void nicknameAndPasswordCompleteRegistration() throws Exception {
        server.answer("407366", new JSONArray("[{\"nick_name\":\"股友1\"}]"));
        server.answer("407018", new JSONArray("[{\"user_id\":\"9\",\"nick_name\":\"股友1\"}]"));
        Intent intent = new Intent().putExtra("mobile", "13800000002").putExtra("code", "1234");
        UserRegisterNameActivity screen = Robolectric.buildActivity(UserRegisterNameActivity.class, intent).setup().get();
        EditText nick = (EditText) screen.findViewById(R.id.et_nickname);
        for (int i = 0; i < 300 && nick.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("股友1", nick.getText().toString());
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        screen.findViewById(R.id.bt_register).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        StandInServer.Request register = server.last("407018");
        assertEquals("13800000002", register.params.get("mobile"));
        assertEquals("1234", register.params.get("mbCode"));
        assertEquals("股友1", register.params.get("nickName"));
        assertEquals("abc123", register.params.get("password"));
    }

    @Test
    public void agreementAnswerSetsTheCheckBox() {
        UserRegisterPhoneActivity phone = Robolectric.buildActivity(UserRegisterPhoneActivity.class).setup().get();
        CheckBox agree = (CheckBox) phone.findViewById(R.id.register_agree_check);
        agree.setChecked(true);
        phone.findViewById(R.id.tv_agreement).performClick();
        ShadowActivity.IntentForResult open = shadowOf(phone).getNextStartedActivityForResult();
        assertEquals(UserRegisterAgreeActivity.class.getName(), open.intent.getComponent().getClassName());

        Activity agreement = Robolectric.buildActivity(UserRegisterAgreeActivity.class, open.intent).setup().get();
        agreement.findViewById(R.id.cancel_btn).performClick();
        assertTrue(agreement.isFinishing());
        ShadowActivity shadow = shadowOf(agreement);
        shadowOf(phone).receiveResult(open.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertFalse(agree.isChecked());
    }
}
