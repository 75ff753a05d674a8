/*
 * Exercises the Q&A square screen as a plain user, as an adviser and while logged out. Each test
 * logs in or out through the shared helpers, registers canned replies by request code and then
 * builds SquareActivity. The tests read the parameters the server recorded to check what the
 * screen asked for. They poll view state because replies are handled asynchronously. After every
 * test OpenScreens.stop() runs, so a timer started by one screen can't keep firing into the next.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.fragments.SquareFragment;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.logout;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.shownTop;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.underStatusBar;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Q&A square's two tabs and filter; an adviser's push switch and grabbing a question. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {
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
    public void rightTabFilterAskesForRewardedQuestions() throws Exception {
        login("51");
        // Two solved answers from users 61 and 62, neither followed, so the list must show two
        // rows, each with a follow button.
        server.answer("407384", new org.json.JSONArray("[{\"currentPage\":\"1\",\"data\":[{\"is_solve\":\"1\",\"answer_user_id\":\"61\","
                + "\"answer_is_interest\":\"0\"},{\"is_solve\":\"1\",\"answer_user_id\":\"62\",\"answer_is_interest\":\"0\"}]}]"));
        server.answer("407147", new org.json.JSONArray("[{\"interest_status\":\"1\"}]"));
        final SquareActivity square = Robolectric.buildActivity(SquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)).setup().get();
        assertTrue(waitFor(() -> server.last("407384") != null));
        // The left tab's first load asks with is_free 2; the reward filter on the right tab later
        // asks 407385 with is_free 1.
        assertEquals("2", server.last("407384").params.get("is_free"));
        final android.widget.ListView answers = (android.widget.ListView) square.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> answers.getChildCount() == 2));
        answers.getChildAt(1).findViewById(R.id.bt).performClick(); // follows the second answerer
        // The button turns disabled only after the 407147 reply with interest_status 1 comes back,
        // and that request must name 62, the second row's user.
        assertTrue(waitFor(() -> !answers.getChildAt(1).findViewById(R.id.bt).isEnabled()));
        assertEquals("62", server.last("407147").params.get("int_user_id"));
        assertEquals("+关注", ((TextView) answers.getChildAt(0).findViewById(R.id.bt)).getText().toString()); // the first one is not followed
        assertFalse(square.findViewById(R.id.cb).isShown()); // a plain user gets no reminder box
        int bar = underStatusBar(square);
        assertTrue(shownTop(square.findViewById(R.id.tv_back)) >= bar); // "〈 返回" below the status bar

        square.findViewById(R.id.rb_right).performClick();
        assertEquals("全部", ((TextView) square.findViewById(R.id.tv_right)).getText().toString());
        square.findViewById(R.id.tv_right).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clearing the recorded requests first means the 407385 check below can only see the
        // request that the filter pick caused.
        server.clear();
        ((ViewGroup) filter.getContentView()).getChildAt(1).performClick();
        assertEquals("悬赏", ((TextView) square.findViewById(R.id.tv_right)).getText().toString());
        assertTrue(waitFor(() -> server.last("407385") != null));
        assertEquals("1", server.last("407385").params.get("is_free"));
    }

    /** A short page ends the list; a pull-down that brings a full page lets the next one load, one that brings none stops its spinner. */
    @Test
    public void pullDownLoadsMoreAgainAndStopsWhenEmpty() throws Exception {
        login("53");
        // A one-row page is shorter than a full page, so after this first load isNeedLoad must
        // turn false.
        server.answer("407384", new org.json.JSONArray("[{\"currentPage\":\"1\",\"data\":[{\"is_solve\":\"1\",\"answer_user_id\":\"61\","
                + "\"answer_is_interest\":\"0\"}]}]"));
        final SquareActivity square = Robolectric.buildActivity(SquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)).setup().get();
        // The first tab's fragment is picked by its mCurrentItem argument 0, since more than one
        // SquareFragment can be attached.
        final SquareFragment questions = (SquareFragment) square.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SquareFragment && f.getArguments().getInt("mCurrentItem") == 0).findFirst().get();
        final RefreshLayout refresh = (RefreshLayout) questions.getView().findViewById(R.id.master_swipe_layout);
        assertTrue(waitFor(() -> !refresh.isNeedLoad()));
        // Ten rows make a full page, so after this pull-down isNeedLoad must become true again and
        // let the next page load.
        org.json.JSONArray rows = new org.json.JSONArray();
        for (int i = 0; i < 10; i++) {
            rows.put(new org.json.JSONObject().put("is_solve", "1").put("answer_user_id", "7" + i).put("answer_is_interest", "0"));
        }
        server.answer("407384", new org.json.JSONArray().put(new org.json.JSONObject().put("currentPage", "1").put("data", rows)));
        questions.onPullDownToRefresh();
        assertTrue(waitFor(refresh::isNeedLoad));

        server.answer("407384", new org.json.JSONArray("[{\"currentPage\":\"1\",\"data\":[]}]"));
        // onPullDownToRefresh is called directly rather than by a gesture, so the spinner is
        // switched on by hand; the empty reply must then switch it off.
        refresh.setRefreshing(true); // the spinner of a pull-down
        questions.onPullDownToRefresh();
        assertTrue(waitFor(() -> !refresh.isRefreshing()));
    }

    @Test
    public void loggedOutSquareOffersLoginAndAsking() throws Exception {
        logout();
        final SquareActivity square = Robolectric.buildActivity(SquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)).setup().get();
        // Both views are polled for presence before their text is read, because they may appear
        // only after setup has settled.
        assertTrue(waitFor(() -> square.findViewById(R.id.llt_question) != null && square.findViewById(R.id.bt_login) != null));
        assertEquals("登录", ((TextView) square.findViewById(R.id.bt_login)).getText().toString());
        assertEquals("提问", ((TextView) square.findViewById(R.id.llt_question)).getText().toString());
        assertTrue(square.findViewById(R.id.llt_question).isShown());
    }

    @Test
    public void adviserTurnsPushOffAndGrabsAQuestion() throws Exception {
        login("52");
        // App_state 1 makes this user an adviser, for whom the push box shows and 提问 is hidden.
        cn.com.norbenor.gentouwang.master.user.UserInfo.getUserInstance().setApp_state("1");
        server.answer("407230", new org.json.JSONArray("[{\"is_push\":\"1\"}]"));
        // A single question Q7 from user 9 with reward 5; its bt button is the grab control the
        // wait below expects.
        server.answer("407340", new org.json.JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"refresh_time\":\"600\","
                + "\"ques_list\":[{\"ques_id\":\"Q7\",\"ques_user_id\":\"9\",\"ques_comment\":\"能买吗\",\"ques_reward_money\":\"5\"}]}]"));
        // The 407388 reply the grab waits for before the answer page is started.
        server.answer("407388", new org.json.JSONArray("[{\"is_lock\":\"1\"}]"));
        final SquareActivity square = Robolectric.buildActivity(SquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)).setup().get();
        final android.widget.CheckBox push = (android.widget.CheckBox) square.findViewById(R.id.cb);
        // The box is checked from the 407230 reply with is_push 1, and that request goes out with
        // msg_type 9.
        assertTrue(waitFor(() -> push.isChecked() && square.findViewById(R.id.bt) != null));
        assertEquals("9", server.last("407230").params.get("msg_type"));
        assertEquals("接收广场提问提醒", push.getText().toString());
        assertTrue(push.isShown());
        assertFalse(square.findViewById(R.id.llt_question).isShown()); // an adviser answers here; 提问 is for the others
        assertTrue(square.findViewById(R.id.rrt_top).getHeight() > 0); // the asker a finger can hit
        // Unchecking the box sends 407229 with is_push 0.
        push.performClick();
        assertTrue(waitFor(() -> server.last("407229") != null));
        assertEquals("0", server.last("407229").params.get("is_push"));

        square.findViewById(R.id.bt).performClick();
        // Both the request and the started activity are polled, because the answer page opens only
        // after the 407388 reply.
        assertTrue(waitFor(() -> server.last("407388") != null && shadowOf(square).peekNextStartedActivity() != null));
        assertEquals("Q7", server.last("407388").params.get("ques_id"));
        Intent answer = shadowOf(square).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.answer.detail", answer.getAction());
        assertEquals("Q7", answer.getStringExtra("ques_id"));
        assertTrue(answer.getBooleanExtra("start_jishi", false));
    }
}
