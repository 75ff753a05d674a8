/*
 * Helpers shared by the master tests. waitFor and settle move Robolectric's main looper forward in
 * 20 ms steps while real time also passes, so replies that the server sends on other threads reach
 * the UI. login and logout rewrite the shared UserInfo singleton through updateBundle, and that
 * object keeps its state from one test class to the next. followThenRedraw checks a list row's
 * follow button across view recycling. labelBefore, underStatusBar and shownTop read layout facts
 * for assertions.
 */
package cn.com.norbenor.gentouwang.master;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shared steps of the master tests: wait for replies, log a user in, give a window its status bar. */
public final class MasterTestSupport {

    /**
     * Private constructor: the class only holds static helpers and is never instantiated.
     */
    private MasterTestSupport() {
    }

    /** Runs the main looper until done is true or about 10 s passed. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        // 500 rounds of a 20 ms looper step plus a 20 ms sleep set the roughly 10 s bound. done is
        // checked before each step, so a condition that is already true returns at once without
        // running the looper.
        for (int i = 0; i < 500; i++) {
            if (done.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last check after the loop lets a reply handled during the final step still count;
        // false means the wait timed out.
        return done.call();
    }

    /** Lets replies already on their way arrive (about 0.4 s). */
    public static void settle() throws Exception {
        // There is no condition to stop early, so all 20 rounds always run; this suits checks that
        // something did not happen.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Fills the logged-in user as the login reply does. */
    public static void login(String userId) throws Exception {
        // The JSON is built by joining strings, so userId must not contain quotes. For example,
        // "94" gives user_id "94", nick_name "nick94", jsessionid "s94" and netfund_code "f94".
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject("{\"user_id\":\"" + userId
                + "\",\"nick_name\":\"nick" + userId + "\",\"jsessionid\":\"s" + userId
                + "\",\"netfund_code\":\"f" + userId + "\"}"));
    }

    /** Empties the user as after a logout (the user object outlives each test class). */
    public static void logout() throws Exception {
        UserInfo.getUserInstance().updateBundle(new org.json.JSONObject("{}"));
    }

    /**
     * Follows the list's first master, binds the row again as a scroll does (it stays followed), then binds the same
     * view to the second master: a tap follows that one. The login is stored, as a follow may log in again.
     */
    public static void followThenRedraw(StandInServer server, final ListView list, String phone, String secondUserId)
            throws Exception {
        // The stored user name and password let a follow request log in again if it needs to.
        new DatabaseStorage(RuntimeEnvironment.getApplication()).saveData("User_name", phone);
        new DatabaseStorage(RuntimeEnvironment.getApplication()).saveData("User_password", "pw");
        // Every follow request made from here on is answered with interest_status "1".
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        // With headers present, adapter positions count the headers first, so
        // getHeaderViewsCount() is the first master's row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // rows may sit below a tall header
        final TextView follow = (TextView) row.findViewById(R.id.master_attention_txt);
        follow.performClick();
        // The button turning disabled marks that the follow reply was handled.
        assertTrue(waitFor(() -> !follow.isEnabled()));
        // Passing row as convertView binds the same view to the same master again, as a scroll's
        // recycling would; the followed text and disabled state must survive this.
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
        assertEquals("已关注", follow.getText().toString());
        assertFalse(follow.isEnabled());
        // The same view bound to position plus one now shows the second master. The first master's
        // disabled state must not carry over, or the click below would send nothing.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list); // scrolled: the view now shows the second master
        follow.performClick();
        // The latest follow request must carry the second master's id as int_user_id, which shows
        // that the click acted on the rebound row.
        assertTrue(waitFor(() -> secondUserId.equals(server.last("407147").params.get("int_user_id"))));
    }

    /** The words of the view just before value in its row: the label that names it. */
    public static String labelBefore(View value) {
        android.view.ViewGroup row = (android.view.ViewGroup) value.getParent();
        // value must sit in a ViewGroup with a TextView directly before it; if it is the first
        // child, the lookup at index -1 finds no label.
        return ((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText().toString();
    }

    /** Gives the screen's window a status bar of the platform's height, as a phone's insets do; returns its height. */
    public static int underStatusBar(android.app.Activity screen) {
        android.content.res.Resources res = screen.getResources();
        // Looks up the platform's own status_bar_height dimension by name in the "android"
        // package.
        int bar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        View decor = screen.getWindow().getDecorView();
        // Sends insets with only a top status-bar inset of bar pixels. The layout request and idle
        // that follow let views lay out again with those insets before the caller measures
        // anything.
        decor.dispatchApplyWindowInsets(new android.view.WindowInsets.Builder().setInsets(
                android.view.WindowInsets.Type.statusBars(), android.graphics.Insets.of(0, bar, 0, 0)).build());
        decor.requestLayout();
        ShadowLooper.idleMainLooper();
        return bar;
    }

    /** The top of the part of the view that shows on screen (Integer.MAX_VALUE when none shows). */
    public static int shownTop(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        // Integer.MAX_VALUE then makes a hidden view read as lower than any shown one.
        return view.getGlobalVisibleRect(shown) ? shown.top : Integer.MAX_VALUE;
    }
}
