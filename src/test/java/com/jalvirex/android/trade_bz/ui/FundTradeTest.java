package com.jalvirex.android.trade_bz.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.FselectAccountActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRevocationActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRiskActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectTodayEntrustActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FundTradeActivity;
import com.jalvirex.android.trade_bz.ui.fragments.FundHoldeCountFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundRansomFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundSbscriptionFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundSelectFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FundSubscribeFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 基金交易（首页“基金”按钮打开的 FundTradeActivity）：认购、申购、赎回、持仓、查询菜单。
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        TradeTestSupport.settleAndStop(server);
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.call();
    }

    private StandInServer.Request await(final String funcNo) throws Exception {
        assertTrue(funcNo + " not sent", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last(funcNo) != null;
            }
        }));
        return server.last(funcNo);
    }

    private static View page(Class<? extends Fragment> type) {
        FundTradeActivity activity = Robolectric.buildActivity(FundTradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundTradeActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 点开基金选择弹框并选第一项 */
    private static void pickFirstFund(View root) throws InterruptedException {
        root.findViewById(R.id.lin_pop_click).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_pop);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) { // the funds come with the reply
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void subscriptionPicksAFundAndSendsTheAmount() throws Exception {
        server.answer("302002", new JSONArray("[{\"fund_code\":\"160105\",\"fund_name\":\"南方积配\",\"nav\":\"1.0000\"}]"));
        server.answer("301504", new JSONArray("[{\"enable_balance\":\"5000\"}]"));
        server.answer("302006", new JSONArray("[{\"serial_no\":\"SN1\"}]"));
        final View root = page(FundSbscriptionFragment.class);
        assertEquals("1", await("302002").params.get("fund_status"));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.tv_fund_maxmoney).length() > 0;
            }
        }));
        assertEquals("5000.000", text(root, R.id.tv_fund_maxmoney));
        pickFirstFund(root);
        assertEquals("南方积配", text(root, R.id.tv_fundname));
        ((EditText) root.findViewById(R.id.edt_fund_subtion_money)).setText("1000");
        root.findViewById(R.id.btn_fund_subtion).performClick();
        StandInServer.Request order = await("302006");
        assertEquals("160105", order.params.get("fund_code"));
        assertEquals("1000", order.params.get("balance"));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "SN1".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void purchaseLooksUpTheTypedCodeAndNeedsAnAmount() throws Exception {
        server.answer("302005", new JSONArray("[{\"fund_code\":\"110022\",\"fund_name\":\"易方达消费\",\"nav\":\"2.3100\"}]"));
        server.answer("302007", new JSONArray("[{\"fund_name\":\"易方达消费\"}]"));
        final View root = page(FundSubscribeFragment.class);
        ((EditText) root.findViewById(R.id.edt_fund_code)).setText("110022");
        assertEquals("110022", await("302005").params.get("fund_code"));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.tv_fundname).length() > 0;
            }
        }));
        assertEquals("2.3100", text(root, R.id.tv_fund_netvalue));
        root.findViewById(R.id.btn_fund_subtion).performClick();
        assertEquals("请输入申购金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("302007"));

        ((EditText) root.findViewById(R.id.edt_fund_subtion_money)).setText("800");
        root.findViewById(R.id.btn_fund_subtion).performClick();
        assertEquals("800", await("302007").params.get("balance"));
        assertEquals("110022", server.last("302007").params.get("fund_code"));
    }

    @Test
    public void redemptionSendsTheChosenHeldFundAndShares() throws Exception {
        server.answer("302012", new JSONArray("[{\"fund_code\":\"160105\",\"fund_name\":\"南方积配\",\"enable_shares\":\"300\"}]"));
        View root = page(FundRansomFragment.class);
        await("302012");
        ShadowLooper.idleMainLooper();
        pickFirstFund(root);
        ((EditText) root.findViewById(R.id.edt_fund_ransom_shares)).setText("100");
        root.findViewById(R.id.btn_fund_ransom).performClick();
        StandInServer.Request ransom = await("302008");
        assertEquals("160105", ransom.params.get("fund_code"));
        assertEquals("100", ransom.params.get("amount"));
    }

    @Test
    public void holdingsPageListsHeldFundsAndCash() throws Exception {
        server.answer("302012", new JSONArray("[{\"fund_account\":\"F880\",\"fund_name\":\"南方积配\",\"cost_price\":\"1.02\"}]"));
        server.answer("301504", new JSONArray("[{\"enable_balance\":\"1024.5\"}]"));
        final View root = page(FundHoldeCountFragment.class);
        final ListView list = (ListView) root.findViewById(R.id.lv_fund_hold);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1
                        && text(root, R.id.tv_fund_maxmoney).length() > 0;
            }
        }));
        assertEquals("1024.50", text(root, R.id.tv_fund_maxmoney));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("南方积配", text(row, R.id.tv_fund_hold_two));
    }

    @Test
    public void queryPageItemsOpenTheFundQueryScreens() {
        View menu = page(FundSelectFragment.class);
        ShadowActivity shadow = shadowOf((android.app.Activity) menu.getContext());
        while (shadow.getNextStartedActivity() != null) {
            // 丢掉打开前已启动的界面
        }
        int[] ids = {R.id.tv_sele_today_entrust, R.id.tv_sele_revocation, R.id.tv_sele_history_entrust,
                R.id.tv_sele_history_trade, R.id.tv_sele_ransom_risk, R.id.tv_sele_select};
        Class<?>[] targets = {FselectTodayEntrustActivity.class, FselectRevocationActivity.class,
                FselectHistoryActivity.class, FselectHistoryActivity.class, FselectRiskActivity.class,
                FselectAccountActivity.class};
        int[] pages = {0, 0, 0, 1, 0, 0};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(pages[i], next.getIntExtra("ViewPagerFragmentPos", -1));
        }
    }
}
