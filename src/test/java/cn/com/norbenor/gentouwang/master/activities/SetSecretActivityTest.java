/*
 * Drives the pay-password setup screen against a local server that returns a canned reply for each
 * request code. It first checks that mismatched entries and a missing security question are both
 * rejected before any 407233 request goes out. It then checks that a complete form sends the
 * password, question and answer, and that the screen closes. Each step waits on the server's last
 * recorded request or on view state, because replies arrive asynchronously. It ends by checking
 * that the settings entry then leads to the change-password screen.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbenor.gentouwang.activities.SettingsActivity;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set the pay password; the two entries must match and a security question is required. */
@RunWith(RobolectricTestRunner.class)
public class SetSecretActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // One server is shared by the whole class, so it has to be running before any activity
        // builds a request.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void payPasswordNeedsMatchingEntriesAndAQuestion() throws Exception {
        login("71");
        UserInfo.getUserInstance().setIsFirstPay(true); // 407232 said type 1: no pay password yet
        // Replies are registered before the activity is built, because setup() already sends the
        // 407210 question request that the wait below looks for.
        server.answer("407233", new JSONArray("[{}]"));
        server.answer("407210", new JSONArray("[{\"item_name\":\"我的小学\",\"item_value\":\"1\"}]"));
        final SetSecretActivity set = Robolectric.buildActivity(SetSecretActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetSecretActivity.class)).setup().get();
        assertTrue(waitFor(() -> server.last("407210") != null));
        assertTrue(waitFor(() -> !set.questions.isEmpty())); // the 407210 reply fills the questions
        GridPasswordView first = (GridPasswordView) set.findViewById(R.id.password1);
        GridPasswordView second = (GridPasswordView) set.findViewById(R.id.password2);
        first.setPassword("123456");
        second.setPassword("654321");
        // tv_ok compares the two grids first, so 123456 against 654321 stops at the mismatch
        // toast.
        set.findViewById(R.id.tv_ok).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

        second.setPassword("123456");
        // With matching entries, submit still stops because no question is picked, and the null
        // check below proves nothing was sent.
        set.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择你的密保问题", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407233"));

        // Drains pending main-thread work before the popup opens, so queued UI updates don't land
        // after it.
        ShadowLooper.idleMainLooper();
        set.findViewById(R.id.rrt_mibao).performClick();
        PopupWindow questions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) questions.getContentView().findViewById(R.id.lv);
        View cancel = questions.getContentView().findViewById(R.id.llt_cancel);
        // UNSPECIFIED lets the cancel row take its natural height; a zero height would mean it
        // collapsed and couldn't be tapped.
        cancel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(cancel.getMeasuredHeight() > 0); // 取消 a finger can hit
        // Picks the only question, 我的小学, which must then come back as lock_ques.
        shadowOf(list).performItemClick(0);
        ((EditText) set.findViewById(R.id.et_mibao)).setText("一小");
        set.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitFor(() -> server.last("407233") != null));
        assertEquals("123456", server.last("407233").params.get("password"));
        assertEquals("我的小学", server.last("407233").params.get("lock_ques"));
        assertEquals("一小", server.last("407233").params.get("lock_answer"));
        assertTrue(waitFor(set::isFinishing));
        UserInfo.getUserInstance().setApp_state("1");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_set_zhifu_pwd).performClick(); // now a password to change, not to set
        assertEquals(ModifySecretActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Restores the empty state so later tests that read the same user singleton don't see the
        // value set for this check.
        UserInfo.getUserInstance().setApp_state("");
    }
}
