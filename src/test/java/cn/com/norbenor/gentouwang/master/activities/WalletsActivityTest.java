/*
 * Drives WalletsActivity and CoinActivity under Robolectric against a local server that is started
 * once for the whole class and stopped after it, so all tests share its canned replies and
 * recorded requests. Each test logs in a user id and registers the reply for a request code where
 * the screen needs one. It builds the activity with setup() so the full start-up lifecycle runs,
 * then waits for the asynchronous reply to reach the views before checking text, layout and the
 * next started activity.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet shows the user's cash and coin balances (407207); an adviser's mall guide shows once. */
@RunWith(RobolectricTestRunner.class)
public class WalletsActivityTest {
    /**
     * Shared by every test in the class. answer(code, rows) sets the reply for a request code, and
     * last(code) gives the most recent request sent with that code, or null if none was sent.
     */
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
    public void walletShowsBalances() throws Exception {
        login("21");
        // The balance reply carries money 12.5 and vc_money 300, so the coin view is expected to
        // begin with 300 and the cash view to read 12.5 followed by its unit.
        server.answer("407207", new JSONArray("[{\"money\":\"12.5\",\"vc_money\":\"300\",\"wd_num\":\"1\"}]"));
        final WalletsActivity wallet = Robolectric.buildActivity(WalletsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup().get();
        final TextView coins = (TextView) wallet.findViewById(R.id.tv_bi);
        // The reply lands asynchronously, so the coin text is polled rather than read straight
        // after setup; startsWith allows for any suffix after the number.
        assertTrue(waitFor(() -> coins.getText().toString().startsWith("300")));
        assertEquals("12.5 元", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(wallet.findViewById(R.id.rrt_wallet).getHeight() > 0); // a row a finger can hit
        assertEquals(R.id.rrt_wallet, ((android.view.View) wallet.findViewById(R.id.tv_money).getParent()).getId()); // the balance sits in its row
        // The balance request must carry the id given to login, 21 here.
        assertEquals("21", server.last("407207").params.get("user_id"));
    }

    @Test
    public void coinScreenLinksToFreeCoins() throws Exception {
        login("22");
        // The coin count 300 comes in as an extra, so this screen needs no server reply.
        CoinActivity coins = Robolectric.buildActivity(CoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class).putExtra("coin", 300)).setup().get();
        assertEquals("免费赚取跟投币", ((TextView) coins.findViewById(R.id.tv_make_coin)).getText().toString());
        coins.findViewById(R.id.tv_make_coin).performClick();
        // The shadow records the intent the click would launch, and it must name
        // GetNorbeNorBiActivity.
        assertEquals(GetNorbeNorBiActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adviserSeesTheMallGuideOnlyOnce() throws Exception {
        login("22");
        // App state 1 together with the guide preference set to true is the case in which the
        // wallet opens its guide on start.
        cn.com.norbenor.gentouwang.master.user.UserInfo.getUserInstance().setApp_state("1");
        com.android.thinkive.framework.util.PreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "guide_shangcheng", true);
        final WalletsActivity wallet = Robolectric.buildActivity(WalletsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup().get();
        // The guide is started after setup returns, so the test polls with peek, which leaves the
        // intent in place for the get on the next line.
        assertTrue(waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null));
        Intent guide = shadowOf(wallet).getNextStartedActivity();
        assertEquals(GuideIndexActivity.class.getName(), guide.getComponent().getClassName());
        // The guide screen is picked by this int extra; the default of 0 makes a missing extra
        // fail the check.
        assertEquals(7, guide.getIntExtra("guide", 0));
        GuideIndexActivity overlay = Robolectric.buildActivity(GuideIndexActivity.class, guide).setup().get();
        overlay.onBackPressed();
        assertTrue(overlay.isFinishing());

        // Same app state and preference with no reset in between, so a second wallet must not
        // start the guide again; the once-only rule has to hold across activity instances.
        final WalletsActivity again = Robolectric.buildActivity(WalletsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup().get();
        // Called before the check so that a guide started late, after setup, would not be missed.
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
