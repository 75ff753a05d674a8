package com.jalvirex.android.quotation_push;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.android.quotation_push.utils.SubscribePrice;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Price push: the service logs in to the push server, subscribes a stock, and a pushed quote
 *  reaches the app's storage as the 10000 worker decodes it. */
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

    @Test
    public void subscribedQuoteIsPushedToTheApp() throws Exception {
        String[] hostPort = ConfigManager.getInstance().getAddressConfigValue("PUSH_SOCKET_HTTP").split(":");
        PricePushService.ip = hostPort[0];
        PricePushService.port = Integer.parseInt(hostPort[1]);
        Robolectric.buildService(PricePushService.class).create();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.pushClients() == 1;
            }
        });
        StandInServer.Packet login = server.receivedPackets().get(0);
        assertEquals(2, login.msgType);
        assertEquals("demouser", new String(login.body, 0, 8, "US-ASCII"));

        SubscribePrice.sendSubRequest(Arrays.asList("SH600000"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.receivedPackets().size() == 2;
            }
        });
        ByteBuffer sub = server.receivedPackets().get(1).buffer();
        assertEquals(100, server.receivedPackets().get(1).msgType);
        assertEquals(0, sub.getInt());
        assertEquals(1, sub.getInt());
        assertEquals("SH600000", new String(server.receivedPackets().get(1).body, 8, 8, "US-ASCII"));

        ByteBuffer quote = ByteBuffer.allocate(120).order(ByteOrder.LITTLE_ENDIAN);
        quote.put("SH600000".getBytes("US-ASCII")).putFloat(11f).putFloat(9.5f).putFloat(10.25f);
        server.push(10000, quote.array());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new MemoryStorage().loadData("pushData10000") != null;
            }
        });
        JSONObject pushed = new JSONObject(new MemoryStorage().loadData("pushData10000"));
        assertEquals("SH600000", pushed.getString("mStockCode"));
        assertEquals(10.25, pushed.getDouble("now"), 1e-6);
        assertEquals(11.0, pushed.getDouble("high"), 1e-6);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<StandInServer.Packet> got = server.receivedPackets();
        assertTrue("timed out; packets received: " + got.size(), done.call());
    }
}
