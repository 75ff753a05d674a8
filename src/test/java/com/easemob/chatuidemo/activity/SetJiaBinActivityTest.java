/*
 * Checks the guest screen of a group. It loads the guests through request 407298 and shows their
 * count out of three in tv_jiabin. It removes a guest through request 407300 and returns the
 * remaining names when back is pressed. Replies are queued before each activity is built, and the
 * tests then poll the count text until a reply has been applied. The removal test also checks the
 * shared ChatAllHistoryFragment.groupMap cache and the add button; the failure test checks that an
 * error reply changes nothing.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.R;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.shownTop;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.underStatusBar;
import static com.easemob.chatuidemo.activity.ChatAllHistoryFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner sets the guests of an official group: list (407298), remove (407300), add. */
@RunWith(RobolectricTestRunner.class)
public class SetJiaBinActivityTest {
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

    @Test
    public void removesAGuestAndReturnsTheRemainingNames() throws Exception {
        // Two guests to begin with; the 407300 reply is the list that is left once 甲, user 12, is
        // removed.
        server.answer("407298", new JSONArray("[{\"user_id\":\"12\",\"user_name\":\"甲\"},{\"user_id\":\"34\",\"user_name\":\"乙\"}]"));
        server.answer("407300", new JSONArray("[{\"user_id\":\"34\",\"user_name\":\"乙\"}]"));
        // The data extra holds the guest names joined by commas; type 1 is the value the owner's
        // group menu passes.
        final SetJiaBinActivity activity = Robolectric.buildActivity(SetJiaBinActivity.class, new Intent()
                .putExtra("groupid", "g1").putExtra("data", "甲,乙").putExtra("type", "1")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        final TextView count = (TextView) activity.findViewById(R.id.tv_jiabin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count reads 2 of at most 3 once both guests are bound.
                return "嘉宾(2/3)".equals(count.getText().toString());
            }
        });
        // underStatusBar gives the y where the status bar ends, and the back label's shown top
        // must not be above it.
        int bar = underStatusBar(activity);
        assertTrue(shownTop(activity.findViewById(R.id.tv_back)) >= bar); // "返回" below the status bar
        // Lays the list out so that getChildAt returns the rows and their delete buttons can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "嘉宾(1/3)".equals(count.getText().toString());
            }
        });
        // The removed guest is sent by user id in jiabin_list, together with the group id.
        assertEquals("12", server.last("407300").params.get("jiabin_list"));
        assertEquals("g1", server.last("407300").params.get("groupid"));
        // After a removal succeeds, the reply JSON is cached in groupMap under the group id
        // followed by jiabin_list.
        assertEquals("[{\"user_id\":\"34\",\"user_name\":\"乙\"}]", ChatAllHistoryFragment.groupMap.get("g1jiabin_list"));

        activity.findViewById(R.id.rrt_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddJiaBinActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("type"));

        // Back ends the screen with RESULT_OK and the remaining names in data, now only 乙.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("乙", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aFailedRemovalKeepsTheGuest() throws Exception {
        server.answer("407298", new JSONArray("[{\"user_id\":\"12\",\"user_name\":\"甲\"},{\"user_id\":\"34\",\"user_name\":\"乙\"}]"));
        // The removal request fails with code -1.
        server.answerError("407300", "-1", "网络繁忙");
        final SetJiaBinActivity activity = Robolectric.buildActivity(SetJiaBinActivity.class, new Intent()
                .putExtra("groupid", "g2").putExtra("data", "甲,乙").putExtra("type", "1")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        final TextView count = (TextView) activity.findViewById(R.id.tv_jiabin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "嘉宾(2/3)".equals(count.getText().toString());
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The dialog opened by the delete click; its closing is the only sign that the failing
        // reply has been handled.
        final android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing(); // the failure came back
            }
        });
        // The count and the list are unchanged after the failure.
        assertEquals("嘉宾(2/3)", count.getText().toString());
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
    }
}
