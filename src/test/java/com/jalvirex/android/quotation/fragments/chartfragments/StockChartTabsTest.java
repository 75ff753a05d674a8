package com.jalvirex.android.quotation.fragments.chartfragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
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
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text widths
    public void fiveDayOrderBookAndMinuteTabsAskTheirSeries() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\"]]"));
        server.answerError("30009", "-1", "busy");
        StockDetailsFragmentActivity detail = open("甲股份", "600001", "0");
        View failed = detail.findViewById(R.id.fragment_fenshi_chart_layout_loading_error);
        waitShown(failed);
        assertEquals("加载失败", ((TextView) ((ViewGroup) failed).getChildAt(0)).getText().toString()); // a failed chart says so
        TextView minutes = (TextView) detail.findViewById(R.id.fragment_chart_radio_minutesk);
        assertTrue("分钟 tab shows its word", minutes.getPaint().measureText("分钟")
                <= minutes.getWidth() - minutes.getCompoundPaddingLeft() - minutes.getCompoundPaddingRight());

        server.clear();
        detail.findViewById(R.id.fragment_chart_radio_five_fenshi).performClick();
        waitFor("30009");
        boolean fiveDays = false;
        for (StandInServer.Request r : server.requests()) {
            fiveDays |= "30009".equals(r.funcNo) && "5".equals(r.params.get("dayitems"));
        }
        assertTrue("five days of time-sharing asked", fiveDays);

        detail.findViewById(R.id.fragment_chart_radio_pankou).performClick();
        assertEquals("SH:600001", waitFor("20003").params.get("stock_list"));
        assertEquals("14", waitFor("20006").params.get("count"));

        detail.findViewById(R.id.fragment_chart_radio_minutesk).performClick();
        PopupWindow periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("period choice shown", periods != null && periods.isShowing());
        assertEquals("15分钟", ((TextView) ((ViewGroup) periods.getContentView().findViewById(R.id.fragment_hq_min_select_fifteen)).getChildAt(0)).getText().toString());
        periods.getContentView().findViewById(R.id.fragment_hq_min_select_fifteen).performClick();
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
        assertFalse("no five levels under an index's chart", detail.findViewById(R.id.fragment_fenshi_handicap_lv).isShown());
    }

    private static void waitShown(View view) throws InterruptedException {
        for (int i = 0; i < 500 && !view.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(view.isShown());
    }

    private static StockDetailsFragmentActivity open(String name, String code, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", name);
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", code);
        intent.putExtra("stockType", type);
        return Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
    }

    private static StandInServer.Request waitFor(String funcNo) throws Exception {
        for (int i = 0; i < 500 && server.last(funcNo) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(funcNo + " asked", server.last(funcNo));
        return server.last(funcNo);
    }
}
