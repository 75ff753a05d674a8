package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.view.View;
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

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 13 and 15: the rankings list the masters of the first tab and a tap on "+关注" follows one. */
@RunWith(RobolectricTestRunner.class)
public class MasterListActivityTest {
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
    public void rankingListsMastersAndFollowsOne() throws Exception {
        login("31");
        server.answer("407145", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"88\","
                + "\"user_name\":\"高手甲\",\"interest_status\":\"0\",\"week_yields\":\"12.5\",\"month_one_yields\":\"3\",\"total_yields\":\"30\",\"day_yields\":\"1\",\"success_rate\":\"60\"}]}]"));
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        MasterListActivity list = Robolectric.buildActivity(MasterListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class)).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> listView.getChildCount() > 0));
        assertEquals("28", server.last("407145").params.get("orderFlag"));

        final TextView follow = (TextView) listView.getChildAt(0).findViewById(R.id.master_attention_txt);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        assertTrue(waitFor(() -> "已关注".equals(follow.getText().toString())));
        assertEquals("88", server.last("407147").params.get("int_user_id"));
        assertEquals("1", server.last("407147").params.get("interest_status"));
        assertEquals("1", MasterStorage.getInstance().loadData("attention_update"));
    }
}
