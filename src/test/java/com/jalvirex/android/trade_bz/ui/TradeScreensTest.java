/*
 * Opens each trading screen through the implicit action other modules use and checks what it
 * loads, shows and starts next. open first asserts that the package manager resolves the intent to
 * the expected activity and only then builds it, so a wrong manifest entry fails at that point.
 * StandInServer is restarted for each test with the user set in setUp, and replies are registered
 * before a screen opens because screens request data during setup. Started intents are read back
 * through the activity's shadow, while pull-to-refresh, holding rows and date-range popups are
 * driven by touch events and clicks.
 */
package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.HistoryEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayEntrustOrTradeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SettingZhiSunActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TradeMainActivity;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 模拟交易的各个界面，按其他模块打开它们的方式（隐式 action）打开，服务端替身给数据。
 */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        UserInfo.getUserInstance().setUser_id("u1");
        UserInfo.getUserInstance().setNetfund_code("F1");
    }

    @After
    public void tearDown() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        TradeTestSupport.settleAndStop(server);
    }

    /** 隐式 action 解析到的界面，按该 intent 打开 */
    private static <T extends Activity> T open(Class<T> expected, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The resolve check runs before the build, so a wrong action fails with the two class
        // names rather than with a missing view.
        assertEquals(expected.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void myTradingHomeShowsAccountAndHoldingsAndSellOpensSellTabWithCode() throws Exception {
        server.answer("407078", new JSONArray("[{\"stock_code\":\"600029\",\"stock_name\":\"南方航空\",\"market\":\"SH\","
                + "\"total_qty\":\"1000\",\"usable_qty\":\"1000\",\"cost_price\":\"5.07\",\"now\":\"3.65\",\"profit\":\"-28\"}]"));
        // 407001 gives the account figures, of which total_market is expected in
        // tv_pager_num_value.
        server.answer("407001", new JSONArray("[{\"total_market\":\"12000.00\",\"total_assets\":\"98000.00\"}]"));
        final TradeMainActivity activity = open(TradeMainActivity.class, new Intent("cn.com.norbenor.action.trade.home"));
        final ListView list = (ListView) activity.findViewById(R.id.lv_my_hold_stock);
        final TextView marketValue = (TextView) activity.findViewById(R.id.tv_pager_num_value);
        // The list and the market value come from two different replies, so both are awaited.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1
                        && "12000.00".equals(marketValue.getText().toString());
            }
        }));
        // The holdings request carries the netfund_code set in setUp.
        assertEquals("F1", server.last("407078").params.get("netfund_code"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("南方航空", ((TextView) row.findViewById(R.id.tv_securities)).getText().toString());
        // The tap expands the row, and the adapter is asked again because only a view built after
        // the tap shows the expanded part.
        row.findViewById(R.id.ll_hold_list_item_view).performClick();
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_hold_list_item_expand).getVisibility());
        // Sell on the expanded holding must start MultiTradeActivity at position 1, the sell tab,
        // with the holding's code under stockCode.
        row.findViewById(R.id.tv_hold_list_item_expend_sale).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiTradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ViewPagerFragmentPos", -1));
        assertEquals("600029", next.getStringExtra("stockCode"));

        // a pull ends with no holdings and when 407078 fails
        server.answer("407078", new JSONArray("[]"));
        // Both pulls must end, for the empty reply and for the error reply; if a refresh never
        // finished the header would stay shown and the wait would fail.
        assertTrue(pullEnds(activity));
        server.answerError("407078", "-1", "failed");
        assertTrue(pullEnds(activity));
    }

    /** 我的交易 pulled down starts refreshing; true once its header is gone again */
    private static boolean pullEnds(Activity activity) throws Exception {
        // The header is the first child of the trade_main layout. The touch goes down at y 10,
        // drags to y 500 and lifts, a 490-pixel pull, all with the same timestamp.
        ViewGroup pull = (ViewGroup) activity.findViewById(R.id.trade_main);
        final TextView header = (TextView) pull.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500, 0));
        // Right after the release the header must read 正在刷新..., proving the pull started a refresh
        // before its end is awaited.
        assertEquals("正在刷新...", header.getText().toString());
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return header.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void revocationTabCancelsTheTappedOrder() throws Exception {
        // The revocation reply is one object whose data array holds the entrusts: E7 for 300
        // shares, of which 100 are dealt.
        server.answer("407071", new JSONArray("[{\"data\":[{\"entrust_no\":\"E7\",\"stock_code\":\"600000\","
                + "\"stock_name\":\"浦发银行\",\"entrust_price\":\"10.50\",\"entrust_qty\":\"300\",\"bargain_qty\":\"100\",\"trade_type\":\"0\"}]}]"));
        server.answer("407072", new JSONArray("[]"));
        Intent intent = new Intent("cn.com.norbenor.action.trade");
        // Position 2 opens the revocation tab.
        intent.putExtra("ViewPagerFragmentPos", 2);
        MultiTradeActivity activity = open(MultiTradeActivity.class, intent);
        final ListView list = (ListView) activity.findViewById(R.id.lv_revocation);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        // Tapping the row opens a confirm dialog; nothing is cancelled yet.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_hold_list_item_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_pop_trade)).getText().toString()); // 成交数量
        // Only OK sends 407072, with the tapped row's entrust_no and the user from setUp.
        dialog.findViewById(R.id.btn_trade_dialog_ok).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407072") != null;
            }
        }));
        assertEquals("E7", server.last("407072").params.get("entrust_no"));
        assertEquals("u1", server.last("407072").params.get("user_id"));
    }

    @Test
    public void todayScreenOpenedAtDealsPageLoadsDealsAndTitle() throws Exception {
        // Deals (407017) and entrusts (407030) each reply with one row wrapped under data.
        server.answer("407017", new JSONArray("[{\"data\":[{\"stock_name\":\"万科A\",\"bargain_date\":\"2026-12-14\",\"stop_loss\":\"0\"}]}]"));
        server.answer("407030", new JSONArray("[{\"data\":[{\"stock_name\":\"浦发银行\",\"trade_type\":\"0\"}]}]"));
        Intent intent = new Intent("android.intent.action.activitys.TodayEntrustOrTradeActivity");
        // Position 1 opens the deals page, pager item 1.
        intent.putExtra("ViewPagerFragmentPos", 1);
        final TodayEntrustOrTradeActivity activity = open(TodayEntrustOrTradeActivity.class, intent);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // lv_today_trade is a container, and the list itself is its second child.
                ListView list = ((ListView) ((ViewGroup) activity.findViewById(R.id.lv_today_trade)).getChildAt(1));
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        assertEquals(1, activity.getViewPager().getCurrentItem());
        View flag = activity.findViewById(R.id.zhisun_flag);
        assertTrue("the stop-loss mark is a small mark, not a block across the row", flag.getWidth() > 0 && flag.getWidth() <= flag.getHeight());
        TextView title = (TextView) activity.findViewById(R.id.tv_nav_title);
        assertEquals(activity.getString(R.string.today_trade), title.getText().toString());
        assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString())); // shown in full
        assertEquals("F1", server.last("407017").params.get("netfund_code"));
        assertTrue(TradeTestSupport.pullsEnd(server, "407017", activity, "[{\"data\":[]}]")); // on a failure and on no deals
        // Switching to page 0 without animation, then idling, makes the entrusts page current
        // before its pull is tested.
        activity.getViewPager().setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertTrue(TradeTestSupport.pullsEnd(server, "407030", activity, "[{\"data\":[]}]")); // on a failure and on no entrusts
        assertEquals("", TradeTestSupport.rowTexts(activity.getWindow().getDecorView())); // no old rows left
    }

    @Test
    public void historyScreenOpenedAtPageTwoShowsTheDealsPage() {
        Intent intent = new Intent("android.intent.action.activitys.HistoryEntrustOrTradeActivity");
        // Position 2 must land on pager item 1 and nav index 1, so here the position does not
        // equal the page index.
        intent.putExtra("ViewPagerFragmentPos", 2);
        HistoryEntrustOrTradeActivity activity = open(HistoryEntrustOrTradeActivity.class, intent);
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.getViewPager();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activity.getNavSlide().getCurrentIndex());
    }

    /** 首页持仓只有一行时等它出现，返回展开后的那一行 */
    private static View expandedRow(TradeMainActivity activity) throws Exception {
        // Waits for exactly one row, taps it, and builds the row again so the returned view shows
        // the expanded actions.
        final ListView list = (ListView) activity.findViewById(R.id.lv_my_hold_stock);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_hold_list_item_view).performClick();
        return list.getAdapter().getView(0, null, list);
    }


    @Test
    public void holdingQuoteOpensStockDetailsWithShenzhenType() throws Exception {
        // An SZ holding; only code, market and the type extra are checked on the quote intent.
        server.answer("407078", new JSONArray("[{\"stock_code\":\"000002\",\"stock_name\":\"万科A\",\"market\":\"SZ\","
                + "\"cost_price\":\"10.00\",\"now\":\"10.50\",\"profit\":\"5\"}]"));
        TradeMainActivity activity = open(TradeMainActivity.class, new Intent("cn.com.norbenor.action.trade.home"));
        expandedRow(activity).findViewById(R.id.tv_hold_list_item_expend_hq).performClick();
        Intent quote = shadowOf(activity).getNextStartedActivity();
        // Intents started before the quote are taken off the queue in order until the
        // stock-details one is reached.
        while (!"cn.com.norbenor.action.StockDetails".equals(quote.getAction())) {
            quote = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("000002", quote.getStringExtra("stockCode"));
        assertEquals("SZ", quote.getStringExtra("stockMarket"));
        // For this SZ holding the type extra must be "2", and the intent must resolve to an
        // installed activity.
        assertEquals("2", quote.getStringExtra("stockType"));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(quote, 0));
    }

    @Test
    public void stopLossIsRefusedBeyondThirtyPercentLossElseOpensWithHoldNo() throws Exception {
        // profit -35 lies beyond -30, so the stop-loss tap must show the refusal dialog.
        server.answer("407078", new JSONArray("[{\"stock_code\":\"600029\",\"stock_name\":\"南方航空\",\"market\":\"SH\","
                + "\"cost_price\":\"5.07\",\"profit\":\"-35\",\"hold_no\":\"H1\",\"stop_loss\":\"0\"}]"));
        TradeMainActivity activity = open(TradeMainActivity.class, new Intent("cn.com.norbenor.action.trade.home"));
        expandedRow(activity).findViewById(R.id.zhisun_ll).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertNotNull(tips);
        assertEquals("亏损超过-30%了！股市中学会壮士断臂才有机会卷土重来！",
                ((TextView) tips.findViewById(R.id.msg_text)).getText().toString());
        assertNotNull(((View) tips.findViewById(R.id.msg_text).getParent()).getBackground()); // on a panel
        Intent next;
        // Drains every started intent; implicit ones without a component pass, and none may target
        // SettingZhiSunActivity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null
                    || !SettingZhiSunActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // The same holding at -10 is within the limit; a fresh screen is opened so the new reply
        // is loaded.
        server.answer("407078", new JSONArray("[{\"stock_code\":\"600029\",\"stock_name\":\"南方航空\",\"market\":\"SH\","
                + "\"cost_price\":\"5.07\",\"profit\":\"-10\",\"hold_no\":\"H1\",\"stop_loss\":\"0\"}]"));
        activity = open(TradeMainActivity.class, new Intent("cn.com.norbenor.action.trade.home"));
        expandedRow(activity).findViewById(R.id.zhisun_ll).performClick();
        // The stop-loss screen receives hold_no and the holding's stop_loss flag, both as strings.
        Intent zhiSun = TradeTestSupport.nextStarted(activity, SettingZhiSunActivity.class);
        assertEquals("H1", zhiSun.getStringExtra("hold_no"));
        assertEquals("0", zhiSun.getStringExtra("stop_loss"));
    }

    @Test
    public void stopLossOnAHoldingWithoutCostPriceSaysTheCostIsZero() throws Exception {
        // This holding has no cost_price, and the dialog must say the cost is zero.
        server.answer("407078", new JSONArray("[{\"stock_code\":\"600029\",\"stock_name\":\"南方航空\",\"market\":\"SH\","
                + "\"profit\":\"-10\",\"hold_no\":\"H1\",\"stop_loss\":\"0\"}]"));
        TradeMainActivity activity = open(TradeMainActivity.class, new Intent("cn.com.norbenor.action.trade.home"));
        expandedRow(activity).findViewById(R.id.zhisun_ll).performClick();
        assertEquals("您当前持仓成本为0，自动止损设置失效，需要时请手动卖出",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_text)).getText().toString());
    }

    @Test
    public void myTradingHomeKeepsItsAccountTitlesWhenRecreated() {
        // Built through the controller so that the same activity can be recreated; idling before
        // and after lets posted setup work finish each time.
        ActivityController<TradeMainActivity> home = Robolectric.buildActivity(TradeMainActivity.class,
                new Intent("cn.com.norbenor.action.trade.home")).setup();
        ShadowLooper.idleMainLooper();
        home.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate the account title must still read head_pager_num.
        assertEquals(home.get().getString(R.string.head_pager_num),
                ((TextView) home.get().findViewById(R.id.tv_pager_num_title)).getText().toString());
    }

    @Test
    public void secondAccountTabOpensTheRealBrokerWebPage() throws Exception {
        // The web address is read from preferences, so it is stored before the screen opens; the
        // test checks that the stored value reaches WebActivity unchanged.
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "hengtai", "http://127.0.0.1:1/hengtai.html");
        TradeMainActivity activity = open(TradeMainActivity.class, new Intent("cn.com.norbenor.action.trade.home"));
        ShadowLooper.idleMainLooper();
        ((ViewPager) activity.findViewById(R.id.vp_multi_trade)).setCurrentItem(1);
        Intent web = TradeTestSupport.nextStarted(activity, WebActivity.class);
        assertEquals("http://127.0.0.1:1/hengtai.html", web.getStringExtra("url"));
        assertEquals("恒泰实盘", web.getStringExtra("title"));
    }

    @Test
    public void historyRangePopupReloadsEntrustsAndDealsForThreeMonths() throws Exception {
        Intent intent = new Intent("android.intent.action.activitys.HistoryEntrustOrTradeActivity");
        intent.putExtra("ViewPagerFragmentPos", 0);
        final HistoryEntrustOrTradeActivity activity = open(HistoryEntrustOrTradeActivity.class, intent);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both requests go out on open, and the entrusts request starts from
                // TradeUtils.lastWeek().
                return server.last("407030") != null && server.last("407017") != null;
            }
        }));
        assertEquals(TradeUtils.lastWeek(), server.last("407030").params.get("start_date"));
        // A deals reply with one row is registered before the range is changed, so the reload has
        // something to show.
        server.answer("407017", new JSONArray("[{\"data\":[{\"stock_name\":\"万科A\",\"trade_type\":\"0\"}]}]"));
        activity.findViewById(R.id.im_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv_pop_text3 must resend both requests with start_date threeMouthDate() and end_date
        // today, and set the subtitle to statement_pop_text3.
        popup.getContentView().findViewById(R.id.tv_pop_text3).performClick();
        final String from = TradeUtils.threeMouthDate();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return from.equals(server.last("407030").params.get("start_date"))
                        && from.equals(server.last("407017").params.get("start_date"));
            }
        }));
        assertEquals(TradeUtils.getCurrentDate(), server.last("407017").params.get("end_date"));
        assertEquals(activity.getString(R.string.statement_pop_text3),
                ((TextView) activity.findViewById(R.id.tv_nav_title_below)).getText().toString());
        final View deals = activity.findViewById(R.id.lv_history_trade);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TradeTestSupport.rowTexts(deals).contains("万科A");
            }
        }));
        // a week with no deals shows none, not the three months' deals
        server.answer("407017", new JSONArray("[{\"data\":[]}]"));
        // The empty deals reply must replace the rows loaded before; lin_no_data is looked up in
        // the list's parent.
        activity.findViewById(R.id.im_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_text1).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((View) deals.getParent()).findViewById(R.id.lin_no_data).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("", TradeTestSupport.rowTexts(deals));
        assertTrue(TradeTestSupport.pullsEnd(server, "407030", activity, "[{\"data\":[]}]")); // on a failure and on no entrusts

        // the date icon sits at the right end: a tap on 〈 goes back
        View back = activity.findViewById(R.id.btn_back);
        // The tap goes through the decor view at the centre of btn_back, so it reaches whichever
        // view lies on top at that point; the screen finishing shows that the back button, not the
        // date icon, took it.
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
