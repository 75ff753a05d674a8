/*
 * Sends the click-notify broadcast straight to NotifyDeleteReceiver with a type extra, then reads
 * the activity the application started next. Building UserRegisterAgreeActivity beforehand is what
 * makes the app count as running. Without it, both types 4 and 12 open MainActivity with item 2.
 * With it, type 4 opens TradeTipsListActivity. The last test builds its tap intent through
 * PushDemoReceiver.createIntent, so the extras are the ones a real push notification carries.
 */
package cn.com.norbenor.gentouwang.receiver;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.activities.register.UserRegisterAgreeActivity;
import cn.com.norbenor.gentouwang.master.activities.SquareActivity;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped notification opens its screen while the app runs, else the main screen's message tab. */
@RunWith(RobolectricTestRunner.class)
public class NotifyDeleteReceiverTest {

    /**
     * setClass makes the broadcast explicit, so only NotifyDeleteReceiver gets it. Idling runs
     * onReceive before the started activity is read, which is null if nothing was started.
     */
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
        // The default -1 separates a missing item extra from a real tab index.
        assertEquals(2, opened.getIntExtra("item", -1));
        assertEquals(MainActivity.class.getName(), tap(12).getComponent().getClassName()); // a live-room notice too
    }

    @Test
    public void tapWhileRunningOpensTheNotifiedScreen() {
        // setup() takes the activity through its start, and that is what the receiver must see as
        // a running app.
        Robolectric.buildActivity(UserRegisterAgreeActivity.class).setup();
        Intent opened = tap(4);
        // Compared by class name, so the test does not need to reference the activity class.
        assertEquals("cn.com.norbenor.gentouwang.master.activities.TradeTipsListActivity",
                opened.getComponent().getClassName());
        // The item extra belongs only to the MainActivity path.
        assertEquals(-1, opened.getIntExtra("item", -1));
    }

    @Test
    public void tapOnSeveralAnswersOpensTheSquareOfASquareQuestion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UserRegisterAgreeActivity.class).setup();
        // With this count at 2 and square_ques "1" in the extras, the tap must lead to
        // SquareActivity.
        MasterStorage.getInstance().saveData("notify_qa_number", "2"); // a second answer came in
        PushDemoReceiver push = new PushDemoReceiver();
        // createIntent is called without any broadcast having reached this receiver, so its
        // context is set by hand.
        push.mContext = app;
        // createIntent returns a PendingIntent; getSavedIntent unwraps the Intent inside it so the
        // test can broadcast it itself.
        Intent tapped = shadowOf(push.createIntent(new JSONObject("{\"msg_type\":\"1\",\"title\":\"新回答\","
                + "\"ex_data\":{\"is_ques\":\"1\",\"ques_user_id\":\"9\",\"ques_id\":\"55\",\"square_ques\":\"1\"}}"))).getSavedIntent();
        app.sendBroadcast(tapped);
        ShadowLooper.idleMainLooper();
        assertEquals(SquareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
