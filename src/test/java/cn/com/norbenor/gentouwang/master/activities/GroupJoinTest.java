package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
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

import cn.com.norbenor.gentouwang.activities.HotGroupActivity;
import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34 and 35: a hot group opens its detail page, and a members-only group is applied for with a note. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {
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
    public void hotGroupDetailThenApplication() throws Exception {
        login("42");
        server.answer("407281", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"groupid\":\"G9\","
                + "\"groupname\":\"价值投资群\",\"affiliations_count\":\"12\",\"maxusers\":\"200\",\"grouptype\":\"1\",\"is_join\":\"0\"}]}]"));
        server.answer("407246", new JSONArray("[{\"groupname\":\"价值投资群\",\"grouptype\":\"1\",\"is_join\":\"0\","
                + "\"affiliations_count\":\"12\",\"maxusers\":\"200\",\"user_name\":\"高手甲\"}]"));
        server.answer("407265", new JSONArray("[{}]"));
        HotGroupActivity hot = Robolectric.buildActivity(HotGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotGroupActivity.class)).setup().get();
        assertTrue(waitFor(() -> hot.findViewById(R.id.group_list_item) != null));
        assertEquals("1", server.last("407281").params.get("query_type"));
        hot.findViewById(R.id.group_list_item).performClick();
        Intent open = shadowOf(hot).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());

        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        final Button join = (Button) detail.findViewById(R.id.add_group);
        assertTrue(waitFor(() -> "加入".equals(join.getText().toString())));
        assertEquals("价值投资群", ((TextView) detail.findViewById(R.id.group_name)).getText().toString());
        assertEquals("G9", server.last("407246").params.get("groupid"));
        join.performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddGroupSendMessageActivity.class.getName(), apply.getComponent().getClassName());

        final AddGroupSendMessageActivity note = Robolectric.buildActivity(AddGroupSendMessageActivity.class, apply).setup().get();
        ((EditText) note.findViewById(R.id.sign)).setText("想学习");
        note.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(note::isFinishing));
        assertEquals("G9", server.last("407265").params.get("groupid"));
        assertEquals("42", server.last("407265").params.get("apply_user_id"));
        assertEquals("想学习", server.last("407265").params.get("reason"));
    }
}
