/*
 * Drives two detail screens against a test server that records every request and returns canned
 * replies by function number. The first test opens a question's answer page as the asker. It
 * praises the single answer, marks it useful, and checks that the new state survives the row being
 * bound again. The second test opens a viewpoint and replies to its one comment. It checks the
 * sent fields and that the reloaded reply is shown. Each test clears recorded requests, logs in as
 * user 7 before it runs, and closes screens and clears the user afterwards.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.norbenor.gentouwang.OpenScreens;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Praise (407196) and "useful" (407174) on an answer of a question, reply to a viewpoint's comment (407193). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // tall enough to lay out the rows under the page header
public class PraiseUsefulReplyTest {
    /**
     * Shared by both tests; logIn clears its recorded requests so that param only sees the current
     * test's traffic.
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

    /**
     * Reads one named parameter from the most recent recorded request with the given function
     * number.
     */
    private static String param(String funcNo, String name) {
        return server.last(funcNo).params.get(name);
    }

    @Before
    public void logIn() throws Exception {
        // Clearing first matters, because a request left over from the other test would make param
        // read stale values.
        server.clear();
        MasterTestSupport.login("7");
    }

    @After
    public void logOut() {
        // Closes the screens opened during the test and drops the login, so the next test starts
        // logged out.
        OpenScreens.stop();
        UserInfo.getUserInstance().clearUserInfo();
    }

    @Test
    public void askerPraisesAnAnswerAndMarksItUseful() throws Exception {
        // a logged-in user has his login kept, which the praise button checks
        DatabaseStorage storage = new DatabaseStorage(CoreApplication.getInstance());
        storage.saveData("User_name", "13800000007");
        storage.saveData("User_password", "salt7");
        // ques_user_id 7 matches the logged-in user, so the page is seen by the asker: one answer
        // 301, not praised, with 4 praises and is_useful empty.
        server.answer("407386", new JSONArray("[{\"ques_user_id\":\"7\",\"ques_comment\":\"后市如何\",\"answer_list\":["
                + "{\"answer_id\":\"301\",\"answer_user_id\":\"88\",\"answer_user_name\":\"高手乙\",\"answer_comment\":\"震荡向上\","
                + "\"praise_status\":\"0\",\"praise_num\":\"4\",\"is_useful\":\"\"}]}]"));
        // The praise reply carries the new count, 5, which the test expects to replace the shown
        // 4.
        server.answer("407196", new JSONArray("[{\"praise_num\":\"5\"}]"));
        server.answer("407174", new JSONArray("[{}]"));
        Intent intent = new Intent("cn.com.norbenor.action.answer.detail").putExtra("ques_id", "12").putExtra("ques_user_id", "7");
        final WenDaDetailActivity page = Robolectric.buildActivity(WenDaDetailActivity.class, intent).setup().get();
        // Polls until the answer row has been bound, since the 407386 reply is handled
        // asynchronously.
        assertTrue(MasterTestSupport.waitFor(() -> page.findViewById(R.id.praise_count) != null));
        final TextView count = (TextView) page.findViewById(R.id.praise_count);
        assertEquals("4", count.getText().toString());
        assertTrue(page.findViewById(R.id.rl_praise_layout).getHeight() > 0); // the praise a finger can hit
        assertEquals("向他提问", ((TextView) page.findViewById(R.id.start_tiwen)).getText().toString());

        page.findViewById(R.id.rl_praise_layout).performClick();
        // 5 can only come from the 407196 reply, because the list reply said 4.
        assertTrue(MasterTestSupport.waitFor(() -> "5".contentEquals(count.getText())));
        assertEquals(page.getResources().getColor(R.color.sure_red), count.getCurrentTextColor());
        // The praise targets answer_id 301 with target_type 3 and praise_status 1, and user_id is
        // the logged-in 7.
        assertEquals("301", param("407196", "target_id"));
        assertEquals("3", param("407196", "target_type"));
        assertEquals("1", param("407196", "praise_status"));
        assertEquals("7", param("407196", "user_id"));
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.master_pull_refresh_list);
        // The first child after the headers is the answer row; passing it back as convertView
        // rebinds the same views in place.
        final View row = list.getChildAt(list.getHeaderViewsCount());
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list); // scrolling binds the row again
        // After rebinding, the row must keep the praised count and colour instead of falling back
        // to the listed 4 and unpraised state.
        assertEquals("5", count.getText().toString());
        assertEquals(page.getResources().getColor(R.color.sure_red), count.getCurrentTextColor());

        final View useful = page.findViewById(R.id.useful);
        assertEquals("有用", ((TextView) useful).getText().toString());
        assertEquals("没用", ((TextView) page.findViewById(R.id.no_useful)).getText().toString());
        useful.performClick();
        // Disabling useful is the sign that the 407174 reply was handled; no_useful is hidden at
        // the same time.
        assertTrue(MasterTestSupport.waitFor(() -> !useful.isEnabled()));
        assertEquals(View.GONE, page.findViewById(R.id.no_useful).getVisibility());
        assertEquals("301", param("407174", "answer_id"));
        assertEquals("1", param("407174", "is_useful"));
        assertEquals("7", param("407174", "user_id"));
        // A second rebind must not re-enable useful or bring back no_useful.
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
        assertFalse(useful.isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.no_useful).getVisibility());
    }

    @Test
    public void replyToAViewpointCommentIsSentAndShown() throws Exception {
        // Viewpoint 55 has one comment, c1 by user 9, and the reply button is bound onto that
        // comment's row.
        server.answer("407122", new JSONArray("[{\"daily_id\":\"55\",\"content\":\"看好白酒\",\"comment_num\":\"1\",\"user_id\":\"8\"}]"));
        server.answer("407192", new JSONArray("[{\"comment_id\":\"c1\",\"user_id\":\"9\",\"user_name\":\"股友甲\",\"content\":\"同意\"}]"));
        server.answer("407193", new JSONArray("[{}]"));
        final MyOptionDetailActivity detail = Robolectric.buildActivity(MyOptionDetailActivity.class,
                new Intent("cn.com.norbenor.action.option.detail").putExtra("daily_id", "55")).setup().get();
        assertTrue(MasterTestSupport.waitFor(() -> detail.findViewById(R.id.adapter_item_suer_reply) != null));

        assertEquals("回复", ((TextView) detail.findViewById(R.id.adapter_item_suer_reply)).getText().toString());
        // Tapping reply opens the comment_content input box, which the test then fills.
        detail.findViewById(R.id.adapter_item_suer_reply).performClick();
        final EditText box = (EditText) detail.findViewById(R.id.comment_content);
        box.setText("我也看好");
        // the reloaded comments carry the reply
        server.answer("407192", new JSONArray("[{\"comment_id\":\"c1\",\"user_id\":\"9\",\"user_name\":\"股友甲\",\"content\":\"同意\","
                + "\"reply\":[{\"user_name\":\"nick7\",\"to_user_name\":\"股友甲\",\"content\":\"我也看好\"}]}]"));
        // The 407192 reply was already swapped for one carrying the reply, so the reload after
        // sending shows exactly one reply view.
        detail.findViewById(R.id.sure_reply).performClick();
        final LinearLayout replies = (LinearLayout) detail.findViewById(R.id.comment_reply_content);
        assertTrue(MasterTestSupport.waitFor(() -> replies.getChildCount() == 1));
        // The input box is cleared after a successful send.
        assertEquals("", box.getText().toString());
        // A reply to a comment must go out as 407193 only, never as the 407191 request.
        assertFalse(server.requests().stream().anyMatch(r -> "407191".equals(r.funcNo)));
        assertEquals("c1", param("407193", "comment_id"));
        assertEquals("我也看好", param("407193", "content"));
        // to_user is the id of the comment's author (9), not the viewpoint author (8).
        assertEquals("9", param("407193", "to_user"));
        assertEquals("7", param("407193", "user_id"));
        assertFalse(detail.findViewById(R.id.award_icon).isShown()); // no tip for an author who is not certified
    }
}
