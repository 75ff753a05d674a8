/*
 * Seeds the local watch-list database, opens the edit screen and checks its layout, then drives it
 * the way a user would: ticking and deleting a stock, closing the screen, or dragging a row by its
 * handle. Requests to function 600601 (alert cancelling) and 802301 (watch-list upload) are caught
 * by a server started once for the class. The tests poll the main looper until that request
 * arrives, then check its parameters and what remains in the database. Screens are stopped after
 * each test so their timers cannot send requests during later ones.
 */
package com.jalvirex.android.quotation.activities;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.aqf.db.manager.OptionalDBManager;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.utils.ConfigUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the watch list: the stocks ticked and deleted leave the list, their price alerts are
 * cancelled at the alert server with exactly those stocks, and closing the screen uploads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class EditOptionalActivityTest {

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
    public void deletingTickedStocksCancelsTheirAlerts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.init(app);
        OptionalDBManager db = OptionalDBManager.getInstance(app);
        // The database is a shared instance that keeps rows from earlier tests, so it is emptied
        // before seeding.
        db.deleteAll();
        db.insert("甲股份", "0", "SH", "600001", 0, OpenUDID.getUdid());
        db.insert("乙股份", "0", "SZ", "000002", 0, OpenUDID.getUdid());
        com.android.thinkive.framework.util.PreferencesUtil.putString(app, "KEY_ACTIVATE_PHOEN", "13800000000");

        org.robolectric.android.controller.ActivityController<EditOptionalActivity> screen =
                Robolectric.buildActivity(EditOptionalActivity.class).setup();
        EditOptionalActivity activity = screen.get();
        ListView list = activity.getDragSortListView();
        // One row for each of the two stocks inserted above.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.activity_edit_optional_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertEquals("全选", ((android.widget.TextView) activity.findViewById(R.id.optional_warn_checkall_a)).getText().toString());
        assertTrue("完成 heads the screen", activity.findViewById(R.id.btn_finish_edit).getParent() == activity.findViewById(R.id.rl_title_edit_optional));
        View first = list.getAdapter().getView(0, null, list);
        String tickedCode = ((android.widget.TextView) first.findViewById(R.id.tv_stock_code)).getText().toString();
        // The first row need not be the first stock inserted, so the market is taken from the code
        // it shows: if row 0 shows 000002, the expected code_market is "000002;SZ".
        String tickedMarket = "600001".equals(tickedCode) ? "SH" : "SZ";
        first.findViewById(R.id.rela_check).performClick();
        activity.findViewById(R.id.iv_delete_zxgs).performClick();

        // Each round runs pending main-looper work and sleeps 20 ms; 250 rounds give the cancel
        // request about 5 seconds to arrive.
        for (int i = 0; i < 250 && server.last("600601") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StandInServer.Request cancel = server.last("600601");
        assertNotNull("alerts cancelled", cancel);
        assertEquals(tickedCode + ";" + tickedMarket, cancel.params.get("code_market"));
        // Of the two seeded stocks, only the unticked one is left in the database.
        assertEquals(1, db.query(OpenUDID.getUdid()).size());

        // closing the screen uploads the edited watch list, without the deleted stock
        activity.findViewById(R.id.btn_finish_edit).performClick();
        // The upload is sent when the screen is torn down, so it is waited for only after destroy.
        screen.pause().stop().destroy();
        for (int i = 0; i < 250 && server.last("802301") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StandInServer.Request upload = server.last("802301");
        assertNotNull("watch list uploaded", upload);
        assertEquals("13800000000", upload.params.get("clientid"));
        // The uploaded stockcode list must no longer hold the deleted code.
        org.junit.Assert.assertFalse(upload.params.get("stockcode").contains(tickedCode));
    }

    @Test
    public void namesWithPlusOrPercentAreUploadedAsTheyStand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.init(app);
        OptionalDBManager db = OptionalDBManager.getInstance(app);
        db.deleteAll();
        db.insert("甲+股份", "0", "SH", "600001", 0, OpenUDID.getUdid());
        db.insert("乙100%", "0", "SZ", "000002", 0, OpenUDID.getUdid());
        com.android.thinkive.framework.util.PreferencesUtil.putString(app, "KEY_ACTIVATE_PHOEN", "13800000000");
        // Drops the upload from the earlier test, so last("802301") can only be the one this
        // screen sends.
        server.clear();

        // The screen is opened and closed at once; nothing is edited, and the close alone triggers
        // the upload.
        Robolectric.buildActivity(EditOptionalActivity.class).setup().pause().stop().destroy();
        for (int i = 0; i < 250 && server.last("802301") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String uploaded = server.last("802301").params.get("stockcode");
        // Each stock shows up as market|code|name| with the name exactly as stored, so a + changed
        // to a space or a % escaped as %25 would fail this check.
        assertTrue(uploaded, uploaded.contains("SH|600001|甲+股份|") && uploaded.contains("SZ|000002|乙100%|"));
    }

    @Test
    public void draggingARowByItsHandleReordersTheWatchList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.init(app);
        OptionalDBManager db = OptionalDBManager.getInstance(app);
        db.deleteAll();
        db.insert("甲股份", "0", "SH", "600001", 0, OpenUDID.getUdid());
        db.insert("乙股份", "0", "SZ", "000002", 0, OpenUDID.getUdid());
        db.insert("丙股份", "0", "SZ", "000003", 0, OpenUDID.getUdid());

        EditOptionalActivity activity = Robolectric.buildActivity(EditOptionalActivity.class).setup().visible().get();
        ListView list = activity.getDragSortListView();
        // An exact 480 by 800 layout gives the rows real tops and heights, which the touch points
        // below are computed from.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        String lastName = ((android.widget.TextView) list.getChildAt(2).findViewById(R.id.tv_stock_name)).getText().toString();
        View handle = list.getChildAt(2).findViewById(R.id.iv_drag);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // The row's top plus the handle's offset inside it, plus half its height, lands the touch
        // on the handle of the third row.
        float fromY = list.getChildAt(2).getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Two pixels below the top of the first row, so the drop lands in the first slot.
        float toY = list.getChildAt(0).getTop() + 2;
        long t = android.os.SystemClock.uptimeMillis();
        // Down, move and up share one down time and are 50 ms apart, so the list sees them as one
        // gesture.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        // Runs the work the drop posted before the order is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The dragged row, once third, is now the adapter's first item.
        assertEquals(lastName, ((com.jalvirex.aqf.bean.OptionalBean) list.getAdapter().getItem(0)).getName());
        // the watch list is read back sorted by _stock_sort, highest first
        assertEquals(lastName, db.query(OpenUDID.getUdid()).get(0).getName());
    }
}
