/*
 * Tests TransferBanktActivity, the bank-securities transfer screen, against a shared
 * StandInServer. Each test seeds answers by function number, builds the screen with a userType
 * extra, and uses await to poll until a given function was asked, returning its latest request for
 * parameter checks. Tests pick a bank from the popup list, enter an amount and submit, then check
 * the transfer request's bank code, direction and amount; the last test opens the credit transfer
 * records screen from the title button. The after-test hook keeps idling until no new requests
 * appear, so late replies land in the test that caused them.
 */
package com.jalvirex.android.trade_bz.bll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.TransferBankSelectActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TransferBanktActivity;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.pullsEnd;
import static com.jalvirex.android.trade_bz.ui.TradeTestSupport.readable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job B5: the bank-securities transfer screen loads the bank list and sends a transfer in. */
@RunWith(RobolectricTestRunner.class)
public class BankTransferJobTest {
    /**
     * Shared by every test; answers left by one test stay unless a test clears them.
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

    /**
     * Stops once the request count stays the same over a whole pass; seen starts at -1 so at least
     * one pass runs, at most 50 passes of five idle rounds each.
     */
    @After
    public void letRepliesArrive() throws InterruptedException {
        // the transfer's reply (a toast) must arrive in this test, not in the next class's
        for (int i = 0, seen = -1; i < 50 && seen != server.requests().size(); i++) {
            seen = server.requests().size();
            for (int k = 0; k < 5; k++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
    }

    /**
     * Waits up to 500 rounds for the function, idles once more so a reply already in hand is
     * handled, fails if it never came, and returns the latest request for it.
     */
    private static StandInServer.Request await(String funcNo) throws InterruptedException {
        for (int i = 0; i < 500 && server.last(funcNo) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(funcNo + " not sent", server.last(funcNo));
        return server.last(funcNo);
    }

    @Test
    public void transferInSendsTheChosenBankAndAmount() throws Exception {
        // Two banks; the second is the one picked below.
        server.answer("300200", new JSONArray("[{\"bank_code\":\"B01\",\"bank_name\":\"ICBC\",\"bank_account\":\"6222020200001234\",\"money_type\":\"0\"},"
                + "{\"bank_code\":\"B02\",\"bank_name\":\"CCB\",\"bank_account\":\"6217000000005678\",\"money_type\":\"0\"}]"));
        server.answer("300201", new JSONArray("[{\"fund_password_flag\":\"0\",\"bank_password_flag\":\"0\"}]"));
        server.answer("301504", new JSONArray("[{\"enable_balance\":\"1000.00\"}]"));
        server.answer("300202", new JSONArray("[{\"serial_no\":\"S9\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferBanktActivity.class);
        intent.putExtra("userType", "00");
        // userType "00" is the plain account here, against "11" for the credit test.
        Activity activity = Robolectric.buildActivity(TransferBanktActivity.class, intent).setup().get();

        // Direction "0" is the transfer-in direction, matching the submit checked below.
        assertEquals("0", await("300201").params.get("transfer_direction"));
        await("301504");
        // The account shows its first four and last four digits with eight stars between, two
        // spaces, then the bank name.
        assertEquals("6222********1234  ICBC", ((TextView) activity.findViewById(R.id.tv_bank_in_select)).getText().toString());

        activity.findViewById(R.id.lin_pop_click_in).performClick(); // the bank list: the second bank is picked
        // The popup's content view is the bank list, taken from the latest popup shown.
        ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks position 1 with the adapter's own view for it, picking the second bank.
        banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
        assertTrue(((TextView) activity.findViewById(R.id.tv_bank_in_select)).getText().toString().endsWith("CCB"));
        ((EditText) activity.findViewById(R.id.edt_input_momey)).setText("500");
        activity.findViewById(R.id.btn_in_commit_transfer).performClick();
        // The submit must carry the picked bank's code, direction "0" and the amount as typed.
        StandInServer.Request transfer = await("300202");
        assertEquals("B02", transfer.params.get("bank_code"));
        assertEquals("0", transfer.params.get("transfer_direction"));
        assertEquals("500", transfer.params.get("tranamt"));

        View out = activity.findViewById(R.id.rb_transfer_out);
        out.performClick();
        assertTrue(readable(out));
    }

    @Test
    public void aBankPickedOnTheOutTabShowsOnTheInTabItGoesTo() throws Exception {
        // Cleared so awaited requests come from this screen only; the rest of the earlier answers
        // are gone too, so 300201 is only checked as sent.
        server.clear();
        server.answer("300200", new JSONArray("[{\"bank_code\":\"B01\",\"bank_name\":\"ICBC\",\"bank_account\":\"6222020200001234\",\"money_type\":\"0\"},"
                + "{\"bank_code\":\"B02\",\"bank_name\":\"CCB\",\"bank_account\":\"6217000000005678\",\"money_type\":\"0\"}]"));
        server.answer("300202", new JSONArray("[{\"serial_no\":\"S9\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferBanktActivity.class);
        intent.putExtra("userType", "00");
        Activity activity = Robolectric.buildActivity(TransferBanktActivity.class, intent).setup().get();
        await("300201");

        // The bank is picked on the out tab, then the screen returns to the in tab before
        // submitting.
        activity.findViewById(R.id.rb_transfer_out).performClick();
        activity.findViewById(R.id.lin_pop_click_out).performClick();
        ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
        activity.findViewById(R.id.rb_transfer_in).performClick();
        ((EditText) activity.findViewById(R.id.edt_input_momey)).setText("500");
        activity.findViewById(R.id.btn_in_commit_transfer).performClick();
        assertEquals("B02", await("300202").params.get("bank_code"));
        assertTrue("the in tab shows the bank it sends to", ((TextView) activity.findViewById(R.id.tv_bank_in_select)).getText().toString().endsWith("CCB"));
    }

    @Test
    public void creditTransferRecordsOpenFromTheTitleAndQueryLastWeek() throws Exception {
        // The credit screen asks function 303037 for its bank list instead of 300200.
        server.answer("303037", new JSONArray("[{\"bank_code\":\"B02\",\"bank_name\":\"CCB\",\"bank_account\":\"6217000000005678\"}]"));
        server.answer("303040", new JSONArray("[{\"business_date\":\"20261211\",\"bank_name\":\"CCB\",\"money_type\":\"0\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferBanktActivity.class);
        intent.putExtra("userType", "11");
        Activity transfer = Robolectric.buildActivity(TransferBanktActivity.class, intent).setup().get();
        await("303037");
        // The title's button opens the records screen.
        transfer.findViewById(R.id.btn_logout).performClick();
        Intent next = shadowOf(transfer).getNextStartedActivity();
        // Other started activities are skipped until the records screen's intent is found.
        while (next != null && !TransferBankSelectActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(transfer).getNextStartedActivity();
        }
        assertEquals("11", next.getStringExtra("userType"));

        Activity records = Robolectric.buildActivity(TransferBankSelectActivity.class, next).setup().get();
        // The records query must start from TradeUtils.lastWeek().
        assertEquals(TradeUtils.lastWeek(), await("303040").params.get("begin_time"));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_bank_select)).getRefreshableView();
        // Waits until the records list has an adapter with at least one row.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The first data row comes after any header views, so its position equals the header
        // count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("CCB", ((TextView) row.findViewById(R.id.tv_select_securit_name)).getText().toString());
        assertTrue(pullsEnd(server, "303040", records, "[{\"bank_name\":\"CCB\"}]") && pullsEnd(server, "303040", records)); // on a failure, rows and none
    }
}
