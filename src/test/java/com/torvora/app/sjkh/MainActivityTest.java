package com.torvora.app.sjkh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.norbenor.gentouwang.master.message.Message70002;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account opening with a partner: the H5 message 70002 and the deep link open the partner's pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns null when the message starts nothing; the empty-URL case relies on this.
     */
    private Intent openAccount(String companyName) throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        new Message70002().handlerMessage(web, new AppMessage(70002, new JSONObject().put("companyName", companyName)));
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void hengtaiOpensThePartnerPageWithTheUsersMobile() throws Exception {
        // The partner page URL is read from preferences, so the WebView's loaded URL below starts
        // from it.
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "hengtai", "http://127.0.0.1:1/kh/index.html");
        // The logged-in user's login id is expected back as the mobileNo query parameter.
        UserInfo.getUserInstance().setLogin_id("13800000000");
        Intent intent = openAccount("hengtai");
        // The intent is implicit, addressed only by this action. The next check proves the
        // manifest resolves it to MainActivity.
        assertEquals("com.torvora.app.sjkh.MainActivity", intent.getAction());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        MainActivity page = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/kh/index.html", loaded.getPath());
        // MainActivity appends type 0 and a fixed channel next to mobileNo, while keeping the
        // stored URL's path.
        assertEquals("0", loaded.getQueryParameter("type"));
        assertEquals("gentouwang", loaded.getQueryParameter("channel"));
        assertEquals("13800000000", loaded.getQueryParameter("mobileNo"));
    }

    @Test
    public void zhonghangOpensItsChannelPageOnlyWhenConfigured() throws Exception {
        // With an empty channel URL the message starts nothing.
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "zhonghang_channel_url", "");
        assertNull(openAccount("zhonghang"));
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "zhonghang_channel_url", "http://127.0.0.1:1/zh");
        Intent intent = openAccount("zhonghang");
        assertEquals(cn.com.norbenor.gentouwang.master.activities.WebActivity.class.getName(), intent.getComponent().getClassName());
        // Once configured, the URL is passed to WebActivity unchanged in the url extra.
        assertEquals("http://127.0.0.1:1/zh", intent.getStringExtra("url"));
    }

    @Test
    public void deepLinkPassesItsQueryAndRejectsABadType() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sjkh://open?type=1&mobileNo=13900000000&channel=wx&prodCode=A1"))).setup().get();
        Intent intent = shadowOf(scheme).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // type is parsed into an int extra; the -1 default would show that it was missing or not
        // an int.
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals("13900000000", intent.getStringExtra("mobileNo"));
        assertEquals("A1", intent.getStringExtra("prodCode"));
        assertTrue(scheme.isFinishing());

        // A non-numeric type starts nothing, but the activity still finishes.
        SchemeActivity bad = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sjkh://open?type=x"))).setup().get();
        assertNull(shadowOf(bad).getNextStartedActivity());
        assertTrue(bad.isFinishing());
    }
}
