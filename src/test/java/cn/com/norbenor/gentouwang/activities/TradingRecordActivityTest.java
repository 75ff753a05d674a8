package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An adviser's trade records (407198) list each trade under its date; a tap on a trade opens the stock. */
@RunWith(RobolectricTestRunner.class)
public class TradingRecordActivityTest {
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
    public void tradeRowOpensItsStock() throws Exception {
        login("31");
        String trade = "[{\"trade_date\":\"20151215\",\"stock_name\":\"甲股份\",\"stock_code\":\"600001\",\"market\":\"SH\","
                + "\"bargain_price\":\"10.00\",\"trade_type\":\"0\",\"st_be_percent\":\"0\",\"st_af_percent\":\"10\",\"score\":\"1\"}]";
        server.answer("407198", new JSONArray().put(new JSONObject().put("data", trade)));
        TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradingRecordActivity.class)
                        .putExtra("user_id", "32").putExtra("netfund_code", "f32")).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1)); // date header, then the trade
        TextView name = (TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.name);
        assertEquals("甲股份", name.getText().toString());
        assertTrue(((View) name.getParent()).performClick()); // the trade's words sit in the row a finger taps
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.StockDetails", open.getAction());
        assertEquals("600001", open.getStringExtra("stockCode"));
        assertEquals("32", server.last("407198").params.get("user_id"));
    }
}
