/*
 * Opens WebActivity with an action intent and a local asset URL, then takes the H5Bridge that the
 * activity registered on its WebView under the name external. The test sends it JSON messages the
 * way a page script would, and each message's msgId picks the handler. The tests cover the user
 * lookup, a title change, a wallet launch, and a share whose outcome comes back to the page as
 * evaluated JavaScript.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.thinkive.framework.message.H5Bridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.com.norbenor.gentouwang.master.R;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in the master web screen asks for the user, sets the title, opens the wallet, shares. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageTalksToTheAppThroughTheBridge() throws Exception {
        login("61");
        Intent open = new Intent("cn.com.norbenor.action.master.WebActivity");
        open.putExtra("url", "file:///android_asset/none.html");
        // The title extra sets the starting title, which message 70001 replaces later.
        open.putExtra("title", "投顾大赛");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        H5Bridge bridge = (H5Bridge) shadowOf(web.getWebView()).getJavascriptInterface("external");

        // msgId 70003 answers synchronously with a results array whose first entry holds the
        // logged-in user's id, 61 here.
        JSONObject user = new JSONObject(bridge.sendMessage("{\"msgId\":70003}"));
        assertEquals("61", user.getJSONArray("results").getJSONObject(0).getString("user_id"));

        bridge.sendMessage("{\"msgId\":70001,\"content\":{\"title\":\"大赛规则\"}}");
        // The title change goes through the main looper, which is idled before the view is read.
        ShadowLooper.idleMainLooper();
        assertEquals("大赛规则", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // msgId 70005 starts WalletsActivity right away, with no reply to wait for.
        bridge.sendMessage("{\"msgId\":70005}");
        Intent wallet = shadowOf(web).getNextStartedActivity();
        assertEquals(WalletsActivity.class.getName(), wallet.getComponent().getClassName());
    }

    @Test
    public void pageSharesToWeChatAndHearsTheOutcome() throws Exception {
        // Sets the share library to report success for the Wechat platform; reset at the end
        // undoes this for later tests.
        cn.sharesdk.framework.ShareSDKRun.shareSucceeds(cn.sharesdk.wechat.friends.Wechat.NAME);
        Intent open = new Intent("cn.com.norbenor.action.master.WebActivity").putExtra("url", "file:///android_asset/none.html");
        final WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        H5Bridge bridge = (H5Bridge) shadowOf(web.getWebView()).getJavascriptInterface("external");
        JSONObject answer = new JSONObject(bridge.sendMessage("{\"msgId\":50230,\"content\":{\"shareTypeList\":\"22\","
                + "\"title\":\"观点\",\"content\":\"看多\",\"link\":\"http://127.0.0.1/v\",\"imgUrl\":\"\"}}"));
        // error_no 1 is the reply returned at once; the share outcome is checked separately below.
        assertEquals(1, answer.getInt("error_no"));
        assertTrue(cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor(() -> {
            // The outcome reaches the page as evaluated JavaScript that carries msgId 50232 and
            // flag 1. It is polled because the share completes asynchronously.
            String js = shadowOf(web.getWebView()).getLastEvaluatedJavascript();
            return js != null && js.contains("50232") && js.contains("\"flag\":\"1\"");
        }));
        cn.sharesdk.framework.ShareSDKRun.reset(); // later tests see no platform set to succeed
    }
}
