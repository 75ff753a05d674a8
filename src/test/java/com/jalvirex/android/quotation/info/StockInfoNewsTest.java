/*
 * Drives the stock detail's news part against a shared StandInServer, which each test primes with
 * replies per function number and later asks for the requests it received. openWithNews is the
 * common entry: it primes the quote function, opens the detail for one stock and polls until the
 * news list has rows. The tests then click through to the more-list and article screens and check
 * what was shown and sent. The last test opens the article while nothing answers, and afterwards
 * points the host properties back at the shared server.
 */
package com.jalvirex.android.quotation.info;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity;
import com.jalvirex.android.quotation.info.activities.InfoListMoreActivity;
import com.jalvirex.android.quotation.info.views.ListInScrollView;
import com.jalvirex.aqf.utils.ConfigUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock news in the detail's information part: the stock's news list is asked of the information
 * server and shown; a tap opens the article, whose text is then fetched and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInfoNewsTest {

    /**
     * Shared by all tests of the class, so its request record may already hold requests from
     * earlier tests; the refresh test compares counts before and after its click so those do not
     * matter.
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

    @After
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    public void newsListOpensTheArticle() throws Exception {
        // One news row whose id, 77, is what the article request must carry later.
        String row0 = "{\"id\":\"77\",\"stock_name\":\"甲股份\",\"stock_code\":\"600001\","
                + "\"title\":\"甲股份发布年报\",\"updatetime\":\"2015-12-15\",\"media\":\"证券报\"}";
        server.answer("200000", new JSONArray("[" + row0 + "," + row0 + "," + row0 + "," + row0 + "," + row0 + "]")); // a full page: 更多 shown
        server.answer("200001", new JSONArray("[{\"content\":\"全年营收增长。\"}]"));
        StockDetailsFragmentActivity detail = openWithNews("甲股份", "600001");
        ListInScrollView news = (ListInScrollView) detail.findViewById(R.id.fragment_info_lv);
        // The list's children exist because openWithNews waited for them; on an empty list
        // getChildAt(0) would be null.
        View row = news.getChildAt(0);
        assertEquals("甲股份发布年报", ((TextView) row.findViewById(R.id.info_list_title_tv)).getText().toString());
        // The news query must be keyed by the stock code given in the detail's intent.
        assertEquals("600001", server.last("200000").params.get("stock_code"));
        assertEquals("更多", ((TextView) detail.findViewById(R.id.fragment_info_more_list)).getText().toString());
        detail.findViewById(R.id.fragment_info_more_list).performClick();
        // Robolectric only records started activities, so the more-list screen is built from the
        // recorded intent and set up by hand. Taking the intent here also removes it from the
        // queue.
        InfoListMoreActivity more = Robolectric.buildActivity(InfoListMoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(more.findViewById(R.id.activity_info_list_more_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertTrue("back and title head the screen", more.findViewById(R.id.activity_info_list_more_tv_title).getParent() == more.findViewById(R.id.rl_title_info_list_more));
        assertEquals(android.graphics.Color.parseColor("#009be7"), // the news module's theme plan is set at startup too
                ((android.graphics.drawable.ColorDrawable) more.findViewById(R.id.rl_title_info_list_more).getBackground()).getColor());

        // The more-list intent was already taken from the queue above, so the next started
        // activity is the one this row click opens.
        row.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(InfoListDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("77", open.getStringExtra("id"));
        InfoListDetailsActivity article = Robolectric.buildActivity(InfoListDetailsActivity.class, open).setup().get();
        TextView content = (TextView) article.findViewById(R.id.activity_info_list_details_content_tv);
        // The article text arrives asynchronously: each round runs the main looper and sleeps 20
        // ms, up to 500 rounds (about 10 s), stopping once the text is non-empty.
        for (int i = 0; i < 500 && content.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("全年营收增长。", content.getText().toString());
        assertTrue(article.findViewById(R.id.activity_info_list_details_ll).getHeight() > 0); // the swipe-back layout holds the screen
        // The content request carries the id taken from the tapped row, not one typed into the
        // intent by the test.
        assertEquals("77", server.last("200001").params.get("id"));
    }

    @Test
    public void shortUpdateTimeIsShownInTheListAndTheArticle() throws Exception {
        // A short update time must reach both the list row and the article exactly as the server
        // sent it.
        server.answer("200000", new JSONArray("[{\"id\":\"78\",\"stock_name\":\"乙股份\",\"stock_code\":\"600002\","
                + "\"title\":\"乙股份公告\",\"updatetime\":\"12-15\",\"media\":\"证券报\"}]"));
        StockDetailsFragmentActivity detail = openWithNews("乙股份", "600002");
        View row = ((ListInScrollView) detail.findViewById(R.id.fragment_info_lv)).getChildAt(0);
        assertEquals("12-15", ((TextView) row.findViewById(R.id.info_list_publdate_tv)).getText().toString());
        row.performClick();
        InfoListDetailsActivity article = Robolectric.buildActivity(InfoListDetailsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("12-15", ((TextView) article.findViewById(R.id.activity_info_list_details_publate_tv)).getText().toString());
    }

    @Test
    public void refreshAsksForTheNewsAgain() throws Exception {
        String row0 = "{\"id\":\"79\",\"stock_name\":\"丙股份\",\"stock_code\":\"600003\","
                + "\"title\":\"丙股份发布年报\",\"updatetime\":\"2015-12-15\",\"media\":\"证券报\"}";
        server.answer("200000", new JSONArray("[" + row0 + "]"));
        StockDetailsFragmentActivity detail = openWithNews("丙股份", "600003");
        // Includes the request made while the screen opened, so only a further request raises the
        // count.
        int asked = newsRequests();
        detail.findViewById(R.id.quntation_detial_wrap_refresh).performClick();
        // Waits up to about 10 s for the count to grow past the earlier total.
        for (int i = 0; i < 500 && newsRequests() == asked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("news asked again", newsRequests() > asked);
    }

    @Test
    public void articleThatCannotBeFetchedShowsTheErrorView() throws Exception {
        // Needed here because this test opens the article directly, without going through
        // openWithNews.
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        StandInServer.start().stop(); // the information server answers no more
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), InfoListDetailsActivity.class);
            open.putExtra("id", "80");
            open.putExtra("serviceType", 2);
            InfoListDetailsActivity article = Robolectric.buildActivity(InfoListDetailsActivity.class, open).setup().get();
            View error = article.findViewById(R.id.activity_info_list_details_loading_error);
            // Polls up to about 10 s until the failed fetch has been handled and the error view
            // shown.
            for (int i = 0; i < 500 && error.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, error.getVisibility());
            // The loading view must be hidden as well, so a failed fetch does not leave both
            // showing.
            assertEquals(View.GONE, article.findViewById(R.id.activity_info_list_details_loading).getVisibility());
        } finally {
            // Runs even when an assertion fails, pointing both host properties back at the shared
            // server's HTTP and push ports so the remaining tests reach it.
            System.setProperty("norbenor.server.host", "127.0.0.1:" + server.httpPort());
            System.setProperty("norbenor.push.host", "127.0.0.1:" + server.pushPort());
        }
    }

    /**
     * Primes function 20000 with one quote row (name, code, market SH, type 0, price 11.00) and
     * opens the detail with matching extras. It then polls until the news list has children. A
     * list still empty after about 10 s fails the test.
     */
    private static StockDetailsFragmentActivity openWithNews(String name, String code) throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"" + name + "\",\"" + code + "\",\"SH\",\"0\",\"11.00\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", name);
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", code);
        intent.putExtra("stockType", "0");
        StockDetailsFragmentActivity detail = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        ListInScrollView news = (ListInScrollView) detail.findViewById(R.id.fragment_info_lv);
        for (int i = 0; i < 500 && news.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("news listed", news.getChildCount() > 0);
        return detail;
    }

    /**
     * Counts recorded requests for function 200000; the literal is on the left of equals, so a
     * request with a null function number counts as zero instead of throwing.
     */
    private static int newsRequests() {
        int n = 0;
        for (StandInServer.Request r : server.requests()) {
            n += "200000".equals(r.funcNo) ? 1 : 0;
        }
        return n;
    }
}
