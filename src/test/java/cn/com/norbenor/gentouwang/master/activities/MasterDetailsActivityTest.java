package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 18: a master's profile shows his info; its rating block opens his ratings, titled "用户评价". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MasterDetailsActivityTest {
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
    public void profileOpensRatingsWithTitle() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"88\",\"nick_name\":\"高手甲\",\"apply_state\":\"1\","
                + "\"evaluate_num\":\"2\",\"evaluate_total_rank\":\"0.5\",\"evaluate_total_value\":\"4\",\"mark\":\"稳健\"}]"));
        server.answer("407317", new JSONArray("[{\"user_name\":\"高手甲\",\"evaluate_num\":\"2\",\"evaluate_total_value\":\"4\"}]"));
        server.answer("407319", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"user_name\":\"评价人\",\"evaluate_guide_value\":\"5\",\"evaluate_attitude_value\":\"4\",\"comment\":\"很好\"}]}]"));
        Bundle user = new Bundle();
        user.putString("user_id", "88");
        user.putString("nick_name", "高手甲");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class);
        open.putExtra("user_bundle", user);
        // the screen is laid out before the replies come, as on a phone
        NorbenorHttpService.getRequestQueueInstance().stop();
        final MasterDetailsActivity details = Robolectric.buildActivity(MasterDetailsActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NorbenorHttpService.getRequestQueueInstance().start();
        assertTrue(waitFor(() -> server.last("407084") != null && details.findViewById(R.id.master_pingjia_rl) != null
                && "稳健".equals(((TextView) details.findViewById(R.id.master_info_content)).getText().toString())));
        assertEquals("88", server.last("407084").params.get("user_id"));

        details.findViewById(R.id.master_pingjia_rl).performClick();
        Intent ratings = shadowOf(details).getNextStartedActivity();
        assertNotNull(ratings);
        assertEquals(EvaluateListActivity.class.getName(), ratings.getComponent().getClassName());
        final EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class, ratings).setup().get();
        assertEquals("用户评价", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        final ListView rows = (ListView) list.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1));
        assertEquals("88", server.last("407319").params.get("user_id"));
    }
}
