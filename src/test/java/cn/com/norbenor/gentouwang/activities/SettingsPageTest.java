package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.activities.ModifySecretActivity;
import cn.com.norbenor.gentouwang.master.activities.SetSecretActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshListView;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings rows: version, payment password, setting a first login password, unbinding WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Throws NullPointerException when no request with funcNo was recorded, so it is only called
     * once the request is known to have been sent.
     */
    private static String param(String funcNo, String name) {
        return server.last(funcNo).params.get(name);
    }

    @Before
    public void logIn() throws Exception {
        server.clear();
        MasterTestSupport.login("7");
    }

    @After
    public void logOut() throws Exception {
        // The first test sets the first-pay flag on the shared singleton, and clearing it here
        // keeps it from carrying into other tests.
        UserInfo.getUserInstance().setIsFirstPay(false);
        MasterTestSupport.logout();
    }

    @Test
    public void rowsFollowTheAccountState() throws Exception {
        // Together, app_state "1", first-pay true and pwd_type "1" make the payment row visible
        // with the "set" title, and that row then opens SetSecretActivity.
        UserInfo.getUserInstance().setApp_state("1");
        UserInfo.getUserInstance().setIsFirstPay(true);
        UserInfo.getUserInstance().setPwd_type("1");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((TextView) settings.findViewById(R.id.me_item_version_num)).getText().toString().startsWith("V"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_set_zhifu_pwd).getVisibility());
        assertEquals("设置支付密码", ((TextView) settings.findViewById(R.id.tv_zhifu_title)).getText().toString());
        settings.findViewById(R.id.rl_set_zhifu_pwd).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SetSecretActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Pins request code 101, the code the screen receives back when SetSecretActivity returns
        // its result.
        assertEquals(101, pay.requestCode);
        settings.findViewById(R.id.rl_change_password).performClick();
        assertEquals(SetLoginPsdActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The flag is read when the row is clicked, not when the screen is built, so flipping it
        // on the live screen is enough to switch the target to ModifySecretActivity.
        UserInfo.getUserInstance().setIsFirstPay(false);
        settings.findViewById(R.id.rl_set_zhifu_pwd).performClick();
        assertEquals(ModifySecretActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoginPasswordIsSetThenLoginAsked() throws Exception {
        Activity screen = Robolectric.buildActivity(SetLoginPsdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_again_password)).setText("abc124");
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc");
        assertFalse(screen.findViewById(R.id.bt_ok).isEnabled()); // the password field is watched too
        ((EditText) screen.findViewById(R.id.et_password)).setText("abc123");
        // The button is enabled even though the second field still holds "abc124", so the mismatch
        // is only reported when the button is clicked.
        assertTrue(screen.findViewById(R.id.bt_ok).isEnabled());
        // the form reads down: password, again, then 确定
        assertTrue(screen.findViewById(R.id.et_again_password).getBottom() <= screen.findViewById(R.id.bt_ok).getTop());
        // Clicking with mismatched passwords shows the password_unlikeness toast and must not send
        // 407367, which is why the next assert expects no recorded request.
        screen.findViewById(R.id.bt_ok).performClick();
        assertEquals(screen.getString(R.string.password_unlikeness), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407367"));
        ((EditText) screen.findViewById(R.id.et_again_password)).setText("abc123");
        screen.findViewById(R.id.bt_ok).performClick();
        // The request is asynchronous; peek leaves the started intent queued so the next line can
        // still take it.
        MasterTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("start_for_exit", false));
        // The user_id "7" comes from the login done before each test.
        assertEquals("7", param("407367", "user_id"));
        assertEquals("abc123", param("407367", "password"));
        assertEquals("abc123", param("407367", "repassword"));
    }

    @Test
    public void weChatBindingIsRemoved() throws Exception {
        server.answer("407220", new JSONArray("[{\"channel_type\":\"2\"}]"));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_unwarp_third_login).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The target is checked through the package manager's resolution rather than the intent's
        // component, and the same intent then builds the screen so its extras carry over.
        assertEquals(UnwarpThirdPartyLogin.class.getName(), settings.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(UnwarpThirdPartyLogin.class, open).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_pull_refresh_list)).getRefreshableView();
        // Rows load asynchronously, and the list counts its header views among its children, so a
        // data row exists only once there are more children than headers.
        MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("微信", ((TextView) row.findViewById(R.id.third_information)).getText().toString());
        row.findViewById(R.id.start_unwarp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(MasterTestSupport.waitFor(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", param("407219", "channel_type"));
        assertEquals("7", param("407219", "user_id"));
    }

    @Test
    public void rowShowingAnotherAccountUnbindsThatAccount() throws Exception {
        // Returns two bindings, channel 0 then channel 2, so the first row's view can be rebound
        // to the second position the way a scrolling list recycles views.
        server.answer("407220", new JSONArray("[{\"channel_type\":\"0\"},{\"channel_type\":\"2\"}]"));
        Activity screen = Robolectric.buildActivity(UnwarpThirdPartyLogin.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_pull_refresh_list)).getRefreshableView();
        MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, list.getChildAt(list.getHeaderViewsCount()), list); // scrolled: the QQ row's view now shows WeChat
        assertEquals("微信", ((TextView) row.findViewById(R.id.third_information)).getText().toString());
        row.findViewById(R.id.start_unwarp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Only the channel is checked: "2" shows that the recycled view's button unbinds the entry
        // it now displays, not the one it was first built for.
        MasterTestSupport.waitFor(() -> server.last("407219") != null);
        assertEquals("2", param("407219", "channel_type"));
    }
}
