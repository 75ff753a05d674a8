/*
 * UI tests for the broker trade screens: the trade home page, one-key collection, fund
 * subscription, purchase, redemption and queries, and the margin trading pages. Each test starts
 * its own StandInServer and marks both the normal and the credit login as active. It then opens a
 * screen through Robolectric, clicks views, and checks started intents, toasts, dialogs, view
 * texts and the requests the server recorded. Waiting and lookups go through the statically
 * imported helpers (open, page, sent, listed, nextStarted, waitFor, text); toasted and shows wrap
 * waitFor for toast and view text. tearDown stops OpenScreens and sets both login flags back
 * before settleAndStop ends the server.
 */
package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.others.tools.FragmentCacheManager;
import com.jalvirex.android.trade_bz.ui.activitys.*;
import com.jalvirex.android.trade_bz.ui.fragments.*;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import cn.com.norbenor.gentouwang.master.MasterTestSupport;

import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 券商交易：交易首页（登录与退出、两融 H5、改密码）、一键归集、基金交易、融资融券。
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerTradeTest {
    /**
     * Created fresh for each test in setUp, unlike the class-wide server in the request tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Both flags are static, so every screen opens as logged in. A test that logs out relies
        // on tearDown to set them back to true.
        TradeLoginServiceImpl.sIsNormalLogin = true;
        TradeLoginServiceImpl.sIsCreditLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        TradeLoginServiceImpl.sIsNormalLogin = true;
        TradeLoginServiceImpl.sIsCreditLogin = true;
        settleAndStop(server);
    }

    private static Activity home() {
        // setup runs the activity through create, start and resume, and one idle then runs the
        // work those steps posted before any click happens.
        Activity activity = Robolectric.buildActivity(TradeHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns whatever waitFor yields once the latest toast's text equals the given text.
     */
    private boolean toasted(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns whatever waitFor yields once the view with that id under root shows exactly the
     * given text.
     */
    private static boolean shows(final View root, final int id, final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    @Test
    public void homeBuyGoesToTradeWhenLoggedInAndToLoginAfterLogout() {
        Activity activity = home();
        activity.findViewById(R.id.tv_buying).performClick();
        // Passing -1 as the default makes a missing ViewPagerFragmentPos fail the check instead of
        // passing as 0.
        assertEquals(0, nextStarted(activity, MultiTradeActivity.class).getIntExtra("ViewPagerFragmentPos", -1));

        View logout = activity.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logging out goes through a confirm dialog; after OK the normal flag is false and the
        // button becomes INVISIBLE, not GONE.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_trade_dialog_ok).performClick();
        assertFalse(TradeLoginServiceImpl.sIsNormalLogin);
        assertEquals(View.INVISIBLE, logout.getVisibility());

        activity.findViewById(R.id.tv_buying).performClick();
        Intent login = nextStarted(activity, TradeLoginActivity.class);
        // Once logged out, the same click opens the login screen and carries the clicked view's
        // id, so the login screen can follow the tap that led to it.
        assertEquals(R.id.tv_buying, login.getIntExtra("clickIdBeforeLogin", -1));
        assertEquals("00", login.getStringExtra("loginType"));
    }

    @Test
    public void homeViewBuiltAgainOpensTheTradeScreenOnceOnAStartBroadcast() {
        TradeHomeActivity activity = (TradeHomeActivity) home();
        TradeHomeFragment fragment = activity.getTradeFragment();
        // Detaching the fragment removes its "trade" module registration and attaching it again
        // brings it back, which checks that a rebuilt view registers itself once more.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertNull(ModuleManager.getInstance().getModule("trade"));
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(fragment, ModuleManager.getInstance().getModule("trade"));
        // Each call takes one started intent off the queue, so the empty loop drains every start
        // made before the broadcast.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // 丢掉打开前已启动的界面
        }
        activity.sendBroadcast(new Intent("action_start_activity")); // no view id: the buy button
        ShadowLooper.idleMainLooper();
        assertEquals(0, nextStarted(activity, MultiTradeActivity.class).getIntExtra("ViewPagerFragmentPos", -1));
        // A null here shows the broadcast started exactly one screen, not one per time the view
        // was built.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeMarginButtonHandsTheCreditLoginToTheH5PageAndOpensIt() {
        Activity activity = home();
        // 页面已在 H5 界面里显示（网页视图已挂上窗口），点两融时消息立刻送到网页
        Robolectric.buildActivity(TradeH5Activity.class).setup();
        activity.findViewById(R.id.tv_two_finance).performClick();
        nextStarted(activity, TradeH5Activity.class);
        ShadowLooper.idleMainLooper();
        // Reads the last script evaluated on the cached trade web fragment's web view; it has to
        // carry 60251 with funcModule 1 and loginType 1.
        String js = shadowOf(FragmentCacheManager.sTradeWebFragment.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("60251") && js.contains("\"funcModule\":\"1\"") && js.contains("\"loginType\":\"1\""));
    }

    @Test
    public void homeChangePasswordAsksWhichAccountAndShowsTheH5Page() {
        Activity activity = home();
        activity.findViewById(R.id.tv_modified_trade_password).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_account_switch_credit).performClick();
        Intent change = nextStarted(activity, ChangePasswordActivity.class);
        // Picking the credit account in the dialog sends userType "11" to the password screen.
        assertEquals("11", change.getStringExtra("userType"));
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        View page = FragmentCacheManager.sTradeWebFragment.getWebView();
        // Walks up the parent chain from the web view. It stops at the screen's decor view when
        // the page is attached there, and otherwise ends at null, which fails the assertion.
        while (page != null && page != screen.getWindow().getDecorView()) {
            page = page.getParent() instanceof View ? (View) page.getParent() : null;
        }
        assertEquals("the H5 page shows in the password screen", screen.getWindow().getDecorView(), page);
    }

    @Test
    public void oneKeyListsAccountsAndCollectsOnlyWithAPassword() throws Exception {
        // 300208 fills the account list, and 300206 answers the collection with the amount renum.
        server.answer("300208", new JSONArray("[{\"bank_name\":\"ICBC\",\"current_balance\":\"100\",\"enable_balance\":\"100\"}]"));
        server.answer("300206", new JSONArray("[{\"renum\":\"300.00\"}]"));
        OneKeyActivity activity = open(OneKeyActivity.class, 0);
        listed(server, "300208", activity, "ICBC");
        View rmb = activity.findViewById(R.id.rb_onek_rmb);
        rmb.performClick();
        assertTrue(readable(rmb));
        activity.findViewById(R.id.btn_onek_click).performClick();
        // With no password typed, the click shows the reminder toast and sends no 300206 request.
        assertEquals(activity.getString(R.string.one_key_reminder), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("300206"));

        ((EditText) activity.findViewById(R.id.edt_onek_pwd)).setText("147258");
        activity.findViewById(R.id.btn_onek_click).performClick();
        // The success toast is the one_key_text string followed directly by renum, here "300.00".
        assertTrue(toasted(activity.getString(R.string.one_key_text) + "300.00"));
        assertEquals("147258", server.last("300206").params.get("password"));
        // money_type "0" follows from choosing the RMB radio button earlier.
        assertEquals("0", server.last("300206").params.get("money_type"));
    }

    /**
     * Opens FundTradeActivity on page 0 and returns the view of the fragment of the given type.
     */
    private static View fundPage(Class<? extends android.support.v4.app.Fragment> type) {
        return page(open(FundTradeActivity.class, 0), type).getView();
    }

    /** 点开基金选择弹框并选第一项 */
    private static void pickFirstFund(View root) throws InterruptedException {
        root.findViewById(R.id.lin_pop_click).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_pop);
        // The popup list fills only after the server replies, so this polls for up to about 10
        // seconds until the adapter exists and holds a row. It then clicks row 0 using a view
        // built by the adapter.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) { // the funds come with the reply
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void fundSubscriptionPicksAFundAndSendsTheAmount() throws Exception {
        server.answer("302002", new JSONArray("[{\"fund_code\":\"160105\",\"fund_name\":\"南方积配\",\"nav\":\"1.0000\"}]"));
        server.answer("301504", new JSONArray("[{\"enable_balance\":\"5000\"}]"));
        server.answer("302006", new JSONArray("[{\"serial_no\":\"SN1\"}]"));
        View root = fundPage(FundSbscriptionFragment.class);
        // Opening the subscription page sends 302002 with fund_status "1".
        assertEquals("1", sent(server, "302002").params.get("fund_status"));
        // The available cash 5000 is shown with three decimals here, while the holdings page shows
        // 1024.5 as "1024.50".
        assertTrue(shows(root, R.id.tv_fund_maxmoney, "5000.000"));
        pickFirstFund(root);
        assertEquals("南方积配", text(root, R.id.tv_fundname));
        ((EditText) root.findViewById(R.id.edt_fund_subtion_money)).setText("1000");
        root.findViewById(R.id.btn_fund_subtion).performClick();
        StandInServer.Request order = sent(server, "302006");
        assertEquals("160105", order.params.get("fund_code"));
        assertEquals("1000", order.params.get("balance"));
        assertTrue(toasted("SN1"));
    }

    @Test
    public void fundPurchaseLooksUpTheTypedCodeAndNeedsAnAmount() throws Exception {
        server.answer("302005", new JSONArray("[{\"fund_code\":\"110022\",\"fund_name\":\"易方达消费\",\"nav\":\"2.3100\"}]"));
        View root = fundPage(FundSubscribeFragment.class);
        ((EditText) root.findViewById(R.id.edt_fund_code)).setText("110022");
        // Typing the code on its own is enough to trigger the 302005 lookup.
        assertEquals("110022", sent(server, "302005").params.get("fund_code"));
        assertTrue(shows(root, R.id.tv_fund_netvalue, "2.3100"));
        root.findViewById(R.id.btn_fund_subtion).performClick();
        // Without an amount the button only shows a toast, and no 302007 request is sent.
        assertEquals("请输入申购金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("302007"));

        ((EditText) root.findViewById(R.id.edt_fund_subtion_money)).setText("800");
        root.findViewById(R.id.btn_fund_subtion).performClick();
        assertEquals("800", sent(server, "302007").params.get("balance"));
        assertEquals("110022", server.last("302007").params.get("fund_code"));
    }

    @Test
    public void fundRedemptionSendsTheChosenHeldFundAndShares() throws Exception {
        server.answer("302012", new JSONArray("[{\"fund_code\":\"160105\",\"fund_name\":\"南方积配\"}]"));
        View root = fundPage(FundRansomFragment.class);
        // Waits until 302012 has been sent and idles once so the held fund is available before the
        // popup is opened.
        sent(server, "302012");
        ShadowLooper.idleMainLooper();
        pickFirstFund(root);
        ((EditText) root.findViewById(R.id.edt_fund_ransom_shares)).setText("100");
        root.findViewById(R.id.btn_fund_ransom).performClick();
        StandInServer.Request ransom = sent(server, "302008");
        assertEquals("160105", ransom.params.get("fund_code"));
        assertEquals("100", ransom.params.get("amount"));
    }

    @Test
    public void fundHoldingsPageListsHeldFundsAndCash() throws Exception {
        server.answer("302012", new JSONArray("[{\"fund_account\":\"F880\",\"fund_name\":\"南方积配\"}]"));
        server.answer("301504", new JSONArray("[{\"enable_balance\":\"1024.5\"}]"));
        View root = fundPage(FundHoldeCountFragment.class);
        assertTrue(shows(root, R.id.tv_fund_maxmoney, "1024.50"));
        listed(server, "302012", (Activity) root.getContext(), "南方积配");
    }

    @Test
    public void fundQueryPageItemsOpenTheFundQueryScreens() {
        // The two history items open the same FselectHistoryActivity and differ only in their
        // numbers in the last array, 0 and 1.
        assertMenu(fundPage(FundSelectFragment.class),
                new int[]{R.id.tv_sele_today_entrust, R.id.tv_sele_revocation, R.id.tv_sele_history_entrust,
                        R.id.tv_sele_history_trade, R.id.tv_sele_ransom_risk, R.id.tv_sele_select},
                new Class<?>[]{FselectTodayEntrustActivity.class, FselectRevocationActivity.class,
                        FselectHistoryActivity.class, FselectHistoryActivity.class, FselectRiskActivity.class,
                        FselectAccountActivity.class},
                new int[]{0, 0, 0, 1, 0, 0});
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text widths
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void marginOrderMenuOpensCancelAndMoreAndSaysUnopenedOrdersAreUnavailable() {
        SecuritiesMarginActivity activity = open(SecuritiesMarginActivity.class, 0);
        android.widget.TextView tab = (android.widget.TextView) activity.getNavSlide().getChildAt(3); // 银证转账 shows whole
        // The tab's inner width, its width minus both paddings, must be at least the measured
        // width of its label text.
        assertTrue(tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight() >= tab.getPaint().measureText(tab.getText().toString()));
        View menu = page(activity, RordersFragment.class).getView();
        menu.findViewById(R.id.tv_r_buy_in).performClick();
        // Buy-in is not available and only shows a toast, while cancel opens RrevocationActivity.
        assertEquals("该业务暂未开通", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.tv_r_revocation).performClick();
        nextStarted(activity, RrevocationActivity.class);
        menu.findViewById(R.id.tv_r_more).performClick();
        // More jumps to the pager's last page, which is count minus 1.
        assertEquals(activity.getViewPager().getAdapter().getCount() - 1, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void marginPropertyShowsAssetsAndHoldingCountAndLiabilitiesPanel() throws Exception {
        server.answer("303026", new JSONArray("[{\"market_value\":\"8000.00\",\"assert_val\":\"12000.00\",\"total_debit\":\"3000.00\"}]"));
        // Two holding rows make the holding count read "2".
        server.answer("303003", new JSONArray("[{\"stock_code\":\"600000\"},{\"stock_code\":\"000002\"}]"));
        View root = page(open(SecuritiesMarginActivity.class, 1), RpropertyFragment.class).getView();
        assertTrue(shows(root, R.id.tv_property_hold_count, "2"));
        assertTrue(shows(root, R.id.tv_property_all_money, "12000.00"));
        View total = root.findViewById(R.id.tv_property_all_money);
        assertEquals("总资产", MasterTestSupport.labelBefore(total)); // the total assets have their label beside them
        assertEquals("资产查询", text(root, R.id.tv_property_click_select));
        // 切到负债页会重新查询资金
        server.answer("303026", new JSONArray("[{\"total_debit\":\"3500.00\"}]"));
        root.findViewById(R.id.rb_allfu).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.relav_all_iability).getVisibility());
        // The liabilities panel and the total-money row swap: one becomes VISIBLE, the other GONE.
        assertEquals(View.GONE, root.findViewById(R.id.re_all_money).getVisibility());
        // "3500.00" rather than "3000.00" shows the value came from the new query.
        assertTrue(shows(root, R.id.tv_two_all_money, "3500.00"));
    }

    @Test
    public void marginTransferMenuOpensTheCollateralScreens() {
        View menu = page(open(SecuritiesMarginActivity.class, 2), RtransferredFragment.class).getView();
        assertEquals("担保品转入", text(menu, R.id.tv_collateral_security_in));
        // null is passed for the last array because none of these items needs a number.
        assertMenu(menu,
                new int[]{R.id.tv_collateral_security_in, R.id.tv_collateral_security_out,
                        R.id.tv_collateral_security_lookout, R.id.tv_collateral_security_revocation},
                new Class<?>[]{RcollaterInActivity.class, RcollaterOutActivity.class, RcollaterSelectActivity.class,
                        RtransferredActivity.class}, null);
    }

    @Test
    public void collateralOutAsksLinkageThenSendsTheTypedAmount() throws Exception {
        // Kept in a variable because pullsEnd needs the same rows again.
        String holding = "[{\"stock_code\":\"600000\",\"stock_account\":\"A1\",\"exchange_type\":\"1\",\"last_price\":\"10.5\"}]";
        server.answer("303003", new JSONArray(holding));
        server.answer("303014", new JSONArray("[{\"stock_account_crdt\":\"C1\",\"seat_no\":\"S1\",\"exchange_type\":\"1\",\"stock_account\":\"A1\"}]"));
        server.answer("303015", new JSONArray("[{\"entrust_no\":\"E303\"}]"));
        RcollaterOutActivity activity = open(RcollaterOutActivity.class, 0);
        listed(server, "303003", activity, "600000");
        assertTrue(pullsEnd(server, "303003", activity, holding)); // a failed pull ends, the next loads the row again
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_rollater_out)).getRefreshableView();
        // Header views come before the data rows, so the first data row sits at the header count.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        // Tapping a row sends 303014 and then shows an alert dialog; this waits for that dialog to
        // appear.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        assertEquals("600000", server.last("303014").params.get("stock_code"));
        // The query goes out with entrust_bs "1", and the transfer below with "77".
        assertEquals("1", server.last("303014").params.get("entrust_bs"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("200");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toasted("E303"));
        StandInServer.Request out = server.last("303015");
        assertEquals("77", out.params.get("entrust_bs"));
        assertEquals("200", out.params.get("entrust_amount"));
        assertEquals("600000", out.params.get("stock_code"));

        View cancel = activity.findViewById(R.id.rb_rollater_revocatio);
        cancel.performClick();
        assertTrue(readable(cancel));
    }

    @Test
    public void collateralRevocationTabCancelsTheTappedEntrust() throws Exception {
        server.answer("303024", new JSONArray("[{\"entrust_no\":\"E24\",\"stock_code\":\"600000\",\"stock_name\":\"浦发银行\"}]"));
        server.answer("303018", new JSONArray("[{\"entrust_no\":\"E24\"}]"));
        RcollaterOutActivity activity = open(RcollaterOutActivity.class, 0);
        activity.findViewById(R.id.rb_rollater_revocatio).performClick();
        listed(server, "303024", activity, "浦发银行");
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_rollater_out_revocation)).getRefreshableView();
        // Tapping a row in the revocation list sends 303018 with that row's entrust_no.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("E24", sent(server, "303018").params.get("entrust_no"));
    }
}
