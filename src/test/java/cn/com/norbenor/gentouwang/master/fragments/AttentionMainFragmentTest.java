/*
 * Checks the follows screen, MineAttentionActivity, against a local server that runs once for the
 * whole class. Each test logs a user in and queues a reply or an error for request 407149. It then
 * builds the activity through Robolectric's full lifecycle and polls with waitFor until the
 * asynchronous reply reaches the views. The success test checks the first row, the hidden
 * empty-state text and the user id sent. The failure test checks that the loading view goes away
 * and a toast appears.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbenor.gentouwang.activities.MineAttentionActivity;
import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "我的关注" lists the masters the user follows (407149 reply reaches the list). */
@RunWith(RobolectricTestRunner.class)
public class AttentionMainFragmentTest {
    /**
     * Shared by both tests. It starts before the first test and stops after the last, so each test
     * must queue its answer before building the activity.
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
    public void followsListFillsFromReply() throws Exception {
        // The id given here is the one the 407149 request must carry, as checked at the end of the
        // test.
        login("41");
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"90\","
                + "\"user_name\":\"关注的高手\",\"total_yields\":\"5.5\",\"success_rate\":\"70\",\"total_intrest_num\":\"3\"}]}]"));
        // setup() runs create, start and resume, so the follows request is already sent when this
        // returns; that is why the answer is queued first.
        MineAttentionActivity host = Robolectric.buildActivity(MineAttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineAttentionActivity.class)).setup().get();
        final ListView list = (ListView) host.findViewById(R.id.attention_pull_list_view);
        // The reply arrives off the main thread, so the row count is polled instead of read right
        // after setup.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertFalse(host.findViewById(R.id.tv_no_data).isShown()); // no 暂无关注 under the follows
        assertEquals("关注的高手", ((TextView) list.getChildAt(0).findViewById(R.id.master_name)).getText().toString());
        // last() gives the most recent 407149 request the server received, so its user_id shows
        // which login the screen used.
        assertEquals("41", server.last("407149").params.get("user_id"));
    }

    /** A follows list the server cannot give stops its loading circle and says so. */
    @Test
    public void failedFollowsListStopsLoadingAndSaysSo() throws Exception {
        login("42");
        // Code "-1" with a message makes the request fail, which drives the screen's error branch
        // instead of the list.
        server.answerError("407149", "-1", "系统繁忙");
        final MineAttentionActivity host = Robolectric.buildActivity(MineAttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineAttentionActivity.class)).setup().get();
        // Only a hidden loading view proves the failure reached the screen; the toast text is then
        // read from Robolectric's shadow.
        assertTrue(waitFor(() -> !host.findViewById(R.id.loading_content).isShown()));
        assertEquals("网络数据异常", ShadowToast.getTextOfLatestToast());
    }
}
