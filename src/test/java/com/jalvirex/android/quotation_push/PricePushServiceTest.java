package com.jalvirex.android.quotation_push;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live quotes by push: the stock detail subscribes its stock at the push server, and a pushed
 * quote (message 10000) updates the quote panel: the price, and the change and change percent
 * worked out from the previous close.
 */
@RunWith(RobolectricTestRunner.class)
public class PricePushServiceTest {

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
    public void pushedQuoteUpdatesTheDetail() throws Exception {
        // Reset to null before the screen is built, so static data from an earlier run does not
        // reach this detail.
        com.jalvirex.android.quotation.receivers.PushQuotationReceiver.meActivityData = null;
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // name, code, market, type, then the quote-panel fields (price 11.00, previous close 10.00)
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"0\",\"0\",\"1.00\",\"0.1\","
                + "\"10.10\",\"10.00\",\"123456789\",\"0\",\"11.20\",\"10.05\",\"98765400\",\"1.2\",\"5000000000\",\"1000000000\","
                + "\"0\",\"15.5\",\"201512151030\",\"0.0123\",\"0\",\"0\",\"2.1\",\"8000000000\",\"1000000\",\"0.5\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        StockDetailsFragmentActivity activity = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        // Started services are only recorded; the loop skips any that are not the push service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !PricePushService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(PricePushService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is run by hand, creating the service and delivering one start
        // command.
        Robolectric.buildService(PricePushService.class, started).create().startCommand(0, 1);

        TextView now = (TextView) activity.findViewById(R.id.fragment_new_ab_pankou_now);
        boolean subscribed = false;
        // Ends once the subscription was seen and the first quote's price "11.00" shows, or after
        // 500 rounds.
        for (int i = 0; i < 500 && !(subscribed && "11.00".equals(now.getText().toString())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (StandInServer.Packet p : server.receivedPackets()) {
                // ISO-8859-1 maps each byte to one char, so the market and code can be found in
                // the raw body.
                subscribed |= p.msgType == 100 && new String(p.body, "ISO-8859-1").contains("SH600001");
            }
        }
        assertTrue("stock subscribed at the push server", subscribed);

        // Eight bytes of market and code, then 28 little-endian floats: 5 price fields, 20
        // five-level fields and 3 closing fields, giving 8 + 112 = 120 bytes.
        ByteBuffer body = ByteBuffer.allocate(8 + 28 * 4).order(ByteOrder.LITTLE_ENDIAN);
        body.put("SH600001".getBytes("ISO-8859-1"));
        float[] values = {12.5f, 9.8f, 12f, 10.1f, 0};   // high, low, now, open, lbprice
        for (float v : values) {
            body.putFloat(v);
        }
        for (int i = 0; i < 20; i++) {
            body.putFloat(1);                               // five-level prices and volumes
        }
        // With a previous close of 10 and now 12, change is 12 - 10 = +2.00 and percent is 2 / 10
        // = +20.00%, the values asserted below.
        body.putFloat(200000).putFloat(2400000).putFloat(10f); // volume, amount, previous close
        server.push(10000, body.array());
        TextView up = (TextView) activity.findViewById(R.id.fragment_new_ab_pankou_up);
        for (int i = 0; i < 500 && !"12.00".equals(now.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("12.00", now.getText().toString());
        assertEquals("+2.00", up.getText().toString());
        assertEquals("+20.00%", ((TextView) activity.findViewById(R.id.fragment_new_ab_pankou_uppercent)).getText().toString());
    }

    @Test
    public void aRejectedLoginIsTriedAgain() throws Exception {
        server.pushLoginStatus(1);
        int logins = logins();
        PricePushService.ip = "127.0.0.1";
        PricePushService.port = server.pushPort();
        Robolectric.buildService(PricePushService.class).create();
        // No looper idling here: the wait is for a login packet to arrive on the server.
        for (int i = 0; i < 500 && logins() == logins; i++) {
            Thread.sleep(20);
        }
        int rejected = logins();
        assertTrue("rejected", rejected > logins);
        server.pushLoginStatus(0);
        // Up to 750 rounds, about 15 s, longer than the other waits, since the retry comes only
        // after a wait.
        for (int i = 0; i < 750 && logins() == rejected; i++) {
            Thread.sleep(20);
        }
        assertTrue("tried again after the wait", logins() > rejected);
    }

    @Test
    public void aStoppedServiceClosesItsConnection() throws Exception {
        server.pushLoginStatus(0);
        PricePushService.ip = "127.0.0.1";
        PricePushService.port = server.pushPort();
        org.robolectric.android.controller.ServiceController<PricePushService> service =
                Robolectric.buildService(PricePushService.class).create();
        for (int i = 0; i < 500 && server.pushClients() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("connected", server.pushClients() > 0);
        // Destroying the service must drop its connection, so the client count falls back to zero.
        service.destroy();
        for (int i = 0; i < 500 && server.pushClients() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("no connection left", 0, server.pushClients());
    }

    /**
     * Counts received packets of message type 2, the packets these tests treat as login attempts.
     */
    private static int logins() {
        int n = 0;
        for (StandInServer.Packet p : server.receivedPackets()) {
            n += p.msgType == 2 ? 1 : 0;
        }
        return n;
    }
}
