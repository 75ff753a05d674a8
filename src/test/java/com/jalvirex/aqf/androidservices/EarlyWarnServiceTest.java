/*
 * Checks that a triggered price alert becomes a notification. One StandInServer serves the whole
 * class, and the default time zone is shifted so the local clock reads 10:30. Function 600603 is
 * scripted to return one alert, then EarlyWarnService is created and the main looper is polled
 * until a notification shows. The assertions cover the device token the service sent, the
 * notification's content intent and its text lines. The time zone is put back after each test
 * because TimeZone.setDefault changes it for the whole JVM.
 */
package com.jalvirex.aqf.androidservices;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.aqf.openudid.OpenUDID;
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
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Price alerts that went off: during trading hours the alert service asks the alert server for
 * this device's triggered alerts, and each one becomes a notification that opens the stock.
 */
@RunWith(RobolectricTestRunner.class)
public class EarlyWarnServiceTest {

    /**
     * Shared by every test in the class: started once before them and stopped once after them.
     */
    private static StandInServer server;

    /**
     * Captured when the test instance is built, before the test changes the default, so
     * restoreZone can put the real zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void restoreZone() {
        // Without this, later tests in the same JVM would run in the shifted zone.
        TimeZone.setDefault(zone);
    }

    @Test
    public void triggeredAlertBecomesANotification() throws Exception {
        // the phone's clock shows 10:30, inside the trading hours
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes since UTC midnight, read once so the offset below can be derived from it.
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset makes local time 10:30 whatever the UTC time is. At 02:00 UTC, minutes is
        // 120, so the offset is (630 - 120) = 510 minutes, or +8:30, and local time is 10:30. At
        // 23:00 UTC, minutes is 1380 and the offset is -750 minutes, or -12:30, which again gives
        // 10:30.
        TimeZone.setDefault(new SimpleTimeZone((10 * 60 + 30 - minutes) * 60 * 1000, "trading"));
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.init(app);
        // One triggered alert for 600001. The expected text line below is built from its time,
        // stock_name, now and value fields.
        server.answer("600603", new JSONArray("[{\"stock_code\":\"600001\",\"market\":\"SH\",\"stock_name\":\"甲股份\","
                + "\"stock_type\":\"0\",\"type\":\"1\",\"value\":\"12.50\",\"now\":\"12.51\",\"time\":\"10:29\"}]"));
        // create() runs onCreate. The notification appears only later, so the loop below must pump
        // the main looper.
        ServiceController<EarlyWarnService> service = Robolectric.buildService(EarlyWarnService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Polls up to 500 times with 20 ms sleeps, about 10 s. Each pass idles the main looper so
        // work posted back from the service's thread runs.
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = shadowOf(nm).getAllNotifications();
        }
        // Destroyed before the assertions, so the service is stopped whether or not they pass.
        service.destroy();
        // The alert request must identify the device by its OpenUDID in the token parameter.
        assertEquals(OpenUDID.getUdid(), server.last("600603").params.get("token"));
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(StockDetailsFragmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("600001", open.getStringExtra("stockCode"));
        assertNotNull(shown.get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // The alert text is expected as the second entry (index 1) of the notification's text
        // lines.
        assertEquals("10:29甲股份价格达到12.51元,达到您设置上涨目标价12.50",
                shown.get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString());
    }
}
