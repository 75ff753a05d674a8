/*
 * Checks the stop-loss screen opened the way a reminder opens it, by action with only hold_no.
 * Each test starts its own StandInServer inside try/finally, so the server stops even when an
 * assertion fails, and answers 407336 with the stored stop-loss detail. It then polls the main
 * looper until the screen shows that reply. Completing the screen through tv_right must send
 * 407335 with the percent, stop price, switch and hold_no.
 */
package com.jalvirex.android.trade_bz.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.SettingZhiSunActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

import cn.com.norbenor.gentouwang.master.MasterTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 止损设置：按提醒消息的方式（action ...trade.SettingZhiSun，只带 hold_no）打开，读出止损详情，点完成提交 407335。
 */
@RunWith(RobolectricTestRunner.class)
public class SettingZhiSunTest {

    @Test
    public void setStopLossSendsPercentAndStopPrice() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            UserInfo.getUserInstance().setUser_id("u1");
            server.answer("407336", new JSONArray("[{\"stock_name\":\"万科A\",\"stock_code\":\"000002\",\"market\":\"SZ\","
                    + "\"cost_price\":\"10.00\",\"price\":\"10.50\",\"profit\":\"5\",\"profit_money\":\"500\","
                    + "\"stop_loss\":\"1\",\"stop_percent\":\"-3\",\"stop_price\":\"9.70\"}]"));
            Intent intent = new Intent("cn.com.norbenor.action.trade.SettingZhiSun");
            intent.putExtra("hold_no", "H9");
            // Resolving the action through the package manager proves the manifest routes it to
            // SettingZhiSunActivity before that activity is built directly.
            assertEquals(SettingZhiSunActivity.class.getName(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            SettingZhiSunActivity activity = Robolectric.buildActivity(SettingZhiSunActivity.class, intent).setup().get();
            TextView name = (TextView) activity.findViewById(R.id.tv_stock_name);
            // Each round runs main-looper work due within 20 ms and then sleeps 20 ms so the reply
            // from the server thread can arrive; 500 rounds bound the wait at about ten seconds of
            // sleep, after which the assertion below fails.
            for (int i = 0; i < 500 && name.length() == 0; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals("万科A", name.getText().toString());
            TextView cost = (TextView) activity.findViewById(R.id.tv_chenbenjia);
            assertEquals("成本价 ", MasterTestSupport.labelBefore(cost)); // the cost price has its label beside it
            // The detail request must carry the hold_no from the intent, the only extra given.
            assertEquals("H9", server.last("407336").params.get("hold_no"));

            // after a drag, back asks whether to save and keeps the screen open for the answer
            SeekBar bar = (SeekBar) activity.findViewById(R.id.zhisun_trade_number);
            // The listener is called directly with fromUser true, as a drag reports it; the save
            // below is expected to send -3.0 after this change to 6.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6, true);
            // Both halves of the back key are sent; after a change the screen must show a dialog
            // and stay open, which the next two asserts check.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());

            // performClick calls the view's listener directly, so the dialog left showing by back
            // does not stand in the way of completing.
            activity.findViewById(R.id.tv_right).performClick();
            for (int i = 0; i < 500 && server.last("407335") == null; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            StandInServer.Request set = server.last("407335");
            assertNotNull(set);
            // The stored -3 comes back as -3.0 and 9.70 as 9.7, so the values are sent as
            // formatted numbers rather than the reply's strings; 9.7 is the 10.00 cost lowered by
            // 3 percent.
            assertEquals("-3.0", set.params.get("stop_percent"));
            assertEquals("9.7", set.params.get("stop_price"));
            assertEquals("1", set.params.get("stop_loss"));
            assertEquals("H9", set.params.get("hold_no"));
            assertEquals("u1", set.params.get("user_id"));
            // The screen finishes only after the save has been handled, so isFinishing is polled
            // the same way.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void storedHalfStepPercentIsSentBackUnchanged() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            UserInfo.getUserInstance().setUser_id("u1");
            // A stored percent of -3.5 and price of 9.65, both between whole percent steps.
            server.answer("407336", new JSONArray("[{\"stock_name\":\"万科A\",\"cost_price\":\"10.00\",\"profit\":\"5\","
                    + "\"stop_loss\":\"1\",\"stop_percent\":\"-3.5\",\"stop_price\":\"9.65\"}]"));
            Intent intent = new Intent("cn.com.norbenor.action.trade.SettingZhiSun");
            intent.putExtra("hold_no", "H9");
            SettingZhiSunActivity activity = Robolectric.buildActivity(SettingZhiSunActivity.class, intent).setup().get();
            TextView name = (TextView) activity.findViewById(R.id.tv_stock_name);
            for (int i = 0; i < 500 && name.length() == 0; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            activity.findViewById(R.id.tv_right).performClick(); // saved as loaded, without a drag
            for (int i = 0; i < 500 && server.last("407335") == null; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // Saving untouched must send -3.5 and 9.65 back as stored; a value rounded to a whole
            // percent would fail here.
            assertEquals("-3.5", server.last("407335").params.get("stop_percent"));
            assertEquals("9.65", server.last("407335").params.get("stop_price"));
        } finally {
            server.stop();
        }
    }
}
