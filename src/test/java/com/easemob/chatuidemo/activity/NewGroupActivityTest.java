/*
 * Exercises group creation, the resulting group chat and its menu under Robolectric, with a local
 * server recording requests and EMClient logged in as gentouwang7 before every test. The main flow
 * clicks the grid's first cell, which starts CreatChatRoomActivity, and feeds that screen's result
 * back with receiveResult. It then fills in the name, ticks the agreement and submits, which sends
 * request 407244 and starts ChatActivity. The chat intent's groupId is compared with the groupid
 * sent in that request, and the intent is then built into a real activity to send a message and
 * open the menu. Other tests cover the manifest actions, refused input and the menu a non-owner
 * sees.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.master.activities.GroupDetailActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.domain.MyUser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static com.easemob.chatuidemo.activity.ChatAllHistoryFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a group chat (picked fans invited), then chatting in it and reaching its guest screens. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {
    /**
     * Static so the static setup and teardown methods share one server for the class.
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

    @Before
    public void logIn() throws Exception {
        // Drops the previous test's requests, so the null check in
        // refusesEmptyNameAndUnreadAgreement only sees its own.
        server.clear();
        UserInfo.getUserInstance().setUser_id("7");
        UserInfo.getUserInstance().setSamllImage("");
        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // read, because captured locals must be final.
        final boolean[] done = {false};
        EMClient.getInstance().login("gentouwang7", "0123456789", new EMCallBack() {
            public void onSuccess() {
                done[0] = true;
            }

            // A failed login leaves done false, so the wait below does not see it as finished.
            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * Builds a MyUser whose username has the same gentouwang-plus-id form as the logged-in
     * account, with an empty avatar.
     */
    private static MyUser fan(String id) {
        MyUser user = new MyUser();
        user.setUser_id(id);
        user.setUsername("gentouwang" + id);
        user.setAvatar("");
        return user;
    }

    @Test
    public void createsGroupWithPickedFansAndOpensItsChat() throws Exception {
        final NewGroupActivity activity = Robolectric.buildActivity(NewGroupActivity.class,
                new Intent().putExtra("title", "创建群组")).setup().get();
        ArrayList<MyUser> picked = new ArrayList<MyUser>();
        picked.add(fan("12"));
        picked.add(fan("34"));
        // the "+" cell opens the fan picker, which returns the picked fans
        ((android.widget.GridView) activity.findViewById(R.id.gridview)).getChildAt(0).performClick();
        // getNextStartedActivity takes the intent that the click started from Robolectric's record
        // of started activities.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatChatRoomActivity.class.getName(), picker.getComponent().getClassName());
        // Hands the screen the result of the picker, RESULT_OK with both fans, as
        // CreatChatRoomActivity returns on submit.
        shadowOf(activity).receiveResult(picker,
                android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("userList", picked));
        ((EditText) activity.findViewById(R.id.edit_group_name)).setText("价值投资群");
        ((CheckBox) activity.findViewById(R.id.cb_read_tips)).setChecked(true);
        // With two fans, a name and the agreement ticked, nothing stops the submit.
        activity.findViewById(R.id.tv_submit).performClick();

        // Submission finishes later: the wait holds until request 407244 is recorded and the
        // activity is finishing, and only then is what it started read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407244") != null && activity.isFinishing();
            }
        });
        StandInServer.Request request = server.last("407244");
        assertEquals("价值投资群", request.params.get("groupname"));
        // Invited members are sent as user ids joined by commas in pick order, 12 then 34.
        assertEquals("12,34", request.params.get("invite_members"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // chatType 2 is the same value memberMenuOffersGroupDetailsAndTipping passes for a group
        // chat; the default of 0 would show the extra was missing.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(request.params.get("groupid"), chat.getStringExtra("groupId"));

        // the owner chats in the new group and reaches the guest settings from the group menu
        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ((EditText) chatActivity.findViewById(R.id.et_sendmessage)).setText("大家好");
        // Sending adds one row to the chat list and one message to the group's conversation in
        // EMClient.
        chatActivity.findViewById(R.id.btn_send).performClick();
        assertEquals(1, ((ListView) chatActivity.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(1, EMClient.getInstance().chatManager().getAllConversations()
                .get(chat.getStringExtra("groupId")).getAllMessages().size());
        chatActivity.findViewById(R.id.tv_right).performClick();
        // For the owner, item 1 of the group menu starts SetJiaBinActivity with the group id and
        // type 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent guests = shadowOf(chatActivity).getNextStartedActivity();
        assertEquals(SetJiaBinActivity.class.getName(), guests.getComponent().getClassName());
        assertEquals(chat.getStringExtra("groupId"), guests.getStringExtra("groupid"));
        assertEquals("1", guests.getStringExtra("type"));
    }

    @Test
    public void appActionsReachTheChatScreens() {
        // Resolves the custom actions through the manifest, so these assertions catch an intent
        // filter that is removed or that points at another activity.
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(ChatActivity.class.getName(),
                pm.resolveActivity(new Intent("cn.com.norbenor.action.chat"), 0).activityInfo.name);
        assertEquals(NewGroupActivity.class.getName(),
                pm.resolveActivity(new Intent("cn.com.norbenor.action.newGroup"), 0).activityInfo.name);
    }

    @Test
    public void refusesEmptyNameAndUnreadAgreement() {
        NewGroupActivity activity = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_group_name)).setText("   ");
        // A name made only of spaces counts as empty; the refusal starts AlertDialog with the text
        // in its msg extra instead of showing a toast.
        activity.findViewById(R.id.tv_submit).performClick();
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), alert.getComponent().getClassName());
        assertEquals("群组名称不能为空", alert.getStringExtra("msg"));

        ((EditText) activity.findViewById(R.id.edit_group_name)).setText("群");
        // A non-blank name with the agreement unticked is refused next, again through AlertDialog.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先阅读并接受《群服务协议》", shadowOf(activity).getNextStartedActivity().getStringExtra("msg"));
        // Neither refusal sent anything to the server.
        assertTrue(server.last("407244") == null);
    }

    @Test
    public void memberMenuOffersGroupDetailsAndTipping() throws Exception {
        // The group is created while gentouwang7 is logged in, so once gentouwang8 logs in below,
        // the chat is seen by a member who is not the owner.
        EMGroup group = EMClient.getInstance().groupManager().createGroup("别人的群", "", new String[0], "",
                new com.hyphenate.chat.EMGroupManager.EMGroupOptions());
        // No callback is given; the wait polls getCurrentUser instead.
        EMClient.getInstance().login("gentouwang8", "0123456789", null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "gentouwang8".equals(EMClient.getInstance().getCurrentUser());
            }
        });
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("chatType", 2).putExtra("groupId", group.getGroupId())).setup().get();
        chat.findViewById(R.id.tv_right).performClick();
        // For a member, item 0 starts GroupDetailActivity and item 1 starts AddJiaBinActivity with
        // type 2, where the owner's item 1 started SetJiaBinActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), details.getComponent().getClassName());
        chat.findViewById(R.id.tv_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent tip = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddJiaBinActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("2", tip.getStringExtra("type"));
    }
}
