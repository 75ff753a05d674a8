/*
 * Opens MyOptionActivity while no server answers and polls until the no_net_ll view shows with a
 * non-empty reason in error_info_tv.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.MyOptionActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A list screen whose server cannot be reached shows its "no network" view with the reason. */
@RunWith(RobolectricTestRunner.class)
public class MyOptionNoNetworkTest {

    @BeforeClass
    public static void serverGone() {
        // the address points at a port nobody answers on any more
        StandInServer.start().stop();
    }

    @Test
    public void unreachableServerShowsNoNetworkView() throws Exception {
        MyOptionActivity screen = Robolectric.buildActivity(MyOptionActivity.class).setup().get();
        View noNet = screen.findViewById(R.id.no_net_ll);
        // 500 rounds of 20 ms idle and 20 ms sleep allow about 10 seconds for the failed
        // connection to reach the screen.
        for (int i = 0; i < 500 && noNet.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, noNet.getVisibility());
        // Only the presence of a reason is checked, not its wording.
        assertTrue(((TextView) screen.findViewById(R.id.error_info_tv)).getText().length() > 0);
    }
}
