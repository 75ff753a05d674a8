/*
 * Opens ChooseRecommendActivity against a one-row reply on page 1 of 2, waits for the row, then
 * calls the fragment's pull-up directly and checks the request for the next page. orderFlag is
 * read from the first request before server.clear, because the page-2 request is found only after
 * the clear. That value must reappear unchanged when the second page is asked for.
 */
package cn.com.norbenor.gentouwang.activities;

import android.widget.ListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.ChooseRecommendFragment;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing a recommended adviser to ask (407144, paged). */
@RunWith(RobolectricTestRunner.class)
public class ChooseRecommendActivityTest {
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
    public void theNextPageKeepsTheFirstPagesOrder() throws Exception {
        // currentPage 1 of totalPages 2 leaves a page to fetch, so the pull-up must ask for
        // cur_page "2".
        server.answer("407144", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"2\",\"data\":[{\"user_id\":\"88\",\"user_name\":\"高手甲\"}]}]"));
        ChooseRecommendActivity screen = Robolectric.buildActivity(ChooseRecommendActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> list.getCount() == 1));
        String firstOrder = server.last("407144").params.get("orderFlag");
        server.clear();
        ((ChooseRecommendFragment) screen.getSupportFragmentManager().findFragmentByTag("recommend")).onPullUpToRefresh();
        // The clear above leaves last("407144") null until the pull-up's request arrives.
        assertTrue(waitFor(() -> server.last("407144") != null));
        assertEquals("2", server.last("407144").params.get("cur_page"));
        assertEquals(firstOrder, server.last("407144").params.get("orderFlag"));
    }
}
