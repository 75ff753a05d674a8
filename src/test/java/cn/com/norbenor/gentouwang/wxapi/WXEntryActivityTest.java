/*
 * Checks the WeChat entry point. The manifest must export the package's .wxapi.WXEntryActivity so
 * WeChat can start it. A get-message request must make the activity start the package's launch
 * activity. A show-message request carrying a WXAppExtendObject must toast its extInfo unchanged.
 */
package cn.com.norbenor.gentouwang.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests from the WeChat app: WeChat may start the exported entry, which launches this app. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aWeChatRequestLaunchesTheApp() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The component name is derived from the running package name, so the check follows the
        // package the app is built under.
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"), PackageManager.GET_META_DATA);
        assertTrue("WeChat can start it", entry.exported);

        // create() alone is enough, because both callbacks are called directly and not through an
        // incoming intent.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        activity.onGetMessageFromWXReq(new WXMediaMessage());
        Intent launch = shadowOf(activity).getNextStartedActivity();
        Intent expected = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // Only the component is compared; flags or extras on the started intent may differ from
        // the launch intent.
        assertEquals(expected.getComponent(), launch.getComponent());

        WXMediaMessage show = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "来自微信";
        show.mediaObject = extend;
        activity.onShowMessageFromWXReq(show);
        // The toast text must equal extInfo exactly, so no prefix or formatting may be added.
        assertEquals("来自微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
