package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshListView;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists under "Me": fans (follow back, open), people I follow (unfollow), contests, messages. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        server.clear();
        MasterTestSupport.login("7");
    }

    @After
    public void logOut() throws Exception {
        new DatabaseStorage(CoreApplication.getInstance()).removeData("User_name");
        MasterTestSupport.logout();
    }

    /** Returns its first data row once the server's rows are shown. */
    static View firstRow(final ListView list) throws Exception {
        MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        return list.getChildAt(list.getHeaderViewsCount());
    }

    private static final String PAGE = "[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"8\","
            + "\"int_user_id\":\"8\",\"nick_name\":\"老王\",\"total_yields\":\"1.5\",\"is_each_interest\":\"0\"}]}]";

    @Test
    public void fanIsFollowedBackAndOpens() throws Exception {
        server.answer("407149", new JSONArray(PAGE));
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        DatabaseStorage stored = new DatabaseStorage(CoreApplication.getInstance());
        stored.saveData("User_name", "13800000007");
        stored.saveData("User_password", "pw");
        Activity screen = Robolectric.buildActivity(MineFunActivity.class).setup().get();
        View row = firstRow((ListView) screen.findViewById(R.id.master_pull_refresh_list));
        assertEquals("7", server.last("407149").params.get("int_user_id"));
        assertEquals("老王", ((TextView) row.findViewById(R.id.master_name)).getText().toString());

        final TextView follow = (TextView) row.findViewById(R.id.master_attention_txt);
        follow.performClick();
        MasterTestSupport.waitFor(() -> !follow.isEnabled());
        assertEquals(screen.getString(R.string.attention_txt), follow.getText().toString());
        assertEquals("8", server.last("407147").params.get("int_user_id"));
        assertEquals("1", server.last("407147").params.get("interest_status"));

        row.findViewById(R.id.rl_master_list).performClick();
        assertEquals(MasterDetailsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followedPersonIsDroppedAfterConfirm() throws Exception {
        server.answer("407149", new JSONArray(PAGE.replace("\"0\"}", "\"1\"}")));
        server.answer("407147", new JSONArray("[{\"interest_status\":\"0\"}]"));
        Activity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        firstRow(list).findViewById(R.id.master_attention_txt).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sure).performClick();
        MasterTestSupport.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals("7", server.last("407149").params.get("user_id"));
        assertEquals("0", server.last("407147").params.get("interest_status"));
        assertEquals("8", server.last("407147").params.get("int_user_id"));
    }

    @Test
    public void contestRowOpensItsPage() throws Exception {
        server.answer("407398", new JSONArray("[{\"match_name\":\"模拟大赛\",\"match_url\":\"http://127.0.0.1/m\"}]"));
        Activity screen = Robolectric.buildActivity(MineBiSaiActivity.class).setup().get();
        View row = firstRow((ListView) screen.findViewById(R.id.master_pull_refresh_list));
        assertEquals("模拟大赛", ((TextView) row.findViewById(R.id.dasai_name)).getText().toString());
        assertEquals("7", server.last("407398").params.get("user_id"));
        row.findViewById(R.id.mine_dasai_list_item).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m", web.getStringExtra("url"));
    }

    @Test
    public void messagesOpenEmptyWithoutAsking() throws Exception {
        Activity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        MasterTestSupport.settle();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_pull_refresh_list)).getRefreshableView();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(server.requests().stream().noneMatch(r -> r.funcNo.startsWith("407")));
    }
}
