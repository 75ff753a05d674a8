/*
 * Checks the My opinions list screen against a StandInServer shared by the class. The cases are a
 * first page with one row, a refused list, and an empty list that fills once an opinion is
 * written. Each test queues the 407105 answer, builds MyOptionActivity, and polls the main looper
 * until the expected view state appears before checking the request and the views.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import cn.com.norbenor.gentouwang.activities.MyOptionActivity;
import cn.com.norbenor.gentouwang.activities.MyOptionDetailActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My opinions: the first page is asked for by page number, rows show, a tap opens the opinion. */
@RunWith(RobolectricTestRunner.class)
public class MyOptionFragmentTest {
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
    public void firstPageRowsOpenTheirOpinion() throws Exception {
        // The answer wraps paging fields around a data array; its single row has daily_id 55,
        // which the tap below passes on.
        server.answer("407105", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"daily_id\":\"55\",\"title\":\"看多\",\"content\":\"理由\",\"create_time\":\"2016-01-01 10:00:00\"}]}]"));
        MyOptionActivity screen = Robolectric.buildActivity(MyOptionActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        // Polls up to 300 rounds of 20 ms idle plus 20 ms sleep until the adapter has a row.
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The first page is requested with cur_page 1.
        assertEquals("1", server.last("407105").params.get("cur_page"));
        assertEquals(1, list.getAdapter().getCount());
        // The list is measured and laid out at 480 by 800 before the click, so that it has child
        // rows to click on.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The position is offset by the header count, so the click lands on the first data row
        // whatever headers the list adds.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOptionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("55", opened.getStringExtra("daily_id"));
    }

    @Test
    public void refusedListStopsLoadingAndSaysWhy() throws Exception {
        // An error with code -1 and a message: the loading view must hide and the message must
        // show as a toast.
        server.answerError("407105", "-1", "服务忙");
        MyOptionActivity screen = Robolectric.buildActivity(MyOptionActivity.class).setup().get();
        View loading = screen.findViewById(R.id.loading_content);
        for (int i = 0; i < 300 && loading.getVisibility() != View.GONE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("服务忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstOpinionWrittenHidesTheNoDataWords() throws Exception {
        // An empty data array makes llt_no_data visible, and the loop waits for that.
        server.answer("407105", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[]}]"));
        MyOptionActivity screen = Robolectric.buildActivity(MyOptionActivity.class).setup().get();
        View noData = screen.findViewById(R.id.llt_no_data);
        for (int i = 0; i < 300 && noData.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ((TitleBar) screen.findViewById(R.id.bar)).getRightBtn().performClick(); // 写观点
        ShadowActivity.IntentForResult write = shadowOf(screen).getNextStartedActivityForResult();
        // The next answer is queued before the result arrives, because on result code 100 the
        // screen asks for the list again and the row hides the no-data view.
        server.answer("407105", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"daily_id\":\"55\",\"title\":\"看多\",\"content\":\"理由\",\"create_time\":\"2016-01-01 10:00:00\"}]}]"));
        shadowOf(screen).receiveResult(write.intent, 100, new Intent());
        for (int i = 0; i < 300 && noData.getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.GONE, noData.getVisibility());
    }
}
