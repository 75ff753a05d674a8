/*
 * Tests recovery from an expired session and the launcher's startup requests against a local
 * server. In the relogin tests, the wallet screen's 407207 request gets code -999. The app then
 * asks 407178 and logs in with 407022 using the login name saved in DatabaseStorage, binds the
 * push client id with 407132, and replays 407207 to fill the coins. A later manual login must not
 * replay the old request, and a failed 407178 must not stop the next automatic login. The launcher
 * test checks that the redirect_url setting from 407210 is saved in preferences and later opens
 * from the contest tile.
 */
package cn.com.norbenor.gentouwang.master.network;

import android.content.Intent;
import android.widget.TextView;
import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import cn.com.norbenor.gentouwang.activities.LauncherActivity;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WalletsActivity;
import cn.com.norbenor.gentouwang.master.live.GTLiveConfig;
import cn.com.norbenor.gentouwang.master.user.UserLoginHelper;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.util.PreferencesUtil;
import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.logout;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An expired session (-999) logs in again, binds push and replays the request;
 * the launcher loads the server's settings (the contest tile's page) and the live list. */
@RunWith(RobolectricTestRunner.class)
public class SessionReloginTest {
    /**
     * One server for the class; tests that depend on last() clear it or wait for the request they
     * expect.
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
    public void expiredSessionLogsInAgainAndReplaysTheRequest() throws Exception {
        login("47");
        DatabaseStorage storage = new DatabaseStorage(RuntimeEnvironment.getApplication());
        // The saved login name is what both the 407178 and 407022 requests must carry.
        storage.saveData("User_name", "13800000047");
        storage.saveData("User_password", "0123456789abcdef0123456789abcdef");
        // The wallet's first 407207 request gets -999, which starts the relogin.
        server.answerError("407207", "-999", "会话过期");
        server.answer("407178", new JSONArray("[{\"time\":\"20261214\",\"salt\":\"s1\"}]"));
        // The login reply carries a new session id for the replayed request.
        server.answer("407022", new JSONArray("[{\"user_id\":\"47\",\"nick_name\":\"n47\",\"jsessionid\":\"new47\"}]"));
        final WalletsActivity wallet = Robolectric.buildActivity(WalletsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup().get();
        // 407178 coming first with the saved name shows the relogin read the stored credentials.
        assertTrue(waitFor(() -> server.last("407178") != null));
        assertEquals("13800000047", server.last("407178").params.get("login_id"));
        // Queued after relogin starts, so the replayed 407207 gets a normal reply while the first
        // got -999.
        server.answer("407207", new JSONArray("[{\"money\":\"8\",\"vc_money\":\"70\"}]"));
        final TextView coins = (TextView) wallet.findViewById(R.id.tv_bi);
        // The coin view is filled from vc_money, so its text starting with 70 proves the replay
        // succeeded.
        assertTrue(waitFor(() -> coins.getText().toString().startsWith("70")));
        assertEquals("13800000047", server.last("407022").params.get("login_id"));
        // the login binds this device's push client id
        assertTrue(waitFor(() -> server.last("407132") != null));
        assertEquals(com.igexin.sdk.PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()),
                server.last("407132").params.get("push_user_id"));
        assertEquals("1", server.last("407132").params.get("type"));

        // Counts are taken before a manual login, so any replay it caused would raise the 407207
        // count.
        long replays = count("407207");
        long logins = count("407022");
        UserLoginHelper.getInstance().Login("13800000047", "0123456789abcdef0123456789abcdef"); // a later login
        assertTrue(waitFor(() -> count("407022") > logins));
        // settle lets pending work finish before the count is compared.
        settle();
        assertEquals(replays, count("407207")); // the expired request is not sent again
    }

    @Test
    public void busyLoginServerDoesNotStopLaterAutoLogins() throws Exception {
        // Cleared so that last("407178") and last("407022") can only be this test's requests.
        server.clear();
        login("48");
        DatabaseStorage storage = new DatabaseStorage(RuntimeEnvironment.getApplication());
        storage.saveData("User_name", "13800000048");
        storage.saveData("User_password", "0123456789abcdef0123456789abcdef");
        server.answerError("407207", "-999", "会话过期");
        // The first relogin's 407178 step fails with a busy error.
        server.answerError("407178", "-1", "系统繁忙");
        Robolectric.buildActivity(WalletsActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup();
        assertTrue(waitFor(() -> server.last("407178") != null));
        settle();
        // With a normal answer queued, a second wallet screen's expired request must get as far as
        // the login, 407022.
        server.answer("407178", new JSONArray("[{\"time\":\"20261214\",\"salt\":\"s1\"}]"));
        Robolectric.buildActivity(WalletsActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup();
        assertTrue(waitFor(() -> server.last("407022") != null));
        settle(); // the login's reply ends it before the next test
    }

    /**
     * Counts logged requests with this function number, including those from earlier tests unless
     * the log was cleared.
     */
    private static long count(String funcNo) {
        return server.requests().stream().filter(r -> funcNo.equals(r.funcNo)).count();
    }

    @After
    public void stopScreens() {
        // Ends refresh timers from screens opened here so they cannot send requests into later
        // tests.
        OpenScreens.stop();
    }

    @Test
    public void launcherSettingsReachTheContestTile() throws Exception {
        logout();
        // The settings reply has one item whose value is the contest page address.
        server.answer("407210", new JSONArray("[{\"item_name\":\"redirect_url\",\"item_value\":\"http://127.0.0.1/match\"}]"));
        // A live room with empty guest and host lists is enough for GTLiveConfig to report being
        // set up.
        server.answer("407427", new JSONArray("[{\"groupid\":\"L68\",\"groupname\":\"午间直播\",\"guest_list\":[],\"host_list\":[]}]"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Three asynchronous results are awaited together: the saved redirect_url, the live-list
        // request and GTLiveConfig being set up.
        assertTrue(waitFor(() -> "http://127.0.0.1/match".equals(
                PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "redirect_url")) && server.last("407427") != null && GTLiveConfig.isInit()));
        // The settings request names what it asks for in enum_value, here starting with the
        // contest's redirect_url key.
        assertTrue(server.last("407210").params.get("enum_value").startsWith("touguMatchParam:redirect_url|"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tougu_game).performClick();
        Intent contest;
        // Skips intents started by earlier screens until the web page action for the contest tile
        // turns up.
        do {
            contest = shadowOf(main).getNextStartedActivity();
        } while (!"cn.com.norbenor.action.master.WebActivity".equals(contest.getAction()));
        // The tile opens the address saved from 407210, with the contest title.
        assertEquals("http://127.0.0.1/match", contest.getStringExtra("url"));
        assertEquals("投顾大赛", contest.getStringExtra("title"));
    }
}
