/*
 * Tests sharing through ShareAppUtil and ShareUtilToUse, and third-party sign-in through
 * ThirdPartyLogin. ShareSDKRun scripts which platforms succeed and what sign-in returns, and it is
 * reset after every test. A share opens an AlertDialog that lists the platforms. choose clicks the
 * item whose text equals the platform name, then pumps the main looper until the Result callback
 * records an outcome. A platform that has not been scripted to succeed reports an error. The
 * sign-in tests build MobUIShell from the host's next started intent, set the platform flag, and
 * wait for the listener to be called or for the page to finish.
 */
package com.jalvirex.ShareManager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import cn.sharesdk.demo.wxapi.ThirdPartyLogin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDKRun;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvirex.ShareManager.interfaces.OnLoginListener;
import com.jalvirex.ShareManager.interfaces.ShareCallback;
import com.mob.tools.MobUIShell;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through the share dialog and signing in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppUtilTest {

    @After
    public void reset() {
        // ShareSDKRun keeps its scripted results across tests, so they are cleared to stop one
        // test's success from reaching the next.
        ShareSDKRun.reset();
    }

    /** Records the share result: "complete", "error" or "cancel". */
    static class Result implements ShareCallback, cn.sharesdk.framework.PlatformActionListener {
        String outcome;

        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            outcome = "complete";
        }

        public void onError(Platform platform, int action, Throwable t) {
            outcome = "error";
        }

        public void onCancel(Platform platform, int action) {
            outcome = "cancel";
        }
    }

    /**
     * Repeats 20 ms steps at most 300 times, about six seconds of sleep, until holder[0] is set;
     * on timeout it returns quietly and leaves the caller's assertions to fail.
     */
    private static void idleUntil(Object[] holder) throws Exception {
        for (int i = 0; i < 300 && holder[0] == null; i++) {
            // idleFor moves the paused looper's clock forward so delayed posts run, while the
            // sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Result shareTo(Activity host, String platform, String link) throws Exception {
        final Result result = new Result();
        ShareAppUtil.showShareDilog(host, "我的名片", "", link, 0, result);
        return choose(platform, result);
    }

    private static Result choose(String platform, Result result) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their text against names such as Wechat.NAME; if none matches,
            // nothing is clicked and the loop below runs out with outcome still null.
            if (platform.equals(items.getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        for (int i = 0; i < 300 && result.outcome == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void sharesALinkWithTheAppIconThroughTheDialog() throws Exception {
        ShareSDKRun.shareSucceeds(Wechat.NAME);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("complete", shareTo(host, Wechat.NAME, "http://127.0.0.1/card").outcome);
        // The share must have written the image to the path in ShareAppUtil.TEST_IMAGE, and the
        // file must not be empty.
        assertTrue(new File(ShareAppUtil.TEST_IMAGE).length() > 0);
    }

    @Test
    public void sharesAScreenshotOfTheStockPage() throws Exception {
        ShareSDKRun.shareSucceeds(QQ.NAME);
        // The screenshot is written to external storage, so storage must report mounted for the
        // file check below.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        ShareUtilToUse.showShare(host, "平安银行", "", "http://127.0.0.1/stock", result);
        assertEquals("complete", choose(QQ.NAME, result).outcome);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sharemanager/sharemanager_quotatinonshare.png").length() > 0);
    }

    @Test
    public void refusesAnEmptyLinkAndReportsAFailedShare() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty link is refused with a toast before any dialog opens.
        ShareAppUtil.showShareDilog(host, "t", "c", "", 0, new Result());
        assertEquals("下载链接为空，不能分享", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // WeChat was not scripted to succeed in this test, so a share through the dialog ends in
        // error.
        assertEquals("error", shareTo(host, Wechat.NAME, "http://127.0.0.1/card").outcome);
    }

    @Test
    public void sharesAWebPageStraightToTheChosenPlatform() throws Exception {
        ShareSDKRun.shareSucceeds(QQ.NAME);
        // sharePlat is not given an activity; one is built and resumed before it is called.
        Robolectric.buildActivity(Activity.class).setup();
        Result toQq = new Result();
        ShareAppUtil.sharePlat(QQ.NAME, "观点", "内容", "http://127.0.0.1/view", "", toQq);
        Result toWechat = new Result();
        ShareAppUtil.sharePlat(Wechat.NAME, "观点", "内容", "http://127.0.0.1/view", "", toWechat);
        // Both shares run at the same time; the loop waits until each has reported or the steps
        // run out.
        for (int i = 0; i < 300 && (toQq.outcome == null || toWechat.outcome == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("complete", toQq.outcome);
        // Only QQ was scripted to succeed, so WeChat reports an error.
        assertEquals("error", toWechat.outcome);
    }

    @Test
    public void weChatSignInHandsTheAccountToTheLoginPage() throws Exception {
        HashMap<String, String> account = new HashMap<String, String>();
        account.put("userID", "wx-openid");
        account.put("token", "tk");
        account.put("unionid", "u1");
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("nickname", "老王");
        profile.put("headimgurl", "http://127.0.0.1/h.png");
        // Scripts the WeChat sign-in to return this account and profile.
        ShareSDKRun.signIn(Wechat.NAME, account, profile);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the anonymous listener can hand its argument back to the test.
        final Object[] signedIn = new Object[1];
        ThirdPartyLogin login = new ThirdPartyLogin();
        login.setSignupListener(new OnLoginListener() {
            public boolean onSignin(HashMap<String, String> platform, JSONObject res) {
                signedIn[0] = platform;
                return true;
            }
        });
        // show starts MobUIShell from the host, so the page is built here from that started
        // intent.
        login.show(host);
        Intent shell = shadowOf(host).getNextStartedActivity();
        MobUIShell page = Robolectric.buildActivity(MobUIShell.class, shell).setup().get();
        // The platform is chosen only after the page exists, and that choice starts the sign-in.
        login.setPlatformFlag(Wechat.NAME);
        idleUntil(signedIn);
        @SuppressWarnings("unchecked")
        HashMap<String, String> values = (HashMap<String, String>) signedIn[0];
        // The listener receives the account mapped to login fields: channel_type is 2 in this
        // WeChat case, userID becomes login_uid, nickname becomes nick_name, and unionid is passed
        // through unchanged.
        assertEquals("2", values.get("channel_type"));
        assertEquals("wx-openid", values.get("login_uid"));
        assertEquals("老王", values.get("nick_name"));
        assertEquals("u1", values.get("unionid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedSignInToastsAndClosesThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyLogin login = new ThirdPartyLogin();
        login.show(host);
        MobUIShell page = Robolectric.buildActivity(MobUIShell.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // QQ has no scripted sign-in after the reset, so the sign-in fails, the page finishes, and
        // a toast reports it.
        login.setPlatformFlag(QQ.NAME);
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
