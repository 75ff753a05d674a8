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

/** Job 28: an adviser told of a quick paid question grabs it and gets its answer screen. */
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
        server.answer("407388", new JSONArray("[{\"is_lock\":\"1\",\"ques_id\":\"Q9\",\"ques_user_id\":\"12\"}]"));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), QuickPayAnswerWindow.class);
        push.putExtra("title", "快速提问");
        push.putExtra("content", "茅台能买吗");
        push.putExtra("ques_reward_money", "20");
        push.putExtra("ques_id", "Q9");
        QuickPayAnswerWindow window = Robolectric.buildActivity(QuickPayAnswerWindow.class, push).setup().get();
        assertEquals("快速提问", ((TextView) window.findViewById(R.id.dialog_title)).getText().toString());
        window.findViewById(R.id.tv_ok).performClick();
        assertTrue(window.isFinishing());
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.answer.detail", answer.getAction());
        assertEquals("Q9", answer.getStringExtra("ques_id"));
        assertTrue(answer.getBooleanExtra("start_jishi", false));
        assertEquals("Q9", server.last("407388").params.get("ques_id"));
    }
}
