package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: a master's follows tab lists whom he follows; the fans tab asks for who follows him. */
@RunWith(RobolectricTestRunner.class)
public class MasterCenterActivityTest {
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
    public void followsThenFansOfTheMaster() throws Exception {
        login("32");
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"90\","
                + "\"user_name\":\"乙\",\"interest_status\":\"0\",\"total_yields\":\"3\",\"success_rate\":\"50\",\"total_intrest_num\":\"7\"}]}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MasterCenterActivity.class)
                .putExtra("name", "高手甲").putExtra("User_Id", "88").putExtra("total_intrest_num", "5");
        MasterCenterActivity center = Robolectric.buildActivity(MasterCenterActivity.class, open).setup().get();
        final ListView list = (ListView) center.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> server.last("407084") != null && list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        assertEquals("88", server.last("407149").params.get("user_id"));
        assertEquals("32", server.last("407149").params.get("login_user_id"));
        assertEquals("88", server.last("407084").params.get("user_id"));

        center.findViewById(R.id.tv_fun).performClick();
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("int_user_id"))
                && list.getAdapter().getCount() > list.getHeaderViewsCount()));
    }
}
