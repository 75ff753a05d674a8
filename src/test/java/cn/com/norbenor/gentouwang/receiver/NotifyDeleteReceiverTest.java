package cn.com.norbenor.gentouwang.receiver;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.activities.register.UserRegisterAgreeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped notification opens its screen while the app runs, else the main screen's message tab. */
@RunWith(RobolectricTestRunner.class)
public class NotifyDeleteReceiverTest {

    private Intent tap(int type) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.com.norbenor.gentouwang.receiver.click.notify")
                .setClass(app, NotifyDeleteReceiver.class).putExtra("type", type));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapWhileNotRunningOpensMessageTab() {
        Intent opened = tap(4);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("item", -1));
    }

    @Test
    public void tapWhileRunningOpensTheNotifiedScreen() {
        Robolectric.buildActivity(UserRegisterAgreeActivity.class).setup();
        Intent opened = tap(4);
        assertEquals("cn.com.norbenor.gentouwang.master.activities.TradeTipsListActivity",
                opened.getComponent().getClassName());
        assertEquals(-1, opened.getIntExtra("item", -1));
    }
}
