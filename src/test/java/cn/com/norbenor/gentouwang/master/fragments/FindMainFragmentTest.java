/*
 * Exercises the find tab that MainActivity opens by default, against a local server with queued
 * replies for indices (407292), newest answers (407283), banner ads (407286), recommended advisers
 * (407290), viewpoints (407282), live rooms (407427) and follow changes (407147). Each test queues
 * its replies before building the activity, polls with waitFor until the replies reach the views,
 * then taps views and reads the intents Robolectric recorded. Several checks compare user_id
 * against the login made after the tab opened, to show the fragments read the current user at
 * request time. OpenScreens.stop after each test ends refresh timers so they cannot send requests
 * into later tests.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterListActivity;
import cn.com.norbenor.gentouwang.master.activities.SquareActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.logout;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommended advisers and viewpoints change and open; the Find tab shows the indices and newest answers; its tiles open their screens (my trade asks a login first). */
@RunWith(RobolectricTestRunner.class)
public class FindMainFragmentTest {
    /**
     * Shared by all tests; requests from earlier tests stay in its log unless it is cleared, so
     * checks either wait for a matching request or read last().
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
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    public void findTabShowsIndicesAndTilesOpenTheirScreens() throws Exception {
        UserInfo.getUserBundleInstance().clear(); // earlier tests may have left a user logged in
        // Logged out, so the 我的交易 tile later leads to the login action instead of the trade
        // screen.
        logout();
        // Three indices fill the three index rows; the first one's name and change are checked
        // below.
        server.answer("407292", new JSONArray("[{\"stock_name\":\"上证指数\",\"now_price\":\"3000.50\",\"up_low\":\"12.3\",\"uppercent\":\"0.41\"},"
                + "{\"stock_name\":\"深证成指\",\"now_price\":\"9800.00\",\"up_low\":\"-20\",\"uppercent\":\"-0.2\"},"
                + "{\"stock_name\":\"创业板指\",\"now_price\":\"1900.00\",\"up_low\":\"1\",\"uppercent\":\"0.05\"}]"));
        server.answer("407283", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[{\"answer_user_name\":\"老王\","
                + "\"ques_user_name\":\"小李\",\"answer_comment\":\"看多\",\"ques_id\":\"5\",\"ques_user_id\":\"6\"}]}]"));
        // The ad picture points back at the same server via the norbenor.server.host property, so
        // the image load shows up in its request log.
        server.answer("407286", new JSONArray("[{\"small_picture\":\"http://" + System.getProperty("norbenor.server.host") + "/pic/ad1.png\"}]"));
        // An intent with no item extra opens the find tab.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        final TextView name = (TextView) main.findViewById(R.id.shangzheng_data_tv);
        assertTrue(waitFor(() -> "上证指数".equals(name.getText().toString())));
        // Positive values gain a leading plus sign and the percent gets a % sign: up_low 12.3 and
        // uppercent 0.41 give "+12.3", three spaces, "+0.41%".
        assertEquals("+12.3   +0.41%", ((TextView) main.findViewById(R.id.tv_shangzheng_down_up)).getText().toString());
        assertNotNull(server.last("407286"));
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/pic/ad1.png")))); // the banner loads its ad
        android.view.ViewGroup banner = (android.view.ViewGroup) main.findViewById(R.id.fragment_cycle_viewpager_content);
        // The banner nests its ViewPager as the first child of the content's first child.
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals(android.widget.ImageView.ScaleType.FIT_XY, ((android.widget.ImageView) ads.getChildAt(0)).getScaleType()); // the ad fills the banner
        // The answer row is created only after the 407283 reply is bound, so the lookup is polled
        // until it is not null.
        assertTrue(waitFor(() -> main.findViewById(R.id.huifu_wenti_name) != null));
        assertEquals("老王", ((TextView) main.findViewById(R.id.huifu_wenti_name)).getText().toString());

        main.findViewById(R.id.master_bangdan).performClick();
        // getNextStartedActivity removes intents from Robolectric's queue in start order, so each
        // tap below reads its own intent.
        Intent rankings = shadowOf(main).getNextStartedActivity();
        assertEquals(MasterListActivity.class.getName(), rankings.getComponent().getClassName());
        // the tap is also reported to the statistics address
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> "408000".equals(r.funcNo)
                && r.params.get("activity_data").contains("\"click_name\":\"count_find_gaoshou_list\""))));
        // The stats report goes to its own path, not to the address the 407xxx requests use.
        assertEquals("/servlet/stats", server.last("408000").path);
        main.findViewById(R.id.find_search_top).performClick();
        assertEquals("cn.com.norbenor.action.search", shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.wodejiaoyi_ll).performClick();
        assertEquals("cn.com.norbenor.action.login", shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.find_wenda_guangchang).performClick();
        assertEquals(SquareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void steadyAdviserWithoutMonthYieldIsShown() throws Exception {
        cn.com.norbenor.gentouwang.master.MasterTestSupport.login("55");
        // The adviser has rank_type stable and no month yield fields; the card must still be
        // drawn.
        server.answer("407290", new JSONArray("[{\"user_id\":\"88\",\"user_name\":\"高手甲\",\"rank_type\":\"stable\"}]"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        final android.view.View tougu = main.findViewById(R.id.fragment_content_tougu);
        assertTrue(waitFor(() -> tougu.findViewById(R.id.tougu_detail) != null));
        // The card's earnings title must read 30日收益 for this adviser.
        assertEquals("30日收益", ((TextView) tougu.findViewById(R.id.earnings_title)).getText().toString());
    }

    @Test
    public void indexRowWithoutItsQuoteOpensNothing() throws Exception {
        logout();
        // Only two indices, so the third row, chuanye_ll, has no quote to open.
        server.answer("407292", new JSONArray("[{\"stock_name\":\"上证指数\",\"now_price\":\"3000.50\",\"up_low\":\"12.3\",\"uppercent\":\"0.41\"},"
                + "{\"stock_name\":\"深证成指\",\"now_price\":\"9800.00\",\"up_low\":\"-20\",\"uppercent\":\"-0.2\"}]"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        final TextView second = (TextView) main.findViewById(R.id.shengzheng_data_tv);
        assertTrue(waitFor(() -> "深证成指".equals(second.getText().toString())));
        main.findViewById(R.id.chuanye_ll).performClick(); // only two indices came: the third row has none to open
        // Drains every intent the click started and checks none is the stock details action.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            assertNotEquals("cn.com.norbenor.action.StockDetails", started.getAction());
        }
    }

    /** Back on the Find tab after logging in, the live rooms are asked for that user. */
    @Test
    public void liveRoomsAreAskedForTheUserLoggedInSince() throws Exception {
        logout();
        // The controller is kept so the same activity can be paused and resumed after a later
        // login.
        org.robolectric.android.controller.ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The first live-room request goes out while logged out; it must arrive before the login
        // so that the one after resume can be told apart.
        assertTrue(waitFor(() -> server.last("407427") != null));
        cn.com.norbenor.gentouwang.master.MasterTestSupport.login("56");
        // Pausing and resuming is what makes the tab ask for live rooms again.
        opening.pause().resume();
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> "407427".equals(r.funcNo) && "56".equals(r.params.get("user_id")))));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h4000dp")
    public void recommendedAdvisersAndViewpointsChangeAndOpen() throws Exception {
        cn.com.norbenor.gentouwang.master.MasterTestSupport.login("53");
        // is_interested 0 makes the follow button start as not followed, so the first tap follows.
        server.answer("407290", new JSONArray("[{\"user_id\":\"88\",\"user_name\":\"高手甲\",\"is_interested\":\"0\"}]"));
        // totalPages 3 leaves room for the 换一换 tap to ask for page 2.
        server.answer("407282", new JSONArray("[{\"totalPages\":\"3\",\"currentPage\":\"1\",\"data\":[{\"daily_id\":\"D8\","
                + "\"title\":\"看多\",\"user_name\":\"高手甲\"}]}]"));
        server.answer("407427", new JSONArray("[{\"groupid\":\"L1\",\"groupname\":\"大盘直播\",\"is_join\":\"0\"}]"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        final android.view.View tougu = main.findViewById(R.id.fragment_content_tougu);
        final android.view.View option = main.findViewById(R.id.fragment_content_option);
        // Both cards fill only after their replies, so the test waits for both before touching
        // them.
        assertTrue(waitFor(() -> tougu.findViewById(R.id.tougu_detail) != null && option.findViewById(R.id.recommend_option) != null));
        assertEquals("53", server.last("407290").params.get("user_id"));
        assertTrue(waitFor(() -> main.findViewById(R.id.group_list_item) != null));
        assertTrue(main.findViewById(R.id.group_list_item).getHeight() > 0); // the tapped live-room row holds its name

        // following from the card stays after a redraw, and the next tap unfollows (407147)
        com.android.thinkive.framework.storage.DatabaseStorage storage = new com.android.thinkive.framework.storage.DatabaseStorage(main);
        storage.saveData("User_name", "13800000053");
        storage.saveData("User_password", "0123456789abcdef0123456789abcdef");
        // Each follow tap reads the next queued 407147 answer, so the answer is queued before each
        // tap: status 1 here, status 0 before the second tap.
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        cn.com.norbenor.gentouwang.master.MasterTestSupport.login("54"); // another login since the tab opened: the follow is that user's
        final TextView follow = (TextView) tougu.findViewById(R.id.master_attention_txt);
        follow.performClick();
        assertTrue(waitFor(() -> "已关注".equals(follow.getText().toString())));
        // interest_status 1 asks to follow, int_user_id is the adviser on the card, and user_id is
        // the login made after the tab opened.
        assertEquals("1", server.last("407147").params.get("interest_status"));
        assertEquals("88", server.last("407147").params.get("int_user_id"));
        assertEquals("54", server.last("407147").params.get("user_id"));
        // The adviser list supplies the row holding the follow button; rebinding its first row
        // must keep the followed state from the reply.
        android.widget.ListView list = (android.widget.ListView) tougu.findViewById(R.id.find_tougu_list);
        list.getAdapter().getView(0, list.getChildAt(0), list); // the page's redraw binds the row again
        assertEquals("已关注", follow.getText().toString());
        server.answer("407147", new JSONArray("[{\"interest_status\":\"0\"}]"));
        follow.performClick();
        assertTrue(waitFor(() -> "+关注".equals(follow.getText().toString())));
        assertEquals("0", server.last("407147").params.get("interest_status"));

        android.view.ViewGroup refresh = (android.view.ViewGroup) tougu.findViewById(R.id.llt_refresh);
        // A non-null drawable shows the refresh icon is set.
        assertNotNull("the spinning icon shows beside 换一换", ((android.widget.ImageView) refresh.findViewById(R.id.huan_yi_huan_icon)).getDrawable());
        refresh.performClick();
        // Waits for a 407290 request with select_num 1, then checks it went out for the current
        // login, 54, not the 53 of the opening load.
        assertTrue(waitFor(() -> "1".equals(server.last("407290").params.get("select_num"))));
        assertEquals("the user logged in now", "54", server.last("407290").params.get("user_id"));
        option.findViewById(R.id.llt_refresh).performClick();
        // Page 1 of 3 was shown, so 换一换 on the viewpoints asks for cur_page 2; the card must
        // refill before it is tapped.
        assertTrue(waitFor(() -> "2".equals(server.last("407282").params.get("cur_page"))
                && option.findViewById(R.id.recommend_option) != null));
        assertTrue(option.findViewById(R.id.recommend_option).getHeight() > 0); // the tapped viewpoint holds its title
        option.findViewById(R.id.recommend_option).performClick();
        Intent started;
        // Skips intents started by earlier taps until the viewpoint detail action turns up; null
        // means the queue ran out without it.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !"cn.com.norbenor.action.option.detail".equals(started.getAction()));
        assertNotNull(started);
        // The detail screen receives the daily_id of the viewpoint tapped.
        assertEquals("D8", started.getStringExtra("daily_id"));
    }
}
