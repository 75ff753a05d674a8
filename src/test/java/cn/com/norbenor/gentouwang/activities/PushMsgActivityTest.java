/*
 * Checks the push-settings list against a test server: 407267 lists two message types, both on,
 * and 407229 answers any flip. Tapping the first row's switch must send is_push 0 for type 2 and
 * show the off drawable once the reply is handled. The row is then bound again in place, and then
 * bound to position 1. A tap must then flip type 3, which shows that the click acts on the
 * position currently bound.
 */
package cn.com.norbenor.gentouwang.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push settings: each message type shows its switch; a tap asks the server to flip it (407229). */
@RunWith(RobolectricTestRunner.class)
public class PushMsgActivityTest {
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
     * Robolectric records which resource id a drawable was created from, which lets the test
     * compare the icon directly with R.drawable ids.
     */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchFlipsAfterTheServerAgrees() throws Exception {
        server.answer("407267", new JSONArray("[{\"msg_type\":\"2\",\"remind_type\":\"观点评论\",\"is_push\":\"1\"},"
                + "{\"msg_type\":\"3\",\"remind_type\":\"问答\",\"is_push\":\"1\"}]"));
        server.answer("407229", new JSONArray("[{}]"));
        PushMsgActivity screen = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.push_list);
        // Up to about 6 seconds of looper idling and real sleeps, with a 480x800 layout each round
        // so the list creates its first child.
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        ImageView toggle = (ImageView) list.getChildAt(0).findViewById(R.id.iv_kaiguang);
        assertEquals(R.drawable.kaiguan_kai, shown(toggle));
        toggle.performClick();
        // Waits while the icon still shows on, because it only changes after the 407229 reply is
        // handled.
        for (int i = 0; i < 300 && shown(toggle) == R.drawable.kaiguan_kai; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(R.drawable.kaiguan_guan, shown(toggle));
        // is_push 0 is the flip of the listed 1, and msg_type 2 is the first row's type.
        assertEquals("0", server.last("407229").params.get("is_push"));
        assertEquals("2", server.last("407229").params.get("msg_type"));

        View row = list.getChildAt(0);
        // Rebinding the same position must keep the switch off rather than restoring the listed
        // is_push 1.
        list.getAdapter().getView(0, row, list); // redrawn: still off
        assertEquals(R.drawable.kaiguan_guan, shown(toggle));
        // The same views now hold position 1, so toggle is type 3's switch, and the next click
        // must send type 3.
        list.getAdapter().getView(1, row, list); // scrolled: the view now shows the second type, which is on
        toggle.performClick();
        // Polls until the latest 407229 request carries msg_type 3, which means the second tap's
        // request has been recorded.
        for (int i = 0; i < 300 && !"3".equals(server.last("407229").params.get("msg_type")); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("3", server.last("407229").params.get("msg_type"));
        // 0 again, because type 3 was listed as on.
        assertEquals("0", server.last("407229").params.get("is_push"));
    }
}
