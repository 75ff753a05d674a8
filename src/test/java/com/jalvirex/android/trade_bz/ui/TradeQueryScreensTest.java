package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.NewStockScribeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.StatementAccountActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TodayMoneyActivity;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 查询菜单打开的券商查询界面（对账单、当日资金、新股配号/中签），extras 与 SelectFragment 给的一样。
 */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryScreensTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TradeTestSupport.settleAndStop(server);
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.call();
    }

    private static <T extends Activity> T open(Class<T> type, int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("ViewPagerFragmentPos", pos);
        intent.putExtra("userType", "00");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 列表有一行后返回该行的视图 */
    private static View firstRow(final ListView list) throws Exception {
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                return adapter != null && adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        }));
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView refreshable(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof ListView) {
            return (ListView) view;
        }
        return ((com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView) view).getRefreshableView();
    }

    @Test
    public void statementLoadsLastWeekAndTheDatePopupReloadsLastMonth() throws Exception {
        server.answer("301512", new JSONArray("[{\"business_date\":\"20261210\",\"stock_name\":\"万科A\",\"stock_code\":\"000002\"}]"));
        final StatementAccountActivity activity = open(StatementAccountActivity.class, 0);
        View row = firstRow(refreshable(activity, R.id.lv_statement_account));
        assertEquals("万科A", text(row, R.id.tv_stetement_name));
        StandInServer.Request first = server.last("301512");
        assertEquals(TradeUtils.lastWeek(), first.params.get("begin_time"));
        assertEquals(TradeUtils.getCurrentDate(), first.params.get("end_time"));

        activity.findViewById(R.id.im_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pop_text2).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TradeUtils.oneMouthDate().equals(server.last("301512").params.get("begin_time"));
            }
        }));
        assertEquals(activity.getString(R.string.statement_pop_text2), text(activity, R.id.tv_nav_title_below));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todayMoneyShowsTheFlowWithAmountsToTwoDecimals() throws Exception {
        server.answer("301516", new JSONArray("[{\"stock_name\":\"浦发银行\",\"occur_balance\":\"1024.5\",\"enable_balance\":\"3000\"}]"));
        TodayMoneyActivity activity = open(TodayMoneyActivity.class, 0);
        View row = firstRow((ListView) activity.findViewById(R.id.lv_today_money));
        assertEquals("浦发银行", text(row, R.id.tv_tmoney_name));
        assertEquals("1024.50", text(row, R.id.tv_tmoney_trade_price));
        assertEquals("3000.00", text(row, R.id.tv_tmoney_use_money));
    }

    @Test
    public void newStockScreenOpenedAtWinningPageQueriesLastWeekWithoutDashes() throws Exception {
        server.answer("301517", new JSONArray("[]"));
        server.answer("301518", new JSONArray("[{\"stock_name\":\"新股甲\",\"stock_code\":\"732001\"}]"));
        NewStockScribeActivity activity = open(NewStockScribeActivity.class, 1);
        View row = firstRow(refreshable(activity, R.id.lv_new_winning_num));
        assertEquals("新股甲", text(row, R.id.tv_winning_securit_name));
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals(activity.getString(R.string.number_winning_title_bar), text(activity, R.id.tv_nav_title));
        String weekAgo = TradeUtils.lastWeek().replaceAll("-", "");
        assertEquals(weekAgo, server.last("301518").params.get("begin_time"));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("301517") != null;
            }
        }));
        assertEquals(weekAgo, server.last("301517").params.get("begin_time"));
    }
}
