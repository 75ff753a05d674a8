/*
 * Checks that the sync broadcast makes ActiveReceiver fetch the watch list stored at the server
 * for the activated phone, add its entries to the local database and upload the merged list. The
 * test resets static state, stores an activation phone in preferences, primes function 802300 with
 * an encoded list and empties the database. It then sends the broadcast and polls the database and
 * the server's request record.
 */
package com.jalvirex.android.quotation.receivers;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.utils.ConfigUtil;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud watch list: after login the app broadcasts the sync action; the watch list stored at the
 * server for the activated phone is added to the local one (and the result uploaded again).
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveReceiverTest {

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
    public void loginBroadcastMergesTheServerWatchList() throws Exception {
        // a fresh process: no watch-list page shown yet, no earlier sync broadcast
        for (Class<?> page : new Class<?>[]{com.jalvirex.android.quotation.fragments.OptionalFragment.class,
                com.jalvirex.android.quotation.fragments.listfragments.OptionalListFragment.class}) {
            // setAccessible is needed to reach each page's static mFragment from here; setting it
            // to null makes the test start with no page instance held.
            java.lang.reflect.Field f = page.getDeclaredField("mFragment");
            f.setAccessible(true);
            f.set(null, null);
        }
        ActiveReceiver.firstBroadcast = 0;
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.init(app);
        // This stored phone is what the fetch must send as clientid.
        PreferencesUtil.putString(app, "KEY_ACTIVATE_PHOEN", "13800000000");
        // Comma-separated entries, each market|code|name followed by two more fields. The trailing
        // entry has no separators, and the test still expects both well-formed entries to be
        // stored.
        server.answer("802300", new JSONArray("[{\"stockcode\":\"SH|600001|甲股份|3|0,SZ|000002|乙股份|0|0,bad\"}]"));
        OptionalDBManager db = OptionalDBManager.getInstance(app);
        // With the table emptied first, any entry found afterwards came from the server's list.
        db.deleteAll();
        app.sendBroadcast(new Intent("action.synchronous.stock.quotation"));
        // Polls on the second entry for up to about 10 s, looking it up by name, market, code and
        // this device's OpenUDID.
        for (int i = 0; i < 500 && db.query("乙股份", "SZ", "000002", OpenUDID.getUdid()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("13800000000", server.last("802300").params.get("clientid"));
        assertNotNull(db.query("甲股份", "SH", "600001", OpenUDID.getUdid()));
        assertNotNull(db.query("乙股份", "SZ", "000002", OpenUDID.getUdid()));
        // The upload follows the merge; waits up to 250 rounds (about 5 s) for function 802301 to
        // be requested.
        for (int i = 0; i < 250 && server.last("802301") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("merged list uploaded", server.last("802301"));
    }
}
