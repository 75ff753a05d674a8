/*
 * Robolectric tests of the stock detail screen. Each test answers the server's function numbers
 * with fixed rows, builds the activity from an intent carrying name, market, code and type, and
 * then idles the main looper in 20 ms rounds until the views show what the answers carry. One
 * server is shared by the class, and its answers are cleared before each test. OpenScreens.stop
 * ends each test and is also called between screens opened within one test. The tests cover the
 * quote panel, the order book, pushes, the header, push subscriptions across stacked screens,
 * panel colour after recreation, the buy and watch-list buttons, sharing, and the futures charts.
 */
package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.DBFTimeServiceImpl;
import com.jalvirex.aqf.utils.ConfigUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import cn.com.norbenor.gentouwang.master.MasterTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock detail, opened as the other modules open it (the StockDetails action): the quote
 * panel shows the price, the change and the change percent of the quote the server gives, and
 * the order book the five levels of the five-level quote; a tap on the quote rows opens the rows
 * under them.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsFragmentActivityTest {

    /**
     * Started once before the first test and stopped after the last, so each test must set every
     * answer its screen needs.
     */
    private static StandInServer server;

    // name, code, market, type, then fields 2,46,45,3,1,9,12,14,16,10,11,6,15,27,49,47,13,56,8,55,48,26,31,74,73
    private static final String QUOTE = "[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"0\",\"0\",\"1.00\",\"0.1\","
                + "\"10.10\",\"10.00\",\"123456789\",\"0\",\"11.20\",\"10.05\",\"98765400\",\"1.2\",\"5000000000\",\"1000000000\","
                + "\"0\",\"15.5\",\"201512151030\",\"0.0123\",\"0\",\"0\",\"2.1\",\"8000000000\",\"1000000\",\"0.5\"]]";

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearAnswers() {
        server.clear(); // an answer given for one test must not reach other screens' requests in the next
    }

    @After
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    public void stockLinkOpensDetailWithQuotePanel() throws Exception {
        // Every test starts by initialising the config utilities with the test application before
        // any screen is built.
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // The panel reads field 3 (1.00) as the change and field 1 (0.1) as the change ratio,
        // which the asserts below expect as +1.00 and +10.00%.
        server.answer("20000", new JSONArray(QUOTE));
        // sell prices 6-10, sell amounts 11-15, buy prices 16-20, buy amounts 21-25, yesterday 26
        server.answer("20003", new JSONArray("[[0,0,0,0,0,0,11.05,11.04,11.03,11.02,11.01,500,400,300,200,100,"
                + "10.99,10.98,10.97,10.96,10.95,100,200,300,400,500,10.00]]"));
        // The intent carries only the action and no class, so the manifest's resolution of the
        // action is checked before the screen opens.
        Intent intent = new Intent("cn.com.norbenor.action.StockDetails");
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        // resolveActivity gives null when nothing handles the action, so the two asserts check
        // that a screen is found and that it is this activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the StockDetails action opens a screen", info);
        assertEquals(StockDetailsFragmentActivity.class.getName(), info.activityInfo.name);
        // The resolved class is set so that buildActivity receives an explicit intent that still
        // carries the four extras.
        intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);

        // setup() runs the lifecycle up to resumed and visible. The quote arrives later, so the
        // panel can still be empty here.
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        TextView now = (TextView) activity.findViewById(R.id.fragment_new_ab_pankou_now);
        // Each round runs queued main-looper work and then sleeps 20 ms so that answers can come
        // back. There are at most 500 rounds, about 10 seconds. The view is looked up again each
        // round because it may be null until the panel is in place.
        for (int i = 0; i < 500 && (now == null || now.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            now = (TextView) activity.findViewById(R.id.fragment_new_ab_pankou_now);
        }
        // 11.00 is field 2, the first value after the type in QUOTE.
        assertEquals("11.00", now.getText().toString());
        assertEquals("+1.00", ((TextView) activity.findViewById(R.id.fragment_new_ab_pankou_up)).getText().toString());
        assertEquals("+10.00%", ((TextView) activity.findViewById(R.id.fragment_new_ab_pankou_uppercent)).getText().toString());
        android.view.View open = activity.findViewById(R.id.fragment_new_ab_pankou_open_value);
        assertEquals("今开", MasterTestSupport.labelBefore(open)); // the open price has its label beside it
        // a tap on the quote rows opens the rows under them
        int[] at = new int[2];
        // The tap lands 5 pixels inside the price view's top-left corner, in window coordinates,
        // so the decor view routes it to the quote rows.
        now.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point with the same times make one tap.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, action, at[0] + 5, at[1] + 5, 0));
        }
        // Runs posted and delayed work for up to 600 ms of looper time after the tap, before
        // isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        org.junit.Assert.assertTrue("more quote rows", activity.findViewById(R.id.fragment_new_ab_pankou_expandab_content).isShown());
        assertEquals("甲股份", ((TextView) activity.findViewById(R.id.quntation_detial_wrap_title)).getText().toString());
        java.util.List<com.jalvirex.aqf.bean.RowItemData> levels = null;
        // Price cells read "--" until the 20003 answer is drawn, so the loop re-reads the list's
        // private mRowDataList until row 0 changes. Row 0 holds the fifth ask (the first sell
        // price, 11.05) and row 5 holds the first bid (10.99).
        for (int i = 0; i < 500 && (levels == null || "--".equals(levels.get(0).getItemDataList().get(1).getContent())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            levels = org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.fragment_fenshi_handicap_lv), "mRowDataList");
        }
        assertEquals("11.05", levels.get(0).getItemDataList().get(1).getContent()); // 卖5
        assertEquals("10.99", levels.get(5).getItemDataList().get(1).getContent()); // 买1
        // A stock's detail has no index list, so that list's spinner must not be shown.
        org.junit.Assert.assertFalse("no index-list spinner on a stock", activity.findViewById(R.id.fragment_info_list_index_progressbar).isShown());
    }

    @Test
    public void depthPushWithoutAFifthAskStillUpdatesTheOrderBook() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray(QUOTE));
        server.answer("20003", new JSONArray("[[0,0,0,0,0,0,11.05,11.04,11.03,11.02,11.01,500,400,300,200,100,"
                + "10.99,10.98,10.97,10.96,10.95,100,200,300,400,500,10.00]]"));
        // detail() builds the same explicit intent with market SH.
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("甲股份", "600001", "0")).setup().get();
        java.util.List<com.jalvirex.aqf.bean.RowItemData> levels = null;
        // Waits until both the first bid and the price have been drawn from the answers, so that
        // what the asserts read afterwards comes from the push.
        for (int i = 0; i < 500 && (levels == null || !"10.99".equals(levels.get(5).getItemDataList().get(1).getContent())
                || !"11.00".equals(((TextView) activity.findViewById(R.id.fragment_new_ab_pankou_now)).getText().toString())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            levels = org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.fragment_fenshi_handicap_lv), "mRowDataList");
        }
        org.json.JSONObject push = new org.json.JSONObject().put("now", "11.00").put("sellprice5", ""); // no fifth ask
        // For i from 1 to 5, each level gets volume 100, and bids run 10.91 to 10.95. Asks 1 to 4
        // run 11.01 to 11.04, while sell price 5 stays the empty string set above.
        for (int i = 1; i <= 5; i++) {
            push.put("sellvol" + i, "100").put("buyprice" + i, "10.9" + i).put("buyvol" + i, "100");
            if (i < 5) {
                push.put("sellprice" + i, "11.0" + i);
            }
        }
        // The push goes in as a JSON string. The idle that follows lets the screen draw it before
        // the list is read again.
        activity.pushQuotation10000Data(push.toString());
        shadowOf(Looper.getMainLooper()).idle();
        levels = org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.fragment_fenshi_handicap_lv), "mRowDataList");
        // The empty fifth ask shows as "--" while the other levels still update, so row 5 (bid 1)
        // reads 10.91.
        assertEquals("--", levels.get(0).getItemDataList().get(1).getContent()); // 卖5
        assertEquals("10.91", levels.get(5).getItemDataList().get(1).getContent()); // 买1
    }

    @Test
    public void hongKongStockHeaderShowsServerDateAndMarginMark() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // the header asks for fields 56 (server time) and 58 (margin-trading mark)
        server.answer("50000", new JSONArray("[[\"2015-12-15 10:30:00\",\"1\"]]"));
        Intent intent = new Intent("cn.com.norbenor.action.StockDetails");
        intent.setClassName(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class.getName());
        intent.putExtra("stockName", "腾讯控股");
        intent.putExtra("stockMarket", "HK");
        intent.putExtra("stockCode", "00700");
        // Market HK with type 99 gives the header that asks function 50000.
        intent.putExtra("stockType", "99");
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        TextView date = (TextView) activity.findViewById(R.id.rl_title_detail_wrap_date);
        // date is dereferenced each round, so the header view must exist as soon as setup returns.
        for (int i = 0; i < 500 && date.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The header shows only month and day from the server time.
        assertEquals("12-15", date.getText().toString());
        // A margin mark of "1" makes the mark visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_title_detail_wrap_smt).getVisibility());
    }

    @Test
    public void hongKongHeaderAskedAgainUnderTheNewProtocolKeepsItsCode() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray(QUOTE));
        server.answer("50000", new JSONArray("[[\"2015-12-15 10:30:00\",\"1\"]]"));
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("甲股份", "600001", "0")).setup().get();
        // The shared config is switched to protocol 1 for this test only. The finally block puts
        // back "0" so the next tests are unaffected.
        QuotationConfigUtils.getConfig().put("INTERFACE_COMMUNICATION_PROTOCOL", "1");
        try {
            // A header service is built directly on the open screen and asked twice for the same
            // HK code.
            DBFTimeServiceImpl header = new DBFTimeServiceImpl(activity);
            header.setMaket("HK");
            header.setCode("00700");
            // A one-element array lets the anonymous callback count. Success and failure count
            // alike, so the loop waits for two answers of either kind.
            final int[] answered = {0};
            ICallBack count = new ICallBack() {
                @Override
                public void successCallBack(Object data) {
                    answered[0]++;
                }

                @Override
                public void failCallBack(String errorCode, String errorInfo) {
                    answered[0]++;
                }
            };
            // Two calls on one instance check that the second request is built with the same code
            // as the first.
            header.getDataList(0, count);
            header.getDataList(0, count);
            for (int i = 0; i < 500 && answered[0] < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            QuotationConfigUtils.getConfig().put("INTERFACE_COMMUNICATION_PROTOCOL", "0");
        }
        int asked = 0;
        for (StandInServer.Request r : server.requests()) {
            if ("50000".equals(r.funcNo)) {
                // Code 00700 must go out as HK:000700 in each request, with one leading zero added
                // to its five digits.
                assertEquals("HK:000700", r.params.get("stock_list"));
                asked++;
            }
        }
        // Any 50000 request from the open SH stock screen would also be counted, so exactly two
        // means the screen asked none.
        assertEquals(2, asked);
    }

    @Test
    public void anIndexKeepsItsPushesWhenAStockOpenedFromItCloses() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray(QUOTE));
        // An index (type 7) screen is opened first. getInstance returns the screen that currently
        // takes pushes.
        org.robolectric.android.controller.ActivityController<StockDetailsFragmentActivity> index =
                Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("上证指数", "000001", "7")).setup();
        index.pause().resume(); // a popup over the index leaves its pushes
        // After a pause and resume, the index is still the screen that takes pushes.
        org.junit.Assert.assertSame(index.get(), StockDetailsFragmentActivity.getInstance());
        index.pause().stop(); // a stock opened from the index covers it
        org.robolectric.android.controller.ActivityController<StockDetailsFragmentActivity> stock =
                Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("甲股份", "600001", "0")).setup();
        stock.pause(); // back: the index comes back, then the stock closes
        // Order matters: the index restarts and resumes before the stock stops and is destroyed,
        // as on a back press, so the stock's teardown runs with the index already in front.
        index.restart().resume();
        // The queue is cleared just before the stock's teardown, so afterwards it holds only what
        // that teardown sent.
        com.jalvirex.android.quotation_push.TcpClient.sParameterQueue.clear();
        stock.stop().destroy();
        org.junit.Assert.assertSame(index.get(), StockDetailsFragmentActivity.getInstance()); // pushes reach the index
        // No queued package may have message type 102.
        for (com.jalvirex.android.quotation_push.beans.BusinessPackage sent : com.jalvirex.android.quotation_push.TcpClient.sParameterQueue) {
            org.junit.Assert.assertNotEquals(102, sent.getHead().getMsgType()); // its subscription is not cancelled
        }
    }

    @Test
    public void indexQuoteWithoutTurnoverFillsItsPanel() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // fields 2,3,55,1,9,14,12,16,10,11,6,50,51,52,56; the turnover (14) and the amounts (16, 6) not given
        server.answer("20000", new JSONArray("[[\"上证指数\",\"000001\",\"SH\",\"7\",\"3000.00\",\"30.00\",\"0\",\"0.0101\","
                + "\"2980.00\",\"\",\"2970.00\",\"\",\"3010.00\",\"2960.00\",\"\",\"500\",\"50\",\"800\",\"201512151030\"]]"));
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("上证指数", "000001", "7")).setup().get();
        TextView rising = (TextView) activity.findViewById(R.id.fragment_index_pankou_upnum_value);
        // The rising count comes from field 50 (500) and the highest price from field 10
        // (3010.00). The empty turnover and amounts come before them in the row.
        for (int i = 0; i < 500 && !"500".equals(rising.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("the panel is filled past the missing turnover", "500", rising.getText().toString());
        assertEquals("3010.00", ((TextView) activity.findViewById(R.id.fragment_index_pankou_maxheight_value)).getText().toString());
    }

    @Test
    public void fundShowsItsEarningsRatio() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // fields 2,3,1,9,12,14,10,11,6,15,27,49,47,13,56,8,55,48,26,31,73,74: 2 × 100 × 3.00 / (0.5 × 1.2) = 1000
        server.answer("20000", new JSONArray("[[\"甲基金\",\"500001\",\"SH\",\"3\",\"3.00\",\"0.10\",\"0.0345\",\"2.90\",\"2.90\","
                + "\"1000000\",\"3.10\",\"2.80\",\"10000\",\"1.2\",\"5000000\",\"100\",\"0\",\"15.5\",\"201512151030\",\"0.0123\","
                + "\"0\",\"0\",\"2.1\",\"8000000\",\"2\",\"0.5\"]]"));
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("甲基金", "500001", "3")).setup().get();
        TextView ratio = (TextView) activity.findViewById(R.id.fragment_new_ab_pankou_earningsratio_value);
        // The ratio from the comment above, 1000, is shown with two decimals.
        for (int i = 0; i < 500 && !"1000.00".equals(ratio.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("1000.00", ratio.getText().toString());
    }

    @Test
    public void everyQuotePanelFillsAgainOnceTheSystemRecreatesTheScreen() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        JSONArray contract = new JSONArray(); // the option contract's quote, all 0.1 after its code and name
        // There are 25 entries. The put(1, …) and put(2, …) calls below overwrite the second and
        // third with the code and name, leaving 0.1 everywhere else.
        for (int i = 0; i < 25; i++) {
            contract.put("0.1");
        }
        String[][] panels = { // stock type, name, market, code, function number, its quote
                {"0", "甲股份", "SH", "600001", "20000", QUOTE},
                {"6", "甲转债", "SH", "110001", "20000", "[[\"甲转债\",\"110001\",\"SH\",\"6\",\"101.50\",\"1.50\",\"0.015\",\"100.20\","
                        + "\"123456\",\"201512151030\",\"100.00\",\"101.80\",\"100.10\",\"5000\",\"2000\",\"3000\",\"0\",\"0\"]]"},
                {"3", "甲基金", "SH", "500001", "20000", "[[\"甲基金\",\"500001\",\"SH\",\"3\",\"3.00\",\"0.10\",\"0.0345\",\"2.90\",\"2.90\",\"1000000\",\"3.10\",\"2.80\",\"10000\"]]"},
                {"7", "上证指数", "SH", "000001", "20000", "[[\"上证指数\",\"000001\",\"SH\",\"7\",\"3000.00\",\"30.00\",\"0\",\"0.0101\",\"2980.00\",\"1\",\"2970.00\"]]"},
                {"99", "腾讯控股", "HK", "00700", "50000", "[[\"腾讯控股\",\"00700\",\"HK\",\"99\",\"300.00\",\"3.00\",\"0.01\",\"298.00\",\"297.00\",\"100000\",\"0.02\"]]"},
                {"-3", "50ETF购1月2500", "", "10000501", "60003", new JSONArray().put(contract.put(1, "10000501").put(2, "50ETF购1月2500")).toString()}};
        // Every quote in the table has a positive change, so each header is expected in the
        // configured up colour.
        int up = android.graphics.Color.parseColor(QuotationConfigUtils.sPriceUpColor);
        for (String[] panel : panels) {
            // Each panel answers its own function number. The four 20000 panels set it anew in
            // turn, the HK stock uses 50000, and the option contract uses 60003.
            server.answer(panel[4], new JSONArray(panel[5]));
            // detail() sets market SH, and this extra replaces it with the panel's own market: HK,
            // or empty for the contract.
            Intent intent = detail(panel[1], panel[3], panel[0]).putExtra("stockMarket", panel[2]);
            org.robolectric.android.controller.ActivityController<StockDetailsFragmentActivity> screen =
                    Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup();
            org.junit.Assert.assertTrue("type " + panel[0] + ": the panel colours the screen", colouredSoon(screen.get(), up));
            // recreate() replaces the activity with a new instance built from saved state.
            // screen.get() then returns that instance, which must colour its header again.
            screen.recreate(); // e.g. the screen turned
            org.junit.Assert.assertTrue("type " + panel[0] + ": the recreated panel colours the screen", colouredSoon(screen.get(), up));
            // Stops this panel's refresh timers before the next panel opens, as the @After does
            // between tests.
            OpenScreens.stop();
        }
    }

    @Test
    public void optionContractScreenLeftBeforeItsQuoteArrivesStaysClosed() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        JSONArray contract = new JSONArray();
        for (int i = 0; i < 25; i++) {
            contract.put("0.1");
        }
        server.answer("60003", new JSONArray().put(contract));
        server.answer("20000", new JSONArray(QUOTE)); // the screen's time line
        Robolectric.buildActivity(StockDetailsFragmentActivity.class, detail("50ETF购1月2500", "10000501", "-3"))
                .create().start().postCreate(null).resume().pause().stop().destroy(); // left before any answer is handled
        // The loop always runs at least 50 rounds and goes on, up to 500, until a 60003 request is
        // seen. This way the quote is handled after destroy, and the test passes as long as that
        // handling throws nothing.
        for (int i = 0; i < 50 || (i < 500 && server.last("60003") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the late quote is dropped, not shown through the closed chart
            Thread.sleep(20);
        }
        // Stops anything the destroyed screen left running before @After.
        OpenScreens.stop();
    }

    /**
     * Builds an explicit intent with market SH. Callers put a different market afterwards where
     * they need one.
     */
    private static Intent detail(String name, String code, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", name);
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", code);
        intent.putExtra("stockType", type);
        return intent;
    }

    @Test
    public void buyHandsTheStockToTradingThroughTheMessageBus() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray(QUOTE));
        final org.json.JSONObject[] sent = new org.json.JSONObject[1];
        // A handler on message number 50101 records the message content and returns null. The buy
        // click must send its message to this number.
        com.android.thinkive.framework.message.MessageManager.getInstance(RuntimeEnvironment.getApplication())
                .registerHandler(50101, new com.android.thinkive.framework.message.IMessageHandler() {
                    @Override
                    public String handlerMessage(android.content.Context context, com.android.thinkive.framework.message.AppMessage message) {
                        sent[0] = message.getContent();
                        return null;
                    }
                });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        // performClick calls the listener directly, and the idle then runs anything it posted.
        activity.findViewById(R.id.quntation_detial_wrap_buy_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("trade message sent", sent[0]);
        assertEquals("trade", sent[0].getString("moduleName"));
        assertEquals("60250", sent[0].getString("funcNo"));
        assertEquals("buy", sent[0].getString("type"));
        assertEquals("SH", sent[0].getString("market"));
        assertEquals("600001", sent[0].getString("code"));
        // After handing the stock to trading, the detail screen finishes itself.
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    @Test
    public void addToWatchListFromTheDetail() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray(QUOTE));
        com.jalvirex.aqf.db.manager.OptionalDBManager db =
                com.jalvirex.aqf.db.manager.OptionalDBManager.getInstance(RuntimeEnvironment.getApplication());
        // The watch list is emptied first so that the click adds the stock.
        db.deleteAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.quntation_detial_wrap_operate_ll).performClick();
        // The stored row is looked up by name, market, code and the device's udid.
        assertNotNull(db.query("甲股份", "SH", "600001", com.jalvirex.aqf.openudid.OpenUDID.getUdid()));
        // Once the stock is in the list, the button's label becomes 更多操作.
        assertEquals("更多操作", ((TextView) activity.findViewById(R.id.quntation_detial_wrap_operate_tv)).getText().toString());
    }

    @Test
    public void moreOperationsShareAScreenshotOfTheStock() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray(QUOTE));
        // External storage is reported as mounted so the screenshot can be written to it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The list is emptied so the first click adds the stock and the second opens the menu.
        com.jalvirex.aqf.db.manager.OptionalDBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View operate = activity.findViewById(R.id.quntation_detial_wrap_operate_ll);
        operate.performClick(); // adds to the watch list, then the button opens "更多操作"
        operate.performClick();
        // The menu is the latest popup window the application showed.
        android.widget.PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("分享", ((TextView) ((android.view.ViewGroup) more.getContentView().findViewById(R.id.more_operate_pop_share_ll)).getChildAt(0)).getText().toString());
        more.getContentView().findViewById(R.id.more_operate_pop_share_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("share dialog", org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // The screenshot must have been written under external storage and be non-empty.
        org.junit.Assert.assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "sharemanager/sharemanager_quotatinonshare.png").length() > 0);
    }

    @Test
    public void futuresChartWithoutMinuteDataAsksTheQuoteForYesterdaysClose() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // The request scan below must see only this screen's requests, so the list starts empty.
        server.clear();
        // An empty 60006 answer leaves the chart without minute points.
        server.answer("60006", new JSONArray());
        StockDetailsFragmentActivity activity = openFutures();
        StandInServer.Request yesterday = null;
        for (int i = 0; i < 500 && yesterday == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The scan walks a copy of the list, since requests can still be added while it is
            // read.
            for (StandInServer.Request r : new java.util.ArrayList<>(server.requests())) {
                // A field list of just "4:" is the quote request for yesterday's close.
                if ("60003".equals(r.funcNo) && "4:".equals(r.params.get("field"))) {
                    yesterday = r;
                }
            }
        }
        assertNotNull("the chart asks field 4 of the quote", yesterday);
        assertEquals("IF1601", yesterday.params.get("instrumentID"));
        org.junit.Assert.assertTrue("title and back shown without the time row", activity.findViewById(R.id.quntation_detial_wrap_back).isShown());
        org.junit.Assert.assertFalse("minute K only for SH, SZ and HK", activity.findViewById(R.id.fragment_chart_radio_minutesk).isShown());
    }

    @Test
    public void futuresTimeChartDrawsFromItsPointsThenAsksTheSessionsInBothOrientations() throws Exception {
        JSONArray points = new JSONArray();
        for (int i = 0; i < 30; i++) { // minute, price, average, volume, yesterday's close
            // Minutes run 570 to 599 and prices 3500 to 3529. The average is 3500 + i/2 with
            // integer division (3500, 3500, 3501, …), volumes run 100 to 129, and yesterday's
            // close is 3490 on every point.
            points.put(new JSONArray().put(570 + i).put(3500 + i).put(3500 + i / 2).put(100 + i).put(3490));
        }
        server.answer("60006", points);
        StockDetailsFragmentActivity activity = openFutures();
        android.view.View chart = activity.findViewById(R.id.fragment_fenshi_chartview);
        org.junit.Assert.assertTrue("the chart replaces its spinner", shownSoon(chart));
        // Once the points are drawn, the screen asks 60003 for fields 9, 8 and 60.
        assertEquals("9:8:60:", server.last("60003").params.get("field")); // the quote that sets the sessions follows

        // A click on the chart starts the landscape screen. The started intent is read back from
        // the shadow and built as its own activity.
        chart.performClick(); // the landscape chart draws too
        StockDetailsHorizontalFragmentActivity landscape = Robolectric.buildActivity(StockDetailsHorizontalFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        org.junit.Assert.assertTrue("the landscape chart replaces its spinner",
                shownSoon(landscape.findViewById(R.id.fragment_chart_horizontal_chartview)));
    }

    /** The futures contract IF1601 (type 67), opened as the list opens it, with its five levels answered. */
    private static StockDetailsFragmentActivity openFutures() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // The 60002 answer is set before the screen opens so that its first request gets it.
        server.answer("60002", new JSONArray("[[\"IF1601\",1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,3500]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "IF1601");
        intent.putExtra("stockMarket", "CFFEX");
        intent.putExtra("stockCode", "IF1601");
        // Type 67 with market CFFEX picks the futures layout.
        intent.putExtra("stockType", "67");
        return Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
    }

    /** Whether the panel soon gives the screen's header (which it colours last) this colour. */
    private static boolean colouredSoon(StockDetailsFragmentActivity screen, int color) throws InterruptedException {
        android.view.View header = screen.findViewById(R.id.quntation_detail_ll);
        // Polls until the background is a ColorDrawable of the given colour, for at most 500
        // rounds.
        for (int i = 0; i < 500 && !(header.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor() == color); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The colour is compared once more after the loop, so the result is false if it never
        // matched.
        return ((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor() == color;
    }

    private static boolean shownSoon(android.view.View view) throws InterruptedException {
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        for (int i = 0; i < 500 && !view.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.isShown();
    }
}
