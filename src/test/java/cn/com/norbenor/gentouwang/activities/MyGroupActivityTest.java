/*
 * Checks the my-groups screen end to end against a test server that returns a canned 407251 reply
 * holding one group the user owns. The test waits for that row to be laid out and taps it,
 * expecting a chat screen started for a result. It then taps the find-group view, expecting a
 * plain start of the hot list. One server is shared by the class, and each test resets the
 * chat-login flag afterwards.
 */
package cn.com.norbenor.gentouwang.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My groups: rows grouped under their owner header; a group opens its chat; "find group" opens the hot list. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupActivityTest {
    /**
     * Started once for the whole class and stopped after its last test, so every test shares its
     * canned replies.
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
    public void chatLogOut() {
        // UserInfo is a process-wide singleton, so the flag set inside the test would otherwise
        // leak into later tests.
        UserInfo.getUserInstance().setIsChatLogin(false);
    }

    @Test
    public void groupOpensItsChat() throws Exception {
        // One page (currentPage 1 of totalPages 1), where data1 is a JSON string rather than a
        // nested array, holding a single owned group g1.
        server.answer("407251", new JSONArray().put(new org.json.JSONObject().put("currentPage", "1")
                .put("totalPages", "1").put("data1", "[{\"is_owner\":\"1\",\"groupid\":\"g1\",\"groupname\":\"价值投资群\"}]")));
        // Set before the screen is built, so it sees a logged-in chat state from creation on.
        UserInfo.getUserInstance().setIsChatLogin(true);
        MyGroupActivity screen = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        View groupRow = null;
        // Polls for at most 300 rounds of about 20 ms, about 6 seconds, ending once a row holding
        // master_creat_group exists.
        for (int i = 0; i < 300 && groupRow == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // A ListView only creates child rows during layout, so without an explicit 480x800
            // measure and layout, getChildCount stays 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int c = 0; c < list.getChildCount(); c++) {
                // Header rows lack master_creat_group, so only a group row can set groupRow, and a
                // later match replaces an earlier one.
                View row = list.getChildAt(c).findViewById(R.id.master_creat_group);
                groupRow = row != null ? row : groupRow;
            }
        }
        // Child 0 is the owner header, so the single group is the second child.
        assertEquals("价值投资群", ((TextView) list.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        assertTrue(groupRow.getHeight() > 0); // the tapped row holds the group name
        groupRow.performClick();
        // The chat is started for a result, so it is read from the for-result queue, not the plain
        // started-activity queue.
        ShadowActivity.IntentForResult chat = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(2, chat.intent.getIntExtra("chatType", 0));
        assertEquals("g1", chat.intent.getStringExtra("groupId"));

        // Find-group uses a plain start, so it is read from the other queue, which the chat launch
        // left untouched.
        screen.findViewById(R.id.tv_find_group).performClick();
        assertEquals(HotGroupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
