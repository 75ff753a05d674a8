package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.utils.ConfigUtil;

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

import java.util.ArrayList;
import java.util.List;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import cn.com.norbenor.gentouwang.master.MasterTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IPO calendar: its lists open a listed new stock's quote or an IPO's detail; the detail
 * shows the issue and hands a subscription to trading.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStockCalendarTest {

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
    public void calendarRowsOpenTheIpoDetailOrTheListedStock() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // A single issue is answered; the list screen puts it into each of its five lists.
        server.answer("200020", new JSONArray("[{\"stock_code\":\"603999\",\"stock_name\":\"新股甲\",\"market\":\"SH\","
                + "\"subscribe_code\":\"732999\",\"subscribe_date\":\"2015-12-15\",\"applymax_online\":\"12000\",\"ballot_date\":\"2015-12-17\","
                + "\"ballot_rate\":\"0.5\",\"list_date\":\"2015-12-25\",\"issue_price\":\"10.5\",\"dilutedperatio\":\"22.9\"}]"));
        NewStockCalendarListActivity activity = Robolectric.buildActivity(NewStockCalendarListActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.new_stock_calendar_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertTrue("back heads the screen", activity.findViewById(R.id.activity_new_stock_calendar_list_btn_back).getParent() == activity.findViewById(R.id.rl_title_new_stock_calendar));
        List<TextView> rows = new ArrayList<TextView>();
        // Polls at most 500 times with 20 ms sleeps. Each pass empties `rows` and searches the
        // whole decor view again, so the count reflects the current tree and matches from earlier
        // passes are not counted twice. The loop stops at five matches.
        for (int i = 0; i < 500 && rows.size() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            rows.clear();
            findAll(activity.getWindow().getDecorView(), "新股甲", rows);
        }
        assertEquals("one row in each of the five lists", 5, rows.size());
        // The code cell is looked up in the same row as the first name match. Equal left edges
        // mean the code sits in the same column under the name.
        View code = ((View) rows.get(0).getParent()).findViewById(R.id.item_four_col_list_1_col1_2);
        assertEquals("the code sits under the name, in the 申购代码 column", rows.get(0).getLeft(), code.getLeft());
        List<String> opened = new ArrayList<String>();
        for (TextView row : rows) {
            View clickable = row;
            // The name text itself may not be clickable, so the loop climbs the parents until it
            // reaches the view that has the click listener.
            while (!clickable.hasOnClickListeners()) {
                clickable = (View) clickable.getParent();
            }
            clickable.performClick();
            // getNextStartedActivity removes the intent it returns, so each tap is matched with
            // the intent that tap started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Each start is recorded as class name without the app package, stock code and stock
            // type. A missing type appears as "null".
            opened.add(next.getComponent().getClassName().replace("com.jalvirex.android.quotation", "") + ":" + next.getStringExtra("stockCode")
                    + ":" + next.getStringExtra("stockType"));
        }
        // One list opens the listed stock's quote screen with type 9, and another opens the IPO
        // detail, which carries no type.
        assertTrue(opened.toString(), opened.contains(".activities.StockDetailsFragmentActivity:603999:9"));
        assertTrue(opened.toString(), opened.contains(".activities.NewStockCalendarDetailActivity:603999:null"));

        // Clearing first means the loop below can only end on a request sent by the refresh
        // button.
        server.clear();
        activity.findViewById(R.id.activity_new_stock_calendar_list_btn_refresh).performClick();
        for (int i = 0; i < 500 && server.last("200020") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the refresh asks for the lists again", server.last("200020"));
    }

    @Test
    public void leavingRightAfterARefreshIsQuiet() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        org.robolectric.android.controller.ActivityController<NewStockCalendarListActivity> screen =
                Robolectric.buildActivity(NewStockCalendarListActivity.class).setup();
        // Gives the first load about half a second of looper time before the answer is set and the
        // refresh is clicked.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.answer("200020", new JSONArray("[{\"stock_code\":\"603999\",\"stock_name\":\"新股甲\",\"market\":\"SH\","
                + "\"subscribe_code\":\"732999\",\"subscribe_date\":\"2015-12-15\",\"applymax_online\":\"12000\",\"ballot_date\":\"2015-12-17\","
                + "\"ballot_rate\":\"0.5\",\"list_date\":\"2015-12-25\",\"issue_price\":\"10.5\",\"dilutedperatio\":\"22.9\"}]"));
        screen.get().findViewById(R.id.activity_new_stock_calendar_list_btn_refresh).performClick();
        // No assertions follow: the test passes as long as the reply arriving after destroy, while
        // idling below, throws nothing.
        screen.pause().stop().destroy(); // back before the lists come again
        for (int i = 0; i < 50; i++) {
            // idleFor advances the looper clock 20 ms per pass, so delayed work posted by the
            // refresh also runs after the screen is gone.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void ipoDetailShowsTheIssueAndHandsTheSubscriptionToTrading() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("200022", new JSONArray("[{\"stock_code\":\"603999\",\"stock_name\":\"新股甲\",\"market\":\"SH\","
                + "\"subscribe_code\":\"732999\",\"subscribe_date\":\"2015-12-15\",\"applymax_online\":\"12000\",\"ballot_date\":\"2015-12-17\","
                + "\"ballot_rate\":\"0.5\",\"ballot_num\":\"1\",\"refundment_date\":\"2015-12-18\",\"list_date\":\"2015-12-25\","
                + "\"issue_price\":\"10.5\",\"dilutedperatio\":\"22.9\",\"issuevol\":\"40000000\",\"shares_online\":\"16000000\","
                + "\"subscribemax_money\":\"126000\",\"briefintro_text\":\"简介\",\"business_major\":\"主营\","
                + "\"issuestart_date\":\"2015-12-15\",\"issueend_date\":\"2015-12-16\"}]"));
        final JSONObject[] sent = new JSONObject[1];
        // The handler stores the content of any message sent with number 50101, which is where the
        // subscribe button's hand-over is checked.
        MessageManager.getInstance(RuntimeEnvironment.getApplication()).registerHandler(50101, new IMessageHandler() {
            @Override
            public String handlerMessage(android.content.Context context, AppMessage message) {
                sent[0] = message.getContent();
                return null;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStockCalendarDetailActivity.class);
        intent.putExtra("stockCode", "603999");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockName", "新股甲");
        NewStockCalendarDetailActivity activity = Robolectric.buildActivity(NewStockCalendarDetailActivity.class, intent).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.activity_new_stock_calendar_detail_subscribe_code_tv);
        // Waits until the subscribe code from the 200022 reply is shown, which means the detail
        // has been filled.
        for (int i = 0; i < 500 && !"732999".equals(code.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("732999", code.getText().toString());
        assertTrue(activity.findViewById(R.id.activity_new_stock_calendar_detail_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertTrue("back and title head the screen", activity.findViewById(R.id.activity_new_stock_calendar_detail_title).getParent() == activity.findViewById(R.id.activity_new_stock_title_list_details_rl));
        TextView price = (TextView) activity.findViewById(R.id.activity_new_stock_calendar_detail_issue_price_tv);
        // An issue price of "10.5" is shown with two decimals and the yuan suffix.
        assertEquals("10.50元", price.getText().toString());
        assertEquals("发行价格", MasterTestSupport.labelBefore(price)); // the issue price has its label beside it
        // The detail asks for the issue by the stock code it was opened with.
        assertEquals("603999", server.last("200022").params.get("stock_code"));

        View subscribe = activity.findViewById(R.id.activity_new_stock_calendar_detail_sg);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals("一键申购", ((TextView) subscribe).getText().toString());
        subscribe.performClick();
        // One idle lets the posted message reach the handler registered above.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("subscription handed on", sent[0]);
        assertEquals("trade", sent[0].getString("moduleName"));
        assertEquals("sg", sent[0].getString("type"));
        assertEquals("603999", sent[0].getString("code"));
        // Handing the subscription over also finishes the detail screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search. The view itself is checked before its children, so matches come out in
     * tree order. Only exact text matches count, and every match is added.
     */
    private static void findAll(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }
}
