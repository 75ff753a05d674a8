/*
 * Opens the settings screen and lets its startup work run on the main looper. It then taps the
 * current-version row, runs the looper again and expects the latest toast to be the one that
 * reports no update.
 */
package cn.com.norbenor.gentouwang.fragment;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Settings, "current version": the update check answers, and with no update service here it says
 *  there is no update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void checkingForAnUpdateSaysThereIsNone() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.rl_current_version).performClick();
        // A toast that the click posts appears only once the looper runs, so without this idle the
        // assertion would read an older toast or none.
        ShadowLooper.idleMainLooper();
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
    }
}
