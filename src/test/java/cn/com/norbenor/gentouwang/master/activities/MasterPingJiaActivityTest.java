/*
 * Opens MasterPingJiaActivity to rate master 88 as logged-in user 99, scoring the guide and
 * attitude star rows by clicking their children. It checks that tapping the right-hand title
 * button with only one row scored shows a toast and sends nothing. With both rows scored and a
 * comment typed, the same tap sends the rating and the screen finishes.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rate a master; both star rows are required, then the rating is sent and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class MasterPingJiaActivityTest {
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
    public void ratingNeedsBothScoresThenIsSent() throws Exception {
        login("99");
        // An empty object is the whole reply the rating request needs before the screen shows its
        // success toast.
        server.answer("407318", new JSONArray("[{}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MasterPingJiaActivity.class);
        // to_user_id names the master being rated.
        open.putExtra("to_user_id", "88");
        final MasterPingJiaActivity rate = Robolectric.buildActivity(MasterPingJiaActivity.class, open).setup().get();
        ViewGroup guide = (ViewGroup) rate.findViewById(R.id.zhidao_ratingbar);
        ViewGroup attitude = (ViewGroup) rate.findViewById(R.id.jiaoliu_ratingbar);

        // The screen sends 407320 on its own when it opens; the test waits for it and settles
        // before tapping any star.
        assertTrue(waitFor(() -> server.last("407320") != null));
        settle();
        // Child index 3 of the guide row is the fourth star, which later arrives as
        // evaluate_guide_value 4.
        guide.getChildAt(3).performClick();
        // Runs the work the star click posted to the main looper, so the score is set before the
        // submit tap.
        ShadowLooper.idleMainLooper();
        rate.findViewById(R.id.tv_right).performClick();
        assertEquals("请对评分项进行评分", ShadowToast.getTextOfLatestToast());
        // With the attitude row unscored, no rating request may reach the server.
        assertNull(server.last("407318"));

        // Index 4 is the fifth star, sent as evaluate_attitude_value 5.
        attitude.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) rate.findViewById(R.id.my_pingjia_content)).setText("讲解清楚");
        rate.findViewById(R.id.tv_right).performClick();
        // The screen finishes only after the rating request has been answered.
        assertTrue(waitFor(rate::isFinishing));
        assertEquals("4", server.last("407318").params.get("evaluate_guide_value"));
        assertEquals("5", server.last("407318").params.get("evaluate_attitude_value"));
        assertEquals("讲解清楚", server.last("407318").params.get("comment"));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }
}
