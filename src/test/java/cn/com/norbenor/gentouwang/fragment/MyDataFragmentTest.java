/*
 * Checks the profile settings screen against a StandInServer shared by the class. Before each test
 * the server's record is cleared, user 7 is logged in, any saved WeChat login is removed and the
 * 407061 answer is queued. The screen is then opened and waited on until the signature "长线" and
 * the gender "男" from that answer show. Each test drives one edit and reads the request it caused
 * back through param. Screens that the profile starts are built or answered by hand.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MeDataSettingActivity;
import cn.com.norbenor.gentouwang.activities.WriteMySignActivity;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile page: signature, gender, avatar from the gallery, WeChat avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyDataFragmentTest {
    private static StandInServer server;
    /**
     * Profile screen, opened fresh in openProfile for every test.
     */
    private MeDataSettingActivity profile;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Reads one parameter of the latest request for a function number. last returns null when no
     * such request was made, so this throws unless the caller waited with waitForRequest first.
     */
    private static String param(String funcNo, String name) {
        return server.last(funcNo).params.get(name);
    }

    @Before
    public void openProfile() throws Exception {
        // Clearing keeps a request from an earlier test from being taken for this one's; the
        // assertNull on 407063 relies on that.
        server.clear();
        MasterTestSupport.login("7");
        // With no saved WeChat login the WeChat avatar is refused at first.
        new DatabaseStorage(CoreApplication.getInstance()).removeData("thirdpartylogin");
        // sex 1 is shown as "男" and user_intro as the signature.
        server.answer("407061", new JSONArray("[{\"nick_name\":\"股神\",\"sex\":\"1\",\"user_intro\":\"长线\",\"smallImage\":\"\"}]"));
        profile = Robolectric.buildActivity(MeDataSettingActivity.class).setup().get();
        final TextView sign = (TextView) profile.findViewById(R.id.me_sign_title);
        // The result of the wait is not asserted; the gender assertion below fails instead if the
        // answer never arrived.
        MasterTestSupport.waitFor(() -> "长线".contentEquals(sign.getText()));
        assertEquals("男", ((TextView) profile.findViewById(R.id.tv_item_sex)).getText().toString());
    }

    @After
    public void logOut() throws Exception {
        MasterTestSupport.logout();
    }

    /**
     * Waits until any request for the function number has been recorded. The result is not
     * checked, so a missing request shows up as the exception in param.
     */
    private void waitForRequest(final String funcNo) throws Exception {
        MasterTestSupport.waitFor(() -> server.last(funcNo) != null);
    }

    @Test
    public void signatureIsSentAndShown() throws Exception {
        profile.findViewById(R.id.write_my_sign).performClick();
        // The signature editor is opened for a result, with the current signature in the sign
        // extra.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(WriteMySignActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("长线", edit.intent.getStringExtra("sign"));
        WriteMySignActivity editor = Robolectric.buildActivity(WriteMySignActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.sign)).setText("价值投资");
        // The first save is refused with code -1; its message is shown as a toast and the editor
        // stays open.
        server.answerError("407062", "-1", "签名未通过审核");
        ((TitleBar) editor.findViewById(R.id.bar)).getRightBtn().performClick();
        assertTrue(MasterTestSupport.waitFor(() -> "签名未通过审核".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(editor.isFinishing()); // a refused signature is not handed back
        // An empty answer counts as success, so the second save finishes the editor.
        server.answer("407062", new JSONArray());
        ((TitleBar) editor.findViewById(R.id.bar)).getRightBtn().performClick();
        assertTrue(MasterTestSupport.waitFor(editor::isFinishing)); // the new signature goes back once saved
        // The editor's result is delivered by hand, and the profile shows the new signature taken
        // from it.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("价值投资", ((TextView) profile.findViewById(R.id.me_sign_title)).getText().toString());
        // Both saves sent intro "价值投资"; last returns the second one.
        waitForRequest("407062");
        assertEquals("价值投资", param("407062", "intro"));
    }

    @Test
    public void chosenGenderIsSentAndShown() throws Exception {
        profile.findViewById(R.id.sex_choose_rl).performClick();
        // Choosing rl_girl in the dialog shows "女" at once and sends sex 2 through 407062.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_girl).performClick();
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_item_sex)).getText().toString());
        waitForRequest("407062");
        assertEquals("2", param("407062", "sex"));
    }

    @Test
    public void galleryPictureIsCroppedAndUploaded() throws Exception {
        // The smallImage of the 407245 answer is what ends up in UserInfo after the upload.
        server.answer("407245", new JSONArray("[{\"smallImage\":\"http://127.0.0.1/s.jpg\",\"bigImage\":\"http://127.0.0.1/b.jpg\"}]"));
        profile.findViewById(R.id.me_info_photo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // -1 is Activity.RESULT_OK; the picked content Uri makes the screen ask for a crop next.
        shadowOf(profile).receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // An 8 by 8 bitmap returned in the data extra is enough for the screen to encode and
        // upload.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop.intent, -1, new Intent().putExtra("data", photo));
        waitForRequest("407245");
        // The image is sent as a data URI carrying a JPEG base64 prefix.
        assertTrue(param("407245", "image").startsWith("data:image/jpg;base64,"));
        assertEquals("7", param("407245", "user_id"));
        assertTrue(MasterTestSupport.waitFor(() -> "http://127.0.0.1/s.jpg".equals(UserInfo.getUserInstance().getSamllImage())));
    }

    @Test
    public void weChatAvatarNeedsAWeChatLogin() throws Exception {
        profile.findViewById(R.id.me_info_photo).performClick();
        TextView weixin = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.weixin);
        weixin.performClick();
        // Without a saved thirdpartylogin the tap only shows this toast and sends nothing.
        assertEquals("请先点击微信登录", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407063"));

        // Once a record with smallImage exists, the same tap sends that URL as both smallImage and
        // bigImage.
        new DatabaseStorage(CoreApplication.getInstance()).saveData("thirdpartylogin", "{\"smallImage\":\"http://127.0.0.1/wx.jpg\"}");
        weixin.performClick();
        waitForRequest("407063");
        assertEquals("http://127.0.0.1/wx.jpg", param("407063", "smallImage"));
        assertEquals("http://127.0.0.1/wx.jpg", param("407063", "bigImage"));
    }

    @Test
    public void profileWithoutSignatureIsStillShown() throws Exception {
        // This answer has no user_intro or smallImage and replaces the one queued in openProfile;
        // the new screen must still show sex 2 as "女".
        server.answer("407061", new JSONArray("[{\"nick_name\":\"股神\",\"sex\":\"2\"}]"));
        MeDataSettingActivity other = Robolectric.buildActivity(MeDataSettingActivity.class).setup().get();
        final TextView sex = (TextView) other.findViewById(R.id.tv_item_sex);
        assertTrue(MasterTestSupport.waitFor(() -> "女".contentEquals(sex.getText())));
    }
}
