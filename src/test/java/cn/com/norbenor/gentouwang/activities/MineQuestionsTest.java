package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My questions" and "my answers": the unsolved tab lists the user's rows, a row opens its question. */
@RunWith(RobolectricTestRunner.class)
public class MineQuestionsTest {
    private static StandInServer server;
    private static final String PAGE = "[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"ques_id\":\"q5\","
            + "\"ques_user_id\":\"9\",\"ques_user_name\":\"小李\",\"ques_category\":\"1\",\"ques_category_name\":\"大盘\","
            + "\"ques_comment\":\"明天涨吗\",\"ques_reward_money\":\"0\",\"ques_create_time\":\"2016-01-01 10:00:00\"}]}]";

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        server.clear();
        MasterTestSupport.login("7");
    }

    @After
    public void logOut() throws Exception {
        MasterTestSupport.logout();
    }

    /** Waits for the first tab's row, taps its detail view and returns the opened intent. */
    private static Intent openFirstRow(FragmentActivity screen, int detailId, int contentId, String content) throws Exception {
        final ListView list = (ListView) screen.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.master_pull_refresh_list);
        MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(((TextView) row.findViewById(contentId)).getText().toString().contains(content));
        row.findViewById(detailId).performClick();
        Intent detail = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(WenDaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("q5", detail.getStringExtra("ques_id"));
        return detail;
    }

    @Test
    public void askedQuestionOpens() throws Exception {
        server.answer("407389", new JSONArray(PAGE));
        MineTiWenActivity screen = Robolectric.buildActivity(MineTiWenActivity.class).setup().get();
        openFirstRow(screen, R.id.question_detail, R.id.tv_question_content, "问大盘 明天涨吗");
        assertEquals("7", server.last("407389").params.get("user_id"));
    }

    @Test
    public void answeredQuestionOpens() throws Exception {
        server.answer("407390", new JSONArray(PAGE));
        MineHuiDaActivity screen = Robolectric.buildActivity(MineHuiDaActivity.class).setup().get();
        openFirstRow(screen, R.id.answer_item, R.id.tv_question, "明天涨吗");
        assertEquals("7", server.last("407390").params.get("user_id"));
    }
}
