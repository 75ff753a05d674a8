package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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

/** Job 24: the own stocks are listed, a search replaces them and the tapped stock goes to the question screen. */
@RunWith(RobolectricTestRunner.class)
public class TiWenStockActivityTest {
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
    public void ownStocksThenSearchedStockOpensTheQuestion() throws Exception {
        login("33");
        server.answer("802300", new JSONArray("[{\"stockcode\":\"SH|600000|浦发银行|x,SZ|000001|平安银行|y\"}]"));
        server.answer("10004", new JSONArray("[{\"stock_code\":\"600519\",\"market\":\"SH\",\"stock_name\":\"贵州茅台\"}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TiWenStockActivity.class)
                .putExtra("tiwen_type", "101").putExtra("answer_user_id", "88").putExtra("type", "0");
        final TiWenStockActivity pick = Robolectric.buildActivity(TiWenStockActivity.class, open).setup().get();
        final ListView list = (ListView) pick.findViewById(R.id.list_strock);
        final TextView title = (TextView) pick.findViewById(R.id.tv_type);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 && "从自选股中选择".equals(title.getText().toString())));
        assertEquals("33", server.last("802300").params.get("clientid"));

        ((EditText) pick.findViewById(R.id.et)).setText("gzmt");
        assertTrue(waitFor(() -> "搜索结果".equals(title.getText().toString()) && list.getChildCount() == 1));
        assertEquals("gzmt", server.last("10004").params.get("stk_or_pin"));
        list.getChildAt(0).findViewById(R.id.search_result).performClick();
        Intent ask = shadowOf(pick).getNextStartedActivity();
        assertEquals(WriteTiWenActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("600519", ask.getStringExtra("stock_code"));
        assertEquals("SH", ask.getStringExtra("market"));
        assertEquals("88", ask.getStringExtra("answer_user_id"));
        assertTrue(pick.isFinishing());
    }
}
