package cn.com.norbenor.gentouwang.master.request;

import android.content.Intent;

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

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import cn.com.norbenor.gentouwang.activities.LauncherActivity;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.live.GTLiveConfig;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.logout;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 68 and 42: the launcher loads the server's settings (the contest page the Find tile opens) and the live list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchConfigTest {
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
    public void stopScreens() {
        OpenScreens.stop();
    }

    @Test
    public void launcherSettingsReachTheContestTile() throws Exception {
        logout();
        server.answer("407210", new JSONArray("[{\"item_name\":\"redirect_url\",\"item_value\":\"http://127.0.0.1/match\"}]"));
        server.answer("407427", new JSONArray("[{\"groupid\":\"L68\",\"groupname\":\"午间直播\",\"guest_list\":[],\"host_list\":[]}]"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(waitFor(() -> "http://127.0.0.1/match".equals(
                PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "redirect_url")) && server.last("407427") != null && GTLiveConfig.isInit()));
        assertTrue(server.last("407210").params.get("enum_value").startsWith("touguMatchParam:redirect_url|"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tougu_game).performClick();
        Intent contest;
        do {
            contest = shadowOf(main).getNextStartedActivity();
        } while (!"cn.com.norbenor.action.master.WebActivity".equals(contest.getAction()));
        assertEquals("http://127.0.0.1/match", contest.getStringExtra("url"));
        assertEquals("投顾大赛", contest.getStringExtra("title"));
    }
}
