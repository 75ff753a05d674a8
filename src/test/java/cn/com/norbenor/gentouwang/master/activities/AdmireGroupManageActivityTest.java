package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.wxapi.WXPayEntryActivity;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 40: tipping a group's guest through WeChat; the paid answer closes the screen with the amount. */
@RunWith(RobolectricTestRunner.class)
public class AdmireGroupManageActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        WXPayRun.reset();
    }

    @Test
    public void weChatTipReturnsThePaidAmount() throws Exception {
        login("55");
        WXPayRun.reset();
        WXPayRun.answer(0);
        server.answer("407203", new JSONArray("[{\"order_no\":\"G1\"}]"));
        server.answer("407241", new JSONArray("[{\"order_no\":\"G2\"}]"));
        server.answer("407204", new JSONArray("[{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp9\"}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdmireGroupManageActivity.class)
                .putExtra("target_user_id", "88").putExtra("sponsored_type", "2").putExtra("object_no", "G9").putExtra("name", "嘉宾").putExtra("img", "");
        ActivityController<AdmireGroupManageActivity> controller = Robolectric.buildActivity(AdmireGroupManageActivity.class, open).setup();
        final AdmireGroupManageActivity tip = controller.get();
        ((EditText) tip.findViewById(R.id.pay_money_tv)).setText("6");
        tip.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitFor(() -> !WXPayRun.requests().isEmpty()));
        assertEquals("pp9", WXPayRun.requests().get(0).prepayId);
        assertEquals("6", server.last("407203").params.get("money"));
        assertEquals("88", server.last("407203").params.get("to_user_id"));
        assertEquals("0", server.last("407241").params.get("pay_type"));

        Intent answer;
        do {
            answer = shadowOf(tip).getNextStartedActivity();
        } while (!WXPayEntryActivity.class.getName().equals(answer.getComponent().getClassName()));
        controller.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        controller.resume();
        assertTrue(tip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tip).getResultCode());
        assertEquals("6", shadowOf(tip).getResultIntent().getStringExtra("pay_money"));
    }
}
