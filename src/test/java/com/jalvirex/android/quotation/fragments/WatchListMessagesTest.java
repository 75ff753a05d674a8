package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.os.Looper;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch-list API other modules and web pages reach through the "self-stock" module: add,
 * hot list, remove and open a stock's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListMessagesTest {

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
    public void messagesAddListRemoveAndOpenAWatchListStock() throws Exception {
        com.jalvirex.aqf.utils.ConfigUtil.init(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        start.putExtra("item", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Its sendMessage return value is the handler's reply string, which the hot-list checks
        // parse or search.
        MessageManager messages = MessageManager.getInstance(activity);

        messages.sendMessage(new AppMessage("self-stock", 60106, new JSONObject()
                .put("params", new JSONObject("{\"name\":\"丙股份\",\"type\":\"0\",\"market\":\"SZ\",\"code\":\"000999\"}"))));
        messages.sendMessage(new AppMessage("self-stock", 60103, new JSONObject(
                "{\"name\":\"测试指数\",\"stockType\":\"7\",\"market\":\"SH\",\"code\":\"000998\"}")));
        // The reply must hold the stock added by 60106 but not the index added by 60103.
        String hot = new JSONObject(messages.sendMessage(new AppMessage("self-stock", 60100, new JSONObject()))).toString();
        assertTrue(hot, hot.contains("000999"));
        assertFalse("indices are left out of the hot list", hot.contains("000998"));

        messages.sendMessage(new AppMessage("self-stock", 60104, new JSONObject("{\"name\":\"丙股份\",\"market\":\"SZ\",\"code\":\"000999\"}")));
        // The second read is searched as a raw string; after 60104, 000999 must be gone.
        hot = messages.sendMessage(new AppMessage("self-stock", 60100, new JSONObject()));
        assertFalse(hot, hot.contains("000999"));

        messages.sendMessage(new AppMessage("self-stock", 60105, new JSONObject(
                "{\"stockName\":\"丙股份\",\"stockMarket\":\"SZ\",\"stockCode\":\"000999\",\"stockType\":\"0\"}")));
        // Pops started intents until one targets StockDetailsFragmentActivity, skipping any
        // recorded earlier, such as those from setup; if none matches, detail is null and the
        // asserts throw.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        while (detail != null && !StockDetailsFragmentActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(activity).getNextStartedActivity();
        }
        // The stockCode and stockType given to 60105 must reach the intent as extras of the same
        // names.
        assertEquals("000999", detail.getStringExtra("stockCode"));
        assertEquals("0", detail.getStringExtra("stockType"));
    }
}
