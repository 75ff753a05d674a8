/*
 * Exercises MasterListActivity under Robolectric against one StandInServer that all tests in the
 * class share. Each test logs a user in or out and registers JSON replies per function number with
 * server.answer. It then builds the activity with setup() and checks two things: the rows the list
 * shows, and the parameters the server recorded, read back through last() and requests(). Replies
 * are registered before the activity is built; a test registers a second reply for the same number
 * when the next request needs a different one. Two tests find the MasterListFragment that owns the
 * visible list and call its pull-up or pull-down handler directly.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterListFragment;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.logout;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rankings list the masters of the first tab and a tap on "+关注" follows one; a pull up at the
 *  bottom of page 1 of 2 asks for page 2 once. */
@RunWith(RobolectricTestRunner.class)
public class MasterListActivityTest {
    /**
     * Static, so one server started in startServer serves every test of the class and is stopped
     * only after the last one.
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
    public void masterWithoutYieldsIsListed() throws Exception {
        login("31");
        // This row has no interest_status and no yield fields at all; totalPages 1 means no
        // further page can be asked for.
        server.answer("407145", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"89\",\"user_name\":\"高手乙\"}]}]"));
        MasterListActivity list = Robolectric.buildActivity(MasterListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class)).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.master_pull_refresh_list);
        // Rows appear only once the reply has been bound, so the test waits for a first child
        // instead of checking right after setup().
        assertTrue(waitFor(() -> listView.getChildCount() > 0));
        // A row whose reply has no interest_status must still bind and show the not-followed
        // label.
        assertEquals("+关注", ((TextView) listView.getChildAt(0).findViewById(R.id.master_attention_txt)).getText().toString());
    }

    @Test
    public void rankingListsMastersAndFollowsOne() throws Exception {
        login("31");
        MasterStorage.getInstance().removeData("master_attention_update"); // an earlier follow's flag reloads the list as one page
        // interest_status 0 is why the first row starts as "+关注"; every copy of this row carries
        // user_id 88, so whichever row is first, the follow names 88.
        String row = "{\"user_id\":\"88\",\"user_name\":\"高手甲\",\"interest_status\":\"0\",\"week_yields\":\"12.5\","
                + "\"month_one_yields\":\"3\",\"total_yields\":\"30\",\"day_yields\":\"1\",\"success_rate\":\"60\"}";
        server.answer("407145", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"2\",\"data\":["
                + String.join(",", java.util.Collections.nCopies(3, row)) + "]}]")); // page 1 of 2, longer than the screen
        // The follow reply reports interest_status 1, which is what lets the label turn to "已关注".
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        MasterListActivity list = Robolectric.buildActivity(MasterListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class)).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> listView.getChildCount() > 0));
        // The first tab's request carries orderFlag 28; the last tab's later request carries 2,
        // which shows that the chosen tab reaches the request.
        assertEquals("28", server.last("407145").params.get("orderFlag"));

        final TextView follow = (TextView) listView.getChildAt(0).findViewById(R.id.master_attention_txt);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        assertTrue(waitFor(() -> "已关注".equals(follow.getText().toString())));
        // The follow request names the row's master as int_user_id and asks for interest_status 1.
        assertEquals("88", server.last("407147").params.get("int_user_id"));
        assertEquals("1", server.last("407147").params.get("interest_status"));
        // After a follow, MasterStorage holds "1" under attention_update, a different key from the
        // master_attention_update entry cleared at the start.
        assertEquals("1", MasterStorage.getInstance().loadData("attention_update"));

        View pull = list.findViewById(R.id.master_swipe_layout);
        listView.scrollListBy(10); // off the top: a touch there reorders the layout's children
        for (int i = 0; i < 2; i++) { // a finger drags page 1 up to its last row, twice
            // Each drag starts one pixel above the layout's bottom edge, at x 100.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, pull.getHeight() - 1, 0));
            // Moves go up in 40-pixel steps while y stays above 0; for a height of 400 that is
            // 360, 320, … down to 40.
            for (int y = pull.getHeight() - 40; y > 0; y -= 40) {
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1, 0));
            // Lets posted work run between the two drags, so the second one meets a layout already
            // in whatever loading state the first one left.
            settle();
        }
        assertTrue(waitFor(() -> "2".equals(server.last("407145").params.get("curPage"))));
        settle();
        // Across every recorded request only one asks for curPage 2, so the second drag must not
        // ask for page 2 again.
        assertEquals(1, server.requests().stream().filter(r -> "2".equals(r.params.get("curPage"))).count());

        // a tap on the last tab (总收益) makes its page at once: the page asks for its masters
        ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(7).performClick();
        assertTrue(waitFor(() -> "2".equals(server.last("407145").params.get("orderFlag"))));
    }

    /** A further page that comes back empty stops the footer's spinner under the masters already shown. */
    @Test
    public void emptyFurtherPageStopsTheSpinner() throws Exception {
        login("32");
        // The same follow flag is cleared here, so this list loads in pages.
        MasterStorage.getInstance().removeData("master_attention_update");
        server.answer("407145", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"2\",\"data\":[{\"user_id\":\"88\","
                + "\"user_name\":\"高手甲\",\"interest_status\":\"0\",\"week_yields\":\"1\",\"month_one_yields\":\"3\",\"total_yields\":\"30\","
                + "\"day_yields\":\"1\",\"success_rate\":\"60\"}]}]"));
        MasterListActivity list = Robolectric.buildActivity(MasterListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class)).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> listView.getChildCount() > 0));
        // Every tab holds a fragment with a list of the same id; the one whose view contains this
        // listView is the fragment shown.
        MasterListFragment ranking = (MasterListFragment) list.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                        && f.getView().findViewById(R.id.master_pull_refresh_list) == listView).findFirst().get();
        final RefreshLayout refresh = (RefreshLayout) list.findViewById(R.id.master_swipe_layout);
        // Page 2 of 2 comes back with an empty data array.
        server.answer("407145", new JSONArray("[{\"currentPage\":\"2\",\"totalPages\":\"2\",\"data\":[]}]"));
        refresh.setLoading(true); // the footer spins as on a pull-up
        // Calls the fragment's pull-up handler directly instead of simulating a drag.
        ranking.onPullUpToRefresh();
        // The empty page must still end the loading state.
        assertTrue(waitFor(() -> !refresh.isLoading()));
        // The page-1 row is still the only one shown.
        assertEquals(1, listView.getChildCount());
    }

    /** A refresh whose reply comes while another screen covers the list shows the new masters on return. */
    @Test
    public void refreshThatComesWhileCoveredIsShown() throws Exception {
        logout(); // a visitor's list
        MasterStorage.getInstance().removeData("master_attention_update");
        // With no login the list's request goes out under 407144, so this is the only number
        // answered here.
        server.answer("407144", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"88\",\"user_name\":\"高手甲\"}]}]"));
        // The controller is kept so that the screen can be paused and resumed later in the test.
        ActivityController<MasterListActivity> screen = Robolectric.buildActivity(MasterListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class)).setup();
        final ListView listView = (ListView) screen.get().findViewById(R.id.master_pull_refresh_list);
        // getCount counts adapter items whether or not they have been laid out as children.
        assertTrue(waitFor(() -> listView.getCount() > 0));
        MasterListFragment ranking = (MasterListFragment) screen.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                        && f.getView().findViewById(R.id.master_pull_refresh_list) == listView).findFirst().get();
        // Replaces the reply, so the refresh returns master 89 instead of 88.
        server.answer("407144", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"89\",\"user_name\":\"高手乙\"}]}]"));
        ranking.onPullDownToRefresh();
        screen.pause(); // e.g. a master's profile opened
        // The refresh's reply is processed while the activity is paused.
        settle();
        screen.resume();
        // Adapter items are the reply's JSONObjects; after resume the first one must be master 89.
        assertTrue(waitFor(() -> "89".equals(((org.json.JSONObject) listView.getItemAtPosition(0)).optString("user_id"))));
    }
}
