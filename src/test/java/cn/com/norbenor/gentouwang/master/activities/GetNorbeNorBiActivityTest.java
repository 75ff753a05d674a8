/*
 * Checks the daily sign-in for coins. The 407374 reply says the user has not signed in today and
 * sign_day is 1, so the screen must offer the 10-coin reward and the button must read "签到".
 * Tapping the button sends 407373 for user 96, and its reply with sign_day 2 must turn the button
 * to "已签到".
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Earn coins; the second day of signing in offers 10 coins and the button then shows "已签到". */
@RunWith(RobolectricTestRunner.class)
public class GetNorbeNorBiActivityTest {
    /**
     * One server for the class, started before all tests and stopped after them.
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
    public void signInShowsRewardForTheDayAndThenSigned() throws Exception {
        // The user has to be set before the screen sends its requests, because 407373 must carry
        // user_id 96.
        login("96");
        server.answer("407374", new JSONArray("[{\"is_newUser\":\"1\",\"is_orgData\":\"1\",\"is_excSign\":\"0\",\"is_sign\":\"0\",\"sign_day\":\"1\"}]"));
        server.answer("407373", new JSONArray("[{\"sign_day\":\"2\"}]"));
        final GetNorbeNorBiActivity coins = Robolectric.buildActivity(GetNorbeNorBiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GetNorbeNorBiActivity.class)).setup().get();
        final TextView sign = (TextView) coins.findViewById(R.id.get_qiandao_state_tv);
        // The button's text is set only once the status reply is handled, so the test waits for it
        // rather than reading it at once.
        assertTrue(waitFor(() -> "签到".equals(sign.getText().toString())));
        assertEquals("+10跟投币", ((TextView) coins.findViewById(R.id.tv_qiandao_gentoubi)).getText().toString());
        sign.performClick();
        assertTrue(waitFor(() -> "已签到".equals(sign.getText().toString())));
        assertEquals("96", server.last("407373").params.get("user_id"));
    }
}
