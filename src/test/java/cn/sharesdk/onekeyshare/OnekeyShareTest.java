/*
 * share() opens the app's share dialog from a fresh activity with Wechat and WechatMoments hidden,
 * checks that only QQ and QZone remain in that order, and clicks the given row. It then polls up
 * to about 5 seconds for the ShareCallback and returns "done", "error" or "cancel" plus the
 * platform name, or null. ShareSDKRun decides each platform's outcome: without shareSucceeds a
 * platform reports an error, as the QQ test shows.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDKRun;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalvirex.ShareManager.interfaces.ShareCallback;
import com.jalvirex.ShareManager.util.ShareAppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's share dialog lists only the platforms the page did not hide, and the chosen
 *  platform's result reaches the page's ShareCallback. */
@RunWith(RobolectricTestRunner.class)
public class OnekeyShareTest {

    @After
    public void reset() {
        // The ShareSDKRun outcomes persist between tests, so a success set for one test would
        // otherwise leak into the next.
        ShareSDKRun.reset();
    }

    private String share(int item) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // An AtomicReference because the callback may run on another thread while the polling loop
        // reads the value.
        final AtomicReference<String> result = new AtomicReference<>();
        ShareAppUtil.showShareDilog(page, "Title", "Text", "http://127.0.0.1/d", 0, new ShareCallback() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                result.set("done " + platform.getName());
            }

            public void onError(Platform platform, int action, Throwable t) {
                result.set("error " + platform.getName());
            }

            public void onCancel(Platform platform, int action) {
                result.set("cancel " + platform.getName());
            }
        }, Arrays.asList(Wechat.NAME, WechatMoments.NAME));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // Row order matters: share(0) picks QQ and share(1) picks QZone.
        assertArrayEquals(new CharSequence[]{QQ.NAME, QZone.NAME}, items);
        shadowOf(dialog).clickOnItem(item);
        // 250 rounds of 20 ms; a timeout returns null, so the caller's assertEquals fails showing
        // null.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void sharedWhereThePlatformTakesIt() throws Exception {
        // Only QZone is set to succeed, so a result from any other platform would not read "done
        // QZone".
        ShareSDKRun.shareSucceeds(QZone.NAME);
        assertEquals("done QZone", share(1));
    }

    @Test
    public void noPlatformClientMeansAnError() throws Exception {
        // Nothing is set to succeed, so QQ must report an error.
        assertEquals("error QQ", share(0));
    }
}
