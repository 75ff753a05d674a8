/*
 * Robolectric tests for the wallet screens: the statement list and an order's detail, resetting
 * the pay password after the security question, and tipping an author or a group guest from the
 * balance or through WeChat. Each test logs in, sets canned replies per function number on a
 * server shared by the class, drives the screen and checks the recorded request parameters. A tip
 * sends 407203 with amount and receiver, then 407241 with pay_type ("1" wallet, "0" WeChat), then
 * either 407234 with the password, paying the order number that 407241 returned, or 407204 for
 * WeChat's prepay data. WXPayRun is a static recorder of WeChat pay calls that tests script and
 * read.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;
import cn.com.norbenor.gentouwang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXPayRun;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandInServer;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statements and an order's detail, resetting the pay password, tipping an author or a group guest. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * One server for all tests here, so a test that reads last for a function number must make
     * sure the request is its own.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // WXPayRun keeps static state, so it is reset here as well as before it is used.
        WXPayRun.reset();
    }

    @Test
    public void statementRowOpensItsOrderDetail() throws Exception {
        login("39");
        server.answer("407243", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"order_no\":\"O1\","
                + "\"business_type_name\":\"提现\",\"money\":\"50\",\"direction\":\"0\",\"create_date\":\"2026-12-14\"}]}]"));
        // The order detail reply: business_type "2" with status "2" must show the state text
        // checked below, and money "50" must show with the yuan sign.
        server.answer("407209", new JSONArray("[{\"business_type\":\"2\",\"status\":\"2\",\"money\":\"50\",\"direction\":\"0\"}]"));
        WalletDetailActivity ledger = Robolectric.buildActivity(WalletDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("title", "收支明细")).setup().get();
        final ListView list = (ListView) ledger.findViewById(R.id.message_pull_list_view);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals("39", server.last("407243").params.get("user_id"));
        // Clicking the first row starts the detail with that row's order_no.
        shadowOf(list).performItemClick(0);
        Intent order = shadowOf(ledger).getNextStartedActivity();
        assertEquals("O1", order.getStringExtra("order_no"));
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, order).setup().get();
        final TextView state = (TextView) detail.findViewById(R.id.tv_state);
        assertTrue(waitFor(() -> "提现成功".equals(state.getText().toString())));
        assertEquals("￥50", ((TextView) detail.findViewById(R.id.tv_money_value)).getText().toString());
        // labelBefore reads the label placed above the order number.
        assertEquals("订单号", MasterTestSupport.labelBefore(detail.findViewById(R.id.tv_order_num))); // the order number has its label above it
        assertEquals("O1", server.last("407209").params.get("order_no"));
    }

    @Test
    public void giftOrderRowShowsOnlyItsOwnCards() throws Exception {
        login("39");
        // Two entries: one with a single card, one empty object without an entityList.
        server.answer("407371", new JSONArray("[{\"business_type\":\"3\",\"order_status\":\"1\",\"entityInventoryList\":"
                + "[{\"entityList\":[{\"name\":\"京东卡\",\"card_num\":\"C1\",\"password\":\"P1\"}]},{}]}]"));
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("type", 1).putExtra("order_no", "O3")).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Rebinding the card entry's view to the empty entry must clear the name and remove the
        // card views added for the first.
        list.getAdapter().getView(1, row, list); // scrolled: the view now shows the entry without cards
        assertEquals("", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.llt_content)).getChildCount());
    }

    @Test
    public void statementLastPageShowsItsRows() throws Exception {
        login("39");
        // totalPages "2" leaves room for a second page.
        server.answer("407243", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"2\",\"data\":[{\"order_no\":\"O1\",\"money\":\"50\"}]}]"));
        WalletDetailActivity ledger = Robolectric.buildActivity(WalletDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("title", "收支明细")).setup().get();
        final ListView list = (ListView) ledger.findViewById(R.id.message_pull_list_view);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        // Set before the pull so the next 407243 request gets page 2.
        server.answer("407243", new JSONArray("[{\"currentPage\":\"2\",\"totalPages\":\"2\",\"data\":[{\"order_no\":\"O2\",\"money\":\"60\"}]}]"));
        ledger.onPullUpToRefresh();
        // The last page's row is added after page 1's, giving two rows.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
    }

    @Test
    public void pullLandingAfterTheStatementClosedIsQuiet() throws Exception {
        login("39");
        ActivityController<WalletDetailActivity> screen = Robolectric.buildActivity(WalletDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("title", "收支明细")).setup();
        screen.pause().stop().destroy();
        // No reply is set; the test passes as long as nothing throws.
        screen.get().onPullUpToRefresh(); // the pull's delayed run comes after the screen is gone
    }

    @Test
    public void securityAnswerThenNewPayPassword() throws Exception {
        login("40");
        // Three replies: the security question, the answer check, and the new password.
        server.answer("407239", new JSONArray("[{\"lock_ques\":\"我的小学\"}]"));
        server.answer("407240", new JSONArray("[{}]"));
        server.answer("407237", new JSONArray("[{}]"));
        final ModifySecretActivity modify = Robolectric.buildActivity(ModifySecretActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifySecretActivity.class).putExtra("title", "修改支付密码")).setup().get();
        final TextView title = (TextView) modify.findViewById(R.id.tv_title);
        // The question from the reply must show before an answer can be typed.
        assertTrue(waitFor(() -> "我的小学".equals(((TextView) modify.findViewById(R.id.tv_mibao)).getText().toString())));
        ((EditText) modify.findViewById(R.id.et_mibao)).setText("一小");
        modify.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitFor(() -> "修改支付密码".equals(title.getText().toString())));
        // The typed answer is sent as lock_answer.
        assertEquals("一小", server.last("407240").params.get("lock_answer"));

        ((GridPasswordView) modify.findViewById(R.id.password1)).setPassword("246810");
        ((GridPasswordView) modify.findViewById(R.id.password2)).setPassword("246810");
        // Both grids hold the same six digits before confirming.
        modify.findViewById(R.id.tv_ok).performClick();
        // Finishing marks success; the password sent and the toast are checked after it.
        assertTrue(waitFor(modify::isFinishing));
        assertEquals("246810", server.last("407237").params.get("password"));
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipPaidFromBalanceWithPassword() throws Exception {
        login("41");
        // app_state "1" is set on the shared user instance before the screen opens.
        UserInfo.getUserInstance().setApp_state("1");
        server.answer("407207", new JSONArray("[{\"money\":\"100\",\"vc_money\":\"0\"}]"));
        server.answer("407212", new JSONArray("[{\"count\":\"3\"}]"));
        server.answer("407232", new JSONArray("[{\"type\":\"0\"}]"));
        server.answer("407203", new JSONArray("[{\"order_no\":\"T1\"}]"));
        server.answer("407241", new JSONArray("[{\"order_no\":\"T2\"}]"));
        server.answer("407234", new JSONArray("[{}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DaShangActivity.class).putExtra("target_user_id", "88")
                .putExtra("sponsored_type", "1").putExtra("object_no", "D3").putExtra("name", "高手甲");
        final DaShangActivity tip = Robolectric.buildActivity(DaShangActivity.class, open).setup().get();
        // "3人赞赏了Ta" comes from the count "3" in the 407212 reply; the wait also needs the 407232
        // and 407207 replies so the pay choice runs with them loaded.
        assertTrue(waitFor(() -> "3人赞赏了Ta".equals(((TextView) tip.findViewById(R.id.tv_num)).getText().toString())
                && server.last("407232") != null && server.last("407207") != null));
        settle();
        ((EditText) tip.findViewById(R.id.et_money)).setText("￥20");
        tip.findViewById(R.id.tv_pay1).performClick();
        PopupWindow payWith = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("钱包支付", ((TextView) ((ViewGroup) payWith.getContentView().findViewById(R.id.rrt_wallet)).getChildAt(0)).getText().toString());
        payWith.getContentView().findViewById(R.id.rrt_wallet).performClick();
        // The password dialog is looked up only after 407241 has gone out.
        assertTrue(waitFor(() -> server.last("407241") != null));
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.password1)).setPassword("135790");
        assertTrue(waitFor(tip::isFinishing));
        // The screen finishes with result code 15 after paying from the balance.
        assertEquals(15, shadowOf(tip).getResultCode());
        assertEquals("20", server.last("407203").params.get("money"));
        assertEquals("88", server.last("407203").params.get("to_user_id"));
        assertEquals("1", server.last("407241").params.get("pay_type"));
        assertEquals("135790", server.last("407234").params.get("password"));
    }

    @Test
    public void tipAmountPastedWithoutTheSignKeepsEveryDigit() throws Exception {
        login("43");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DaShangActivity.class).putExtra("target_user_id", "88")
                .putExtra("sponsored_type", "1").putExtra("object_no", "D4").putExtra("name", "高手甲");
        final DaShangActivity tip = Robolectric.buildActivity(DaShangActivity.class, open).setup().get();
        ((EditText) tip.findViewById(R.id.et_money)).setText("12"); // pasted, so no ￥ in front
        tip.findViewById(R.id.tv_pay1).performClick();
        // Matching object_no D4 picks this test's own order request, as the shared server may hold
        // one from an earlier test.
        assertTrue(waitFor(() -> server.last("407203") != null && "D4".equals(server.last("407203").params.get("object_no"))));
        // Without a leading sign no digit is cut: "12" stays "12".
        assertEquals("12", server.last("407203").params.get("money"));
    }

    /** The order for a WeChat tip is refused: the error shows and the "opening WeChat" wait closes. */
    @Test
    public void refusedWeChatTipClosesItsWait() throws Exception {
        login("45");
        // a wait left open by an earlier test belongs to a window that is gone
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.com.norbenor.gentouwang.master.dialog.CustomProgressDialog.class, "dialog", null);
        // The order request fails with code "-1" and the message that must show as the toast.
        server.answerError("407203", "-1", "下单失败");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DaShangActivity.class).putExtra("target_user_id", "88")
                .putExtra("sponsored_type", "1").putExtra("object_no", "D5").putExtra("name", "高手甲");
        final DaShangActivity tip = Robolectric.buildActivity(DaShangActivity.class, open).setup().get();
        ((EditText) tip.findViewById(R.id.et_money)).setText("8");
        tip.findViewById(R.id.tv_pay1).performClick();
        assertTrue(waitFor(() -> "下单失败".equals(ShadowToast.getTextOfLatestToast())));
        // The wait dialog must be closed once the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupTipPasswordTypedBeforeTheOrderRepliesPaysThatOrder() throws Exception {
        login("42");
        UserInfo.getUserInstance().setApp_state("1");
        server.answer("407207", new JSONArray("[{\"money\":\"100\"}]"));
        server.answer("407232", new JSONArray("[{\"type\":\"0\"}]"));
        // The two replies carry different order numbers, A1 and A2, so the test can tell which one
        // is paid.
        server.answer("407203", new JSONArray("[{\"order_no\":\"A1\"}]"));
        server.answer("407241", new JSONArray("[{\"order_no\":\"A2\"}]"));
        server.answer("407234", new JSONArray("[{}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdmireGroupManageActivity.class)
                .putExtra("target_user_id", "88").putExtra("sponsored_type", "2").putExtra("object_no", "G9").putExtra("name", "嘉宾").putExtra("img", "");
        final AdmireGroupManageActivity tip = Robolectric.buildActivity(AdmireGroupManageActivity.class, open).setup().get();
        assertTrue(waitFor(() -> server.last("407232") != null && server.last("407207") != null));
        settle();
        ((EditText) tip.findViewById(R.id.pay_money_tv)).setText("5");
        tip.findViewById(R.id.tv_submit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rrt_wallet).performClick();
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.password1)).setPassword("135790");
        assertTrue(waitFor(tip::isFinishing));
        // The payment uses A2, the number from 407241's reply, not A1 from 407203.
        assertEquals("A2", server.last("407234").params.get("order_no"));
        assertEquals("135790", server.last("407234").params.get("password"));
    }

    @Test
    public void weChatTipReturnsThePaidAmount() throws Exception {
        login("55");
        WXPayRun.reset();
        // Scripts the result WXPayRun will report for the pay call (0 here).
        WXPayRun.answer(0);
        server.answer("407203", new JSONArray("[{\"order_no\":\"G1\"}]"));
        server.answer("407241", new JSONArray("[{\"order_no\":\"G2\"}]"));
        // The prepayid from this reply must reach the WeChat pay request.
        server.answer("407204", new JSONArray("[{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp9\"}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdmireGroupManageActivity.class)
                .putExtra("target_user_id", "88").putExtra("sponsored_type", "2").putExtra("object_no", "G9").putExtra("name", "嘉宾").putExtra("img", "");
        ActivityController<AdmireGroupManageActivity> controller = Robolectric.buildActivity(AdmireGroupManageActivity.class, open).setup();
        final AdmireGroupManageActivity tip = controller.get();
        // The submit button is disabled until an amount is entered.
        assertFalse("no amount yet, no tip", tip.findViewById(R.id.tv_submit).isEnabled());
        assertTrue(tip.findViewById(R.id.rl_admire).getHeight() > 0); // the amount row a finger can hit
        ((EditText) tip.findViewById(R.id.pay_money_tv)).setText("6");
        tip.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitFor(() -> !WXPayRun.requests().isEmpty()));
        assertEquals("pp9", WXPayRun.requests().get(0).prepayId);
        assertEquals("6", server.last("407203").params.get("money"));
        assertEquals("88", server.last("407203").params.get("to_user_id"));
        // pay_type "0" is the WeChat path, while the balance path sends "1".
        assertEquals("0", server.last("407241").params.get("pay_type"));

        Intent answer;
        // Other started activities are skipped until the intent for WXPayEntryActivity comes up.
        do {
            answer = shadowOf(tip).getNextStartedActivity();
        } while (!WXPayEntryActivity.class.getName().equals(answer.getComponent().getClassName()));
        // Pausing the tip screen, running the entry activity with that intent and resuming
        // delivers the pay result back to the screen.
        controller.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        controller.resume();
        assertTrue(tip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tip).getResultCode());
        // The paid amount "6" is returned to the caller in the pay_money extra.
        assertEquals("6", shadowOf(tip).getResultIntent().getStringExtra("pay_money"));
    }
}
