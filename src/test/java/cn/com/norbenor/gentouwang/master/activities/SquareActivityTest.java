package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: the Q&A square's two tabs and its filter; the filter applies to the tab on screen. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void rightTabFilterAskesForRewardedQuestions() throws Exception {
        login("51");
        final SquareActivity square = Robolectric.buildActivity(SquareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)).setup().get();
        assertTrue(waitFor(() -> server.last("407384") != null));
        assertEquals("2", server.last("407384").params.get("is_free"));

        square.findViewById(R.id.rb_right).performClick();
        square.findViewById(R.id.tv_right).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        server.clear();
        ((ViewGroup) filter.getContentView()).getChildAt(1).performClick();
        assertEquals("悬赏", ((TextView) square.findViewById(R.id.tv_right)).getText().toString());
        assertTrue(waitFor(() -> server.last("407385") != null));
        assertEquals("1", server.last("407385").params.get("is_free"));
    }
}
