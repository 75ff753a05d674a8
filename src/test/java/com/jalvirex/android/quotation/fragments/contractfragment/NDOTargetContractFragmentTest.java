/*
 * Tests the option-underlying and option-contract detail screens of StockDetailsFragmentActivity
 * against a local StandInServer whose canned answers are keyed by function number. Each test seeds
 * answers, builds the activity from an intent carrying name, market, code and type, then polls the
 * main looper in 20 ms steps, up to 500 rounds or about ten seconds, until a view appears or a
 * request has been seen. The server and its temporary data directory are shared by every test in
 * the class, and the after-test hook stops open screens and clears answers so nothing carries
 * over. The checks cover the requests sent, what the screens show and which intent a tap starts.
 */
package com.jalvirex.android.quotation.fragments.contractfragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.views.ListInScrollView;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An option underlying's detail lists its contracts of the first expiry month; a contract tap
 * opens the contract's own detail, which keeps its hidden five-level panel's tabs hidden too.
 */
@RunWith(RobolectricTestRunner.class)
public class NDOTargetContractFragmentTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static StandInServer server;
    /**
     * Directory the server was started on; the quotation-time test writes a raw file named after a
     * function number into it so that function's reply is not JSON.
     */
    private static File data;

    @BeforeClass
    public static void startServer() throws IOException {
        // A fresh temporary directory per run, so files left by another run cannot be picked up.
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
        server.clear(); // nor its answers
    }

    @Test
    public void underlyingListsTheFirstMonthsContractsAndOpensOne() throws Exception {
        // Every test here calls this before building a screen.
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // Quote row for the underlying, whose type "61" matches the type put in the intent below.
        server.answer("20000", new JSONArray("[[\"50ETF\",\"510050\",\"SH\",\"61\",\"2.500\"]]"));
        // Two expiry months; the loop below expects the contract request to name the first of
        // them.
        server.answer("60009", new JSONArray("[[\"201601\",\"20160127\"],[\"201602\",\"20160224\"]]"));
        // code, strike, price, change, change ratio, name
        server.answer("60002", new JSONArray("[[\"10000501\",\"2.5\",\"0.1\",\"0.01\",\"0.1\",\"50ETF购1月2500\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "50ETF");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "510050");
        intent.putExtra("stockType", "61");
        // setup() drives the activity through create, start and resume, so the fragments are
        // attached before polling starts.
        StockDetailsFragmentActivity detail = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        // Stays null until the first loop round; the loop test only dereferences it once
        // firstMonthCalls is true, which can only happen after a round has assigned it.
        ListInScrollView contracts = null;
        boolean firstMonthCalls = false;
        // Ends once the first month's call options were asked for and the list has at least one
        // row, or after 500 rounds.
        for (int i = 0; i < 500 && !(firstMonthCalls && contracts.getChildCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            contracts = (ListInScrollView) detail.findViewById(R.id.fragment_ndo_target_contract_lv);
            // Requests accumulate on the server, so every round rescans all of them.
            for (StandInServer.Request r : server.requests()) {
                // The |= keeps the flag set once a match was seen; a match needs function 60002
                // with the first month, ispc "1" and the option URL name all at once.
                firstMonthCalls |= "60002".equals(r.funcNo) && "201601".equals(r.params.get("deadlineMonth"))
                        && "1".equals(r.params.get("ispc")) && "HQ_NDO_URL".equals(r.params.get("urlName"));
            }
        }
        assertTrue("call options of the first month asked", firstMonthCalls);
        assertTrue("contracts listed", contracts.getChildCount() > 0);
        // The expiry-month request must name the underlying's code from the intent.
        assertEquals("510050", server.last("60009").params.get("stock_code"));
        View months = detail.findViewById(R.id.fragment_ndo_target_contract_time_rl);
        assertFalse(months.isShown()); // the month list opens on a tap on the month
        detail.findViewById(R.id.fragment_ndo_target_contract_time_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked by height rather than isShown: the list must have been laid out with space after
        // the tap.
        assertTrue(months.getHeight() > 0); // the month list sits in the row that closes it

        // Tapping the first contract row records the next started activity on the detail's shadow
        // instead of launching it.
        contracts.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("10000501", next.getStringExtra("stockCode"));
        // The contract opens with type "-3", unlike the underlying's "61".
        assertEquals("-3", next.getStringExtra("stockType"));
        // the contract's detail: once its chart has loaded (or failed), the five-level panel's 五档/明细 tabs hide with it
        StockDetailsFragmentActivity contract = Robolectric.buildActivity(StockDetailsFragmentActivity.class, next).setup().get();
        // The wait below stops on whichever of the chart and its loading-error view shows first.
        android.view.View chart = contract.findViewById(R.id.fragment_ndo_contract_chart_chartview);
        android.view.View failed = contract.findViewById(R.id.fragment_ndo_contract_chart_chartlayout_loading_error);
        for (int i = 0; i < 500 && !chart.isShown() && !failed.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(chart.isShown() || failed.isShown());
        // The tab group of the five-level panel must stay hidden on the contract screen.
        assertFalse(contract.findViewById(R.id.fragment_ndo_contract_chart_handicap_details_rg).isShown());

        // 周K while the week is still open ("same"): the week's bar takes today's quote and the chart draws
        JSONArray weeks = new JSONArray();
        // Thirty bars with the day suffix running 10 to 29 and then wrapping, so some bar dates
        // repeat.
        for (int i = 0; i < 30; i++) { // date, open, high, close, low, volume, amount, MA5, MA10, MA20, MA60
            weeks.put(new JSONArray().put("201507" + (10 + i % 20)).put(0.1).put(0.12).put(0.11).put(0.09).put(1000).put(0).put(0.1).put(0.1).put(0.1).put(0.1));
        }
        // answerRaw gives the whole reply object, which lets the "same" flag sit beside error_no,
        // error_info and results.
        server.answerRaw("60008", new org.json.JSONObject().put("error_no", "0").put("error_info", "").put("same", "true").put("results", weeks));
        JSONArray quote = new JSONArray();
        // Twenty-five string fields "0.10" to "0.124"; for example i = 3 gives "0.13".
        for (int i = 0; i < 25; i++) {
            quote.put("0.1" + i);
        }
        // put(index, value) replaces fields 1 and 2 with the contract's code and name, and the
        // quote goes in as the only row.
        server.answer("60003", new JSONArray().put(quote.put(1, "10000501").put(2, "50ETF购1月2500")));
        // Answer for the quotation-time function, which the contract's chart asks for.
        server.answer("29999", new JSONArray("[[0,\"20151215\"]]"));
        contract.findViewById(R.id.fragment_ndo_contract_chart_radio_weekk).performClick();
        // Waits only for the chart, because an error view showing would not count as drawing the
        // week chart.
        for (int i = 0; i < 500 && !chart.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the week chart draws", chart.isShown());
    }

    @Test
    public void underlyingsFullDayChartTakesNoExtraPoint() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // The quote row carries a sixth field beyond those of the first test.
        server.answer("20000", new JSONArray("[[\"50ETF\",\"510050\",\"SH\",\"61\",\"2.500\",\"2.490\"]]"));
        server.answer("60009", new JSONArray("[[\"201601\",\"20160127\"]]"));
        JSONArray minutes = new JSONArray(); // the whole day closed: 9:30 to 11:29 and 13:00 to 14:59
        for (int i = 0; i < 240; i++) { // date, yesterday's close, minute, price, average, volume
            // Minutes counted from midnight: i below 120 gives 570 to 689, 9:30 to 11:29, and the
            // rest give 660 + i, 780 to 899, 13:00 to 14:59.
            minutes.put(new JSONArray().put("20151215").put(2.4).put(i < 120 ? 570 + i : 660 + i).put(2.5).put(2.49).put(1000));
        }
        // Minute data goes in raw, with error_no and error_info beside results.
        server.answerRaw("30009", new org.json.JSONObject().put("error_no", "0").put("error_info", "").put("results", minutes));
        StockDetailsFragmentActivity detail = Robolectric.buildActivity(StockDetailsFragmentActivity.class, underlying()).setup().get();
        View chart = detail.findViewById(R.id.fragment_ndo_target_pankou_chartview);
        java.util.List<String> prices = null;
        for (int i = 0; i < 500 && (prices == null || prices.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The chart keeps its points in the private field mPrices, read by reflection; the
            // loop ends once it holds any.
            prices = org.robolectric.util.ReflectionHelpers.getField(chart, "mPrices");
        }
        // The 240 supplied points must come out as exactly 241, so any further appended point
        // makes the count wrong.
        assertEquals("the day's points with 13:00, no live point after them", 241, prices.size());
    }

    @Test
    public void underlyingsPanelFillsAgainOnceTheSystemRecreatesTheScreen() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // fields 2,17,3,1,9,12,18,19,8,6,56
        server.answer("20000", new JSONArray("[[\"50ETF\",\"510050\",\"SH\",\"61\",\"2.500\",\"2.490\",\"0.1\","
                + "\"0.04\",\"2.450\",\"2.400\",\"2000\",\"3000\",\"0.01\",\"5000\",\"201512151030\"]]"));
        // Only the first expiry month is answered; this test looks at the quote panel alone.
        server.answer("60009", new JSONArray("[[\"201601\",\"20160127\"]]"));
        // The controller is kept rather than the activity so the screen can be recreated below.
        org.robolectric.android.controller.ActivityController<StockDetailsFragmentActivity> detail =
                Robolectric.buildActivity(StockDetailsFragmentActivity.class, underlying()).setup();
        detail.recreate(); // e.g. the screen turned
        android.widget.TextView volume = null; // the last row the panel fills, after the header and before the colours
        for (int i = 0; i < 500 && (volume == null || volume.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Looked up through detail.get() every round because recreate() puts a new activity
            // instance behind the controller.
            volume = (android.widget.TextView) detail.get().findViewById(R.id.fragment_ndo_target_pankou_volume_value);
        }
        assertTrue("the recreated panel is filled", volume.getText().length() > 0);
    }

    /**
     * Intent for the 50ETF underlying with the same extras the first test builds by hand.
     */
    private static Intent underlying() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "50ETF");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "510050");
        intent.putExtra("stockType", "61");
        return intent;
    }

    @Test
    public void contractDayKShowsTheErrorWhenTheQuotationTimeFails() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // Contract quote row with an empty market and type "-3", matching the intent below.
        server.answer("20000", new JSONArray("[[\"50ETF购1月2500\",\"10000501\",\"\",\"-3\",\"0.1\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "50ETF购1月2500");
        intent.putExtra("stockCode", "10000501");
        intent.putExtra("stockType", "-3");
        intent.putExtra("stockMarket", "");
        StockDetailsFragmentActivity contract = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        View chart = contract.findViewById(R.id.fragment_ndo_contract_chart_chartview);
        View failed = contract.findViewById(R.id.fragment_ndo_contract_chart_chartlayout_loading_error);
        // Waits for the first chart load to settle, shown or failed, before the day-K tab is
        // tapped.
        for (int i = 0; i < 500 && !chart.isShown() && !failed.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // date, open, high, close, low, volume, amount, MA5, MA10, MA20, MA60
        server.answer("60008", new JSONArray("[[\"20151214\",0.1,0.12,0.11,0.09,1000,0,0.1,0.1,0.1,0.1]]"));
        JSONArray quote = new JSONArray();
        for (int i = 0; i < 25; i++) {
            quote.put("0.1" + i);
        }
        server.answer("60003", new JSONArray().put(quote.put(1, "10000501").put(2, "50ETF购1月2500")));
        // The file sits in the directory the server was started on, named after the quotation-time
        // function.
        File time = new File(data, "29999.json");
        Files.write(time.toPath(), "busy".getBytes()); // no JSON: the quotation-time request fails
        contract.findViewById(R.id.fragment_ndo_contract_chart_radio_dayk).performClick();
        // Waits only for the error view, since the chart must not be what ends up showing.
        for (int i = 0; i < 500 && !failed.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Removed once the wait is over so the raw file does not stay in the shared directory for
        // later tests.
        time.delete();
        assertTrue("the quotation time was asked", server.last("29999") != null);
        assertTrue("a failed quotation time shows the error, not the loading view", failed.isShown());
    }
}
