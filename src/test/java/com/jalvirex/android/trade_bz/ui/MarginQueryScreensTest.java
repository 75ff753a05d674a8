package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterSelectActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RrevocationActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectCollateralSecurityActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectContractNotActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectContractYesActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectDOselectActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectHistoryActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectObjectSecurityActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectPropertyActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectTodayActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RselectWaterMoneyActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RtransferredActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;
import com.jalvirex.android.trade_bz.ui.fragments.RselectFragment;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 融资融券查询菜单与它打开的各查询界面：服务端给一行，界面的列表显示它，请求带着界面的查询条件。
 */
@RunWith(RobolectricTestRunner.class)
public class MarginQueryScreensTest {
    private static final String ROW = "[{\"stock_code\":\"600000\",\"code\":\"600000\",\"stock_name\":\"浦发银行\","
            + "\"stock_account\":\"A600000\",\"business_price\":\"600000\"}]";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TradeTestSupport.settleAndStop(server);
    }

    private static <T extends Activity> T open(Class<T> type, int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("ViewPagerFragmentPos", pos);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 界面里各列表首个数据行的全部文字 */
    private static String rowTexts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            int first = list.getHeaderViewsCount();
            if (list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount()) {
                sb.append(texts(list.getAdapter().getView(first, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(rowTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 等到 funcNo 的回复显示在列表里，返回该请求 */
    private StandInServer.Request listed(String funcNo, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 500 && !(server.last(funcNo) != null && rowTexts(root).contains("600000")); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(funcNo + " not listed: " + rowTexts(root), rowTexts(root).contains("600000"));
        return server.last(funcNo);
    }

    @Test
    public void queryMenuOpensEachQueryScreenAndHoldingsGoesToTheAssetsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecuritiesMarginActivity.class);
        intent.putExtra("ViewPagerFragmentPos", 4);
        SecuritiesMarginActivity activity = Robolectric.buildActivity(SecuritiesMarginActivity.class, intent).setup().get();
        View menu = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RselectFragment) {
                menu = f.getView();
            }
        }
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // 丢掉打开前已启动的界面
        }
        int[] ids = {R.id.tv_nstock, R.id.t_new_stck, R.id.tv_newstock, R.id.tv_ne_ock, R.id.tv_ne_stock, R.id.t_new_stock,
                R.id.tv_new_sock, R.id.tv_nw_stock, R.id.tv_new_stck, R.id.tv_nestock, R.id.tvew_stock, R.id.tv_newtock};
        Class<?>[] targets = {RselectPropertyActivity.class, RselectTodayActivity.class, RselectTodayActivity.class,
                RselectContractNotActivity.class, RselectContractYesActivity.class, RselectHistoryActivity.class,
                RselectHistoryActivity.class, RselectWaterMoneyActivity.class, RselectObjectSecurityActivity.class,
                RselectCollateralSecurityActivity.class, RselectPropertyActivity.class, RselectDOselectActivity.class};
        int[] pages = {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(pages[i], next.getIntExtra("ViewPagerFragmentPos", -1));
        }
        menu.findViewById(R.id.tv_new_tock).performClick();
        assertEquals(1, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void todayDeals() throws Exception {
        server.answer("303019", new JSONArray(ROW));
        listed("303019", open(RselectTodayActivity.class, 1));
    }

    @Test
    public void historyEntrustsOfLastWeek() throws Exception {
        server.answer("303020", new JSONArray(ROW));
        assertEquals(TradeUtils.lastWeek(), listed("303020", open(RselectHistoryActivity.class, 0)).params.get("begin_time"));
    }

    @Test
    public void openContracts() throws Exception {
        server.answer("303035", new JSONArray(ROW));
        StandInServer.Request sent = listed("303035", open(RselectContractNotActivity.class, 0));
        assertEquals("0", sent.params.get("compact_type"));
        assertEquals("0", sent.params.get("status"));
    }

    @Test
    public void closedContractsOfSixtyDays() throws Exception {
        server.answer("303035", new JSONArray(ROW));
        StandInServer.Request sent = listed("303035", open(RselectContractYesActivity.class, 0));
        assertEquals("1", sent.params.get("query_type"));
        assertEquals(TradeUtils.sixtyDate(), sent.params.get("begin_date"));
    }

    @Test
    public void fundFlowOfLastWeek() throws Exception {
        server.answer("303043", new JSONArray(ROW));
        assertEquals(TradeUtils.lastWeek(), listed("303043", open(RselectWaterMoneyActivity.class, 0)).params.get("begin_date"));
    }

    @Test
    public void marginableSecurities() throws Exception {
        server.answer("303005", new JSONArray(ROW));
        listed("303005", open(RselectObjectSecurityActivity.class, 0));
    }

    @Test
    public void collateralSecurities() throws Exception {
        server.answer("303002", new JSONArray(ROW));
        listed("303002", open(RselectCollateralSecurityActivity.class, 0));
    }

    @Test
    public void deliveryOrdersOfLastWeek() throws Exception {
        server.answer("303027", new JSONArray(ROW));
        assertEquals(TradeUtils.lastWeek(), listed("303027", open(RselectDOselectActivity.class, 0)).params.get("begin_date"));
    }

    @Test
    public void collateralTransferRecordsOfLastWeek() throws Exception {
        server.answer("303025", new JSONArray(ROW));
        assertEquals(TradeUtils.lastWeek(), listed("303025", open(RcollaterSelectActivity.class, 0)).params.get("begin_time"));
    }

    @Test
    public void cancellableCollateralTransfers() throws Exception {
        server.answer("303024", new JSONArray(ROW));
        listed("303024", open(RtransferredActivity.class, 0));
    }

    @Test
    public void cancellableMarginOrders() throws Exception {
        server.answer("303017", new JSONArray(ROW));
        listed("303017", open(RrevocationActivity.class, 0));
    }
}
