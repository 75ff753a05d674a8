package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.OneKeyActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * 一键归集（首页“一键归集”打开 OneKeyActivity）：列出各银行账户，输入密码后归集并提示归集金额。
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TradeTestSupport.settleAndStop(server);
    }

    private static void idleWhile(java.util.concurrent.Callable<Boolean> pending) throws Exception {
        for (int i = 0; i < 500 && pending.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void listsAccountsAndCollectsOnlyWithAPassword() throws Exception {
        server.answer("300208", new JSONArray("[{\"bank_name\":\"ICBC\",\"current_balance\":\"100\",\"enable_balance\":\"100\"}]"));
        server.answer("300206", new JSONArray("[{\"renum\":\"300.00\"}]"));
        Activity activity = Robolectric.buildActivity(OneKeyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OneKeyActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_one_key);
        idleWhile(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount();
            }
        });
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("ICBC", ((TextView) row.findViewById(R.id.tv_one_key_name)).getText().toString());

        activity.findViewById(R.id.btn_onek_click).performClick();
        assertEquals(activity.getString(R.string.one_key_reminder), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("300206"));

        ((EditText) activity.findViewById(R.id.edt_onek_pwd)).setText("147258");
        activity.findViewById(R.id.btn_onek_click).performClick();
        final String done = activity.getString(R.string.one_key_text) + "300.00";
        idleWhile(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !done.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNotNull(server.last("300206"));
        assertEquals("147258", server.last("300206").params.get("password"));
        assertEquals("0", server.last("300206").params.get("money_type"));
    }
}
