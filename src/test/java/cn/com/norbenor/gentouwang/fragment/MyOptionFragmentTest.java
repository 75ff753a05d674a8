package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MyOptionActivity;
import cn.com.norbenor.gentouwang.activities.MyOptionDetailActivity;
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
        server.answer("407105", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"daily_id\":\"55\",\"title\":\"看多\",\"content\":\"理由\",\"create_time\":\"2016-01-01 10:00:00\"}]}]"));
        MyOptionActivity screen = Robolectric.buildActivity(MyOptionActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("1", server.last("407105").params.get("cur_page"));
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOptionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("55", opened.getStringExtra("daily_id"));
    }
}
