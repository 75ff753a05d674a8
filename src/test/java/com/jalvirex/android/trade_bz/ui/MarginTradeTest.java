package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterInActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterOutActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterSelectActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RtransferredActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;
import com.jalvirex.android.trade_bz.ui.fragments.RpropertyFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RtransferredFragment;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 融资融券（SecuritiesMarginActivity）：资产负债、担保品划转菜单、担保品转出。
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {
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

    private static View page(Class<? extends Fragment> type, int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecuritiesMarginActivity.class);
        intent.putExtra("ViewPagerFragmentPos", pos);
        SecuritiesMarginActivity activity = Robolectric.buildActivity(SecuritiesMarginActivity.class, intent).setup().get();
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

    @Test
    public void propertyShowsAssetsAndHoldingCountAndLiabilitiesPanel() throws Exception {
        server.answer("303026", new JSONArray("[{\"market_value\":\"8000.00\",\"assert_val\":\"12000.00\",\"total_debit\":\"3000.00\"}]"));
        server.answer("303003", new JSONArray("[{\"stock_code\":\"600000\"},{\"stock_code\":\"000002\"}]"));
        final View root = page(RpropertyFragment.class, 1);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.tv_property_market_value).length() > 0
                        && text(root, R.id.tv_property_hold_count).equals("2");
            }
        }));
        assertEquals("12000.00", text(root, R.id.tv_property_all_money));
        assertEquals("3000.00", text(root, R.id.tv_two_all_money));
        // 切到负债页会重新查询资金
        server.answer("303026", new JSONArray("[{\"total_debit\":\"3500.00\"}]"));
        root.findViewById(R.id.rb_allfu).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.relav_all_iability).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.re_all_money).getVisibility());
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.tv_two_all_money).equals("3500.00");
            }
        }));
    }

    @Test
    public void transferMenuOpensTheCollateralScreens() {
        View menu = page(RtransferredFragment.class, 2);
        ShadowActivity shadow = shadowOf((Activity) menu.getContext());
        while (shadow.getNextStartedActivity() != null) {
            // 丢掉打开前已启动的界面
        }
        int[] ids = {R.id.tv_collateral_security_in, R.id.tv_collateral_security_out,
                R.id.tv_collateral_security_lookout, R.id.tv_collateral_security_revocation};
        Class<?>[] targets = {RcollaterInActivity.class, RcollaterOutActivity.class, RcollaterSelectActivity.class,
                RtransferredActivity.class};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void collateralOutAsksLinkageThenSendsTheTypedAmount() throws Exception {
        server.answer("303003", new JSONArray("[{\"stock_code\":\"600000\",\"stock_account\":\"A1\",\"exchange_type\":\"1\",\"last_price\":\"10.5\"}]"));
        server.answer("303014", new JSONArray("[{\"stock_account_crdt\":\"C1\",\"seat_no\":\"S1\",\"exchange_type\":\"1\",\"stock_account\":\"A1\",\"last_price\":\"10.5\"}]"));
        server.answer("303015", new JSONArray("[{\"entrust_no\":\"E303\"}]"));
        Activity activity = Robolectric.buildActivity(RcollaterOutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RcollaterOutActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_rollater_out)).getRefreshableView();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        }));
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        assertEquals("600000", server.last("303014").params.get("stock_code"));
        assertEquals("1", server.last("303014").params.get("entrust_bs"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("200");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "E303".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        StandInServer.Request out = server.last("303015");
        assertEquals("77", out.params.get("entrust_bs"));
        assertEquals("200", out.params.get("entrust_amount"));
        assertEquals("600000", out.params.get("stock_code"));
    }
}
