package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.live.GTLiveConfig;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 42-44 and 46: the live list makes the user host of his room, where he posts and which he renames. */
@RunWith(RobolectricTestRunner.class)
public class OfficialLiveRoomActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The live list (407427) as the launcher loads it, naming the user host of the room. */
    private static void hostOf(String liveId, String userId) throws Exception {
        server.answer("407427", new JSONArray("[{\"groupid\":\"" + liveId + "\",\"groupname\":\"早盘直播\",\"grouptype\":\"3\","
                + "\"host_list\":[{\"user_id\":\"" + userId + "\",\"user_name\":\"主播\"}],\"guest_list\":[]}]"));
        GTLiveConfig.init();
        assertTrue(waitFor(() -> GTLiveManager.getInstance().userIsHostForLive(liveId, userId)));
    }

    @Test
    public void hostSeesRoomAndPosts() throws Exception {
        login("45");
        server.answer("407429", new JSONArray("[{\"group_name\":\"早盘直播\",\"total_num\":\"30\"}]"));
        server.answer("407411", new JSONArray("[{\"announcement\":\"\",\"read_announcement\":\"0\"}]"));
        server.answer("407409", new JSONArray("[{\"msg_id\":\"M1\"}]"));
        hostOf("L45", "45");

        ActivityController<OfficialLiveRoomActivity> controller = Robolectric.buildActivity(OfficialLiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialLiveRoomActivity.class).putExtra("liveid", "L45")).setup();
        final OfficialLiveRoomActivity room = controller.get();
        assertTrue(waitFor(() -> "早盘直播(30人)".equals(((TextView) room.findViewById(R.id.tv_title)).getText().toString())));
        assertEquals("L45", server.last("407429").params.get("groupid"));

        ((EditText) room.findViewById(R.id.et_message)).setText("开盘了");
        room.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> server.last("407409") != null));
        assertEquals("开盘了", new org.json.JSONObject(server.last("407409").params.get("content"))
                .getJSONObject("msg_body").getString("msg"));
        assertEquals("L45", server.last("407409").params.get("groupid"));
        assertEquals("45", server.last("407409").params.get("from_user_id"));
        assertEquals("0", server.last("407409").params.get("record_type"));
        controller.pause().stop().destroy();
    }

    @Test
    public void hostRenamesTheRoom() throws Exception {
        login("46");
        hostOf("L46", "46");
        LiveRoomSettingActivity settings = Robolectric.buildActivity(LiveRoomSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomSettingActivity.class).putExtra("liveid", "L46")).setup().get();
        assertTrue(waitFor(() -> "早盘直播".equals(((TextView) settings.findViewById(R.id.tv_liveroom_name)).getText().toString())));
        settings.findViewById(R.id.rl_liveroom_name).performClick();
        Intent rename = shadowOf(settings).getNextStartedActivity();
        LiveRoomNameActivity name = Robolectric.buildActivity(LiveRoomNameActivity.class, rename).setup().get();
        ((EditText) name.findViewById(R.id.et_liveroom_name)).setText("午盘直播");
        name.findViewById(R.id.tv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(name.isFinishing());
        assertTrue(waitFor(() -> server.last("407412") != null));
        assertEquals("午盘直播", server.last("407412").params.get("groupname"));
        assertEquals("L46", server.last("407412").params.get("groupid"));
        assertEquals("午盘直播", GTLiveManager.getInstance().getLive("L46").getLiveName());
    }
}
