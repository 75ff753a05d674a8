/*
 * Robolectric tests of the detail screen's chart tabs: the failed time chart, five-day
 * time-sharing, the order book and ticks, minute K-lines by period, the index chart without five
 * levels, and the day, week and month charts when the quote fails. The server is started with a
 * temporary data directory, and one test writes a file there for function 20000. Nothing clears
 * answers before a test, so each test sets its own answers. OpenScreens.stop ends each test. The
 * helpers open an SH screen, wait for a view, or wait for a request by function number.
 */
package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.utils.ConfigUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart tabs of the stock detail: five-day time-sharing, the order book (5 levels and ticks)
 * and minute K-lines of the period picked in the popup; an index's time-sharing chart has no five
 * levels under it.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChartTabsTest {

    private static StandInServer server;
    /**
     * The directory the server is started with. chartsDrawTheirSeriesWhenTodaysQuoteFails writes
     * 20000.json into it and deletes the file at the end.
     */
    private static File data;

    @BeforeClass
    public static void startServer() throws IOException {
        data = Files.createTempDirectory("standin").toFile();
        server = StandInServer.start(data);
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
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text widths
    public void fiveDayOrderBookAndMinuteTabsAskTheirSeries() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\"]]"));
        // 30009 answers with error -1, so the time chart shows its load-failed view first.
        server.answerError("30009", "-1", "busy");
        StockDetailsFragmentActivity detail = open("甲股份", "600001", "0");
        View failed = detail.findViewById(R.id.fragment_fenshi_chart_layout_loading_error);
        waitShown(failed);
        assertEquals("加载失败", ((TextView) ((ViewGroup) failed).getChildAt(0)).getText().toString()); // a failed chart says so
        TextView minutes = (TextView) detail.findViewById(R.id.fragment_chart_radio_minutesk);
        // With native graphics, the measured width of 分钟 must fit within the tab's width less its
        // left and right padding.
        assertTrue("分钟 tab shows its word", minutes.getPaint().measureText("分钟")
                <= minutes.getWidth() - minutes.getCompoundPaddingLeft() - minutes.getCompoundPaddingRight());

        // Cleared so the 30009 search below sees only requests made after the tab click.
        server.clear();
        detail.findViewById(R.id.fragment_chart_radio_five_fenshi).performClick();
        // waitFor returns as soon as any 30009 request exists, and the loop then checks all of
        // them for dayitems 5.
        waitFor("30009");
        boolean fiveDays = false;
        for (StandInServer.Request r : server.requests()) {
            fiveDays |= "30009".equals(r.funcNo) && "5".equals(r.params.get("dayitems"));
        }
        assertTrue("five days of time-sharing asked", fiveDays);

        detail.findViewById(R.id.fragment_chart_radio_pankou).performClick();
        // The order book tab asks 20003 for the five levels of SH:600001 and 20006 for 14 ticks.
        assertEquals("SH:600001", waitFor("20003").params.get("stock_list"));
        assertEquals("14", waitFor("20006").params.get("count"));

        detail.findViewById(R.id.fragment_chart_radio_minutesk).performClick();
        // The minutes tab opens a popup of periods instead of drawing a chart.
        PopupWindow periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("period choice shown", periods != null && periods.isShowing());
        assertEquals("15分钟", ((TextView) ((ViewGroup) periods.getContentView().findViewById(R.id.fragment_hq_min_select_fifteen)).getChildAt(0)).getText().toString());
        periods.getContentView().findViewById(R.id.fragment_hq_min_select_fifteen).performClick();
        // Picking 15 minutes sends 20012 with ntype 15.
        assertEquals("15", waitFor("20012").params.get("ntype"));
    }

    @Test
    public void indexShowsNoOrderBookUnderTheChart() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"上证指数\",\"000001\",\"SH\",\"7\",\"3002.00\"]]"));
        // date, yesterday's close, minute, price, average, volume
        server.answer("30009", new JSONArray("[[\"20151215\",3000,570,3001,3001,1000],[\"20151215\",3000,571,3002,3001,1000]]"));
        StockDetailsFragmentActivity detail = open("上证指数", "000001", "7");
        View chart = detail.findViewById(R.id.fragment_fenshi_chartview);
        waitShown(chart);
        // The five-level list exists in the layout but must not be shown under the index's chart.
        assertFalse("no five levels under an index's chart", detail.findViewById(R.id.fragment_fenshi_handicap_lv).isShown());
    }

    @Test
    public void orderBookTabStaysHiddenWhenTheConfigTurnsItOff() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // Turned off before the screen opens, since the tab is laid out at setup. The finally
        // block turns it back on because the config outlives the test.
        QuotationConfigUtils.getConfig().put("IS_TAB_PANKOU", "false");
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\"]]"));
        try {
            StockDetailsFragmentActivity detail = open("甲股份", "600001", "0");
            assertFalse("no 盘口 tab", detail.findViewById(R.id.fragment_chart_radio_pankou).isShown());
        } finally {
            QuotationConfigUtils.getConfig().put("IS_TAB_PANKOU", "true");
        }
    }

    @Test
    public void chartsDrawTheirSeriesWhenTodaysQuoteFails() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        File quote = new File(data, "20000.json");
        Files.write(quote.toPath(), "busy".getBytes()); // no JSON: the quote request fails
        server.answer("30009", new JSONArray("[[\"20151215\",1100,570,1101,1101,1000],[\"20151215\",1100,571,1102,1101,1000]]"));
        // date, open, high, close, low, volume, amount, MA5, MA10, MA20, MA60
        server.answer("20009", new JSONArray("[[\"20151214\",1100,1120,1110,1090,1000,0,1100,1100,1100,1100]]"));
        StockDetailsFragmentActivity detail = open("乙股份", "600002", "0");
        waitShown(detail.findViewById(R.id.fragment_fenshi_chartview));
        int[][] tabs = {{R.id.fragment_chart_radio_five_fenshi, R.id.fragment_fiveday_chartview},
                {R.id.fragment_chart_radio_dayk, R.id.fragment_dayk_chartview},
                {R.id.fragment_chart_radio_weekk, R.id.fragment_weekk_chartview},
                {R.id.fragment_chart_radio_monthk, R.id.fragment_monthk_chartview}};
        // Each tab is clicked in turn, and its own chart view must then show.
        for (int[] tab : tabs) {
            detail.findViewById(tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            waitShown(detail.findViewById(tab[1])); // the fetched series, without today's point or bar
        }
        // The file is removed so that later tests in this class do not find it in the shared data
        // directory.
        quote.delete();
    }

    @Test
    public void dayKKeepsItsLastCandleWhenTodaysQuoteHasNoOpen() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"乙股份\",\"600002\",\"SH\",\"0\",\"11.00\"]]")); // no open yet
        server.answer("29999", new JSONArray("[[0,\"20151215\"]]"));
        // date, open, high, close, low, volume, amount, MA5, MA10, MA20, MA60
        server.answer("20009", new JSONArray("[[\"20151211\",1100,1120,1110,1090,1000,0,1100,1100,1100,1100],"
                + "[\"20151214\",1100,1120,1110,1090,1000,0,1100,1100,1100,1100]]"));
        StockDetailsFragmentActivity detail = open("乙股份", "600002", "0");
        detail.findViewById(R.id.fragment_chart_radio_dayk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View chart = detail.findViewById(R.id.fragment_dayk_chartview);
        // Waits until the day chart is drawn from the 20009 answer.
        waitShown(chart);
        // Cleared once the chart shows, so these answers do not reach later tests.
        server.clear();
        // The chart's private mCandles holds one candle per answered day. Today's quote has no
        // open, so no third candle is added.
        assertEquals("both days' candles drawn", 2, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(chart, "mCandles")).size());
    }

    @Test
    public void ticksOfAStockWithoutTradesAreShown() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\"]]"));
        server.answerRaw("20003", new JSONObject("{\"error_no\":\"0\"}")); // five levels: no reply to draw
        server.answerRaw("20006", new JSONObject("{\"error_no\":\"0\",\"yesterdayClose\":11}")); // no trades yet
        StockDetailsFragmentActivity detail = open("甲股份", "600001", "0");
        detail.findViewById(R.id.fragment_chart_radio_pankou).performClick();
        View ticks = null;
        // The ticks list is looked up each round because it may be null until the tab's content is
        // in place.
        for (int i = 0; i < 500 && (ticks == null || !ticks.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ticks = detail.findViewById(R.id.fragment_pankou_quantitative_details_lv);
        }
        assertTrue("the ticks table is drawn", ticks != null && ticks.isShown());
    }

    @Test
    public void todaysMinuteBarGetsAMovingAverageOfItsOwn() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\"]]"));
        server.answerError("20012", "-1", "busy"); // the bars below stay the chart's own
        StockDetailsFragmentActivity detail = open("甲股份", "600001", "0");
        // The fragment is built with the screen's extras and added without a container. commitNow
        // attaches it at once, so its methods can be called on data built here.
        MinutesKChartFragment minutes = new MinutesKChartFragment();
        minutes.setArguments(detail.getIntent().getExtras());
        detail.getSupportFragmentManager().beginTransaction().add(minutes, null).commitNow();
        KLineBean bars = new KLineBean();
        // Two bars share one date, and each has close 11, a volume bar, and one value in each MA
        // list.
        for (int i = 0; i < 2; i++) {
            CandleLine.CandleLineBean bar = new CandleLine.CandleLineBean();
            bar.setClosePrice(11);
            bars.getCandleLineDataList().add(bar);
            bars.getDates().add("20151214");
            bars.getTurnovers().add(new Histogram.HistogramBean(0, 1000));
            bars.getMa5DataList().add("11.0");
            bars.getMa10DataList().add("11.0");
            bars.getMa20DataList().add("11.0");
            bars.getMa60DataList().add("11.0");
        }
        minutes.setChartData(bars);
        Map<String, String> quote = new HashMap<String, String>();
        quote.put("9", "11.00"); // open, close, high, low, volume
        quote.put("2", "11.50");
        quote.put("10", "11.60");
        quote.put("11", "10.90");
        quote.put("6", "1000");
        QuntationStateBean today = new QuntationStateBean();
        // Today's date differs from the bars' date, so isNeedAddcandle appends a bar for today.
        today.setQuntationTime("20151215");
        ArrayList<QuntationStateBean> time = new ArrayList<QuntationStateBean>();
        time.add(today);
        minutes.isNeedAddcandle(quote, time);
        // The new bar also gets its own MA entries, so every list grows from 2 to 3 and keeps one
        // value per bar.
        assertEquals(3, bars.getCandleLineDataList().size());
        assertEquals("one MA5 value per bar", 3, bars.getMa5DataList().size());
        assertEquals("one MA60 value per bar", 3, bars.getMa60DataList().size());
    }

    private static void waitShown(View view) throws InterruptedException {
        // Polls for at most 500 rounds of 20 ms and then asserts, so a view that never shows fails
        // the test here.
        for (int i = 0; i < 500 && !view.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(view.isShown());
    }

    /**
     * Opens an SH screen for the given name, code and type, already resumed and visible.
     */
    private static StockDetailsFragmentActivity open(String name, String code, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", name);
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", code);
        intent.putExtra("stockType", type);
        return Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
    }

    private static StandInServer.Request waitFor(String funcNo) throws Exception {
        // Polls until a request with this function number exists, for at most 500 rounds. The
        // newest such request is returned.
        for (int i = 0; i < 500 && server.last(funcNo) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(funcNo + " asked", server.last(funcNo));
        return server.last(funcNo);
    }
}
