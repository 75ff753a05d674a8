/*
 * Walks the withdrawal flow end to end. The wallet screen loads the balance, the withdrawal count
 * and the WeChat binding, and its menu opens the withdrawal screen with the bank name. That screen
 * validates the amount before asking for the pay password. Because 407236 is answered with an
 * error, a wrong password leads to the reset screen. The second test checks that, with no pay
 * password set, backing out of the setup screen still lets the button send the user there again.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw to WeChat from the wallet; the amount is checked, the pay password asked, a wrong one leads to the reset screen. */
@RunWith(RobolectricTestRunner.class)
public class TiXianActivityTest {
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
    public void withdrawalAsksPasswordAndWrongOneOffersReset() throws Exception {
        login("81");
        // type 0 means a pay password already exists, so the withdraw button opens the password
        // dialog instead of the setup screen.
        server.answer("407232", new JSONArray("[{\"type\":\"0\"}]"));
        // answerError makes 407236 fail with code -23601 and this message, which the error dialog
        // must then show.
        server.answerError("407236", "-23601", "支付密码不正确");
        server.answer("407207", new JSONArray("[{\"money\":\"50\",\"wd_num\":\"1\"}]"));
        server.answer("407220", new JSONArray("[{\"channel_type\":\"2\"}]"));
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("money", 50.0)).setup().get();
        // Polls the fields set from the 407207 and 407220 replies before the menu is used.
        assertTrue(waitFor(() -> wallet.wd_num == 1 && wallet.isBindWeChat));
        assertEquals("提现", ((TextView) wallet.findViewById(R.id.btn_tixian)).getText().toString());
        assertEquals("收支明细", ((TextView) wallet.findViewById(R.id.tv_right)).getText().toString());
        wallet.findViewById(R.id.btn_tixian).performClick();
        PopupWindow to = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) to.getContentView().findViewById(R.id.lv)).performItemClick(0); // 提现到微信钱包
        Intent open = shadowOf(wallet).getNextStartedActivity();
        assertEquals("微信钱包", open.getStringExtra("bank_name"));
        // Robolectric doesn't launch the started intent, so the withdrawal screen is built from it
        // by hand.
        final TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class, open).setup().get();
        assertTrue(waitFor(() -> server.last("407232") != null));
        EditText amount = (EditText) tixian.findViewById(R.id.et_money);

        // 80 exceeds the 50 passed in as money, so the balance check stops it and the null assert
        // shows that nothing reached 407236.
        amount.setText("80");
        tixian.findViewById(R.id.btn_tixian).performClick();
        assertEquals("提现金额不能大于钱包余额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407236"));

        // A lone dot is no amount above zero, so it gets the greater-than-zero toast.
        amount.setText(".");
        tixian.findViewById(R.id.btn_tixian).performClick();
        assertEquals("提现金额应大于0", ShadowToast.getTextOfLatestToast());

        amount.setText("20");
        tixian.findViewById(R.id.btn_tixian).performClick();
        Dialog secret = ShadowDialog.getLatestDialog();
        assertEquals("￥20", ((TextView) secret.findViewById(R.id.tv_money)).getText().toString());
        ((GridPasswordView) secret.findViewById(R.id.password1)).setPassword("112233");
        assertTrue(waitFor(() -> server.last("407236") != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null));
        assertEquals("112233", server.last("407236").params.get("password"));
        // wd_type 1 is what this WeChat wallet withdrawal sends.
        assertEquals("1", server.last("407236").params.get("wd_type"));

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("支付密码不正确", ((TextView) error.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming the error dialog must open ModifySecretActivity to reset the password.
        error.findViewById(R.id.tv_ok).performClick();
        assertEquals(ModifySecretActivity.class.getName(),
                shadowOf(tixian).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstWithdrawalBackFromPasswordSetupCanTryAgain() throws Exception {
        login("82");
        server.answer("407232", new JSONArray("[{\"type\":\"1\"}]"));
        final TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class, new Intent(RuntimeEnvironment.getApplication(), TiXianActivity.class)
                .putExtra("title", "提现").putExtra("bank_name", "微信钱包").putExtra("money", 50.0)).setup().get();
        assertTrue(waitFor(() -> server.last("407232") != null && "82".equals(server.last("407232").params.get("user_id"))));
        // settle is called once the 407232 request is seen, before the click whose path depends on
        // its reply.
        settle();
        ((EditText) tixian.findViewById(R.id.et_money)).setText("20");
        tixian.findViewById(R.id.btn_tixian).performClick();
        // With type 1 the click starts SetSecretActivity for a result instead of showing the
        // password dialog.
        Intent setup = shadowOf(tixian).getNextStartedActivityForResult().intent;
        assertEquals(SetSecretActivity.class.getName(), setup.getComponent().getClassName());
        shadowOf(tixian).receiveResult(setup, Activity.RESULT_CANCELED, null); // back without setting one
        // After RESULT_CANCELED the button must still lead to setup rather than being left
        // blocked.
        tixian.findViewById(R.id.btn_tixian).performClick();
        assertEquals(SetSecretActivity.class.getName(),
                shadowOf(tixian).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
