/*
 * Covers WeChat sign-in from the login screen through the ShareSDK UI shell, with ShareSDKRun
 * deciding whether the platform returns an account. When an account is supplied, its fields must
 * reach the server as a 407035 third-party login and the shell must finish. When none is supplied,
 * the shell finishes with the auth_error toast and nothing is sent. After each test the ShareSDK
 * state, the recorded requests and the user are all reset.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;

import cn.com.norbenor.gentouwang.R;
import cn.sharesdk.framework.ShareSDKRun;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.MobUIShell;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in from the login screen: the sign-in page opens in the ShareSDK shell, and the
 *  platform's answer either reaches the server as a third-party login (407035) or ends in a toast. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the networked test first: the app keeps one request queue
public class WeChatSignInTest {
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
    public void reset() {
        // Without this reset, an account supplied by one test would make the other test's sign-in
        // succeed.
        ShareSDKRun.reset();
        server.clear();
        cn.com.norbenor.gentouwang.master.user.UserInfo.getUserInstance().clearUserInfo();
    }

    private MobUIShell signInWithWeChat() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button must start MobUIShell rather than call the server directly, so the
        // shell is built from that intent to carry out the sign-in.
        login.findViewById(R.id.weixin_login).performClick();
        Intent shell = shadowOf(login).getNextStartedActivity();
        assertEquals(MobUIShell.class.getName(), shell.getComponent().getClassName());
        return Robolectric.buildActivity(MobUIShell.class, shell).setup().get();
    }

    @Test
    public void suppliedSignInLogsInThroughTheServer() throws Exception {
        Map<String, String> account = new HashMap<>();
        account.put("userID", "wx-u1");
        account.put("token", "t1");
        account.put("unionid", "u9");
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "Amy");
        profile.put("headimgurl", "http://127.0.0.1/h.png");
        // The account's userID and unionid and the profile's nickname become the login_uid,
        // unionid and nick_name parameters checked below.
        ShareSDKRun.signIn(Wechat.NAME, account, profile);
        final MobUIShell shell = signInWithWeChat();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407035") != null;
            }
        });
        Map<String, String> sent = server.last("407035").params;
        assertEquals("wx-u1", sent.get("login_uid"));
        // Channel type "2" marks WeChat, the same value the binding list uses.
        assertEquals("2", sent.get("channel_type"));
        assertEquals("Amy", sent.get("nick_name"));
        assertEquals("u9", sent.get("unionid"));
        assertTrue(shell.isFinishing());
    }

    @Test
    public void withoutWeChatTheSignInFails() throws Exception {
        final MobUIShell shell = signInWithWeChat();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shell.isFinishing();
            }
        });
        assertEquals(shell.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407035"));
    }

    /**
     * Polls up to 500 rounds of a looper idle plus a 20 ms sleep, about ten seconds, then checks
     * once more so a timeout fails with the list of requests the server did receive.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out; the server got " + server.requests(), done.call());
    }
}
