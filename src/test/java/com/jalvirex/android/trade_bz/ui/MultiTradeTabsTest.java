package com.jalvirex.android.trade_bz.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.HistoryEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.NewStockScribeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.StatementAccountActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayMoneyActivity;
import com.jalvirex.android.trade_bz.ui.fragments.BuyOrSellFragment;
import com.jalvirex.android.trade_bz.ui.fragments.MyHoldeStockFragment;
import com.jalvirex.android.trade_bz.ui.fragments.SelectFragment;
import com.jalvirex.aqf.utils.ConfigUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 多功能交易页的卖出、持仓、查询三个标签，按首页 IndicatorView / 持仓行打开它的方式（ViewPagerFragmentPos、stockCode）打开；
 * 行情详情的买卖经消息 50101 把打开着的它切到对应标签，它没打开时按同样的 action 打开它。
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTradeTabsTest {
    /**
     * A new server is started for every test in setUp; answer() registers a reply per code and
     * last() gives the latest recorded request for a code, or null while none has been sent, as
     * the wait at 116 relies on.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // UserInfo is a process-wide singleton, so each test sets the same user id and fund code
        // before its screens read them.
        UserInfo.getUserInstance().setUser_id("u1");
        UserInfo.getUserInstance().setNetfund_code("F1");
    }

    @After
    public void tearDown() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        TradeTestSupport.settleAndStop(server);
    }

    /**
     * Opens the trade screen the way the home page does: pos picks the tab (0 buy, 1 sell, 3
     * holdings, 4 query in these tests). stockCode is put only when non-null, so open(3, null)
     * leaves the extra absent. setup() runs the activity to resumed, and idling the main looper
     * runs its posted tasks before the caller inspects views.
     */
    private static MultiTradeActivity open(int pos, String stockCode) {
        Intent intent = new Intent("cn.com.norbenor.action.trade");
        intent.putExtra("ViewPagerFragmentPos", pos);
        if (stockCode != null) {
            intent.putExtra("stockCode", stockCode);
        }
        MultiTradeActivity activity = Robolectric.buildActivity(MultiTradeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the first fragment of the given type; for BuyOrSellFragment it must also match
     * getmBuyOrSell (0 is the buy tab, 1 the sell tab), while other types ignore buyOrSell. If
     * nothing matches, the AssertionError fails the calling test.
     */
    private static <T extends Fragment> T tab(MultiTradeActivity activity, Class<T> type, int buyOrSell) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (!(f instanceof BuyOrSellFragment) || ((BuyOrSellFragment) f).getmBuyOrSell() == buyOrSell)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void sellTabAsksSellableQuantityAndSendsSellOrderAtBidPrice() throws Exception {
        server.answer("10004", new JSONArray("[{\"stock_code\":\"600000\",\"stock_name\":\"浦发银行\",\"market\":\"SH\"}]"));
        server.answer("407151", new JSONArray("[{\"usable_qty\":\"800\"}]"));
        server.answer("407020", new JSONArray("[{\"sellprice1\":\"10.50\",\"buyprice1\":\"10.48\",\"now\":\"10.49\"}]"));
        server.answer("407013", new JSONArray("[{\"return_msg\":\"委托成功\",\"entrust_no\":\"89\"}]"));
        MultiTradeActivity activity = open(1, "600000");
        final View root = tab(activity, BuyOrSellFragment.class, 1).getView();
        // Both the quantity and the price arrive from separate requests, so the wait covers both
        // fields before any assertion.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.tv_max_amount).length() > 0 && text(root, R.id.edt_entrust_price).length() > 0;
            }
        }));
        // usable_qty "800" from the stub is shown with its label as "可卖 800".
        assertEquals("可卖 800", text(root, R.id.tv_max_amount));
        assertEquals("600000", server.last("407151").params.get("stock_code"));
        assertEquals("10.48", text(root, R.id.edt_entrust_price));

        ((EditText) root.findViewById(R.id.edt_entrust_amount)).setText("500");
        root.findViewById(R.id.btn_buy_or_sell).performClick();
        // The order button only shows a confirmation dialog; the order request goes out after its
        // OK button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_trade_dialog_ok).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407013") != null;
            }
        }));
        // Trace: quantity 500 typed and the prefilled 10.48 kept, so the sent order must carry
        // trade_type 1 (sell), trade_qty 500 and price 10.48.
        StandInServer.Request order = server.last("407013");
        assertEquals("1", order.params.get("trade_type"));
        assertEquals("500", order.params.get("trade_qty"));
        assertEquals("10.48", order.params.get("price"));
    }

    @Test
    public void holdingsTabListsHoldingsAndBuyOnARowFillsTheBuyTab() throws Exception {
        String holding = "[{\"stock_code\":\"600029\",\"stock_name\":\"南方航空\",\"market\":\"SH\","
                + "\"total_qty\":\"1000\",\"usable_qty\":\"1000\",\"cost_price\":\"5.07\",\"now\":\"3.65\",\"profit\":\"-28\"}]";
        server.answer("407078", new JSONArray(holding));
        // No stock code is passed, so the holdings tab loads from the single stubbed holding row.
        MultiTradeActivity activity = open(3, null);
        View holdings = tab(activity, MyHoldeStockFragment.class, 0).getView();
        final ListView list = (ListView) holdings.findViewById(R.id.lv_my_hold_stock);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        assertEquals(3, activity.getNavSlide().getCurrentIndex());
        assertTrue(pullsEnd(server, "407078", activity, holding)); // a failed pull ends, the next loads the holding again
        // A null convertView makes the adapter build a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("南方航空", text(row, R.id.tv_securities));
        row.findViewById(R.id.ll_hold_list_item_view).performClick();
        // After the click that expands the row, the buy action is taken from a row built anew, not
        // from the row clicked before.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_hold_list_item_expend_buy).performClick();
        ShadowLooper.idleMainLooper();

        // Buy on a holding switches to tab 0 and carries the row's code 600029 into the buy tab.
        assertEquals(0, activity.getNavSlide().getCurrentIndex());
        assertEquals("600029", text(tab(activity, BuyOrSellFragment.class, 0).getView(), R.id.edt_stock_code));
    }

    @Test
    public void anOpenTradeScreenGivenAnotherTabAndCodeShowsThatTabWithTheCode() {
        Intent query = new Intent("cn.com.norbenor.action.trade");
        query.putExtra("ViewPagerFragmentPos", 4);
        // The controller is kept so later intents reach this same instance through pause,
        // newIntent and resume, as a reused single-task activity would receive them.
        ActivityController<MultiTradeActivity> controller = Robolectric.buildActivity(MultiTradeActivity.class, query).setup();
        ShadowLooper.idleMainLooper();
        MultiTradeActivity activity = controller.get();

        Intent sell = new Intent("cn.com.norbenor.action.trade"); // as a sell reminder opens it
        sell.putExtra("ViewPagerFragmentPos", 1);
        sell.putExtra("stockCode", "600000");
        controller.pause().newIntent(sell).resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getNavSlide().getCurrentIndex());
        assertEquals("600000", text(tab(activity, BuyOrSellFragment.class, 1).getView(), R.id.edt_stock_code));
        // The screen replaces its intent with the newest one, so later reads of getIntent see the
        // sell request.
        assertEquals(sell, activity.getIntent());

        Intent buy = new Intent("cn.com.norbenor.action.trade"); // as a followed trade in the feed opens it
        buy.putExtra("ViewPagerFragmentPos", 0);
        // This intent uses the key "code", not "stockCode", and the buy tab still shows 600029, so
        // both keys carry the code.
        buy.putExtra("code", "600029");
        controller.pause().newIntent(buy).resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getNavSlide().getCurrentIndex());
        assertEquals("600029", text(tab(activity, BuyOrSellFragment.class, 0).getView(), R.id.edt_stock_code));
    }

    @Test
    public void queryTabItemsOpenTheirQueryScreens() {
        // The three arrays pair up by position: clickable view id, the screen it must start, and a
        // value that tells apart the items sharing a screen (today entrust 0, today trade 1, and
        // so on).
        assertMenu(tab(open(4, null), SelectFragment.class, 0).getView(),
                new int[]{R.id.tv_select_today_entrust, R.id.tv_select_today_trade, R.id.tv_select_histortradey_entrust,
                        R.id.tv_select_history_trade, R.id.tv_select_statement_account, R.id.tv_select_today_money,
                        R.id.tv_select_distribute_number, R.id.tv_select_numberwinning},
                new Class<?>[]{TodayEntrustOrTradeActivity.class, TodayEntrustOrTradeActivity.class,
                        HistoryEntrustOrTradeActivity.class, HistoryEntrustOrTradeActivity.class, StatementAccountActivity.class,
                        TodayMoneyActivity.class, NewStockScribeActivity.class, NewStockScribeActivity.class},
                new int[]{0, 1, 0, 1, 0, 0, 0, 1});
    }

    @Test
    public void sellOnAStockDetailBringsTheOpenTradeScreenToItsSellTabWithTheCode() throws Exception {
        // ConfigUtil is initialised before the stock detail screen is built.
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"2015-12-15 10:30:00\",\"0\"]]")); // the detail's time and margin mark
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // registers the 50101 handler
        Intent intent = new Intent("cn.com.norbenor.action.StockDetails");
        intent.setClassName(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class.getName());
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        ModuleManager.getInstance().removeModule("trade"); // a fresh start: no trade screen open yet
        View buy = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get()
                .findViewById(com.jalvirex.android.quotation.R.id.quntation_detial_wrap_buy_ll);
        // Logged out, the buy click must start the login action; the start is recorded on
        // MainActivity's shadow because the 50101 handler registered there starts it.
        MasterTestSupport.logout();
        buy.performClick();
        assertEquals("cn.com.norbenor.action.login", shadowOf(main).getNextStartedActivity().getAction()); // not logged in
        MasterTestSupport.login("u1");
        buy.performClick();
        // Logged in and with the trade module removed, the buy click starts the trade action on
        // tab 0 with the code under "code" (600001).
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.trade", opened.getAction());
        assertEquals(0, opened.getIntExtra("ViewPagerFragmentPos", -1));
        assertEquals("600001", opened.getStringExtra("code"));

        // A trade screen is now open on the query tab, and a second detail screen is built for the
        // sell click.
        MultiTradeActivity trade = open(4, null);
        StockDetailsFragmentActivity detail = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        detail.findViewById(com.jalvirex.android.quotation.R.id.quntation_detial_wrap_sell_ll).performClick();
        ShadowLooper.idleMainLooper();

        // This time the start is addressed to MultiTradeActivity by class, and its single-task
        // launch mode makes it reuse the open instance.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MultiTradeActivity.class.getName(), next.getComponent().getClassName());
        // brought forward, not opened a second time
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // The open instance, not a new one, ends up on the sell tab with 600001 filled in.
        assertEquals(1, trade.getNavSlide().getCurrentIndex());
        assertEquals("600001", text(tab(trade, BuyOrSellFragment.class, 1).getView(), R.id.edt_stock_code));
    }
}
