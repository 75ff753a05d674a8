package com.jalvirex.android.quotation.info;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.info.activities.InfoListDetailsActivity;
import com.jalvirex.android.quotation.info.activities.InfoListMoreActivity;
import com.jalvirex.android.quotation.info.views.ListInScrollView;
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
 * Stock news in the detail's information part: the stock's news list is asked of the information
 * server and shown; a tap opens the article, whose text is then fetched and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInfoNewsTest {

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
    public void newsListOpensTheArticle() throws Exception {
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\"]]"));
        String row0 = "{\"id\":\"77\",\"stock_name\":\"甲股份\",\"stock_code\":\"600001\","
                + "\"title\":\"甲股份发布年报\",\"updatetime\":\"2015-12-15\",\"media\":\"证券报\"}";
        server.answer("200000", new JSONArray("[" + row0 + "," + row0 + "," + row0 + "," + row0 + "," + row0 + "]")); // a full page: 更多 shown
        server.answer("200001", new JSONArray("[{\"content\":\"全年营收增长。\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "甲股份");
        intent.putExtra("stockMarket", "SH");
        intent.putExtra("stockCode", "600001");
        intent.putExtra("stockType", "0");
        StockDetailsFragmentActivity detail = Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get();
        ListInScrollView news = (ListInScrollView) detail.findViewById(R.id.fragment_info_lv);
        for (int i = 0; i < 500 && news.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("news listed", news.getChildCount() > 0);
        View row = news.getChildAt(0);
        assertEquals("甲股份发布年报", ((TextView) row.findViewById(R.id.info_list_title_tv)).getText().toString());
        assertEquals("600001", server.last("200000").params.get("stock_code"));
        assertEquals("更多", ((TextView) detail.findViewById(R.id.fragment_info_more_list)).getText().toString());
        detail.findViewById(R.id.fragment_info_more_list).performClick();
        InfoListMoreActivity more = Robolectric.buildActivity(InfoListMoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(more.findViewById(R.id.activity_info_list_more_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertTrue("back and title head the screen", more.findViewById(R.id.activity_info_list_more_tv_title).getParent() == more.findViewById(R.id.rl_title_info_list_more));
        assertEquals(android.graphics.Color.parseColor("#009be7"), // the news module's theme plan is set at startup too
                ((android.graphics.drawable.ColorDrawable) more.findViewById(R.id.rl_title_info_list_more).getBackground()).getColor());

        row.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(InfoListDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("77", open.getStringExtra("id"));
        InfoListDetailsActivity article = Robolectric.buildActivity(InfoListDetailsActivity.class, open).setup().get();
        TextView content = (TextView) article.findViewById(R.id.activity_info_list_details_content_tv);
        for (int i = 0; i < 500 && content.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("全年营收增长。", content.getText().toString());
        assertTrue(article.findViewById(R.id.activity_info_list_details_ll).getHeight() > 0); // the swipe-back layout holds the screen
        assertEquals("77", server.last("200001").params.get("id"));
    }
}
