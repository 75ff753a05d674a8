/*
 * Opens a stock or index detail screen in Robolectric against a StandInServer and checks the
 * information tabs below the chart: capital flow, profile, shareholders, finance and the ranking
 * of an index's members. Every test goes through open, which answers the detail's own quote
 * request before building the activity. Each test then sets answers or clicks what its tab needs
 * and polls the main looper until the expected text or view appears. The assertions read both the
 * screen and the parameters of the last request for each function, so they tie each view to the
 * request that fed it.
 */
package com.jalvirex.android.quotation.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.info.views.ListInScrollView;
import com.jalvirex.android.quotation.info.views.PieChartView;
import com.jalvirex.android.quotation.info.views.RectChartView;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The F10 tabs of the stock detail's information part (capital flow, profile with dividends,
 * shareholders) and, for an index, the ranking of its member stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInfoF10Test {

    /**
     * Shared by all tests; each test sets the answers it needs before opening the screen.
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
    public void capitalFlowOfFiveDaysIsTheDefaultTab() throws Exception {
        // date, net in, net out, main net, main out, main in, retail out, retail in, 4 ratios
        server.answer("70002", new JSONArray("[[\"20151214\",\"10\",\"5\",\"-20\",\"30\",\"10\",\"20\",\"40\",\"0\",\"0\",\"0\",\"0\"],"
                + "[\"20151215\",\"10\",\"5\",\"50\",\"10\",\"30\",\"20\",\"40\",\"0\",\"0\",\"0\",\"0\"]]"));
        StockDetailsFragmentActivity detail = open("甲股份", "SH", "600001", "0");
        PieChartView pie = null;
        // Looks the view up again each round and stops once its pie has items; a pie still empty
        // after 500 rounds fails the assertion below.
        for (int i = 0; i < 500 && (pie == null || pie.getPieItems() == null || pie.getPieItems().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pie = (PieChartView) detail.findViewById(R.id.fragment_info_zijin_chart);
        }
        assertTrue("today's flows drawn", pie != null && pie.getPieItems().size() == 4);
        assertEquals("主力流入", pie.getPieItems().get(0).getItemType());
        assertEquals("5", server.last("70002").params.get("count"));
        assertEquals("600001", server.last("70002").params.get("code"));
    }

    @Test
    public void capitalFlowBarIsLabelledWithItsNetFlow() throws Exception {
        // A single day whose fourth column, the main net flow, is 2.3; the bar's label must show
        // it exactly as sent.
        server.answer("70002", new JSONArray("[[\"20151215\",\"10\",\"5\",\"2.3\",\"10\",\"30\",\"20\",\"40\",\"0\",\"0\",\"0\",\"0\"]]"));
        StockDetailsFragmentActivity detail = open("乙股份", "SH", "600002", "0");
        RectChartView bars = null;
        for (int i = 0; i < 500 && (bars == null || bars.getRectChartPiems() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            bars = (RectChartView) detail.findViewById(R.id.fragment_info_zijin_rectchart);
        }
        // idleMainLooper advances the looper clock by two seconds and runs the delayed frames of
        // the growth before the bars are drawn.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the bars grow to their full height
        final List<String> labels = new ArrayList<String>();
        // Draws into a 1×1 bitmap through a Canvas whose drawText(String, float, float, Paint)
        // records the text instead of painting it; text drawn through another drawText overload is
        // not recorded.
        bars.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        // labels.toString() as the message lists every recorded label when 2.3 is missing.
        assertTrue(labels.toString(), labels.contains("2.3"));
    }

    @Test
    public void profileTabShowsTheCompanyAndItsDividends() throws Exception {
        server.answer("200003", new JSONArray("[{\"company_name\":\"甲股份有限公司\",\"list_date\":\"1999-11-10\","
                + "\"issue_price\":\"4.5\",\"issuevol\":\"400000000\",\"state\":\"上市\",\"onelevel_name\":\"银行\","
                + "\"businessMajor\":\"存贷款\",\"company_text\":\"简介\"}]"));
        server.answer("200007", new JSONArray("[{\"year\":\"2014\",\"design\":\"10派2元\",\"exdividate\":\"2015-06-01\"}]"));
        StockDetailsFragmentActivity detail = open("甲股份", "SH", "600001", "0");
        detail.findViewById(R.id.fragment_info_radio_profile).performClick();
        // waitText searches the whole window, so it finds the text wherever the profile fragment
        // placed it.
        assertNotNull("company", waitText(detail, "甲股份有限公司"));
        assertNotNull("dividend plan", waitText(detail, "10派2元"));
        assertEquals("600001", server.last("200007").params.get("stock_code"));
    }

    @Test
    public void shareholderTabShowsCountsAndTopHolders() throws Exception {
        // total_share 123456789 divided by 10000 is 12345.6789 and is shown as 12345万股, with the
        // fraction dropped; average_holdSum 1234.5 is shown as 1235股.
        server.answer("200004", new JSONArray("[{\"total_share\":\"123456789\",\"afloats\":\"100000000\","
                + "\"shNum\":\"5000\",\"average_holdSum\":\"1234.5\"}]"));
        server.answer("200005", new JSONArray("[{\"SHList\":\"某集团\",\"pctOfTotalShares\":\"30.5\",\"Change\":\"不变\"}]"));
        StockDetailsFragmentActivity detail = open("甲股份", "SH", "600001", "0");
        detail.findViewById(R.id.fragment_info_radio_shareholder).performClick();
        assertNotNull("top holder", waitText(detail, "某集团"));
        assertEquals("12345万股", ((TextView) detail.findViewById(R.id.fragment_info_shareholder_total_share_capital)).getText().toString());
        // The label placed before the total capital value must read 总股本.
        assertEquals("总股本", cn.com.norbenor.gentouwang.master.MasterTestSupport.labelBefore(detail.findViewById(R.id.fragment_info_shareholder_total_share_capital)));
        assertEquals("1235股", ((TextView) detail.findViewById(R.id.fragment_info_shareholder_per_capita_holdings)).getText().toString());
    }

    @Test
    public void financeSummaryOpensTheFullProfitTable() throws Exception {
        // Summary and full table come from different functions with different totals, 888.8 and
        // 777.7, so each value found shows which response filled which screen. Both are whole
        // response objects that carry their mark arrays beside the rows.
        server.answerRaw("200013", new org.json.JSONObject("{\"error_no\":\"0\",\"error_info\":\"\",\"DistinguishMark\":[{\"mark\":\"1\"}],"
                + "\"financeProfitDR\":[{\"enddate\":\"2015-09-30\",\"total_operating_income\":\"888.8\"}]}"));
        server.answerRaw("200010", new org.json.JSONObject("{\"error_no\":\"0\",\"error_info\":\"\",\"flagArray\":[{\"Profit\":\"1\"}],"
                + "\"financeResult\":[{\"enddate\":\"2015-09-30\",\"total_operating_income\":\"777.7\"}]}"));
        StockDetailsFragmentActivity detail = open("甲股份", "SH", "600001", "0");
        detail.findViewById(R.id.fragment_info_radio_financial_affairs).performClick();
        assertNotNull("summary row", waitText(detail, "888.8"));
        detail.findViewById(R.id.sft_profit).performClick();
        // The summary's profit tap starts the table screen, and the table is then built from that
        // intent.
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals("600001", full.getStringExtra("stockCode"));
        android.app.Activity table = Robolectric.buildActivity(
                com.jalvirex.android.quotation.info.activities.FinanceDetailFragmentActivity.class, full).setup().get();
        View value = waitText(table, "777.7");
        assertNotNull("full profit table", value);
        int[] valueAt = new int[2], labelAt = new int[2];
        value.getLocationInWindow(valueAt);
        waitText(table, "营业总收入").getLocationInWindow(labelAt);
        // Equal window y and a smaller x place the label on the same line as the value, to its
        // left.
        assertTrue("the value sits beside its row's name", labelAt[1] == valueAt[1] && labelAt[0] < valueAt[0]);
        assertEquals("一季报", ((TextView) table.findViewById(R.id.rb_seasonFirst)).getText().toString());
        // Checks the title's direct parent, not just any ancestor.
        assertTrue("back and title head the screen", table.findViewById(R.id.tv_tableTitle).getParent() == table.findViewById(R.id.rl_title_finance_details));
        assertEquals("600001", server.last("200010").params.get("stock_code"));
    }

    @Test
    public void indexDetailRanksItsMembersAndOpensOne() throws Exception {
        // name, code, type, market, price, change ratio
        server.answer("21002", new JSONArray("[[\"甲股份\",\"600001\",\"0\",\"SH\",\"11.00\",\"0.1\"]]"));
        // Type 7 makes the detail an index, whose information part ranks its members from 21002.
        StockDetailsFragmentActivity detail = open("上证指数", "SH", "000001", "7");
        ListInScrollView members = (ListInScrollView) detail.findViewById(R.id.fragment_info_index_lv);
        for (int i = 0; i < 500 && members.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("members ranked", members.getChildCount() > 0);
        // Members are asked for by market and index code, joined as SH:000001.
        assertEquals("SH:000001", server.last("21002").params.get("stockIndex"));
        // title_col3 starting above the bottom of title_col1_1 means the two overlap vertically
        // within the first row.
        assertTrue("a member's name and change share its row", members.getChildAt(0).findViewById(R.id.title_col3).getTop() < members.getChildAt(0).findViewById(R.id.title_col1_1).getBottom());
        members.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The member opens another stock detail with its own code and type from the 21002 row,
        // 600001 and 0.
        assertEquals(StockDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600001", next.getStringExtra("stockCode"));
        assertEquals("0", next.getStringExtra("stockType"));
    }

    /**
     * Answers 20000 with name, code, market, type and price 11.00 as the detail's own quote,
     * builds the activity and idles once. The arguments are spliced into the JSON text unescaped,
     * so they must not contain double quotes or backslashes.
     */
    private static StockDetailsFragmentActivity open(String name, String market, String code, String type) throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"" + name + "\",\"" + code + "\",\"" + market + "\",\"" + type + "\",\"11.00\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", name);
        intent.putExtra("stockMarket", market);
        intent.putExtra("stockCode", code);
        intent.putExtra("stockType", type);
        StockDetailsFragmentActivity detail = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Returns the first TextView anywhere under the window's decor view whose text matches
     * exactly, polling up to 500 rounds; it gives null after that, so callers assert on it.
     */
    private static TextView waitText(android.app.Activity activity, String text) throws Exception {
        TextView found = null;
        for (int i = 0; i < 500 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = findText(activity.getWindow().getDecorView(), text);
            if (found == null) {
                Thread.sleep(20);
            }
        }
        return found;
    }

    /**
     * Depth-first, first match only; a ViewGroup's children are searched in index order.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView hit = findText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
