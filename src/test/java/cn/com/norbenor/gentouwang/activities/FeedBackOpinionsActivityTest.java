/*
 * Runs the feedback board and the "my feedback" screen against one StandInServer shared by the
 * whole class, so each test queues its answers by function number before it builds the activity
 * that asks for them. The board test waits until both the notices (407276) and the feedback rows
 * (407277) are filled. It checks the unread mark set by the isRead extra and the row layout, then
 * praises a row through 407196 and rebinds it. The other two tests use MineFeedBackActivity: one
 * with a row whose service_comment is empty, and one with a list that starts empty and refills
 * after WriteFeedBackActivity returns success.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.util.concurrent.TimeUnit;

import com.android.thinkive.framework.storage.DatabaseStorage;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback and notices board opened from "Me": notices, feedback rows, unread mark. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackOpinionsActivityTest {
    /**
     * Started once before the first test and stopped after the last, so every test in the class
     * talks to the same server.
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
    public void boardShowsNoticesFeedbackAndUnreadMark() throws Exception {
        // The notice item uses the key "tittle", spelled that way; the assertion on notice_content
        // below shows it is the key the board reads.
        server.answer("407276", new JSONArray("[{\"data\":[{\"tittle\":\"版本更新公告\"}]}]"));
        server.answer("407277", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"advice_id\":\"3\",\"content\":\"行情刷新慢\",\"user_name\":\"股友\",\"praise_status\":\"0\",\"praise_num\":\"2\",\"deal_status\":\"2\"}]}]"));
        server.answer("407196", new JSONArray("[{\"praise_num\":\"3\"}]"));
        // With isRead "1" in the extras, the test expects mine_fankui_msg_remind to be VISIBLE.
        Intent intent = new Intent().putExtra("isRead", "1");
        FeedBackOpinionsActivity board = Robolectric.buildActivity(FeedBackOpinionsActivity.class, intent).setup().get();
        ListView list = (ListView) board.findViewById(R.id.master_pull_refresh_list);
        ViewGroup notices = (ViewGroup) board.findViewById(R.id.notice_list);
        // Polls for up to 300 rounds of 20 ms of looper time plus 20 ms of real sleep, stopping
        // once a notice view exists and the adapter count minus header and footer views reaches 1.
        // The sleep lets wall-clock time pass, which idling the looper alone does not.
        for (int i = 0; i < 300 && (notices.getChildCount() == 0
                || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, board.findViewById(R.id.mine_fankui_msg_remind).getVisibility());
        assertEquals(1, notices.getChildCount());
        assertEquals("版本更新公告", ((TextView) notices.getChildAt(0).findViewById(R.id.notice_content)).getText().toString());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Only the presence of curPage is checked here, not its value.
        assertNotNull(server.last("407277").params.get("curPage"));
        // Selecting the first data position puts the feedback row at child 0, so getChildAt(0)
        // below is that row and not a header.
        list.setSelection(list.getHeaderViewsCount()); // scrolled down to the feedback
        MasterTestSupport.settle();
        View zan = list.getChildAt(0).findViewById(R.id.praise_icon);
        assertEquals(zan.getHeight(), zan.getWidth()); // the 赞 icon keeps its size
        assertTrue(list.getChildAt(0).findViewById(R.id.fankui_state).getWidth() < list.getWidth() / 2); // the 已处理 stamp is no band across the row

        // A user name and password are stored in DatabaseStorage before the praise click, so the
        // praise runs with a logged-in account.
        new DatabaseStorage(board).saveData("User_name", "13800000007");
        new DatabaseStorage(board).saveData("User_password", "pw");
        // Passing null as convertView builds a fresh row outside the ListView, so the click below
        // acts on a row the list does not hold.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        final TextView praises = (TextView) row.findViewById(R.id.praise_num);
        assertTrue(((View) row.findViewById(R.id.praise_icon).getParent()).performClick()); // a finger on the 赞 icon praises
        // The row started with praise_num "2" and the 407196 answer carries "3"; waitFor polls
        // until the count text reads 3.
        assertTrue(MasterTestSupport.waitFor(() -> "3".contentEquals(praises.getText())));
        // Rebinding the same position into the same view means the "3" and the sure_red colour
        // checked below must come from the row's data and not only from what the click set on the
        // view.
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list); // a scroll binds the row again
        assertEquals("3", praises.getText().toString());
        assertEquals(board.getResources().getColor(R.color.sure_red), praises.getCurrentTextColor());
    }

    @Test
    public void myFeedbackRowWithoutReplyHidesTheReplyLines() throws Exception {
        server.answer("407277", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"advice_id\":\"3\",\"content\":\"行情刷新慢\",\"service_comment\":\"\"}]}]"));
        // No answer for 407276 is queued in this test; only the 407277 row matters, and firstRow
        // waits until it is laid out.
        MineFeedBackActivity mine = Robolectric.buildActivity(MineFeedBackActivity.class).setup().get();
        View row = MeListsTest.firstRow((ListView) mine.findViewById(R.id.master_pull_refresh_list));
        // With service_comment empty, the reply name line is expected to be hidden.
        assertFalse(row.findViewById(R.id.tv_reply_name).isShown());
        View zan = row.findViewById(R.id.praise_icon);
        assertEquals(zan.getHeight(), zan.getWidth()); // the 赞 icon keeps its size
    }

    @Test
    public void firstFeedbackWrittenHidesTheNoDataWords() throws Exception {
        server.answer("407277", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[]}]"));
        MineFeedBackActivity mine = Robolectric.buildActivity(MineFeedBackActivity.class).setup().get();
        final View noData = mine.findViewById(R.id.llt_no_data);
        // Waiting for the no-data view first means the GONE check at the end shows a change and
        // not merely the initial state.
        MasterTestSupport.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.write_opinions_ll).performClick();
        ShadowActivity.IntentForResult write = shadowOf(mine).getNextStartedActivityForResult();
        // The answer with one row is queued before the result is delivered, because delivering the
        // result is what makes the screen ask for the list again.
        server.answer("407277", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"advice_id\":\"3\",\"content\":\"行情刷新慢\",\"service_comment\":\"\"}]}]"));
        // WRITE_SUCCESS_BACK_OPINIONS_LIST is passed as the result code, which is what
        // WriteFeedBackActivity returns after a successful write.
        shadowOf(mine).receiveResult(write.intent, WriteFeedBackActivity.WRITE_SUCCESS_BACK_OPINIONS_LIST, new Intent());
        assertTrue(MasterTestSupport.waitFor(() -> noData.getVisibility() == View.GONE));
    }
}
