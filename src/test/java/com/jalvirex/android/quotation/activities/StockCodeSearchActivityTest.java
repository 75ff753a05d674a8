package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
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

import java.time.Duration;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock search: what is typed is asked of the quote server (the code table has not been updated
 * today), the matches are listed, and a tap opens the stock's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCodeSearchActivityTest {

    /**
     * Shared by all tests in the class; started before them and stopped after them.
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
    public void leavingWhileASearchIsPendingIsQuiet() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        org.robolectric.android.controller.ActivityController<StockCodeSearchActivity> quick = Robolectric.buildActivity(StockCodeSearchActivity.class).setup();
        ((EditText) quick.get().findViewById(R.id.search_edittext)).setText("6");
        // The screen is gone before the 600 ms of looper time below, so any search still pending
        // runs against a destroyed screen.
        quick.pause().stop().destroy(); // left before the typing pause ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        server.answer("21007", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"JGF\",\"0\"]]"));
        org.robolectric.android.controller.ActivityController<StockCodeSearchActivity> slow = Robolectric.buildActivity(StockCodeSearchActivity.class).setup();
        ((EditText) slow.get().findViewById(R.id.search_edittext)).setText("600");
        // Advancing 600 ms lets the typing pause end, so the search for "600" is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only real time is slept here, without idling the looper: the request leaves on its own,
        // and the reply stays queued on the main looper.
        for (int i = 0; i < 500 && server.last("21007") == null; i++) {
            Thread.sleep(20);
        }
        // The extra 200 ms gives the reply time to be queued before the screen is destroyed.
        Thread.sleep(200);
        slow.pause().stop().destroy(); // left before the reply is shown
        for (int i = 0; i < 25; i++) {
            // Delivers the queued reply to the destroyed screen; no assertion follows, so the test
            // fails only if this throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void typedCodeListsMatchesAndOpensDetail() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // name, code, market, abbreviation, type
        server.answer("21007", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"JGF\",\"0\"]]"));
        StockCodeSearchActivity activity = Robolectric.buildActivity(StockCodeSearchActivity.class).setup().get();
        View box = activity.findViewById(R.id.search_edittext);
        // The box counts as spanning the screen when it is wider than half the decor view.
        assertTrue("search box spans the screen", box.getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        assertTrue(activity.findViewById(R.id.activity_stock_code_serarch_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertTrue("box and 取消 head the screen", box.getParent() == activity.findViewById(R.id.ll_title_search) && activity.findViewById(R.id.btn_cancel).getParent() == box.getParent());
        assertTrue("清除历史 has its word", ((TextView) activity.findViewById(R.id.tv_clear_history)).getText().length() > 0);
        // the startup wiring sets the theme plan: the bar takes its colour
        assertEquals(android.graphics.Color.parseColor("#009be7"),
                ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.ll_title_search).getBackground()).getColor());
        ((EditText) box).setText("600");
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.search_listview)).getRefreshableView();
        // Polls at most 500 times. Each pass advances the clock 20 ms so the typing pause can end,
        // and sleeps 20 ms for the reply. The loop ends once the request is recorded and the
        // adapter has rows.
        for (int i = 0; i < 500 && !(list.getAdapter() != null && list.getAdapter().getCount() > 0
                && server.last("21007") != null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The typed text is sent as-is in the q parameter.
        assertEquals("600", server.last("21007").params.get("q"));
        assertTrue(list.getAdapter().getCount() > 0);
        // A fresh row view is built for position 0 and used both for the name check and as the
        // clicked view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("甲股份", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // The item click on position 0 starts the stock detail with the tapped match's code, and
        // with the type from its fifth field.
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockDetailsFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("600001", started.getStringExtra("stockCode"));
        assertEquals("0", started.getStringExtra("stockType"));
    }
}
