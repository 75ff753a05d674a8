/*
 * Drives TradeLoginActivity through Robolectric against a StandInServer that answers function
 * numbers with JSON rows, then checks which requests reached the server and what the static
 * session fields of TradeLoginServiceImpl hold afterwards. One server serves the whole class: it
 * starts before the first test and stops after the last. The tests read and write static login
 * state (sIsNormalLogin and the user info objects), so a test that changes a flag sets it back
 * before asserting.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.TradeLoginActivity;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: broker-account login. A blank field sends nothing; a filled form logs in and keeps the account records. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginJobTest {
    /**
     * Shared by every test in the class; set in startServer and stopped in stopServer.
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

    @Test
    public void normalLogin() throws Exception {
        // The reply has two rows, and row order matters: the test later expects the first row to
        // end up in sNormalUserInfo_shen and the second in sNormalUserInfo_hu.
        server.answer("300100", new JSONArray("[{\"fund_account\":\"880001\",\"branch_no\":\"12\",\"cust_code\":\"C1\"},"
                + "{\"fund_account\":\"880002\",\"branch_no\":\"12\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class);
        // loginType "00" is the type this test expects to send function 300100; clickIdBeforeLogin
        // carries the buy button's view id into the screen.
        intent.putExtra("loginType", "00");
        intent.putExtra("clickIdBeforeLogin", R.id.tv_buying);
        Activity activity = Robolectric.buildActivity(TradeLoginActivity.class, intent).setup().get();

        // Ticking remember-password writes isSaveAccount to preferences at once, before any login
        // has been tried.
        activity.findViewById(R.id.cb_remember_password).performClick();
        assertTrue(PreferencesUtils.getBoolean(activity, "isSaveAccount"));

        ((EditText) activity.findViewById(R.id.edt_input_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.edt_input_verify_code)).setText("8888");
        // Password and code are filled but the account is blank, so this click must not reach the
        // server.
        activity.findViewById(R.id.btn_login).performClick();
        // One idle runs anything the click posted, so a null from server.last afterwards means no
        // 300100 request was made.
        ShadowLooper.idleMainLooper();
        assertNull("a blank account must not be sent", server.last("300100"));

        ((EditText) activity.findViewById(R.id.edt_input_account)).setText("880001");
        activity.findViewById(R.id.btn_login).performClick();
        // Polls for up to 500 rounds of 20 ms, about 10 seconds, and stops early once the screen
        // finishes; each round idles the main looper so that a callback posted there can run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        StandInServer.Request login = server.last("300100");
        // The typed account goes out as input_content and the verify code as ticket.
        assertEquals("880001", login.params.get("input_content"));
        assertEquals("8888", login.params.get("ticket"));
        assertTrue("login screen closes on success", activity.isFinishing());
        assertEquals("C1", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
        assertEquals("880002", TradeLoginServiceImpl.sNormalUserInfo_hu.getFund_account());
    }

    @Test
    public void openingTheLoginScreenKeepsTheSessionAsItIs() {
        // The normal session is given a password first, so the assertion shows that opening the
        // screen with type "11" leaves it alone.
        TradeLoginServiceImpl.sNormalUserInfo_shen.setPassword("RSA1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class);
        intent.putExtra("loginType", "11");
        Robolectric.buildActivity(TradeLoginActivity.class, intent).setup();
        assertEquals("the normal session keeps its password", "RSA1", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());

        // The flag is static and shared with the other tests, so it is read into a local, set back
        // to true and only then asserted, leaving the logged-in state in place even when the
        // assertion fails.
        TradeLoginServiceImpl.sIsNormalLogin = false; // logged out
        intent.putExtra("loginType", "00");
        Robolectric.buildActivity(TradeLoginActivity.class, intent).setup();
        boolean loggedIn = TradeLoginServiceImpl.sIsNormalLogin;
        TradeLoginServiceImpl.sIsNormalLogin = true;
        assertFalse("no login was made", loggedIn);
    }

    @Test
    public void creditLoginUsesTheCreditFunctionAndAccount() throws Exception {
        // This login is answered under function 1000010 rather than 300100, and its single row is
        // expected to land in sCreditUserInfo.
        server.answer("1000010", new JSONArray("[{\"fund_account\":\"990001\",\"cust_code\":\"C9\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLoginActivity.class);
        intent.putExtra("loginType", "11");
        Activity activity = Robolectric.buildActivity(TradeLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_input_account)).setText("990001");
        ((EditText) activity.findViewById(R.id.edt_input_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.edt_input_verify_code)).setText("8888");
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("990001", server.last("1000010").params.get("input_content"));
        assertEquals("C9", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
    }
}
