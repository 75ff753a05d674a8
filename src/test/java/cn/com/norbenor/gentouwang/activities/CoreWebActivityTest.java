/*
 * Drives WebActivity under Robolectric with an intent carrying a title and a page. The test then
 * reaches the MasterStandingsCurveWebFragment inside it to read the WebView's last loaded URL and
 * the object registered as the "external" JavaScript interface. JSON messages with a msgId are
 * pushed through that H5Bridge, as the page itself would, and their effect is read from the
 * activity's started intents and finishing state. The second test only checks the title bar when
 * the title is empty.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.thinkive.framework.message.H5Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MasterStandingsCurveWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 module screen: loads the page it is given, a page asks an adviser a question and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class CoreWebActivityTest {

    @Test
    public void pageOpensAskScreenAndClosesItself() throws Exception {
        // The page address goes in "pageCode", with "param" beside it, and the assertion below
        // shows the WebView loads that address; the second test sends its address under "url"
        // instead.
        Intent open = new Intent("cn.com.norbenor.action.WebActivity").putExtra("title", "老王的持仓")
                .putExtra("pageCode", "http://127.0.0.1/m/positionInfo.html").putExtra("param", "userId=8");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("老王的持仓", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        MasterStandingsCurveWebFragment page = (MasterStandingsCurveWebFragment)
                web.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        WebView view = page.getWebView();
        assertEquals("http://127.0.0.1/m/positionInfo.html", shadowOf(view).getLastLoadedUrl());
        H5Bridge bridge = (H5Bridge) shadowOf(view).getJavascriptInterface("external");

        // msgId 50105 carries a content object whose userId and name come out of the started
        // intent as plann_id and choose_person_name, so a change to either key mapping fails here.
        bridge.sendMessage("{\"msgId\":50105,\"content\":{\"name\":\"老王\",\"userId\":\"8\"}}");
        Intent ask = shadowOf(web).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("8", ask.getStringExtra("plann_id"));
        assertEquals("老王", ask.getStringExtra("choose_person_name"));

        // msgId 50500 has no content at all; only isFinishing is checked, so the screen has to
        // call finish and not merely hide its views.
        bridge.sendMessage("{\"msgId\":50500}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void untitledPageHidesTheWholeBar() throws Exception {
        Intent open = new Intent("cn.com.norbenor.action.WebActivity").putExtra("title", "").putExtra("url", "http://127.0.0.1/m/match.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        // isShown is false when any ancestor is hidden, so checking tv_back is enough to show that
        // the whole bar is gone.
        assertFalse(web.findViewById(R.id.tv_back).isShown()); // back and right button go with the bar
    }
}
