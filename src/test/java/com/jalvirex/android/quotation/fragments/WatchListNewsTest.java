/*
 * Checks the news list beside the watch list against a local StandInServer. openWatching watches
 * stocks through the first MainActivity's message manager, clears the server's record, sets one
 * news row as the 200006 reply and builds a second MainActivity. Both tests then poll the main
 * looper until newsPage finds an InfoFragment with rows. The first test reads the row's title and
 * the stock_code parameter that was sent. The second points the host property at a dead port for
 * one pull-up, restores it, and checks that the next pull-up asks for page 2.
 */
package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news page beside the watch list asks for the news of all watched stocks (indices left out). */
@RunWith(RobolectricTestRunner.class)
public class WatchListNewsTest {

    /**
     * Shared by both tests: started once before the class and stopped once after it, so each test
     * must set its own answers and clear old requests.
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

    /**
     * A plain stock (stockType "0"). Its market and code must appear in the request.
     */
    private static final String DING = "{\"name\":\"丁股份\",\"stockType\":\"0\",\"market\":\"SZ\",\"code\":\"000777\"}";
    /**
     * An index (stockType "15"). Its code 399777 must not appear in the stock_code parameter.
     */
    private static final String INDEX = "{\"name\":\"某指数\",\"stockType\":\"15\",\"market\":\"SZ\",\"code\":\"399777\"}";

    /** Watches the given stocks, then opens the market tab again with one news item of 丁股份 to answer. */
    private static MainActivity openWatching(String... stocks) throws Exception {
        // Config is loaded before any activity is built, since both builds below read it.
        com.jalvirex.aqf.utils.ConfigUtil.init(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        start.putExtra("item", 3);
        // This first activity exists only to own the message manager that receives the watch
        // messages.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Runs the work posted during setup so the activity is fully started before messages are
        // sent to it.
        shadowOf(Looper.getMainLooper()).idle();
        for (String stock : stocks) {
            // Each stock's JSON goes to the "self-stock" module as a 60103 message, the helper's
            // way of adding it to the watch list.
            MessageManager.getInstance(first).sendMessage(new AppMessage("self-stock", 60103, new JSONObject(stock)));
        }
        // From here on, server.last sees only requests from the second activity, not those made
        // while the first one started.
        server.clear();
        server.answer("200006", new JSONArray("[{\"id\":\"5\",\"stock_name\":\"丁股份\",\"stock_code\":\"000777\","
                + "\"title\":\"丁股份签下大单\",\"updatetime\":\"2015-12-15\",\"media\":\"证券报\"}]"));
        // The same intent is reused, so the second activity opens on the same item and loads news
        // for the stocks just watched.
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    @Test
    public void newsOfAllWatchedStocksIsListed() throws Exception {
        MainActivity activity = openWatching(DING, INDEX);
        TextView title = null;
        // The reply arrives off the main thread, so the loop idles the looper and sleeps 20 ms
        // each pass, giving up after 500 passes (about 10 s).
        for (int i = 0; i < 500 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            title = newsTitle(activity.getSupportFragmentManager().getFragments());
            if (title == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("news listed", title);
        assertEquals("丁股份签下大单", title.getText().toString());
        String codes = server.last("200006").params.get("stock_code");
        // The trailing comma shows each entry is sent as market|code followed by a comma, e.g.
        // "SZ|000777,".
        assertTrue(codes, codes.contains("SZ|000777,"));
        assertFalse(codes, codes.contains("399777"));
    }

    /** A further page of news that fails on the network is asked for again by the next pull-up. */
    @Test
    public void newsPageThatFailsIsAskedAgain() throws Exception {
        MainActivity activity = openWatching(DING);
        InfoFragment news = null;
        for (int i = 0; i < 500 && news == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            news = newsPage(activity.getSupportFragmentManager().getFragments());
            if (news == null) {
                Thread.sleep(20);
            }
        }
        String host = System.getProperty("norbenor.server.host");
        System.setProperty("norbenor.server.host", "127.0.0.1:1"); // nothing answers there
        try {
            news.onUpRefresh();
            // String.valueOf turns a missing toast into "null", so the loop keeps polling instead
            // of throwing; it ends at the first toast starting with 错误代码.
            for (int i = 0; i < 500 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("错误代码"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Restored in finally so the second pull-up, and later tests, reach the real local
            // server again.
            System.setProperty("norbenor.server.host", host);
        }
        assertTrue("the failure is told", String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("错误代码"));
        // Clears the recorded requests so the wait below ends only on the retry's own 200006
        // request.
        server.clear();
        news.onUpRefresh();
        for (int i = 0; i < 500 && server.last("200006") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The retry must still ask for page 2, so the failed pull-up did not move the page count
        // on.
        assertEquals("2", server.last("200006").params.get("curpage"));
    }

    /** The news page that shows rows. */
    private static InfoFragment newsPage(List<Fragment> fragments) {
        // Searches depth-first. A fragment that is not a usable InfoFragment but is added has its
        // child fragments searched too, because the news page may sit inside a tab's fragment.
        for (Fragment f : fragments) {
            if (f instanceof InfoFragment && f.getView() != null) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.info_lv)).getRefreshableView();
                // An InfoFragment whose list is still empty is passed over, so the callers' polls
                // keep going until rows have arrived.
                if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    return (InfoFragment) f;
                }
            } else if (f.isAdded()) {
                InfoFragment hit = newsPage(f.getChildFragmentManager().getFragments());
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The first row's title on the news page (the info page asked with catalog 1). */
    private static TextView newsTitle(List<Fragment> fragments) {
        InfoFragment page = newsPage(fragments);
        if (page == null) {
            return null;
        }
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.info_lv)).getRefreshableView();
        // Builds row 0 with a null convertView straight from the adapter, so the title can be read
        // even if the list has not laid out any rows yet.
        return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.info_list_title_tv);
    }
}
