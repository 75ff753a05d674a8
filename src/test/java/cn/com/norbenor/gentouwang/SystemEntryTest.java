package cn.com.norbenor.gentouwang;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.receiver.AppRegister;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry points from the system: the process start's auto-login, WeChat's refresh broadcast, menu messages. */
@RunWith(RobolectricTestRunner.class)
public class SystemEntryTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void forget() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        // The stored name and password are removed so the next process start does not log anyone
        // in by itself.
        DatabaseStorage stored = new DatabaseStorage(CoreApplication.getInstance());
        stored.removeData("User_name");
        stored.removeData("User_password");
        MasterTestSupport.logout();
    }

    @Test
    public void processStartLogsTheRememberedUserIn() throws Exception {
        // Two answers are needed: 407178 first, then 407022, whose user_id the login ends up
        // holding.
        server.answer("407178", new JSONArray("[{\"time\":\"T\",\"salt\":\"S\"}]"));
        server.answer("407022", new JSONArray("[{\"user_id\":\"21\",\"login_id\":\"13800000021\"}]"));
        DatabaseStorage stored = new DatabaseStorage(CoreApplication.getInstance());
        stored.saveData("User_name", "13800000021");
        stored.saveData("User_password", "pw123456");
        // Calling onCreate again on the running application acts out a process start, which reads
        // the stored credentials.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(MasterTestSupport.waitFor(() -> "21".equals(UserInfo.getUserInstance().getUser_id())));
        // Both the first request and the login request carry the stored name as login_id.
        assertEquals("13800000021", server.last("407178").params.get("login_id"));
        assertEquals("13800000021", server.last("407022").params.get("login_id"));
    }

    @Test
    public void weChatRefreshBroadcastReachesTheRegistrar() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertTrue(shadowOf(app).hasReceiverForIntent(refresh));
        // The manifest has to register AppRegister as the first receiver for this action; sending
        // it afterwards checks that delivery runs through.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainMenuMessageShowsTheBottomBar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.main_indicator);
        MessageManager bus = MessageManager.getInstance(CoreApplication.getInstance());
        // The bar is hidden first so that its coming back can only be caused by the 50102 message.
        bus.sendMessage(new AppMessage(50108, new JSONObject().put("flag", "0")));
        ShadowLooper.idleMainLooper();
        // With menuType "1" the bar stays hidden; with menuType "0" it is shown.
        bus.sendMessage(new AppMessage(50102, new JSONObject().put("menuType", "1").put("openType", "1")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        bus.sendMessage(new AppMessage(50102, new JSONObject().put("menuType", "0").put("openType", "1")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
