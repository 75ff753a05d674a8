/*
 * Drives FselectRiskActivity against function 300105 for the questions and 300106 for the submit.
 * Answer rows sharing a question_no form one question with one radio button per row. The paper
 * only moves on when an answer is checked. After the last question the chosen answers go out in
 * paper_answer, and the returned risk_name is shown.
 */
package com.jalvirex.android.trade_bz.bll;

import android.app.Activity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRiskActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job B17: the fund risk questionnaire loads, needs an answer per question, and submits the chosen answers with their scores. */
@RunWith(RobolectricTestRunner.class)
public class RiskTestJobTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to about 10 s for a request with the function number; unlike awaitText, it fails
     * the test when nothing was sent.
     */
    private static void await(String funcNo) throws InterruptedException {
        for (int i = 0; i < 500 && server.last(funcNo) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(funcNo + " not sent", server.last(funcNo));
    }

    /** Runs the main looper until the view shows text (the reply has been handled) or about 10 s passed. */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.contentEquals(view.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void answerAndSubmit() throws Exception {
        // Four answer rows, two per question number: scores 1 and 3 for question 1, and 5 and 2
        // for question 2.
        server.answer("300105", new JSONArray("[{\"question_no\":\"1\",\"question_content\":\"Q1\",\"answer_content\":\"a\",\"score\":\"1\"},"
                + "{\"question_no\":\"1\",\"question_content\":\"Q1\",\"answer_content\":\"b\",\"score\":\"3\"},"
                + "{\"question_no\":\"2\",\"question_content\":\"Q2\",\"answer_content\":\"c\",\"score\":\"5\"},"
                + "{\"question_no\":\"2\",\"question_content\":\"Q2\",\"answer_content\":\"d\",\"score\":\"2\"}]"));
        // answerRaw supplies the whole reply object, error fields and results alike.
        server.answerRaw("300106", new JSONObject("{\"error_no\":\"0\",\"error_info\":\"测评完成\","
                + "\"results\":[{\"risk_name\":\"稳健型\",\"update_date\":\"20261214\"}]}"));
        Activity activity = Robolectric.buildActivity(FselectRiskActivity.class).setup().get();
        await("300105");
        TextView question = (TextView) activity.findViewById(R.id.tv_risk_test_question);
        RadioGroup answers = (RadioGroup) activity.findViewById(R.id.rg_risk_test_answer_select_items);
        awaitText(question, "Q1");
        assertEquals("Q1", question.getText().toString());
        assertEquals(2, answers.getChildCount());

        activity.findViewById(R.id.bu_next_question).performClick();
        assertEquals("an unanswered question keeps the paper on it", "Q1", question.getText().toString());

        // check takes a view id; the ids used here, 1 and then 0, select b and then c, as the
        // encoded answer below confirms.
        answers.check(1);
        activity.findViewById(R.id.bu_next_question).performClick();
        assertEquals("Q2", question.getText().toString());
        answers.check(0);
        // Nothing may be submitted while a question is still open.
        assertNull(server.last("300106"));
        activity.findViewById(R.id.bu_next_question).performClick();
        await("300106");
        // Each question encodes as number|letter,letter|score,score; with a trailing semicolon.
        // Question 1 took b, the second answer, giving B and score 3. Question 2 took c, the first
        // answer, giving A and score 5.
        assertEquals("1|B,B|3,3;2|A,A|5,5;", server.last("300106").params.get("paper_answer"));
        TextView level = (TextView) activity.findViewById(R.id.tv_risk_test_value_level);
        awaitText(level, "稳健型");
        assertEquals("稳健型", level.getText().toString());
    }
}
