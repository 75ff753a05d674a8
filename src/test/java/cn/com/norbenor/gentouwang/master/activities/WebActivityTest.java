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
import static org.robolectric.Shadows.shadowOf;

/** Jobs 61 and the H5 handlers: a page in the master web screen asks for the user, sets the title, opens the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageTalksToTheAppThroughTheBridge() throws Exception {
        login("61");
        Intent open = new Intent("cn.com.norbenor.action.master.WebActivity");
        open.putExtra("url", "file:///android_asset/none.html");
        open.putExtra("title", "投顾大赛");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        H5Bridge bridge = (H5Bridge) shadowOf(web.getWebView()).getJavascriptInterface("external");

        JSONObject user = new JSONObject(bridge.sendMessage("{\"msgId\":70003}"));
        assertEquals("61", user.getJSONArray("results").getJSONObject(0).getString("user_id"));

        bridge.sendMessage("{\"msgId\":70001,\"content\":{\"title\":\"大赛规则\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals("大赛规则", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        bridge.sendMessage("{\"msgId\":70005}");
        Intent wallet = shadowOf(web).getNextStartedActivity();
        assertEquals(WalletsActivity.class.getName(), wallet.getComponent().getClassName());
    }
}
