/*
 * Tests answering a question on its detail page, which is opened by an action intent carrying
 * ques_id "12". When logged in, the reply click sends 407380 with the question id, the text and
 * the user id, the page loads the question through 407386, and the answer box is emptied. When
 * logged out, the click opens the login screen instead. Every test starts and ends with open
 * screens stopped and the user cleared.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answer a question on its detail page: 407380 when logged in, the login screen otherwise. */
@RunWith(RobolectricTestRunner.class)
public class WenDaDetailActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before // earlier test classes may have left a user logged in
    @After
    public void logOut() {
        // Stops the screens this class opened so their refresh timers cannot fire into later
        // tests.
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        UserInfo.getUserInstance().clearUserInfo();
    }

    /**
     * Builds the page, types the text and taps reply, leaving the caller to expect either a server
     * round trip or a login screen.
     */
    private static WenDaDetailActivity answer(String text) {
        Intent intent = new Intent("cn.com.norbenor.action.answer.detail").putExtra("ques_id", "12");
        WenDaDetailActivity page = Robolectric.buildActivity(WenDaDetailActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.comment_content)).setText(text);
        page.findViewById(R.id.sure_reply).performClick();
        return page;
    }

    @Test
    public void loggedInAnswerIsSent() throws Exception {
        // The test checks only what is sent and that the box clears, so the stubbed reply carries
        // a zero allowance.
        server.answer("407380", new JSONArray("[{\"answer_allowance_money\":\"0\"}]"));
        UserInfo.getUserInstance().updateBundle(new JSONObject(
                "{\"user_id\":\"7\",\"jsessionid\":\"J7\",\"netfund_code\":\"N7\"}"));
        WenDaDetailActivity page = answer("看好后市");
        EditText box = (EditText) page.findViewById(R.id.comment_content);
        // The box empties only after the 407380 reply is handled, so its length signals that the
        // round trip is done; the loop polls up to 300 times at 20 ms.
        for (int i = 0; i < 300 && box.getText().length() > 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        StandInServer.Request sent = server.last("407380");
        assertEquals("12", sent.params.get("ques_id"));
        assertEquals("看好后市", sent.params.get("answer_comment"));
        assertEquals("7", sent.params.get("user_id"));
        // A 407386 request for the same id shows the page loaded its question.
        assertEquals("12", server.last("407386").params.get("ques_id"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void answerBoxWaitsForTheQuestion() throws Exception {
        // An empty answer means no question data, so the reply box and the countdown must stay
        // hidden.
        server.answer("407386", new JSONArray());
        WenDaDetailActivity page = Robolectric.buildActivity(WenDaDetailActivity.class,
                new Intent("cn.com.norbenor.action.answer.detail").putExtra("ques_id", "12")).setup().get();
        // Waits off the looper until the request is recorded, then idles 200 ms so its callback
        // runs before the visibility checks.
        for (int i = 0; i < 300 && server.last("407386") == null; i++) Thread.sleep(20);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(page.findViewById(R.id.huida_kuang_ll).isShown());
        assertFalse(page.findViewById(R.id.ll_daojishi).isShown());
    }

    @Test
    public void loggedOutAnswerAsksForLogin() {
        // No user is set, so nothing is awaited and the login intent is checked straight away.
        WenDaDetailActivity page = answer("看好后市");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("start_for_exit", false));
    }
}
