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

/** Job 47: the wallet shows cash and coin balances of the logged-in user (407207). */
@RunWith(RobolectricTestRunner.class)
public class WalletsActivityTest {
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
        server.answer("407207", new JSONArray("[{\"money\":\"12.5\",\"vc_money\":\"300\",\"wd_num\":\"1\"}]"));
        final WalletsActivity wallet = Robolectric.buildActivity(WalletsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletsActivity.class)).setup().get();
        final TextView coins = (TextView) wallet.findViewById(R.id.tv_bi);
        assertTrue(waitFor(() -> coins.getText().toString().startsWith("300")));
        assertEquals("12.5 元", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("21", server.last("407207").params.get("user_id"));
    }
}
