/*
 * Checks that StockCodeUpdateService fills the local code table. Function 60003 is scripted with
 * three changes in order: insert 600001, insert 000002, then delete 000002. The service is then
 * created, and the table is polled through CodeTableDBManager.fuzzyQuery until the abbreviation
 * JGF matches. The assertions check the startDate the service sent and that the insert followed by
 * the delete leaves no 000002 row, which only holds if the rows are applied in order.
 */
package com.jalvirex.aqf.androidservices;

import android.app.Application;
import android.os.Looper;

import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.utils.ConfigUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The code table ships empty and is filled by the daily update: the service asks for the changes
 * since the table's date and applies them, after which the local search finds the new stock
 * (by code or by its pinyin abbreviation) and a deleted one is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCodeUpdateServiceTest {

    /**
     * One server for the whole class, started before its tests and stopped after them.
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

    @Test
    public void dailyUpdateFillsTheShippedCodeTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Configuration is initialised before the service is created and before the database name
        // is read from QuotationConfigUtils.
        ConfigUtil.init(app);
        // abbreviation, name, market, type, (unused), code, updateType (2 insert, 0 delete)
        server.answer("60003", new JSONArray("[[\"JGF\",\"甲股份\",\"SH\",\"0\",\"\",\"600001\",\"2\"],"
                + "[\"YGF\",\"乙股份\",\"SZ\",\"0\",\"\",\"000002\",\"2\"],"
                + "[\"YGF\",\"乙股份\",\"SZ\",\"0\",\"\",\"000002\",\"0\"]]"));
        Robolectric.buildService(StockCodeUpdateService.class).create();
        // The code table is opened through the DATABASE_FILE_NAME configuration value.
        CodeTableDBManager db = CodeTableDBManager.getInstance(app, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
        ArrayList<CodeTableBean> found = new ArrayList<CodeTableBean>();
        for (int i = 0; i < 500 && found.isEmpty(); i++) {
            // idleFor also advances Robolectric's clock by 20 ms, so delayed main-thread posts run
            // too. The loop gives up after about 10 s, and the assertions then fail on the empty
            // result.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
            found = db.fuzzyQuery("JGF", 1, 20);
        }
        StandInServer.Request request = server.last("60003");
        assertNotNull(request);
        // The service must ask for changes starting from 20151029.
        assertEquals("20151029", request.params.get("startDate"));
        assertEquals(1, found.size());
        assertEquals("600001", found.get(0).getCode());
        assertEquals("SH", found.get(0).getMarket());
        // Zero rows for 000002: the delete row removed the stock inserted two rows earlier.
        assertEquals(0, db.fuzzyQuery("000002", 1, 20).size());
    }
}
