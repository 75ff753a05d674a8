/*
 * Drives the fan-picker activity against a local server that answers request 407253 with scripted
 * JSON pages, then checks the rows shown, the parameters each request carries (user id, page, name
 * filter) and the result intent handed back. The server is started once for the class, so scripted
 * answers and recorded requests carry from test to test. openFans scripts a one-fan first page and
 * waits until it shows. pullUpAgain then drops the recorded requests, triggers load-more and
 * returns the single new request, so a test can read which page and filter it asked for.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.domain.MyUser;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static com.easemob.chatuidemo.activity.ChatAllHistoryFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking fans to invite into a new group (407253). */
@RunWith(RobolectricTestRunner.class)
public class CreatChatRoomActivityTest {
    /**
     * Shared by every test here: answer sets the reply for a function number, last returns the
     * latest recorded request for it, and clear drops the recorded requests.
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
    public void returnsThePickedFansAndRefusesAnEmptyPick() throws Exception {
        UserInfo.getUserInstance().setUser_id("7");
        server.answer("407253", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"user_id\":\"12\",\"user_name\":\"甲\",\"user_image\":\"\",\"is_join\":\"0\",\"user_tag\":\"同城\"},"
                + "{\"user_id\":\"34\",\"user_name\":\"乙\",\"user_image\":\"\",\"is_join\":\"0\"}]}]"));
        // The empty userList extra means no fan starts out picked.
        final CreatChatRoomActivity activity = Robolectric.buildActivity(CreatChatRoomActivity.class,
                new Intent().putExtra("title", "我的粉丝").putExtra("userList", new ArrayList<MyUser>())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("7", server.last("407253").params.get("int_user_id"));

        // With nothing picked, tapping tv_right must only toast and leave the screen open.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A MeasureSpec of 0 is UNSPECIFIED with size 0; the layout that follows gives the list
        // 480 by 800 so its rows get real positions and heights.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        android.widget.TextView tag = (android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_tag1);
        assertTrue(tag.getHeight() < ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getHeight()); // a small label, not a block
        // Row 1 holds 乙, user 34, who becomes the only pick.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Runs the work posted by the click, so the picked fan's avatar is in linearLayoutMenu
        // before it is measured.
        ShadowLooper.idleMainLooper();
        android.view.View avatar = ((android.view.ViewGroup) activity.findViewById(R.id.linearLayoutMenu)).getChildAt(0).findViewById(R.id.iv_avatar);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The visible part of the avatar must be as tall as the avatar itself, so it is not
        // clipped by the bar.
        assertTrue(avatar.getGlobalVisibleRect(shown) && shown.height() == avatar.getHeight()); // the picked fan shows whole in the bar
        activity.findViewById(R.id.tv_right).performClick();
        // The second tap, now with one pick, finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<MyUser> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("userList");
        assertEquals(1, picked.size());
        // The username is built from the picked user_id: user 34 gives "gentouwang34".
        assertEquals("gentouwang34", picked.get(0).getUsername());
    }

    /** The fan list of user 7, once it shows 甲 on the first of totalPages pages. */
    /** Pulls up once more and returns the request that this sends. */
    private static StandInServer.Request pullUpAgain(CreatChatRoomActivity activity) throws Exception {
        // With the old requests gone, last can only return the request sent by this pull-up.
        server.clear();
        activity.onPullUpToRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407253") != null;
            }
        });
        return server.last("407253");
    }

    /**
     * totalPages sets whether load-more has a page left: "2" leaves page 2 to fetch, "1" leaves
     * none.
     */
    private static CreatChatRoomActivity openFans(String totalPages) throws Exception {
        UserInfo.getUserInstance().setUser_id("7");
        server.answer("407253", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"" + totalPages + "\",\"data\":["
                + "{\"user_id\":\"12\",\"user_name\":\"甲\",\"user_image\":\"\",\"is_join\":\"0\"}]}]"));
        CreatChatRoomActivity activity = Robolectric.buildActivity(CreatChatRoomActivity.class,
                new Intent().putExtra("title", "我的粉丝").putExtra("userList", new ArrayList<MyUser>())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        return activity;
    }

    @Test
    public void aSearchAfterLoadingMoreStartsAtTheFirstPageOfHits() throws Exception {
        final CreatChatRoomActivity activity = openFans("2");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        server.answer("407253", new JSONArray("[{\"currentPage\":\"2\",\"totalPages\":\"2\",\"data\":["
                + "{\"user_id\":\"34\",\"user_name\":\"乙\",\"user_image\":\"\",\"is_join\":\"0\"}]}]"));
        activity.onPullUpToRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2; // the list itself is told of the last page's row
            }
        });
        ((android.widget.EditText) activity.findViewById(R.id.et_search)).setText("乙");
        // Typing 乙 sends a filtered request; waiting on its user_name tells it apart from the
        // load-more request before it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "乙".equals(server.last("407253").params.get("user_name"));
            }
        });
        // Although page 2 was already loaded, the search starts again from page 1.
        assertEquals("1", server.last("407253").params.get("cur_page"));
    }

    @Test
    public void quickTypingShowsOnlyTheLatestSearch() throws Exception {
        final CreatChatRoomActivity activity = openFans("1");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        // Both quick searches get this one-row reply.
        server.answer("407253", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"user_id\":\"34\",\"user_name\":\"乙\",\"user_image\":\"\",\"is_join\":\"0\"}]}]"));
        android.widget.EditText search = (android.widget.EditText) activity.findViewById(R.id.et_search);
        search.setText("乙");
        search.setText("乙乙"); // typed before the first reply came
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Gives any late reply time to land, so a stray row from the first search would be
        // counted.
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aClearedSearchLoadsTheNextPageOfAllFans() throws Exception {
        final CreatChatRoomActivity activity = openFans("2");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        // The search reply is a single, complete page, which would leave nothing to load.
        server.answer("407253", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"user_id\":\"34\",\"user_name\":\"乙\",\"user_image\":\"\",\"is_join\":\"0\"}]}]"));
        android.widget.EditText search = (android.widget.EditText) activity.findViewById(R.id.et_search);
        search.setText("乙");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Clearing the search must bring back the unfiltered list's paging, where page 2 of 2 is
        // still unread.
        search.setText("");
        assertTrue(activity.mRefreshLayout.isNeedLoad()); // scrolling down loads again
        StandInServer.Request next = pullUpAgain(activity);
        assertEquals("2", next.params.get("cur_page"));
        // The next-page request carries an empty name filter, not the cleared 乙.
        assertEquals("", next.params.get("user_name"));
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle(); // its reply lands before the next test
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // With three pages only page 1 is loaded, so the failed request is for page 2.
        final CreatChatRoomActivity activity = openFans("3");
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        server.answerError("407253", "-1", "系统繁忙");
        activity.onPullUpToRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "系统繁忙".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The retry still asks for page 2, because the failed page was not counted as loaded.
        StandInServer.Request next = pullUpAgain(activity);
        assertEquals("2", next.params.get("cur_page"));
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle(); // its reply lands before the next test
    }
}
