package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.FselectAccountActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectRevocationActivity;
import com.jalvirex.android.trade_bz.ui.activitys.FselectTodayEntrustActivity;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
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
 * 基金查询菜单打开的列表界面（extras 与 FundSelectFragment 给的一样）：服务端给一行，列表显示它。
 */
@RunWith(RobolectricTestRunner.class)
public class FundQueryScreensTest {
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
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 下拉列表有一行后，返回该行某个文字 */
    private static String firstRowText(Activity activity, int listId, int textId) throws Exception {
        final ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        }));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void todayEntrustsAreListed() throws Exception {
        server.answer("302011", new JSONArray("[{\"entrust_time\":\"103000\",\"fund_name\":\"南方积配\"}]"));
        Activity activity = open(FselectTodayEntrustActivity.class, 0);
        assertEquals("103000", firstRowText(activity, R.id.lv_fselect_today_entrust, R.id.tv_fselect_securit_name));
    }

    @Test
    public void cancellableOrdersAreListed() throws Exception {
        server.answer("302019", new JSONArray("[{\"fund_code\":\"160105\",\"entrust_time\":\"103000\"}]"));
        Activity activity = open(FselectRevocationActivity.class, 0);
        assertEquals("160105", firstRowText(activity, R.id.lv_fselect_revocation, R.id.tv_fsecurity_number));
    }

    @Test
    public void historyDealsAreListedAndThePopupReloadsBothPagesForAMonth() throws Exception {
        server.answer("302015", new JSONArray("[{\"business_date\":\"20261210\",\"fund_name\":\"南方积配\"}]"));
        Activity activity = open(FselectHistoryActivity.class, 1);
        assertEquals("南方积配", firstRowText(activity, R.id.lv_fselect_trade, R.id.tv_fhistory_price));

        activity.findViewById(R.id.im_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pop_text2).performClick();
        final String from = TradeUtils.oneMouthDate();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last("302014") != null && from.equals(server.last("302014").params.get("begin_date"))
                        && from.equals(server.last("302015").params.get("begin_date"));
            }
        }));
    }

    @Test
    public void fundAccountsAreListed() throws Exception {
        server.answer("302001", new JSONArray("[{\"fund_account\":\"F880\",\"fund_company\":\"南方基金\"}]"));
        Activity activity = open(FselectAccountActivity.class, 0);
        assertEquals("南方基金", firstRowText(activity, R.id.lv_fselect_account, R.id.tv_fselect_two));
    }
}
