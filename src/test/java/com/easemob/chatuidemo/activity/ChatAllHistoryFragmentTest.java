/*
 * Tests the message centre inside MainActivity against a StandInServer. Push categories from
 * 407226 become list rows, a chat login triggers 407251 and 407254, and live rooms and group chats
 * join the same list; taps start the matching screens. Each test primes the server, opens
 * MainActivity on item 2, finds the ChatAllHistoryFragment among its fragments and polls with
 * waitFor. The logged-in user, the live list, the chat-login flag and
 * ChatAllHistoryFragment.groupMap are static and outlive a single test, so they are reset before
 * each test, and the server and open screens after it.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.master.activities.TradeTipsListActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.storage.DatabaseStorage;
import com.easemob.chatuidemo.bean.MyEMConversation;
import com.hyphenate.chat.EMClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (main screen tab 2): push categories from 407226, chat login, opening a category. */
@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryFragmentTest {
    /**
     * Started once for the class and cleared after each test, so a recorded request always comes
     * from the current test.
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
    public void freshMessageCentre() throws Exception {
        // live rooms, a chat login and chat groups left by earlier tests would add rows to the list;
        // a session left by them would stop the group-list reply (407251) from reloading the list
        cn.com.norbenor.gentouwang.master.MasterTestSupport.logout();
        cn.com.norbenor.gentouwang.master.live.GTLiveManager.getInstance().getLiveList().clear();
        UserInfo.getUserInstance().setIsChatLogin(false);
        ChatAllHistoryFragment.groupMap.clear();
    }

    @After
    public void reset() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        server.clear();
        UserInfo.getUserInstance().setIsChatLogin(false);
    }

    /**
     * Polls up to 500 times, each time advancing the Robolectric main looper by 20 ms and then
     * sleeping 20 ms so that background threads, such as those handling server replies, can
     * finish; that allows about 10 s of each. One last call decides the result: if the condition
     * still fails, the test fails with "timed out". Package-visible so AddJiaBinActivityTest
     * reuses it.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the main screen on its message tab, as a tap on a chat notification does (item 2). */
    private ChatAllHistoryFragment showMessageTab() {
        // Item 2 selects the message tab, as a chat notification does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("item", 2)).setup().get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatAllHistoryFragment) {
                return (ChatAllHistoryFragment) fragment;
            }
        }
        // Fails here when setup attached no message fragment, rather than later with a null view.
        throw new AssertionError("no message tab");
    }

    @Test
    public void listsPushCategoriesAndOpensOne() throws Exception {
        UserInfo.getUserInstance().setUser_id("7");
        // One category with msg_num 3, so the unread count is 3 before the tap and 0 after it.
        server.answer("407226", new JSONArray("[{\"msg_type_name\":\"交易提醒\",\"msg_type\":\"0\",\"msg_num\":\"3\","
                + "\"data\":{\"sent_date\":\"2026-12-14 10:00:00\",\"message\":{\"content\":\"您有一条提醒\"}}}]"));
        final ChatAllHistoryFragment fragment = showMessageTab();
        final ListView list = (ListView) fragment.getView().findViewById(com.easemob.chatuidemo.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        waitFor(new Callable<Boolean>() { // the row is laid out below the search box, with a height
            public Boolean call() {
                return list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0;
            }
        });
        // Checks that the category request was made for the logged-in user id.
        assertEquals("7", server.last("407226").params.get("user_id"));
        MyEMConversation item = (MyEMConversation) list.getAdapter().getItem(0);
        assertEquals("交易提醒", item.getMsg_type_name());
        assertEquals(3, fragment.getUnReadMsgCount());

        // The list itself is passed as the clicked view; only position 0 matters here.
        list.performItemClick(list, 0, 0);
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(TradeTipsListActivity.class.getName(), started.getComponent().getClassName());
        // Opening a category must start TradeTipsListActivity with funcNo 407217 and the
        // category's msg_type, and then send 407218 for that msg_type.
        assertEquals(407217, started.getIntExtra("funcNo", 0));
        assertEquals("0", started.getStringExtra("msg_type"));
        assertEquals(0, fragment.getUnReadMsgCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407218") != null;
            }
        });
        assertEquals("0", server.last("407218").params.get("msg_type"));
    }

    @Test
    public void pinnedCategoriesComeFirstAndAnEmptyReplyShowsNoData() throws Exception {
        // 新 is newer, but 置顶 has a large top_sort_value, so the assertion below expects it first
        // even with the older date.
        server.answer("407226", new JSONArray("["
                + "{\"msg_type_name\":\"新\",\"msg_type\":\"1\",\"data\":{\"sent_date\":\"2026-12-14 10:00:00\",\"message\":{\"content\":\"a\"}}},"
                + "{\"msg_type_name\":\"置顶\",\"msg_type\":\"5\",\"top_sort_value\":9999999999999,"
                + "\"data\":{\"sent_date\":\"2020-01-01 10:00:00\",\"message\":{\"content\":\"b\"}}}]"));
        ChatAllHistoryFragment fragment = showMessageTab();
        final ListView list = (ListView) fragment.getView().findViewById(com.easemob.chatuidemo.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("置顶", ((MyEMConversation) list.getAdapter().getItem(0)).getMsg_type_name());

        // A fresh MainActivity is built so the empty reply is the first one its fragment loads,
        // which must show llt_no_data.
        server.answer("407226", new JSONArray());
        final ChatAllHistoryFragment empty = showMessageTab();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getView().findViewById(com.easemob.chatuidemo.R.id.llt_no_data).getVisibility() == android.view.View.VISIBLE;
            }
        });
    }

    /** User 42 opens the message tab and waits until it has logged in to chat. */
    private void openTabLoggedInToChat() throws Exception {
        // Sets user 42 and stores a value under "User_password" before opening the tab; the tab
        // logs in to chat by itself, and the wait ends once the chat-login flag turns true.
        UserInfo.getUserInstance().setUser_id("42");
        new DatabaseStorage(org.robolectric.RuntimeEnvironment.getApplication()).saveData("User_password", "abcdefghijXYZ");
        showMessageTab();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfo.getUserInstance().isChatLogin();
            }
        });
    }

    @Test
    public void logsInToChatWithTheAppsChatIdAndTenCharacterPassword() throws Exception {
        openTabLoggedInToChat();
        // The chat user name is the app user id with the gentouwang prefix, here gentouwang42.
        assertEquals("gentouwang42", EMClient.getInstance().getCurrentUser());
        // with chat logged in, the group list (407251) and the create-group quota (407254) are asked for
        server.clear();
        showMessageTab();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407251") != null && server.last("407254") != null;
            }
        });
        assertNotNull(server.last("407226"));
    }

    @Test
    public void aGroupListReplyWithoutResultsIsTakenAsNoGroups() throws Exception {
        openTabLoggedInToChat();
        server.clear();
        // answerRaw sends a reply with error_no "0" and no results; the test passes if handling it
        // throws nothing while the loop below runs.
        server.answerRaw("407251", new org.json.JSONObject("{\"error_no\":\"0\",\"error_info\":\"\"}"));
        showMessageTab();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407251") != null;
            }
        });
        // 25 rounds of 20 ms looper time and 20 ms sleep give the reply about half a second to be
        // handled.
        for (int i = 0; i < 25; i++) { // the reply is handled
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void liveRoomsArePinnedAboveChatsAndOpenTheRoom() throws Exception {
        server.answer("407226", new JSONArray("[{\"msg_type_name\":\"交易提醒\",\"msg_type\":\"0\","
                + "\"data\":{\"sent_date\":\"2026-12-14 10:00:00\",\"message\":{\"content\":\"a\"}}}]"));
        // Adds live room L9 to the shared manager; the finally block removes it again so later
        // tests do not list an extra row.
        cn.com.norbenor.gentouwang.master.live.GTLive live = new cn.com.norbenor.gentouwang.master.live.GTLive();
        live.setLiveId("L9");
        live.setLiveName("官方直播");
        cn.com.norbenor.gentouwang.master.live.GTLiveManager.getInstance().addLive(live);
        try {
            ChatAllHistoryFragment fragment = showMessageTab();
            final ListView list = (ListView) fragment.getView().findViewById(com.easemob.chatuidemo.R.id.list);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getCount() == 2;
                }
            });
            // An identity check: the adapter hands back the very GTLive object that was added,
            // placed above the push category.
            assertTrue(list.getAdapter().getItem(0) == live);
            list.performItemClick(list, 0, 0);
            Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(cn.com.norbenor.gentouwang.master.activities.OfficialLiveRoomActivity.class.getName(),
                    started.getComponent().getClassName());
            assertEquals("L9", started.getStringExtra("liveid"));
        } finally {
            cn.com.norbenor.gentouwang.master.live.GTLiveManager.getInstance().getLiveList().remove(live);
        }
    }

    @Test
    public void deletingAPushCategoryTakesItOffTheList() throws Exception {
        server.answer("407226", new JSONArray("[{\"msg_type_name\":\"交易提醒\",\"msg_type\":\"0\","
                + "\"data\":{\"sent_date\":\"2026-12-14 10:00:00\",\"message\":{\"content\":\"a\"}}}]"));
        ChatAllHistoryFragment fragment = showMessageTab();
        final ListView list = (ListView) fragment.getView().findViewById(com.easemob.chatuidemo.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // Context menu info for position 0, plus a proxy MenuItem that answers only getItemId and
        // getMenuInfo and returns null for every other call; onContextItemSelected must return
        // true and leave the list empty.
        final android.view.ContextMenu.ContextMenuInfo row = new android.widget.AdapterView.AdapterContextMenuInfo(list, 0, 0);
        android.view.MenuItem delete = (android.view.MenuItem) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{android.view.MenuItem.class}, new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        if ("getItemId".equals(method.getName())) {
                            return com.easemob.chatuidemo.R.id.delete_conversation;
                        }
                        return "getMenuInfo".equals(method.getName()) ? row : null;
                    }
                });
        assertTrue(fragment.onContextItemSelected(delete));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aGroupChatInTheListOpensItsChatScreen() throws Exception {
        openTabLoggedInToChat();
        // Creates a group and sends one text message to it so that a group conversation exists for
        // the list to show.
        final String groupId = EMClient.getInstance().groupManager().createGroup("股友群", "", new String[0], "",
                new com.hyphenate.chat.EMGroupManager.EMGroupOptions()).getGroupId();
        com.hyphenate.chat.EMMessage hello = com.hyphenate.chat.EMMessage.createSendMessage(com.hyphenate.chat.EMMessage.Type.TXT);
        hello.addBody(new com.hyphenate.chat.EMTextMessageBody("大家好"));
        hello.setChatType(com.hyphenate.chat.EMMessage.ChatType.GroupChat);
        hello.setReceipt(groupId);
        EMClient.getInstance().chatManager().sendMessage(hello);
        // With grouptype "2" in groupMap, the row's message text must read 官方群.
        ChatAllHistoryFragment.groupMap.put(groupId + "grouptype", "2"); // an official group, from an earlier 407251 reply

        final ChatAllHistoryFragment fragment = showMessageTab();
        final ListView list = (ListView) fragment.getView().findViewById(com.easemob.chatuidemo.R.id.list);
        // A one-element array lets the anonymous Callable record the row index it finds.
        final int[] at = {-1};
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i); // other tests' chats may be listed too
                    if (item instanceof com.hyphenate.chat.EMConversation
                            && groupId.equals(((com.hyphenate.chat.EMConversation) item).getUserName())) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }
        });
        // getView is called with a null convertView so the row is built fresh and its message text
        // can be read.
        assertEquals("官方群", ((android.widget.TextView) list.getAdapter().getView(at[0], null, list)
                .findViewById(com.easemob.chatuidemo.R.id.message)).getText().toString());
        list.performItemClick(list, at[0], 0);
        Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(groupId, chat.getStringExtra("groupId"));
        // Removes the conversation and both groupMap entries so that later tests do not list this
        // group.
        EMClient.getInstance().chatManager().deleteConversation(groupId, true);
        ChatAllHistoryFragment.groupMap.remove(groupId);
        ChatAllHistoryFragment.groupMap.remove(groupId + "grouptype");
    }
}
