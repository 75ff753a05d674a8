/*
 * Opens the landscape stock-detail activity under Robolectric, with the server's replies set per
 * function number, and drives it with synthetic taps, drags and pinches sent through the window's
 * decor view. Replies are set before the screen or tab that asks for them is opened or tapped, and
 * the server is shared by every test in the class. Network answers arrive asynchronously, so each
 * check is preceded by a loop that idles the main looper and sleeps 20 ms until a view is shown or
 * a list fills. The helpers share one piece of state: the down time of the gesture in progress.
 */
package com.jalvirex.android.quotation.fragments.charthorizontalfragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.views.quotationchartviews.SimpleChartView;
import com.jalvirex.aqf.bean.KLineBean;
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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The landscape day-K chart (opened by a tap on the day-K chart): the candles the server gives are
 * loaded with their prices scaled for the stock type, and the chart's price range covers them; in a
 * 960x540 window the K chart's tabs and the intraday five-level panel lie on screen and take taps.
 * The 分时 cross-hair gives the tab strip back on release, a drag past the oldest candle asks for
 * one page at a time and keeps the bars shown, and a 复权 switch brings back the volume bars. Day K
 * opens on the newest bar, and a two-finger spread shows fewer candles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class StockChartHorizontalFragmentTest {

    /**
     * Started once for the class and stopped after the last test. Each test adds its own answers;
     * the cross-hair test clears the server first so that replies set by earlier tests cannot
     * answer its requests.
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
    public void futuresChartHasNoMinuteKTab() throws Exception {
        // Every test initialises the config with the application before it builds the activity.
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // fields 24, 9, 26, 8, 4, 10, 11, 14, 17, 60 of the quote
        server.answer("60003", new JSONArray("[[0.01,3520,0,3500,3490,3530,3480,1000,0,\"570|690|780|930\"]]"));
        // This goes through the four-argument open, so serviceType is 2 here.
        StockDetailsHorizontalFragmentActivity activity = open("IF1601", "CFFEX", "IF1601", "67");
        TextView price = (TextView) activity.findViewById(R.id.quntation_detial_horizontal_now_price);
        // This polls at most 300 times, about 6 s, and stops as soon as the header price has text.
        // Each pass runs whatever the reply handlers have posted to the main looper.
        for (int i = 0; i < 300 && price.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("日K's header shows the quote", "3520.00(+1.00%)", price.getText().toString());
        assertTrue("minute K only for SH, SZ and HK", !activity.findViewById(R.id.fragment_chart_horizontal_radio_minthk).isShown());
        // This reply is added only after the screen is open, but before the 盘口 tab is tapped, so
        // the panel's request finds it.
        server.answer("60002", new JSONArray("[[\"IF1601\",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,3500]]"));
        View pankou = activity.findViewById(R.id.fragment_chart_horizontal_handicap_details_ll2);
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_pankou));
        assertTrue(pankou.isShown());
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_monthk));
        assertTrue("月K gives the 盘口 panel's room back to the chart", !pankou.isShown());
    }

    @Test
    public void dayKLoadsCandlesIntoTheChart() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // rows(30) gives closes from 1000 to 1290 in hundredths. The newest close is 12.90, its
        // high 13.10 fits the ≥ 13.09 check, and the oldest low of 980 gives the 9.80 bound.
        JSONArray rows = rows(30);
        // answerRaw is given the whole reply body, including error_no, error_info and the same
        // flag, rather than only the result rows.
        server.answerRaw("20009", new JSONObject().put("error_no", "0").put("error_info", "").put("same", "false").put("results", rows));
        StockDetailsHorizontalFragmentActivity activity = open("甲股份", "SH", "600001", "0");
        StockChartHorizontalFragment chart = null;
        // Scans every fragment the activity holds and keeps the last one of the chart type. The
        // assertion below fails if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockChartHorizontalFragment) {
                chart = (StockChartHorizontalFragment) f;
            }
        }
        assertNotNull(chart);
        // Waits until the bean exists and holds all 30 candles. Reading the bean before the first
        // reply would give null.
        for (int i = 0; i < 500 && (chart.getkLineBean() == null || chart.getkLineBean().getCandleLineDataList().size() < 30); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        KLineBean k = chart.getkLineBean();
        assertEquals(30, k.getCandleLineDataList().size());
        assertEquals(12.9f, k.getCandleLineDataList().get(29).getClosePrice(), 1e-4);
        assertEquals("20151130", k.getDates().get(29));
        assertTrue(Float.parseFloat(k.getYMaxPrice()) >= 13.09f);
        assertTrue(Float.parseFloat(k.getYMinPrice()) <= 9.8f);
        // Checks that the server recorded a request with this function number, so the candles came
        // from it.
        assertEquals("20009", server.last("20009").funcNo);
        // the indicator and rehabilitation tabs show their words
        assertEquals("KDJ", ((TextView) activity.findViewById(R.id.fragment_chart_horizontal_KDJ)).getText().toString());
        assertEquals("前复权", ((TextView) activity.findViewById(R.id.fragment_chart_horizontal_before_rehabilitation)).getText().toString());

        // on screen: 分时 shows the five levels beside the chart; back on 日K a tap on KDJ picks that indicator
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"12.90\"]]"));
        server.answer("20003", new JSONArray("[[0,0,0,0,0,0,11.05,11.04,11.03,11.02,11.01,500,400,300,200,100,"
                + "10.99,10.98,10.97,10.96,10.95,100,200,300,400,500,10.00]]"));
        // Thirty minutes, with the price rising by 0.01 per minute from 10.00.
        JSONArray minutes = new JSONArray();
        for (int i = 0; i < 30; i++) {
            // date, yesterday's close, minute, price, average, volume
            minutes.put(new JSONArray().put("20151215").put(10.0).put(570 + i).put(10.0 + i * 0.01).put(10.0).put(1000));
        }
        server.answerRaw("30009", new JSONObject().put("error_no", "0").put("error_info", "").put("results", minutes));
        waitShown(activity.findViewById(R.id.fragment_chart_horizontal_KDJ)); // today's candle drawn: no K reply left in flight
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_fenshi));
        View levels = activity.findViewById(R.id.fragment_chart_horizontal_handicap_details_ll);
        waitShown(levels);
        assertOnScreen(activity, levels);
        View chartView = activity.findViewById(R.id.fragment_chart_horizontal_chartview);
        int[] chartAt = new int[2];
        // Both positions are taken in window coordinates. The levels panel must start at or right
        // of the chart's right edge.
        chartView.getLocationInWindow(chartAt);
        int[] levelsAt = new int[2];
        levels.getLocationInWindow(levelsAt);
        assertTrue("five levels beside the chart", levelsAt[0] >= chartAt[0] + chartView.getWidth());
        // a long touch on 分时 shows the cross-hair; on release the tab strip comes back
        View tabs = activity.findViewById(R.id.fragment_chart_horizontal_radiogroup);
        // The finger goes down and then stays at the same x for 600 ms, which makes a long press
        // rather than a drag. The time row then takes the tab strip's place.
        touch(activity, chartView, MotionEvent.ACTION_DOWN, 0.5f, 0);
        touch(activity, chartView, MotionEvent.ACTION_MOVE, 0.5f, 600);
        View timeRow = activity.findViewById(R.id.fragment_chart_horizontal_time_ll);
        assertTrue(timeRow.isShown() && !tabs.isShown());
        // Idles the looper so layout settles before the positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] rowAt = new int[2];
        timeRow.getLocationInWindow(rowAt);
        chartView.getLocationInWindow(chartAt);
        assertTrue("time row in the tab strip's place", rowAt[1] + timeRow.getHeight() <= chartAt[1]);
        // Release comes 700 ms after the down. The tab strip must be back right away, without
        // another idle.
        touch(activity, chartView, MotionEvent.ACTION_UP, 0.5f, 700);
        assertTrue("tab strip back", tabs.isShown());
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_dayk));
        TextView kdj = (TextView) activity.findViewById(R.id.fragment_chart_horizontal_KDJ);
        waitShown(kdj);
        assertOnScreen(activity, kdj);
        tap(activity, kdj);
        assertTrue("KDJ picked", kdj.isSelected());
        SimpleChartView simple = (SimpleChartView) chartView;
        assertEquals(2, chart.getSumViewChartType());

        // a quick drag past the oldest candle asks for one page, the next only after its reply
        int pages = pageRequests();
        // Twelve moves, 0.05 of the width and 10 ms apart, take the finger from 0.1 to 0.7 of the
        // width in 170 ms.
        touch(activity, chartView, MotionEvent.ACTION_DOWN, 0.1f, 0);
        for (int i = 1; i <= 12; i++) {
            touch(activity, chartView, MotionEvent.ACTION_MOVE, 0.1f + i * 0.05f, 50 + i * 10);
        }
        // Waits until there are more than the 30 loaded candles and the loading pop is gone. It
        // then asserts that exactly one page request went out, even though the drag continued
        // during the wait.
        waitCandles(chart, 30);
        assertEquals(pages + 1, pageRequests());
        int candles = chart.getkLineBean().getCandleLineDataList().size();
        // Keeps the object at the first shown index, so the identity check below can tell that the
        // view stayed on the same bars after older ones were put in front.
        Object newest = chart.getkLineBean().getCandleLineDataList().get(chart.getCandleLineNewShowNum());
        touch(activity, chartView, MotionEvent.ACTION_MOVE, 0.9f, 300);
        touch(activity, chartView, MotionEvent.ACTION_UP, 0.9f, 310);
        // A strict "more than" wait, so it returns only once the second page has grown the list.
        waitCandles(chart, candles);
        assertEquals("a new page once the reply is in", pages + 2, pageRequests());
        // assertSame compares object identity, not prices, so equal-looking bars shifted by the
        // new page would fail.
        assertSame("the same bars with the older page in front", newest,
                chart.getkLineBean().getCandleLineDataList().get(chart.getCandleLineNewShowNum()));

        // 前复权 after KDJ: the lower chart goes back to the volume bars of the new bars
        server.answerRaw("20019", new JSONObject().put("error_no", "0").put("error_info", "").put("results", rows));
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_before_rehabilitation));
        waitShown(kdj);
        assertEquals(30, chart.getkLineBean().getCandleLineDataList().size());
        assertTrue("volume title shown", simple.getTurnoverTitleView().isShown());
        assertTrue("KDJ gone", !simple.getKDJTitleView().isShown());
        // Read by reflection: the chart's indicator field must be cleared, not just its title
        // hidden.
        assertEquals(null, ReflectionHelpers.getField(simple, "mIndicator"));

        // day K of 79 bars opens on the newest, its MA5 in the legend; a two-finger spread shows fewer candles
        server.answerRaw("20009", new JSONObject().put("error_no", "0").put("error_info", "").put("same", "false").put("results", rows(79)));
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_dayk));
        waitShown(kdj);
        // today's quote has no open, so it builds no bar and the last day bar stays: 79 bars, the newest at 17.80
        assertEquals(79, simple.getDrawCandleIndex() + simple.getCandleShowNums());
        assertEquals("17.80", ((TextView) activity.findViewById(R.id.fragment_chart_horizontal_chart_layout_ma5_tv)).getText().toString());
        touch(activity, chartView, MotionEvent.ACTION_DOWN, 0.4f, 0);
        // The action combines POINTER_DOWN with pointer index 1, so a second finger lands at 0.6
        // of the width while the first stays at 0.4.
        touch(activity, chartView, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0.4f, 10, 0.6f);
        // The fingers spread from 0.2 of the width apart to 0.6 apart.
        touch(activity, chartView, MotionEvent.ACTION_MOVE, 0.2f, 100, 0.8f);
        // The release carries only the first finger, because no extra fraction is passed.
        touch(activity, chartView, MotionEvent.ACTION_UP, 0.2f, 200);
        assertTrue("fewer candles", simple.getCandleShowNums() < 60);

        // 盘口, then a minute period: the minute chart gets the 盘口 panel's room back
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_pankou));
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_minthk));
        // The minute periods appear in a popup window rather than in the activity, so the
        // fifteen-minute option is fetched from the latest popup and clicked directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fragment_hq_min_select_fifteen).performClick();
        assertTrue(!activity.findViewById(R.id.fragment_chart_horizontal_handicap_details_ll2).isShown());
    }

    @Test
    public void depthPushUpdatesTheLevels() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"12.90\"]]"));
        server.answer("20003", new JSONArray("[[0,0,0,0,0,0,11.05,11.04,11.03,11.02,11.01,500,400,300,200,100,"
                + "10.99,10.98,10.97,10.96,10.95,100,200,300,400,500,10.00]]"));
        server.answer("30009", new JSONArray("[[\"20151215\",10.0,570,10.0,10.0,1000]]"));
        // serviceType 0 is passed explicitly here, not the default of 2.
        StockDetailsHorizontalFragmentActivity activity = open("甲股份", "SH", "600001", "0", 0);
        View levels = activity.findViewById(R.id.fragment_chart_horizontal_handicap_lv);
        TextView price = (TextView) activity.findViewById(R.id.quntation_detial_horizontal_now_price);
        // The activity's fragment field is read directly, not looked up through the fragment
        // manager.
        StockChartHorizontalFragment chart = ReflectionHelpers.getField(activity, "fragment");
        // Waits until all three are ready: ten level rows, the header price and the details bean.
        // Pushing earlier could find no rows to update.
        for (int i = 0; i < 500 && (((java.util.List<?>) ReflectionHelpers.getField(levels, "mRowDataList")).size() < 10
                || price.getText().length() == 0 || chart.getDetailsBean() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asks are set from 11.01 to 11.05 and bids from 10.91 to 10.95, each with volume 100. The
        // first row should then hold ask 5, which is 11.05, and the sixth row bid 1, which is
        // 10.91.
        JSONObject push = new JSONObject().put("now", "11.00");
        for (int i = 1; i <= 5; i++) {
            push.put("sellprice" + i, "11.0" + i).put("sellvol" + i, "100").put("buyprice" + i, "10.9" + i).put("buyvol" + i, "100");
        }
        // The push goes straight to the activity's handler, bypassing the server.
        activity.pushQuotation10000Data(push.toString());
        java.util.List<com.jalvirex.aqf.bean.RowItemData> rows = ReflectionHelpers.getField(levels, "mRowDataList");
        assertEquals("11.05", rows.get(0).getItemDataList().get(1).getContent()); // 卖5
        assertEquals("10.91", rows.get(5).getItemDataList().get(1).getContent()); // 买1
        // a push without a fifth ask still updates the other levels
        activity.pushQuotation10000Data(push.put("sellprice5", "").put("buyprice1", "10.89").toString());
        // The field is read again after the second push, so the checks see whatever list the view
        // holds at that point.
        rows = ReflectionHelpers.getField(levels, "mRowDataList");
        assertEquals("--", rows.get(0).getItemDataList().get(1).getContent());
        assertEquals("10.89", rows.get(5).getItemDataList().get(1).getContent());
    }

    @Test
    public void futuresNightSessionPastMidnightPicksItsDayLayout() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        JSONArray points = new JSONArray();
        // Thirty one-minute points priced from 3500 upward.
        for (int i = 0; i < 30; i++) { // minute, price, average, volume, yesterday's close
            points.put(new JSONArray().put(570 + i).put(3500 + i).put(3500).put(100).put(3490));
        }
        server.answer("60006", points);
        server.answer("60002", new JSONArray("[[\"IF1601\",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,3500]]"));
        // sessions 21:00-01:30, 9:00-10:15, 10:30-11:30, 13:30-15:00: 270 + 75 + 60 + 90 = 495 minutes
        server.answer("60003", new JSONArray("[[0.01,3520,0,3500,3490,3530,3480,1000,0,\"1260|90|540|615|630|690|810|900\"]]"));
        StockDetailsHorizontalFragmentActivity activity = open("IF1601", "CFFEX", "IF1601", "67", 0);
        SimpleChartView chart = (SimpleChartView) activity.findViewById(R.id.fragment_chart_horizontal_chartview);
        // Polls until the chart switches to the FF_ONE_DAY4 layout. The assertion after the loop
        // makes a timeout fail the test instead of passing silently.
        for (int i = 0; i < 500 && ReflectionHelpers.getField(chart, "mChartType") != SimpleChartView.ChartType.FF_ONE_DAY4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(SimpleChartView.ChartType.FF_ONE_DAY4, ReflectionHelpers.getField(chart, "mChartType"));
    }

    @Test
    public void timeCrossHairShowsTheMinuteTouchedAndASlowPanShowsNone() throws Exception {
        // Drops every reply earlier tests left, so only the answers set below can reach this
        // screen.
        server.clear();
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        JSONArray minutes = new JSONArray();
        for (int i = 0; i < 30; i++) {
            minutes.put(new JSONArray().put("20151215").put(10.0).put(570 + i).put(10.0 + i * 0.01).put(10.0).put(1000));
        }
        server.answerRaw("30009", new JSONObject().put("error_no", "0").put("error_info", "").put("results", minutes));
        StockDetailsHorizontalFragmentActivity activity = open("甲股份", "SH", "600001", "0");
        SimpleChartView chartView = (SimpleChartView) activity.findViewById(R.id.fragment_chart_horizontal_chartview);
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_fenshi));
        // Waits until all 30 minute prices are loaded before touching, so the cross-hair has a
        // point to land on.
        waitFilled(chartView, "mPrices", 30);
        // the 21st minute is drawn in the middle of the 21st of the day's 241 slots
        touch(activity, chartView, MotionEvent.ACTION_DOWN, 20.5f / 241, 0);
        touch(activity, chartView, MotionEvent.ACTION_MOVE, 20.5f / 241, 100);
        assertEquals("10.20", ((TextView) activity.findViewById(R.id.fragment_chart_horizontal_time_price_tv)).getText().toString());
        touch(activity, chartView, MotionEvent.ACTION_UP, 20.5f / 241, 200);

        // a pan of the day K lasting 700 ms
        server.answerRaw("20009", new JSONObject().put("error_no", "0").put("error_info", "").put("same", "false").put("results", rows(30)));
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"12.90\"]]"));
        tap(activity, activity.findViewById(R.id.fragment_chart_horizontal_radio_dayk));
        // Waits for at least 29 candles in the drawing list before the pan starts.
        waitFilled(chartView, "mCandles", 29);
        // The finger moves 0.3 of the width in the first 300 ms, then is held until 700 ms. The
        // strip still showing afterwards means the cross-hair never replaced it.
        touch(activity, chartView, MotionEvent.ACTION_DOWN, 0.6f, 0);
        touch(activity, chartView, MotionEvent.ACTION_MOVE, 0.3f, 300);
        touch(activity, chartView, MotionEvent.ACTION_UP, 0.3f, 700);
        assertTrue("no cross-hair after a pan", activity.findViewById(R.id.fragment_chart_horizontal_radiogroup).isShown());
    }

    /**
     * Defaults the serviceType extra to 2.
     */
    private static StockDetailsHorizontalFragmentActivity open(String name, String market, String code, String type) {
        return open(name, market, code, type, 2);
    }

    private static StockDetailsHorizontalFragmentActivity open(String name, String market, String code, String type, int serviceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsHorizontalFragmentActivity.class);
        intent.putExtra("stockName", name);
        intent.putExtra("stockMarket", market);
        intent.putExtra("stockCode", code);
        intent.putExtra("stockType", type);
        intent.putExtra("serviceType", serviceType);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and its first requests can go out.
        return Robolectric.buildActivity(StockDetailsHorizontalFragmentActivity.class, intent).setup().get();
    }

    /** n day bars ending 2015-11-30: date, open, high, close, low (in hundredths), volume, amount, MA5, MA10, MA20, MA60. */
    private static JSONArray rows(int n) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < n; i++) {
            // Prices are in hundredths. The close rises by 10 per bar; open is 5 below the close,
            // high 20 above and low 20 below.
            int close = 1000 + i * 10;
            // Dates count back from 2015-11-30 with the hyphens removed, so the last bar is
            // 20151130, and with n = 30 the first is 20151101. Volume is fixed at 100000, amount
            // at 0, and all four MA columns equal the close.
            rows.put(new JSONArray().put(java.time.LocalDate.of(2015, 11, 30).minusDays(n - 1 - i).toString().replace("-", ""))
                    .put(close - 5).put(close + 20).put(close).put(close - 20).put(100000).put(0).put(close).put(close).put(close).put(close));
        }
        return rows;
    }

    /** Waits until the chart holds more than above candles and its loading pop is gone. */
    private static void waitCandles(StockChartHorizontalFragment chart, int above) throws InterruptedException {
        // Polls up to 500 times, about 10 s, and returns silently on timeout, leaving the caller's
        // assertion to fail.
        for (int i = 0; i < 500 && (chart.getkLineBean().getCandleLineDataList().size() <= above
                || chart.getSimpleChartView().isShowPop()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Counts recorded 20009 requests whose Lastcount parameter is not "0". A request with no
     * Lastcount at all is also counted.
     */
    private static int pageRequests() {
        int n = 0;
        for (StandInServer.Request r : server.requests()) {
            if ("20009".equals(r.funcNo) && !"0".equals(r.params.get("Lastcount"))) {
                n++;
            }
        }
        return n;
    }

    /** One touch event on the chart at the given fractions of its width (one a finger), t ms after the down. */
    private static void touch(StockDetailsHorizontalFragmentActivity activity, View chart, int action, float fx, long t, float... more) {
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a DOWN resets the clock. Every later event of the gesture shares that down
            // time, so its event time is exactly downAt + t whatever the real delay between calls.
            downAt = SystemClock.uptimeMillis();
        }
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[more.length + 1];
        MotionEvent.PointerCoords[] xy = new MotionEvent.PointerCoords[more.length + 1];
        // Pointer ids run 0, 1 and so on in argument order. Every finger sits at 30% of the
        // chart's height, so only x varies.
        for (int i = 0; i <= more.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            xy[i] = new MotionEvent.PointerCoords();
            xy[i].x = at[0] + chart.getWidth() * (i == 0 ? fx : more[i - 1]);
            xy[i].y = at[1] + chart.getHeight() * 0.3f;
        }
        // Both precisions are 1, no meta or button state is set, and the source is the
        // touchscreen. Dispatching through the decor view sends the event down the normal view
        // hierarchy, so parents can intercept it.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downAt, downAt + t, action, xy.length,
                fingers, xy, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * Set by the most recent ACTION_DOWN. A gesture that starts without one would reuse the
     * previous gesture's down time.
     */
    private static long downAt;

    /** Waits until the chart's list field holds n rows. */
    private static void waitFilled(SimpleChartView chart, String field, int n) throws InterruptedException {
        // The field is read by reflection and cast to a list, and the size is rechecked after each
        // idle, for up to 500 passes.
        for (int i = 0; i < 500 && ((java.util.List<?>) ReflectionHelpers.getField(chart, field)).size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void waitShown(View v) throws InterruptedException {
        // Up to 500 passes of idling and 20 ms sleeps. It returns without failing if the view
        // never shows.
        for (int i = 0; i < 500 && !v.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void assertOnScreen(StockDetailsHorizontalFragmentActivity activity, View v) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The view must be shown, have a non-zero height and lie wholly inside the decor view's
        // bounds. The message names the view's resource entry and its position.
        assertTrue(activity.getResources().getResourceEntryName(v.getId()) + " on screen at " + at[0] + "," + at[1],
                v.isShown() && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
    }

    private static void tap(StockDetailsHorizontalFragmentActivity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the down at the view's centre. The idle after it lets the
        // click, posted by the view when the finger lifts, run before the caller checks.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
