/*
 * Tests the price alert screen against a local server that answers the price request 20000 and
 * records the registration request 600600. openWithPrice initialises ConfigUtil, queues a last
 * price of 11.00, opens the screen for stock 600001 on market SH, and idles until early_warn_now
 * has text. The tests then tick the rise toggle, type a target price and submit. They wait either
 * for the activity to finish or for the failure toast. OpenScreens.stop after each test ends the
 * timers that the screens started.
 */
package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.views.ToggleView;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A price alert set from the stock detail's "add alert": the screen shows the last price; a
 * rise-to price not above it is refused; a valid one is registered at the alert server with its
 * type, value and direction.
 */
@RunWith(RobolectricTestRunner.class)
public class EarlyWarnActivityTest {

    /**
     * Static so the static setup and teardown methods share one server for the class.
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
    public void riseToPriceAlertIsCheckedAndRegistered() throws Exception {
        EarlyWarnActivity activity = openWithPrice();
        // The current price shows as it came in the price reply, with two decimals.
        assertEquals("11.00", ((TextView) activity.findViewById(R.id.early_warn_now)).getText().toString());

        ((ToggleView) activity.findViewById(R.id.tog_rose)).setChecked(true);
        EditText rose = (EditText) activity.findViewById(R.id.early_warn_rose_price);
        // 10.50 is below the current 11.00, so submitting must toast and send nothing.
        rose.setText("10.50");
        activity.findViewById(R.id.tv_submit).performClick();
        // Runs the posted work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上涨目标价需高于当前价", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("600600"));

        // 12.50 is above 11.00, so this target is registered and the screen closes.
        rose.setText("12.50");
        activity.findViewById(R.id.tv_submit).performClick();
        // Waits at most 250 steps of 20 ms for the screen to finish once the server replies.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        StandInServer.Request register = server.last("600600");
        assertNotNull(register);
        assertEquals("600001", register.params.get("stock_code"));
        assertEquals("SH", register.params.get("market"));
        // The registration carries type 1 and up_type 1 for this rising target, and the value
        // exactly as it was typed.
        assertEquals("1", register.params.get("type"));
        assertEquals("12.50", register.params.get("value"));
        assertEquals("1", register.params.get("up_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertThatCannotReachTheServerSaysSo() throws Exception {
        EarlyWarnActivity activity = openWithPrice();
        ((ToggleView) activity.findViewById(R.id.tog_rose)).setChecked(true);
        ((EditText) activity.findViewById(R.id.early_warn_rose_price)).setText("12.50");
        // Points requests at a port where nothing listens; the old value is restored in finally so
        // later tests reach the local server again.
        String host = System.getProperty("norbenor.server.host");
        System.setProperty("norbenor.server.host", "127.0.0.1:1"); // nothing answers there
        try {
            activity.findViewById(R.id.tv_submit).performClick();
            for (int i = 0; i < 250 && !"提交失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } finally {
            System.setProperty("norbenor.server.host", host);
        }
        assertEquals("提交失败，稍后再试", ShadowToast.getTextOfLatestToast());
        // A failed submit must leave the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }

    /** Opens the alert screen of 甲股份 and waits for its current price. */
    private static EarlyWarnActivity openWithPrice() throws Exception {
        // ConfigUtil is initialised with the application before the screen is built.
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // The price reply is a nested array whose first row begins with 11.00, the value the
        // screen then shows.
        server.answer("20000", new JSONArray("[[\"11.00\",\"0.1\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarlyWarnActivity.class);
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("type", "0");
        EarlyWarnActivity activity = Robolectric.buildActivity(EarlyWarnActivity.class, intent).setup().get();
        TextView now = (TextView) activity.findViewById(R.id.early_warn_now);
        // Idles the looper and sleeps until the price text is filled, for at most 250 rounds.
        for (int i = 0; i < 250 && now.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }
}
