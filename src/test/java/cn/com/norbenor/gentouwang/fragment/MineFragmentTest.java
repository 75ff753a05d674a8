/*
 * Checks the Me tab of the main screen with nobody logged in: an item that needs a user starts the
 * login action, while feedback opens its own screen straight away. UserInfo is cleared first so
 * the outcome does not depend on a login left over from an earlier test.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.content.Intent;

import com.android.thinkive.framework.CoreApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.FeedBackOpinionsActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import cn.com.norbenor.gentouwang.OpenScreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "Me" tab of the main screen: items need a login, feedback does not. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    public void loggedOutItemsAskForLoginAndFeedbackOpens() {
        UserInfo.getUserInstance().clearUserInfo();
        // The item extra of 4 is what these tests pass to bring up the Me tab.
        Intent intent = new Intent(CoreApplication.getInstance(), MainActivity.class).putExtra("item", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work posted during setup so that the tab's views exist before they are looked
        // up.
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.me_item_opinion).performClick();
        assertEquals("cn.com.norbenor.action.login", shadowOf(main).getNextStartedActivity().getAction());

        main.findViewById(R.id.me_item_feedback).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackOpinionsActivity.class.getName(), feedback.getComponent().getClassName());
        // The isRead value held by MineFragment is handed to the feedback screen as a string
        // extra.
        assertEquals(MineFragment.isRead, feedback.getStringExtra("isRead"));
    }
}
