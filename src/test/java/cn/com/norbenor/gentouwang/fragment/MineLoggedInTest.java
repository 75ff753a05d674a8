/*
 * Checks the Me tab with a user logged in, against a StandInServer shared by the class. Each test
 * logs a user in through UserInfo.updateBundle and opens the main screen on item 4. It then waits
 * for server answers or pushed messages to reach the views and checks the requests that went out.
 * Tests use different user ids (7, 71, 72, 73) because main screens from earlier tests can still
 * send requests, and a matching user_id tells this test's request apart. After each test the open
 * screens are stopped and the user is cleared.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.thinkive.framework.CoreApplication;
import com.igexin.sdk.GetuiRun;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MineBiSaiActivity;
import cn.com.norbenor.gentouwang.activities.MineFunActivity;
import cn.com.norbenor.gentouwang.activities.MyOptionActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.user.UserActionInfo;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "Me" tab of a logged-in user: counts and certification state from the server, items and own homepage open;
 * the contest entry follows the user's contest participation (407398); the red dots fetched (407337) when the main screen shows and one pushed by the
 * server show their count, and opening the item clears that remind key (407339). */
@RunWith(RobolectricTestRunner.class)
public class MineLoggedInTest {
    /**
     * One server for all tests, started before the first test and stopped after the last.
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
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        UserInfo.getUserInstance().clearUserInfo();
    }

    @Test
    public void countsAndStateShowAndItemsOpen() throws Exception {
        // The 407164 answer supplies the follow and fan counts, shown as "关注 3" and "粉丝 5". The
        // 500010 answer gives the apply state and the company shown in the apply item.
        server.answer("407164", new JSONArray("[{\"intrest_num\":\"3\",\"fans_num\":\"5\"}]"));
        server.answer("500010", new JSONArray("[{\"apply_state\":\"1\",\"company\":\"某证券\"}]"));
        // jsessionid and netfund_code ride along with user_id; netfund_code comes back as
        // netfundCode in the homepage param checked at the end.
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject(
                "{\"user_id\":\"7\",\"jsessionid\":\"J7\",\"netfund_code\":\"N7\"}"));
        Intent intent = new Intent(CoreApplication.getInstance(), MainActivity.class).putExtra("item", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView fans = (TextView) main.findViewById(R.id.me_info_fans_num);
        TextView company = (TextView) main.findViewById(R.id.me_info_company);
        // The two answers arrive separately, so the loop waits until both the company and the fans
        // text are shown. It runs up to 400 rounds of 20 ms idle and 20 ms sleep, about 8 seconds.
        for (int i = 0; i < 400 && !("某证券".contentEquals(company.getText()) && "粉丝 5".contentEquals(fans.getText())); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("粉丝 5", fans.getText().toString());
        assertEquals("关注 3", ((TextView) main.findViewById(R.id.me_info_attention_num)).getText().toString());
        assertEquals("某证券", company.getText().toString());
        // apply_state 1 turns the apply item's title into the apply_finsh string.
        assertEquals(main.getString(R.string.apply_finsh),
                ((TextView) main.findViewById(R.id.me_item_title_apply)).getText().toString());
        assertEquals("7", server.last("407164").params.get("user_id"));

        // Logged in, the opinion item opens MyOptionActivity instead of the login action that
        // MineFragmentTest expects.
        main.findViewById(R.id.me_item_opinion).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOptionActivity.class.getName(), opened.getComponent().getClassName());

        // The user's own header opens MasterDetailsActivity with the user's bundle and a param
        // string built from netfund_code.
        main.findViewById(R.id.mine_data).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MasterDetailsActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("7", home.getBundleExtra("user_bundle").getString("user_id"));
        assertTrue(home.getStringExtra("param").contains("netfundCode=N7"));
    }

    /**
     * Logs in a user whose jsessionid and netfund_code are J and N followed by the id, then builds
     * the main screen on the Me tab.
     */
    private MainActivity openMineTab(String userId) throws Exception {
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject(
                "{\"user_id\":\"" + userId + "\",\"jsessionid\":\"J" + userId + "\",\"netfund_code\":\"N" + userId + "\"}"));
        Intent intent = new Intent(CoreApplication.getInstance(), MainActivity.class).putExtra("item", 4);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void contestEntryShowsForTheUsersOwnParticipation() throws Exception {
        // The flag is reset first, so finding it true afterwards shows that it came from the
        // 407398 answer with is_join 1.
        UserActionInfo.getUserInstance().setIsJoinTouGuMatch(false);
        server.answer("407398", new JSONArray("[{\"is_join\":\"1\",\"match_type\":\"0\",\"user_id\":\"71\"}]"));
        MainActivity main = openMineTab("71");
        View contest = main.findViewById(R.id.tougugame_ll);
        // The contest entry becomes visible only once that answer has been handled.
        assertTrue(waitFor(() -> contest.getVisibility() == View.VISIBLE));
        assertEquals("71", server.last("407398").params.get("user_id"));
        assertTrue(UserActionInfo.getUserInstance().isJoinTouGuMatch());

        main.findViewById(R.id.tou_gu_game).performClick();
        assertEquals(MineBiSaiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushedFansCountShowsAndOpeningFansClearsIt() throws Exception {
        MainActivity main = openMineTab("72");
        // A 407164 request for user 72 shows that this screen has started loading. settle then
        // lets the pending work run out before the push arrives.
        assertTrue(waitFor(() -> server.last("407164") != null && "72".equals(server.last("407164").params.get("user_id"))));
        settle();
        // The push has msg_type 8 and remind_key 0, the key that shows on the fans dot, with a
        // remind_num of 3 that becomes the dot's text.
        GetuiRun.transmit(main, "{\"msg_type\":\"8\",\"remind_key\":\"0\",\"remind_num\":\"3\",\"mean_read\":\"0\"}"
                .getBytes("UTF-8"));
        TextView dot = (TextView) main.findViewById(R.id.me_info_fans_num_add);
        assertTrue(waitFor(() -> dot.getVisibility() == View.VISIBLE));
        assertEquals("3", dot.getText().toString());

        // Opening fans hides the dot at once, before any answer, and then reports remind_key 0 for
        // user 72 through 407339.
        main.findViewById(R.id.ll_fun).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(MineFunActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waitFor(() -> server.last("407339") != null));
        assertEquals("0", server.last("407339").params.get("remind_key"));
        assertEquals("72", server.last("407339").params.get("user_id"));
    }

    @Test
    public void redDotCountsAreFetchedWhenTheMainScreenShows() throws Exception {
        // The 407337 answer with remind_key 1 and count 1 is expected to light the wallet dot
        // qianbao_remind.
        server.answer("407337", new JSONArray("[{\"remind_key\":\"1\",\"remind_num\":\"1\"}]"));
        MainActivity main = openMineTab("73");
        View walletDot = main.findViewById(R.id.qianbao_remind);
        // an earlier test's main screen asked for its own dots: wait for this user's request
        assertTrue(waitFor(() -> server.last("407337") != null && "73".equals(server.last("407337").params.get("user_id"))));
        assertTrue(waitFor(() -> walletDot.getVisibility() == View.VISIBLE));
    }
}
