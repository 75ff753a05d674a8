/*
 * Tests how a group owner handles a join application. The first test logs in to the chat SDK,
 * creates a group that needs approval and serves 407266 naming that group and applicant 8. Tapping
 * approve must then add the member, send 407255 and 407264, and leave one read message in the
 * group's conversation. The second test serves a group id the chat SDK does not know, so no 407264
 * may be sent and the screen must stay open. The class's own waitFor asserts on timeout and lists
 * the server's requests.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The group owner approves a join application: chat service adds the member and the welcome text
 *  lands in the group's conversation; the server hears of both. */
@RunWith(RobolectricTestRunner.class)
public class GroupApplyChatTest {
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
    public void approvingAnApplicationWelcomesTheMemberInTheGroupChat() throws Exception {
        // The latch is counted down only on success; an error leaves it at 1, so the await below
        // fails after 5 s.
        final CountDownLatch login = new CountDownLatch(1);
        EMClient.getInstance().login("gentouwang7", "pass123456", new EMCallBack() {
            public void onSuccess() {
                login.countDown();
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        assertTrue(login.await(5, TimeUnit.SECONDS));
        EMGroupManager.EMGroupOptions options = new EMGroupManager.EMGroupOptions();
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
        // A real group is created so that its id exists in the chat SDK and adding the member can
        // succeed.
        EMGroup group = EMClient.getInstance().groupManager().createGroup("Gold", "", new String[0], "", options);
        final String groupId = group.getGroupId();
        // The reply's groupid is that group's id, so approving adds user 8 to the group just
        // created.
        server.answer("407266", new JSONArray().put(new JSONObject().put("groupname", "Gold")
                .put("groupid", groupId).put("from_user_id", "8").put("from_user_name", "Lily")
                .put("from_user_image", "")));
        // Sets owner 7's id, nick and image directly on the shared user, without a login reply.
        UserInfo.getUserInstance().setUser_id("7");
        UserInfo.getUserInstance().setNick_name("Boss");
        UserInfo.getUserInstance().setBigImage("b.png");

        final GroupApplyForAdminActivity activity = Robolectric.buildActivity(GroupApplyForAdminActivity.class,
                new Intent().putExtra("notice_id", "N1")).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Gold".equals(((TextView) activity.findViewById(R.id.group_name)).getText().toString());
            }
        });
        // The screen's first request must carry the notice_id from the intent.
        assertEquals("N1", server.last("407266").params.get("notice_id"));
        activity.findViewById(R.id.add_group_pass).performClick();
        // A conversation appearing under the group id marks that the welcome message was stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EMClient.getInstance().chatManager().getAllConversations().get(groupId) != null;
            }
        });
        assertEquals("8", server.last("407255").params.get("invite_members"));
        assertEquals("1", server.last("407264").params.get("handle_status"));
        EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(groupId);
        assertEquals(EMConversation.EMConversationType.GroupChat, conversation.getType());
        // Exactly one message with none unread: the welcome text is counted as read in the group
        // chat.
        assertEquals(1, conversation.getAllMessages().size());
        assertEquals(0, conversation.getUnreadMsgCount());
    }

    @Test
    public void failedChatAddSendsNoAcceptance() throws Exception {
        // Drops earlier answers and recorded requests, so that any 407264 from another test does
        // not count against the null check below.
        server.clear();
        server.answer("407266", new JSONArray().put(new JSONObject().put("groupname", "Gone")
                .put("groupid", "g404").put("from_user_id", "9").put("from_user_name", "Tom")
                .put("from_user_image", "")));
        UserInfo.getUserInstance().setUser_id("7");
        final GroupApplyForAdminActivity activity = Robolectric.buildActivity(GroupApplyForAdminActivity.class,
                new Intent().putExtra("notice_id", "N2")).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Gone".equals(((TextView) activity.findViewById(R.id.group_name)).getText().toString());
            }
        });
        activity.findViewById(R.id.add_group_pass).performClick(); // the chat service has no such group
        // A fixed settle is used instead of waitFor because the check is that nothing arrives.
        MasterTestSupport.settle();
        assertNull(server.last("407264"));
        assertFalse(activity.isFinishing());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks before each round, then runs everything queued on the main looper; on timeout the
        // assertion message lists every request the server got.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out; the server got " + server.requests(), done.call());
    }
}
