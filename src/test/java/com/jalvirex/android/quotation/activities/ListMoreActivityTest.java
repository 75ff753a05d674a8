package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.utils.ConfigUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "more" ranking of the top gainers, opened the way the 沪深 page's "more" opens it: the rows
 * come in the server's order for the sort asked for, prices by stock type and the change ratios
 * as signed percentages; a tap on the sorted column asks again in the other order.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMoreActivityTest {

    /**
     * Shared by all tests in the class; started before them and stopped after them.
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

    @After
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    public void gainersRankingShowsServerOrderWithPercentChanges() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        // Each row is name, code, market, type, price, change and change ratio. The second row is
        // type 3, which the test uses to check a price with more decimals.
        server.answer("21000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"1.00\",\"0.1\"],"
                + "[\"乙基金\",\"150001\",\"SZ\",\"3\",\"1.0346\",\"0.05\",\"0.0512\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListMoreActivity.class);
        // The extras pass the service class, the screen's title and column headers, the list type,
        // and the starting sort column, order and sorted column index.
        intent.putExtra("class", HSListServiceImpl.class);
        intent.putExtra("title", "领涨股");
        intent.putExtra("subtitle", new String[]{"股票名称", "现价", "涨跌幅"});
        intent.putExtra("type", HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE);
        intent.putExtra("sortBy", 1);
        intent.putExtra("order", 0);
        intent.putExtra("sortByColIndex", 3);
        ListMoreActivity activity = Robolectric.buildActivity(ListMoreActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.activity_list_more_lv)).getRefreshableView();
        // Blocks until both answered rows are in the adapter, so the cell assertions below never
        // read an empty list.
        waitFor(list, 2);

        StandInServer.Request request = server.last("21000");
        // The sort and order extras reach the request unchanged, and the first load asks for page
        // 1.
        assertEquals("1", request.params.get("sort"));
        assertEquals("0", request.params.get("order"));
        assertEquals("1", request.params.get("curPage"));
        ThreeColList1Adapter.ViewHolder first = row(list, 0);
        assertEquals("甲股份", first.col1_1.getText().toString());
        assertEquals("11.00", first.col2.getText().toString());
        // The ratio 0.1 is shown as a signed percentage with two decimals, "+10.00%", in the
        // colour the test expects for a rise.
        assertEquals("+10.00%", first.col3.getText().toString());
        assertEquals(Color.parseColor("#e74d4d"), first.col3.getCurrentTextColor());
        ThreeColList1Adapter.ViewHolder second = row(list, 1);
        // The type 3 price 1.0346 is shown with three decimals, "1.035", while the type 0 row
        // keeps "11.00".
        assertEquals("1.035", second.col2.getText().toString());
        // A ratio of 0.0512 becomes "+5.12%".
        assertEquals("+5.12%", second.col3.getText().toString());

        // Clearing makes last("21000") return null until the tap sends its own request, so the
        // loop below waits for that request and not the first one.
        server.clear();
        activity.findViewById(R.id.activity_list_more_title_col3_ll).performClick();
        for (int i = 0; i < 250 && server.last("21000") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Tapping the header of the already sorted column flips the order from 0 to 1.
        assertEquals("1", server.last("21000").params.get("order"));
    }

    /**
     * Builds a fresh row view with a null convertView and returns the ViewHolder the adapter
     * stored as its tag.
     */
    private static ThreeColList1Adapter.ViewHolder row(ListView list, int position) {
        return (ThreeColList1Adapter.ViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    /**
     * Polls at most 500 times with 20 ms sleeps, about ten seconds, idling the main looper each
     * time. The null check covers the time before the list has an adapter. The final assertion
     * turns a timeout into a "rows shown" failure.
     */
    private static void waitFor(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() < rows); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("rows shown", list.getAdapter().getCount() >= rows);
    }
}
