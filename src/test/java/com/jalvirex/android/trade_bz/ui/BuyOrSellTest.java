/*
 * Drives the buy tab of MultiTradeActivity under Robolectric against StandInServer, which setUp
 * loads with one reply per request code before any screen opens. Each test opens the activity
 * through the implicit trade action and picks the buy-side BuyOrSellFragment out of the fragment
 * manager. It then waits for the server replies to fill the views, and either places an order
 * through the confirm dialog or checks how input is refused and how the quantity controls step.
 * tearDown stops OpenScreens before the server.
 */
package com.jalvirex.android.trade_bz.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.ui.fragments.BuyOrSellFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 模拟交易买入：从其他模块的 cn.com.norbenor.action.trade（只带 code）打开，联想出股票、盘口和可买数量，
 * 填数量下单，确认后 407013 带着算好的参数到达服务端。
 */
@RunWith(RobolectricTestRunner.class)
public class BuyOrSellTest {
    /**
     * Started anew in every setUp and stopped in tearDown, so recorded requests never carry over
     * from one test to the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        UserInfo.getUserInstance().setUser_id("u1");
        UserInfo.getUserInstance().setNetfund_code("F1");
        server.answer("10004", new JSONArray("[{\"stock_code\":\"600000\",\"stock_name\":\"浦发银行\",\"market\":\"SH\"}]"));
        // The usable quantity comes back as "2,000.00", with a thousands separator and decimals;
        // the half and seek-bar results below (1000, 600) show the screen reads it as 2000 shares.
        server.answer("407012", new JSONArray("[{\"usable_qty\":\"2,000.00\"}]"));
        // Only sellprice1 10.50 reaches the buy price field, while buyprice1 10.48 and now 10.49
        // differ from it, so the asserted price proves the buy side takes the first ask.
        server.answer("407020", new JSONArray("[{\"sellprice1\":\"10.50\",\"sellvol1\":\"300\",\"buyprice1\":\"10.48\",\"now\":\"10.49\"}]"));
        // An empty array still gives 407078 a reply, one with no rows.
        server.answer("407078", new JSONArray("[]"));
        server.answer("407013", new JSONArray("[{\"return_msg\":\"委托成功\",\"entrust_no\":\"88\"}]"));
    }

    @After
    public void tearDown() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        TradeTestSupport.settleAndStop(server);
    }

    /**
     * setup() runs the activity to its resumed, visible state, and idling the main looper then
     * runs work posted during setup before the fragments are searched. The buy tab is the
     * BuyOrSellFragment whose getmBuyOrSell() is 0; the sell tab shares the class with 1.
     */
    private BuyOrSellFragment openBuyTab(Intent intent) {
        MultiTradeActivity activity = Robolectric.buildActivity(MultiTradeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyOrSellFragment && ((BuyOrSellFragment) f).getmBuyOrSell() == 0) {
                return (BuyOrSellFragment) f;
            }
        }
        throw new AssertionError("no buy tab");
    }

    /**
     * The view under id must be a TextView or a subclass such as EditText, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void buyFromCodeExtraSendsOrderWithComputedParameters() throws Exception {
        // The action alone selects the screen; "code" is the extra the other module sends, unlike
        // the "stockCode" extra used in the seek-bar test, and both must lead to the stock being
        // looked up.
        Intent intent = new Intent("cn.com.norbenor.action.trade");
        intent.putExtra("ViewPagerFragmentPos", 0);
        intent.putExtra("code", "600000");
        final View root = openBuyTab(intent).getView();

        // Price and maximum amount are filled from different replies, so both are awaited before
        // either is read.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.edt_entrust_price).length() > 0 && text(root, R.id.tv_max_amount).length() > 0;
            }
        }));
        assertEquals("浦发银行", text(root, R.id.tv_stock_name));
        assertEquals("10.50", text(root, R.id.edt_entrust_price));
        // 半仓：2000 股的一半，按整手
        ((RadioButton) root.findViewById(R.id.rb_amount_half)).setChecked(true);
        assertEquals("1000", text(root, R.id.edt_entrust_amount));

        // The order is sent from the dialog's OK button, not from the buy button, so the dialog is
        // taken right after this click.
        root.findViewById(R.id.btn_buy_or_sell).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_trade_dialog_ok).performClick();

        // The toast is awaited too, because it is built from the 407013 reply and so appears only
        // after the request has been answered.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("407013") != null && ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        StandInServer.Request order = server.last("407013");
        // trade_type "0" is the buy side here, against "1" for sell in MultiTradeTabsTest; market
        // "SH" comes from the 10004 lookup, since the intent carried only the code.
        assertEquals("0", order.params.get("trade_type"));
        assertEquals("SH", order.params.get("market"));
        assertEquals("600000", order.params.get("stock_code"));
        assertEquals("1000", order.params.get("trade_qty"));
        assertEquals("10.50", order.params.get("price"));
        assertEquals("u1", order.params.get("user_id"));
        assertEquals("F1", order.params.get("netfund_code"));
        assertEquals("4", order.params.get("from_type"));
        // The toast joins return_msg and entrust_no from the 407013 reply around the label 委托编号：.
        assertEquals("委托成功 委托编号：88", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsStopTheOrder() throws Exception {
        // Opened with no stock extra, so the code field is empty and the first click is refused
        // with the code message.
        View root = openBuyTab(new Intent("cn.com.norbenor.action.trade")).getView();
        root.findViewById(R.id.btn_buy_or_sell).performClick();
        assertEquals("请输入6位股票代码", ShadowToast.getTextOfLatestToast());

        ((EditText) root.findViewById(R.id.edt_stock_code)).setText("600000");
        ((EditText) root.findViewById(R.id.edt_entrust_price)).setText("10.50");
        // With code and price typed but the amount empty the click stops at the amount check; the
        // null dialog and the missing 407013 request show that neither the confirm step nor the
        // order was reached.
        root.findViewById(R.id.btn_buy_or_sell).performClick();
        assertEquals("请输入委托数量", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(server.last("407013"));
    }

    @Test
    public void amountStepsAndSeekBarKeepWholeLots() throws Exception {
        Intent intent = new Intent("cn.com.norbenor.action.trade");
        // Uses the "stockCode" extra rather than "code"; the usable quantity must still be loaded
        // from it.
        intent.putExtra("stockCode", "600000");
        final View root = openBuyTab(intent).getView();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.tv_max_amount).length() > 0;
            }
        }));
        ((SeekBar) root.findViewById(R.id.sb_entrust_amount)).setProgress(33);
        assertEquals("600", text(root, R.id.edt_entrust_amount));
        root.findViewById(R.id.ibt_add).performClick();
        assertEquals("700", text(root, R.id.edt_entrust_amount));
        root.findViewById(R.id.ibt_subtract).performClick();
        root.findViewById(R.id.ibt_subtract).performClick();
        assertEquals("500", text(root, R.id.edt_entrust_amount));
    }
}
