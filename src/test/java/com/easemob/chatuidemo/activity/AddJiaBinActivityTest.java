/*
 * Drives AddJiaBinActivity under Robolectric against a StandInServer that answers numbered
 * requests with canned JSON and records each request's params. Each test primes answers with
 * server.answer and builds the activity with an Intent whose "type" extra picks the mode: "5"
 * removes members, "1" picks guests and "2" lists hosts to tip. It then polls with the shared
 * waitFor until a row count, a recorded request or a finishing activity appears, and checks what
 * was sent. One server serves the whole class, so tests depend on the server being cleared between
 * them.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.easemob.chatuidemo.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static com.easemob.chatuidemo.activity.ChatAllHistoryFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The group owner removes picked members (type "5"): chat SDK removal, then 407256; a member tips a host (type "2"): 407203. */
@RunWith(RobolectricTestRunner.class)
public class AddJiaBinActivityTest {
    /**
     * Shared by every test in the class; created once in startServer and stopped in stopServer, so
     * it must be static for those class-level hooks.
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
    public void clearAnswers() {
        server.clear(); // one test's 407256 must not count as the next one's
    }

    /**
     * Logs the chat client in and blocks until getCurrentUser reports the same name; the callback
     * ignores errors, so a failed login shows up only as waitFor's "timed out" assertion.
     */
    private static void chatLogin(final String user) throws Exception {
        EMClient.getInstance().login(user, "0123456789", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user.equals(EMClient.getInstance().getCurrentUser());
            }
        });
    }

    /** The owner (user 7) opens 移除成员 on a group holding 12 and 34; the server lists the given rows. */
    private static ListView openRemoval(String rows, final int count) throws Exception {
        // User 7 logs in to chat as gentouwang7 and then creates the group, so the chat SDK
        // removal that follows has real members, 12 and 34, to drop.
        UserInfo.getUserInstance().setUser_id("7");
        chatLogin("gentouwang7");
        EMGroup group = EMClient.getInstance().groupManager().createGroup("群", "", new String[]{"gentouwang12", "gentouwang34"},
                "", new EMGroupManager.EMGroupOptions());
        // The reply holds a single page (currentPage 1 of totalPages 1) around the caller's rows,
        // so no further page is expected from pulling up.
        server.answer("407252", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[" + rows + "]}]"));
        final ListView list = (ListView) Robolectric.buildActivity(AddJiaBinActivity.class, new Intent()
                .putExtra("type", "5").putExtra("groupid", group.getGroupId()).putExtra("owner", "我")
                .putExtra("title", "移除成员")).setup().get().findViewById(R.id.pull_refresh_list);
        // The adapter stays null until the first reply is bound, so it is checked before its count
        // is compared.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        // Without an explicit measure and layout the ListView creates no children, and getChildAt
        // in the tests would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** 删除, then 确定: the 407256 request that goes out. */
    private static StandInServer.Request confirmRemoval(android.app.Activity activity) throws Exception {
        // tv_right is the delete button and tv_ok confirms the dialog it opens; the helper waits
        // for the removal request and returns it so the caller can read its params.
        activity.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.com.norbenor.gentouwang.master.R.id.tv_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407256") != null;
            }
        });
        return server.last("407256");
    }

    /** The guest picker of user 7, once it shows 甲 on the first of totalPages pages. */
    /** Pulls up once more and returns the request that this sends. */
    private static StandInServer.Request pullUpAgain(AddJiaBinActivity activity) throws Exception {
        // Clearing first ensures the request found below comes from this pull-up and not from the
        // page that was loaded when the screen opened.
        server.clear();
        activity.onPullUpToRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407252") != null;
            }
        });
        return server.last("407252");
    }

    /**
     * Opens guest mode for group g1 as user 7, with a first page holding only 甲 (user 12);
     * totalPages decides whether a pull-up still has pages to load, e.g. "2" leaves page 2 and "1"
     * leaves none.
     */
    private static AddJiaBinActivity openGuestPicker(String totalPages) throws Exception {
        UserInfo.getUserInstance().setUser_id("7");
        server.answer("407252", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"" + totalPages
                + "\",\"data\":[{\"user_id\":\"12\",\"user_name\":\"甲\"}]}]"));
        AddJiaBinActivity activity = Robolectric.buildActivity(AddJiaBinActivity.class, new Intent()
                .putExtra("type", "1").putExtra("groupid", "g1").putExtra("title", "添加嘉宾")).setup().get();
        waitForRows((ListView) activity.findViewById(R.id.pull_refresh_list), 1);
        return activity;
    }

    /**
     * Unlike the waits in openRemoval, this assumes the adapter is already set, so it only suits
     * lists that have loaded at least once.
     */
    private static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void removesThePickedMembersAfterConfirming() throws Exception {
        // Both rows, 甲 (12) and 乙 (34), are members of the group that openRemoval created.
        ListView list = openRemoval("{\"user_id\":\"12\",\"user_name\":\"甲\",\"user_image\":\"\"},"
                + "{\"user_id\":\"34\",\"user_name\":\"乙\",\"user_image\":\"\"}", 2);
        android.app.Activity activity = (android.app.Activity) list.getContext();
        // Pressing delete with nothing ticked must only show a toast and send nothing.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("您还未选择任何群成员", ShadowToast.getTextOfLatestToast());

        // Ticking row 0 picks 甲, so remove_members must be "12"; once the reply arrives the
        // removed row leaves and one row is left.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StandInServer.Request removal = confirmRemoval(activity);
        assertEquals("12", removal.params.get("remove_members"));
        assertEquals("0", removal.params.get("is_blacklist"));
        waitForRows(list, 1);
    }

    @Test
    public void removesTheMemberTickedAmongSearchHits() throws Exception {
        // The first row is the owner himself (user 7), followed by 甲 and 乙, three rows in all.
        ListView list = openRemoval("{\"user_id\":\"7\",\"user_name\":\"我\"},{\"user_id\":\"12\",\"user_name\":\"甲\"},"
                + "{\"user_id\":\"34\",\"user_name\":\"乙\"}", 3);
        android.app.Activity activity = (android.app.Activity) list.getContext();
        // This answer serves the search request: only 我 and 乙 match, so setting the search text
        // shrinks the list from 3 rows to 2.
        server.answer("407252", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"7\",\"user_name\":\"我\"},"
                + "{\"user_id\":\"34\",\"user_name\":\"乙\"}]}]"));
        ((android.widget.EditText) activity.findViewById(R.id.et_search)).setText("乙");
        waitForRows(list, 2);
        // The adapter's rows changed, so the list must be laid out again before its children are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility()); // the owner is never offered
        // Row 1 of the hits is 乙 (34); after the removal only the owner stays among the hits, and
        // clearing the search shows the full list without 乙, 2 of the original 3 rows.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("34", confirmRemoval(activity).params.get("remove_members"));
        waitForRows(list, 1); // 乙 leaves the hits
        ((android.widget.EditText) activity.findViewById(R.id.et_search)).setText("");
        assertEquals(2, list.getAdapter().getCount()); // and the full list
    }

    @Test
    public void aMemberBeyondTheFiveHundredthRowCanBePicked() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Row i gets user_id 100 + i and name u + i, and every row except the first is prefixed
        // with a comma, giving a valid JSON array body of 510 objects.
        for (int i = 0; i < 510; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"user_id\":\"").append(100 + i).append("\",\"user_name\":\"u").append(i).append("\"}");
        }
        ListView list = openRemoval(rows.toString(), 510);
        // Selecting row 505 and laying out again puts the visible window near there; the first
        // child sits at getFirstVisiblePosition, so if that is 505 the expected remove_members is
        // "605".
        list.setSelection(505);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        assertEquals(String.valueOf(100 + list.getFirstVisiblePosition()),
                confirmRemoval((android.app.Activity) list.getContext()).params.get("remove_members"));
    }

    @Test
    public void aTappedUserBecomesAGuestAndTheNewGuestListReturns() throws Exception {
        UserInfo.getUserInstance().setUser_id("7");
        // The first answer fills the picker with 甲; the 407299 answer is the guest list that comes
        // back after a tap, here 甲 and 丙.
        server.answer("407252", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"user_id\":\"12\",\"user_name\":\"甲\",\"user_image\":\"\"}]}]"));
        server.answer("407299", new JSONArray("[{\"user_id\":\"12\",\"user_name\":\"甲\"},{\"user_id\":\"9\",\"user_name\":\"丙\"}]"));
        final AddJiaBinActivity activity = Robolectric.buildActivity(AddJiaBinActivity.class, new Intent()
                .putExtra("type", "1").putExtra("groupid", "g1").putExtra("owner", "我").putExtra("title", "添加嘉宾")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        android.widget.EditText box = (android.widget.EditText) activity.findViewById(R.id.et_search);
        // The search box must be at least its top and bottom compound padding plus one line height
        // tall, so one line of text is not clipped.
        assertTrue(box.getHeight() >= box.getCompoundPaddingTop() + box.getLineHeight() + box.getCompoundPaddingBottom()); // the 搜索 box shows whole
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // In guest mode a tap on a row sends 407299 with that user id as jiabin_list and the
        // intent's groupid, and then the activity finishes.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("12", server.last("407299").params.get("jiabin_list"));
        assertEquals("g1", server.last("407299").params.get("groupid"));
        // The result's "data" joins the user_name fields of the 407299 reply with commas in reply
        // order, giving "甲,丙".
        assertEquals("甲,丙", org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aSecondTapOnAPickedUserTakesBackOnlyTheGuestRole() throws Exception {
        final AddJiaBinActivity activity = openGuestPicker("1");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Two taps on the same row before any reply: the assertions expect a 407300 request for
        // user 12 and no removal request.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0); // changed their mind before the reply
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407300") != null;
            }
        });
        assertEquals("12", server.last("407300").params.get("jiabin_list"));
        // The server was cleared before this test, so any recorded 407256 here could only have
        // come from the second tap.
        assertTrue(server.last("407256") == null); // not removed from the group
    }

    @Test
    public void aClearedSearchLoadsTheNextPageOfTheFullList() throws Exception {
        // With totalPages "2", page 2 is still due; the search reply holds just 乙, and clearing
        // the search must bring back loading, so the next pull-up asks for cur_page 2 with an
        // empty user_name.
        final AddJiaBinActivity activity = openGuestPicker("2");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        server.answer("407252", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"34\",\"user_name\":\"乙\"}]}]"));
        android.widget.EditText search = (android.widget.EditText) activity.findViewById(R.id.et_search);
        search.setText("乙");
        waitForRows(list, 1);
        search.setText("");
        assertTrue(activity.mRefreshLayout.isNeedLoad()); // scrolling down loads again
        StandInServer.Request next = pullUpAgain(activity);
        assertEquals("2", next.params.get("cur_page"));
        assertEquals("", next.params.get("user_name"));
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle(); // its reply lands before the next test
    }

    @Test
    public void theLastPageLoadedByScrollingShows() throws Exception {
        final AddJiaBinActivity activity = openGuestPicker("2");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        // The page-2 answer adds 乙 to 甲 from page 1, so the list should grow to 2 rows.
        server.answer("407252", new JSONArray("[{\"currentPage\":\"2\",\"totalPages\":\"2\",\"data\":[{\"user_id\":\"34\",\"user_name\":\"乙\"}]}]"));
        activity.onPullUpToRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2; // the list itself is told of the second row
            }
        });
    }

    @Test
    public void aFailedLoadMoreStopsItsSpinnerAndIsAskedAgain() throws Exception {
        // With three pages, the failed page-2 request must end the loading state, and a later
        // pull-up still asks for cur_page 2, so the failure did not move the page counter forward.
        final AddJiaBinActivity activity = openGuestPicker("3");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        // answerError replies to 407252 with code -1 and an error message instead of rows.
        server.answerError("407252", "-1", "系统繁忙");
        activity.mRefreshLayout.setLoading(true); // the footer spins as on a pull-up
        activity.onPullUpToRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.mRefreshLayout.isLoading();
            }
        });
        StandInServer.Request next = pullUpAgain(activity);
        assertEquals("2", next.params.get("cur_page"));
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle(); // its reply lands before the next test
    }

    @Test
    public void tappingAHostOpensTippingForThatHost() throws Exception {
        // gentouwang12 logs in and creates an empty group, which makes user 12 its owner; the app
        // user is then switched to 7 with app state "0" for the tipping screen.
        chatLogin("gentouwang12");
        String groupId = EMClient.getInstance().groupManager().createGroup("群", "", new String[0], "",
                new EMGroupManager.EMGroupOptions()).getGroupId();
        UserInfo.getUserInstance().setUser_id("7");
        UserInfo.getUserInstance().setApp_state("0");
        // 407298 lists the hosts to tip; here only user 12, the group owner.
        server.answer("407298", new JSONArray("[{\"data\":[{\"user_id\":\"12\",\"user_name\":\"甲\",\"user_image\":\"\"}]}]"));
        final AddJiaBinActivity activity = Robolectric.buildActivity(AddJiaBinActivity.class, new Intent()
                .putExtra("type", "2").putExtra("groupid", groupId).putExtra("title", "打赏")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Children start with any header views, so index getHeaderViewsCount is the first data
        // row, the owner's.
        android.view.View owner = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("打赏", ((android.widget.TextView) owner.findViewById(R.id.tv_tag1)).getText().toString()); // a word the owner's row fits too
        assertEquals(android.view.View.GONE, owner.findViewById(R.id.checkbox).getVisibility()); // nothing to tick in this list
        // A tap must start AdmireGroupManageActivity with the tapped user as target_user_id and
        // the same groupid.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent tip = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(cn.com.norbenor.gentouwang.master.activities.AdmireGroupManageActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("12", tip.getStringExtra("target_user_id"));
        assertEquals(groupId, tip.getStringExtra("groupid"));

        // The started Intent is replayed into a real AdmireGroupManageActivity; submitting an
        // amount of 6 must send 407203 with sponsored_type "4" and object_no "12".
        cn.com.norbenor.gentouwang.master.activities.AdmireGroupManageActivity admire = Robolectric.buildActivity(
                cn.com.norbenor.gentouwang.master.activities.AdmireGroupManageActivity.class, tip).setup().get();
        assertEquals("赞赏群主", ((android.widget.TextView) admire.findViewById(cn.com.norbenor.gentouwang.master.R.id.norbenor_header_title)).getText().toString());
        ((android.widget.EditText) admire.findViewById(cn.com.norbenor.gentouwang.master.R.id.pay_money_tv)).setText("6");
        admire.findViewById(cn.com.norbenor.gentouwang.master.R.id.tv_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407203") != null;
            }
        });
        assertEquals("4", server.last("407203").params.get("sponsored_type"));
        assertEquals("12", server.last("407203").params.get("object_no"));
    }
}
