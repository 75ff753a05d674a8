/*
 * Opens broker query screens through TradeTestSupport helpers, each with the int extra that the
 * menu would pass. A StandInServer started fresh for each test answers their function numbers.
 * Each test checks that the screen lists the row and that the request carries the expected date
 * range or filters. Most tests also run pullsEnd on the list. Where a screen has a date popup on
 * its title bar, picking an item must send a new request, which sentFrom finds by polling the
 * server's recorded requests.
 */
package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.*;
import com.jalvirex.android.trade_bz.ui.fragments.RselectFragment;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 券商查询界面（模拟交易查询菜单的对账单、当日资金、新股；基金查询；融资融券查询），按菜单给的 extras 打开：
 * 服务端给一行，列表显示它，请求带着界面的查询条件。
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerQueryScreensTest {
    /**
     * One row carrying several keys at once (stock_code, code, stock_name, stock_account,
     * business_price), so screens that each read their own field can all list 600000 or the stock
     * name.
     */
    private static final String ROW = "[{\"stock_code\":\"600000\",\"code\":\"600000\",\"stock_name\":\"浦发银行\","
            + "\"stock_account\":\"A600000\",\"business_price\":\"600000\"}]";
    /**
     * Per-test server, started in setUp and handed to settleAndStop in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        settleAndStop(server);
    }

    /** 标题栏右侧图标打开时间段弹框，点其中一项 */
    private static void pickRange(Activity activity, int item) {
        // Takes the latest popup Robolectric recorded for the application, so no other popup may
        // open between the click and the lookup.
        activity.findViewById(R.id.im_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /**
     * Passes on only when the latest request recorded for funcNo holds the value under key; an
     * earlier matching request does not count, and a false means waitFor gave up.
     */
    private boolean sentFrom(final String funcNo, final String key, final String value) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last(funcNo) != null && value.equals(server.last(funcNo).params.get(key));
            }
        });
    }

    @Test
    public void statementLoadsLastWeekAndTheDatePopupReloadsLastMonth() throws Exception {
        server.answer("301512", new JSONArray(ROW));
        StatementAccountActivity activity = open(StatementAccountActivity.class, 0);
        // listed returns the request recorded for 301512; the first load must span from
        // TradeUtils.lastWeek() to the current date.
        StandInServer.Request first = listed(server, "301512", activity, "浦发银行");
        assertEquals(TradeUtils.lastWeek(), first.params.get("begin_time"));
        assertEquals(TradeUtils.getCurrentDate(), first.params.get("end_time"));
        assertTrue(pullsEnd(server, "301512", activity));
        // The row is queued again before the reload so that the popup's request gets a normal
        // reply after pullsEnd.
        server.answer("301512", new JSONArray(ROW));
        // tv_pop_text2 is the month item: the reload must start at TradeUtils.oneMouthDate(), and
        // the subtitle changes to statement_pop_text2.
        pickRange(activity, R.id.tv_pop_text2);
        assertTrue(sentFrom("301512", "begin_time", TradeUtils.oneMouthDate()));
        assertEquals(activity.getString(R.string.statement_pop_text2), text(activity.getWindow().getDecorView(), R.id.tv_nav_title_below));
    }

    @Test
    public void todayMoneyShowsTheFlowWithAmountsToTwoDecimals() throws Exception {
        server.answer("301516", new JSONArray("[{\"stock_name\":\"浦发银行\",\"occur_balance\":\"1024.5\",\"enable_balance\":\"3000\"}]"));
        TodayMoneyActivity activity = open(TodayMoneyActivity.class, 0);
        listed(server, "301516", activity, "浦发银行");
        // The pipes pin the match to a whole cell: 1024.5 must show as 1024.50 and 3000 as
        // 3000.00.
        assertTrue(rowTexts(activity.getWindow().getDecorView()).contains("|1024.50|"));
        assertTrue(rowTexts(activity.getWindow().getDecorView()).contains("|3000.00|"));
    }

    @Test
    public void newStockScreenOpenedAtWinningPageQueriesLastWeekWithoutDashes() throws Exception {
        // 301517 answers with no rows; only 301518 has a row to list.
        server.answer("301517", new JSONArray("[]"));
        server.answer("301518", new JSONArray("[{\"stock_name\":\"新股甲\",\"stock_code\":\"732001\"}]"));
        NewStockScribeActivity activity = open(NewStockScribeActivity.class, 1);
        // These queries send the week-ago date with every '-' stripped, unlike the statement query
        // above, which sends lastWeek() as it is.
        String weekAgo = TradeUtils.lastWeek().replaceAll("-", "");
        assertEquals(weekAgo, listed(server, "301518", activity, "新股甲").params.get("begin_time"));
        // Opened at position 1, the pager must rest on its second page, with the title bar showing
        // number_winning_title_bar.
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals(activity.getString(R.string.number_winning_title_bar),
                ((TextView) activity.findViewById(R.id.tv_nav_title)).getText().toString());
        // 301517 also goes out, with the same stripped begin date as 301518.
        assertEquals(weekAgo, sent(server, "301517").params.get("begin_time"));
        assertTrue(pullsEnd(server, "301518", activity));
    }

    @Test
    public void fundTodayEntrusts() throws Exception {
        server.answer("302011", new JSONArray("[{\"entrust_time\":\"103000\"}]"));
        Activity activity = open(FselectTodayEntrustActivity.class, 0);
        listed(server, "302011", activity, "103000");
        assertTrue(pullsEnd(server, "302011", activity));
    }

    @Test
    public void fundCancellableOrders() throws Exception {
        server.answer("302019", new JSONArray("[{\"fund_code\":\"160105\"}]"));
        Activity activity = open(FselectRevocationActivity.class, 0);
        listed(server, "302019", activity, "160105");
        assertTrue(pullsEnd(server, "302019", activity));
    }

    @Test
    public void fundHistoryDealsAndThePopupReloadsBothPagesForAMonth() throws Exception {
        server.answer("302015", new JSONArray("[{\"fund_name\":\"南方积配\"}]"));
        // Opened at position 1; after a month pick both 302014 and 302015 must reload with the
        // month's begin_date, so one popup serves both pages.
        FselectHistoryActivity activity = open(FselectHistoryActivity.class, 1);
        listed(server, "302015", activity, "南方积配");
        assertTrue(pullsEnd(server, "302015", activity));
        // Color.luminance below 0.5 means a dark text color on the unselected tab.
        assertTrue("the unselected tab reads on white", android.graphics.Color.luminance(
                ((TextView) activity.getNavSlide().getChildAt(0)).getCurrentTextColor()) < 0.5f);
        pickRange(activity, R.id.tv_pop_text2);
        assertTrue(sentFrom("302014", "begin_date", TradeUtils.oneMouthDate()));
        assertTrue(sentFrom("302015", "begin_date", TradeUtils.oneMouthDate()));
    }

    @Test
    public void fundAccounts() throws Exception {
        server.answer("302001", new JSONArray("[{\"fund_account\":\"F880\",\"fund_company\":\"南方基金\"}]"));
        Activity activity = open(FselectAccountActivity.class, 0);
        listed(server, "302001", activity, "南方基金");
        assertTrue(pullsEnd(server, "302001", activity));
    }

    @Test
    public void marginQueryMenuOpensEachQueryScreenAndHoldingsGoesToTheAssetsPage() {
        // Position 4 is expected to show RselectFragment in the margin screen's pager.
        SecuritiesMarginActivity activity = open(SecuritiesMarginActivity.class, 4);
        android.view.View menu = page(activity, RselectFragment.class).getView();
        // Three parallel arrays: view id, screen it must start, and int extra.
        // RselectTodayActivity, RselectHistoryActivity and RselectPropertyActivity each appear
        // twice, told apart by extras 0 and 1.
        assertMenu(menu, new int[]{R.id.tv_nstock, R.id.t_new_stck, R.id.tv_newstock, R.id.tv_ne_ock, R.id.tv_ne_stock,
                        R.id.t_new_stock, R.id.tv_new_sock, R.id.tv_nw_stock, R.id.tv_new_stck, R.id.tv_nestock,
                        R.id.tvew_stock, R.id.tv_newtock},
                new Class<?>[]{RselectPropertyActivity.class, RselectTodayActivity.class, RselectTodayActivity.class,
                        RselectContractNotActivity.class, RselectContractYesActivity.class, RselectHistoryActivity.class,
                        RselectHistoryActivity.class, RselectWaterMoneyActivity.class, RselectObjectSecurityActivity.class,
                        RselectCollateralSecurityActivity.class, RselectPropertyActivity.class, RselectDOselectActivity.class},
                new int[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0});
        // tv_new_tock starts no screen; it moves the pager to page 1.
        menu.findViewById(R.id.tv_new_tock).performClick();
        assertEquals(1, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void marginAssetDetailShowsAssetsThenLiabilities() throws Exception {
        server.answer("303026", new JSONArray("[{\"assert_val\":\"12000.00\",\"total_debit\":\"3000.00\"}]"));
        RselectPropertyActivity activity = open(RselectPropertyActivity.class, 0);
        final TextView detail = (TextView) activity.findViewById(R.id.tv_r_detail);
        // The message argument is the text read when the assertion is built, and waitFor retries
        // until the text starts with the total assets from 303026.
        assertTrue(detail.getText().toString(), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getText().toString().startsWith("总资产：12000.00");
            }
        }));
        // The liability radio rewrites the same view with total_debit from the same reply.
        activity.findViewById(R.id.rb_r_liability).performClick();
        assertTrue(detail.getText().toString(), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getText().toString().startsWith("负债总额：3000.00");
            }
        }));
        assertTrue(pullsEnd(server, "303026", activity, "[{\"assert_val\":\"12000.00\"}]")); // a failed pull ends, the next loads again
    }

    /**
     * Queues ROW, opens the screen at pos and returns the recorded request once 600000 is listed,
     * with no pull check.
     */
    private StandInServer.Request marginList(String funcNo, Class<? extends Activity> screen, int pos) throws Exception {
        server.answer(funcNo, new JSONArray(ROW));
        return listed(server, funcNo, open(screen, pos), "600000");
    }

    /** marginList, then the list's pull ends on a failure and on no rows */
    private StandInServer.Request marginPull(String funcNo, Class<? extends Activity> screen, int pos) throws Exception {
        // Same opening as marginList, plus pullsEnd on the list before the request is returned for
        // parameter checks.
        server.answer(funcNo, new JSONArray(ROW));
        Activity activity = open(screen, pos);
        StandInServer.Request sent = listed(server, funcNo, activity, "600000");
        assertTrue(pullsEnd(server, funcNo, activity));
        return sent;
    }

    @Test
    public void marginTodayDeals() throws Exception {
        marginList("303019", RselectTodayActivity.class, 1);
    }

    @Test
    public void marginHistoryEntrustsOfLastWeek() throws Exception {
        assertEquals(TradeUtils.lastWeek(), marginPull("303020", RselectHistoryActivity.class, 0).params.get("begin_time"));
    }

    @Test
    public void marginOpenContracts() throws Exception {
        StandInServer.Request sent = marginPull("303035", RselectContractNotActivity.class, 0);
        // Open contracts are asked for with compact_type 0 and status 0; the closed-contract test
        // below uses query_type 1 over sixty days on the same 303035.
        assertEquals("0", sent.params.get("compact_type"));
        assertEquals("0", sent.params.get("status"));
    }

    @Test
    public void marginClosedContractsOfSixtyDays() throws Exception {
        StandInServer.Request sent = marginPull("303035", RselectContractYesActivity.class, 0);
        assertEquals("1", sent.params.get("query_type"));
        assertEquals(TradeUtils.sixtyDate(), sent.params.get("begin_date"));
    }

    @Test
    public void marginFundFlowOfLastWeek() throws Exception {
        assertEquals(TradeUtils.lastWeek(), marginPull("303043", RselectWaterMoneyActivity.class, 0).params.get("begin_date"));
    }

    @Test
    public void marginableSecurities() throws Exception {
        marginList("303005", RselectObjectSecurityActivity.class, 0);
    }

    @Test
    public void marginCollateralSecuritiesWithTheCodeSearchAboveTheList() throws Exception {
        server.answer("303002", new JSONArray(ROW));
        Activity activity = open(RselectCollateralSecurityActivity.class, 0);
        listed(server, "303002", activity, "600000");
        assertEquals("查询", text(activity.getWindow().getDecorView(), R.id.tv_collater_click));
        // Layout check: the search button's bottom edge must not pass the list's top, so the code
        // search sits above the list.
        assertTrue(activity.findViewById(R.id.tv_collater_click).getBottom() <= activity.findViewById(R.id.lv_r_select_collater).getTop());
        assertTrue(pullsEnd(server, "303002", activity));
    }

    @Test
    public void marginDeliveryOrdersOfLastWeek() throws Exception {
        assertEquals(TradeUtils.lastWeek(), marginPull("303027", RselectDOselectActivity.class, 0).params.get("begin_date"));
    }

    @Test
    public void collateralTransferRecordsOfLastWeek() throws Exception {
        assertEquals(TradeUtils.lastWeek(), marginPull("303025", RcollaterSelectActivity.class, 0).params.get("begin_time"));
    }

    @Test
    public void cancellableCollateralTransfers() throws Exception {
        marginPull("303024", RtransferredActivity.class, 0);
    }

    @Test
    public void cancellableMarginOrders() throws Exception {
        marginPull("303017", RrevocationActivity.class, 0);
    }

    @Test
    public void collateralInListsTheNormalAccountHoldings() throws Exception {
        server.answer("301503", new JSONArray(ROW));
        Activity in = open(RcollaterInActivity.class, 0);
        listed(server, "301503", in, "600000");
        // readable is then asked about the tab that was just clicked, in its selected state.
        in.findViewById(R.id.rb_rollater_revocation).performClick();
        assertTrue(readable(in.findViewById(R.id.rb_rollater_revocation)));
    }
}
