/*
 * Checks the profile screen MeDataSettingActivity and its nickname editor against a class-wide
 * StandInServer. The first test shows that the real-name and complete-info rows stay hidden while
 * no profile reply has come. The second test opens EditNickNameActivity for a result and sees it
 * refuse a long name locally, stay open on a server error, and finish once 407062 succeeds. The
 * editor's result code and intent are then passed to the profile by hand with receiveResult, and
 * the new name must show on the profile.
 */
package cn.com.norbenor.gentouwang.activities;

import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile page: a new nickname is checked, sent as 407062 and shown on the profile. */
@RunWith(RobolectricTestRunner.class)
public class MeDataSettingActivityTest {
    /**
     * Started once for the class and shared by both tests.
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
    public void realNameAndCompleteInfoRowsWaitForTheProfile() {
        // No answers are queued, so only the state before any profile reply is checked.
        MeDataSettingActivity profile = Robolectric.buildActivity(MeDataSettingActivity.class).setup().get();
        assertFalse(profile.findViewById(R.id.my_real_name).isShown());
        assertFalse(profile.findViewById(R.id.wanshan_my_data).isShown());
    }

    @Test
    public void newNicknameIsSentAndShown() throws Exception {
        MeDataSettingActivity profile = Robolectric.buildActivity(MeDataSettingActivity.class).setup().get();
        profile.findViewById(R.id.edit_nick_name).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(EditNickNameActivity.class.getName(), edit.intent.getComponent().getClassName());

        EditNickNameActivity editor = Robolectric.buildActivity(EditNickNameActivity.class, edit.intent).setup().get();
        TextView save = ((TitleBar) editor.findViewById(R.id.bar)).getRightBtn();
        EditText name = (EditText) editor.findViewById(R.id.nick_name);
        // Nine characters exceed the limit behind name_limit_six, so the toast must appear and no
        // 407062 may be recorded.
        name.setText("一二三四五六七八九");
        save.performClick();
        assertEquals(editor.getString(R.string.name_limit_six), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407062"));
        name.setText("股神");
        // The error is queued before the tap so that this save is refused by the server.
        server.answerError("407062", "-1", "昵称已被使用");
        save.performClick();
        assertTrue(MasterTestSupport.waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(editor.isFinishing()); // a refused name is not handed back
        // An empty array answer counts as success, and the editor is expected to finish.
        server.answer("407062", new JSONArray());
        save.performClick();
        assertTrue(MasterTestSupport.waitFor(editor::isFinishing)); // the new name goes back once saved
        // The profile receives the editor's own result code and intent, as it would when the
        // editor closes.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("股神", ((TextView) profile.findViewById(R.id.tv_item_name)).getText().toString());
        // Polls up to 300 rounds of 20 ms for a recorded 407062, whose nickName must be the saved
        // name.
        for (int i = 0; i < 300 && server.last("407062") == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("股神", server.last("407062").params.get("nickName"));
    }
}
