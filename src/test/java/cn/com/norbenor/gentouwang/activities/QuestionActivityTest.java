/*
 * Follows a question from an adviser's H5 page to the server. The test opens the web screen, hands
 * its content fragment a 50105 message naming adviser 8, and takes the intent that screen starts.
 * It builds the question screen from that intent, waits for the 407084 profile reply, and checks
 * the title and mark. It then submits a question, waits for the screen to finish, and checks the
 * ids and text sent in 407091.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask an adviser from his H5 page (message 50105): the question screen names him and sends 407091. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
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
    public void askFromAdviserPageSendsTheQuestion() throws Exception {
        Intent page = new Intent("cn.com.norbenor.action.WebActivity")
                .putExtra("moduleName", "master").putExtra("pageCode", "standings");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The fragment in fragment_content is cast to IModule, so the message reaches its handler
        // directly, just as a message from the page would.
        Fragment h5 = web.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        ((IModule) h5).onMessageReceive(new AppMessage(50105, new JSONObject().put("name", "张三").put("userId", "8")));
        // The started intent is reused to build QuestionActivity below, so whatever the 50105
        // handler put into it reaches the question screen.
        Intent ask = shadowOf(web).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());

        // Registered before the question screen is built; apply_state 1 is the value for which the
        // test expects the adviser's mark to appear.
        server.answer("407084", new JSONArray("[{\"nick_name\":\"张三\",\"apply_state\":\"1\"}]"));
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, ask).setup().get();
        TextView mark = (TextView) question.findViewById(R.id.apply_user_info_name_icon);
        // The mark only appears after the 407084 reply is handled, so the test polls instead of
        // asserting at once.
        assertTrue(MasterTestSupport.waitFor(() -> mark.isShown()));
        assertTrue(mark.getText().length() > 0); // the certified adviser's mark has words
        TitleBar bar = (TitleBar) question.findViewById(R.id.bar);
        // The title uses the name from the 50105 message, 张三, with 向 before it and 提问 after it.
        assertEquals("向张三提问", bar.getTitleTv().getText().toString());
        ((EditText) question.findViewById(R.id.question_content)).setText("明天大盘怎么走？");
        bar.getRightBtn().performClick();
        // Finishing is the sign that the submission went through; this polls for at most about 6
        // seconds.
        for (int i = 0; i < 300 && !question.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(question.isFinishing());
        StandInServer.Request sent = server.last("407091");
        // answer_user_id is the userId 8 from the message, and the same id was used to query the
        // 407084 profile.
        assertEquals("8", sent.params.get("answer_user_id"));
        assertEquals("明天大盘怎么走？", sent.params.get("ques_comment"));
        assertEquals("8", server.last("407084").params.get("user_id"));
    }
}
