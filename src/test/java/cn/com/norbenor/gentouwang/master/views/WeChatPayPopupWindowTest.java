/*
 * Drives the tipping popup against a StandInServer that answers each function number with a canned
 * result array. The popup loads its amounts from 407210. A tapped amount asks 407203 for an order,
 * then asks 407204 for pay parameters with that order number, and the resulting PayReq is captured
 * by WXPayRun. The host then starts WXPayEntryActivity, which stores a pay status in MasterStorage
 * and finishes. One server serves both tests and keeps answers and recorded requests between them.
 * waitFor keeps idling the main looper because the answers reach the popup asynchronously.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Activity;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXPayRun;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tipping with WeChat pay: amounts, order and pay parameters come from the server; WeChat answers. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayPopupWindowTest {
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
    public void tipComesBackUnpaid() throws Exception {
        // Two amounts, "2" then "5". The first wait expects the second item's name as tv_pay2's
        // tag, so item order decides which view carries which amount.
        server.answer("407210", new JSONArray("[{\"item_name\":\"2\"},{\"item_name\":\"5\"}]"));
        server.answer("407203", new JSONArray("[{\"order_no\":\"A77\"}]"));
        // Only prepayid is checked later, on the PayReq; the other fields just have to be present.
        server.answer("407204", new JSONArray("[{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"123\",\"sign\":\"s1\"}]"));
        UserInfo.getUserInstance().setUser_id("7");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument "42" is the receiver the order request must name as to_user_id; the
        // other arguments are not checked.
        final WeChatPayPopupWindow popup = new WeChatPayPopupWindow(host, null, "42", "1", "9", "");
        // Until the amounts have arrived, a tap sends nothing (as the second test shows), so the
        // click waits for the tag.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "5".equals(popup.tv_pay2.getTag());
            }
        });
        popup.tv_pay2.performClick();
        // WXPayRun records a request only after both the order answer and the pay-parameter answer
        // came back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !WXPayRun.requests().isEmpty();
            }
        });
        // last returns the most recent 407203 request, whose money is the tapped amount "5", not
        // the first item "2".
        assertEquals("5", server.last("407203").params.get("money"));
        assertEquals("42", server.last("407203").params.get("to_user_id"));
        // The order number answered by 407203 has to flow unchanged into the 407204 request.
        assertEquals("A77", server.last("407204").params.get("order_no"));
        PayReq req = WXPayRun.requests().get(0);
        assertEquals("pp1", req.prepayId);
        // packageValue is the fixed "Sign=WXPay" and does not come from the server's answer.
        assertEquals("Sign=WXPay", req.packageValue);
        // WXPayRun answers by starting WXPayEntryActivity from the host, so building that activity
        // from the captured intent runs its result handling.
        Intent answer = shadowOf(host).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("102", MasterStorage.getInstance().loadData("pay_status"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void amountTappedBeforeTheAmountsArriveAsksForNothing() throws Exception {
        // The server is shared, so a 407203 request recorded by the other test would otherwise
        // make the final assertNull fail.
        server.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeChatPayPopupWindow popup = new WeChatPayPopupWindow(host, null, "42", "1", "9", "");
        // Tapped right after construction, before any amount list could have arrived.
        popup.tv_pay1.performClick();
        assertNull(server.last("407203"));
    }

    /**
     * Polls up to 500 rounds of 20 ms, about 10 seconds. The final assertion calls the condition
     * again, and on timeout its message lists every request the server received.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out; the server got " + server.requests(), done.call());
    }
}
