/*
 * Runs the Getui push path from the app's own start. Once the main looper has run, PushManager has
 * a client id, and the receiver has saved that same id under "clientid" in DatabaseStorage.
 * GetuiRun.transmit then hands payload bytes to the app as if pushed. Each delivery, with or
 * without msg_type, must post one more notification whose delete intent is still live.
 */
package cn.com.norbenor.gentouwang.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.thinkive.framework.storage.DatabaseStorage;
import com.igexin.sdk.GetuiRun;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Getui push: the app's start registers for a client id, which the receiver keeps; a pass-through
 *  message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushTest {

    @Test
    public void startKeepsTheClientIdAndAMessageIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the registration posted during application start finish before the client id is
        // read.
        ShadowLooper.idleMainLooper();
        String id = PushManager.getInstance().getClientid(app);
        assertNotNull(id);
        // Equality with the stored value shows the receiver kept exactly the id PushManager handed
        // out.
        assertEquals(id, new DatabaseStorage(app).loadData("clientid"));

        // The payload is UTF-8 JSON bytes; its title must become the notification's content title.
        GetuiRun.transmit(app, "{\"msg_type\":\"3\",\"title\":\"New answer\",\"content\":\"Hi\"}".getBytes("UTF-8"));
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New answer", shadowOf(shown.get(0)).getContentTitle().toString());

        GetuiRun.transmit(app, "{\"title\":\"Notice\",\"content\":\"Hi\"}".getBytes("UTF-8")); // no msg_type: a plain notice
        ShadowLooper.idleMainLooper();
        shown = shadowOf(nm).getAllNotifications();
        // The count grows to 2 instead of staying at 1, so the second notice was posted under a
        // different id or tag and did not replace the first.
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            assertFalse(shadowOf(n.deleteIntent).isCanceled()); // swiping either away still resets its count
        }
    }
}
