package cn.com.norbenor.gentouwang.master.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: my investment card shows my best yield and its share button opens the share panel titled with my name. */
@RunWith(RobolectricTestRunner.class)
public class MasterCardActivityTest {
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
    public void cardShowsBestYieldAndShares() throws Exception {
        login("54");
        server.answer("407271", new JSONArray("[{\"user_name\":\"老张\",\"intrest_count\":\"12\",\"week_yields\":\"2\","
                + "\"month_one_yields\":\"5\",\"total_yields\":\"30\",\"success_rate\":\"60\",\"apply_state\":\"0\"}]"));
        final MasterCardActivity card = Robolectric.buildActivity(MasterCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterCardActivity.class)).setup().get();
        assertTrue(waitFor(() -> "老张".equals(((TextView) card.findViewById(R.id.master_name)).getText().toString())));
        assertEquals("54", server.last("407271").params.get("userId"));
        assertEquals("30.0%", ((TextView) card.findViewById(R.id.total_earnings)).getText().toString());
        assertEquals("总收益率", ((TextView) card.findViewById(R.id.tv_earn)).getText().toString());

        card.findViewById(R.id.share).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertEquals("老张的个人投资名片", shadowOf(panel).getTitle().toString());
    }
}
