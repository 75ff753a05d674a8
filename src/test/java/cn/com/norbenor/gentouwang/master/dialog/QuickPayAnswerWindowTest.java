/*
 * Covers the quick paid question flow for an adviser. A push handled by the
 * PushQuickPayAnswerMessage singleton opens QuickPayAnswerWindow with the question's details
 * unless SquareActivity is the top activity. The window's confirm button sends the grab request
 * under 407388 and then starts the answer screen. Starts are read from the application's shadow,
 * where launches made through the application context are recorded, rather than from an
 * activity's.
 */
package cn.com.norbenor.gentouwang.master.dialog;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An adviser is told of a quick paid question (not while on the square), grabs it and gets its answer screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayAnswerWindowTest {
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
    public void grabbingOpensTheAnswerScreen() throws Exception {
        login("95");
        // The grab reply reports is_lock 1 for question Q9, the same id the window carries, with
        // asker 12.
        server.answer("407388", new JSONArray("[{\"is_lock\":\"1\",\"ques_id\":\"Q9\",\"ques_user_id\":\"12\"}]"));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), QuickPayAnswerWindow.class);
        push.putExtra("title", "快速提问");
        push.putExtra("content", "茅台能买吗");
        // The window is built straight from these extras, the same ones a push puts in.
        push.putExtra("ques_reward_money", "20");
        push.putExtra("ques_id", "Q9");
        QuickPayAnswerWindow window = Robolectric.buildActivity(QuickPayAnswerWindow.class, push).setup().get();
        assertEquals("快速提问", ((TextView) window.findViewById(R.id.dialog_title)).getText().toString());
        // Confirm finishes the window at once, before the grab reply arrives, so the answer screen
        // is launched through the application and has to be polled for.
        window.findViewById(R.id.tv_ok).performClick();
        assertTrue(window.isFinishing());
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.answer.detail", answer.getAction());
        assertEquals("Q9", answer.getStringExtra("ques_id"));
        // The answer screen is opened by action string with the question id and start_jishi set to
        // true, and the grab request must name the same question.
        assertTrue(answer.getBooleanExtra("start_jishi", false));
        assertEquals("Q9", server.last("407388").params.get("ques_id"));
    }

    @Test
    public void pushOpensTheWindowUnlessTheSquareIsOnTop() throws Exception {
        login("96");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The ActivityManager shadow reports this single task. The test relies on changing
        // topActivity on the same object to switch what the handler sees between calls.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, "cn.com.norbenor.gentouwang.master.activities.SquareActivity");
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // msg_type 9 with ex_data carrying ques_id and ques_reward_money, and the handler must
        // copy both into the window's extras.
        org.json.JSONObject push = new org.json.JSONObject("{\"msg_type\":\"9\",\"title\":\"快速提问\",\"content\":\"能买吗\","
                + "\"ex_data\":{\"ques_id\":\"Q5\",\"ques_reward_money\":\"20\"}}");
        cn.com.norbenor.gentouwang.master.service.PushQuickPayAnswerMessage.getInstance().notifyPushAnswerMessageCallback(push);
        // With SquareActivity on top, no window is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Any other top activity, here the main screen, lets the push open the window.
        task.topActivity = new android.content.ComponentName(app, "cn.com.norbenor.gentouwang.MainActivity");
        cn.com.norbenor.gentouwang.master.service.PushQuickPayAnswerMessage.getInstance().notifyPushAnswerMessageCallback(push);
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickPayAnswerWindow.class.getName(), window.getComponent().getClassName());
        assertEquals("Q5", window.getStringExtra("ques_id"));
        assertEquals("20", window.getStringExtra("ques_reward_money"));

        // With no running task at all, the handler still opens the window rather than dropping the
        // push.
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.emptyList()); // no task of the app's own
        cn.com.norbenor.gentouwang.master.service.PushQuickPayAnswerMessage.getInstance().notifyPushAnswerMessageCallback(push);
        assertEquals(QuickPayAnswerWindow.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
