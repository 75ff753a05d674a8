package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.MultiTradeActivity;
import com.jalvirex.android.trade_bz.others.tools.FragmentCacheManager;
import com.jalvirex.android.trade_bz.ui.activitys.TradeH5Activity;
import com.jalvirex.android.trade_bz.ui.activitys.TradeHomeActivity;
import com.jalvirex.android.trade_bz.ui.activitys.TradeLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 券商交易首页：登录状态下买入直达交易页；退出登录确认后，同一按钮先去登录页并带上所点按钮。
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TradeLoginServiceImpl.sIsNormalLogin = true;
        TradeLoginServiceImpl.sIsCreditLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
        TradeLoginServiceImpl.sIsNormalLogin = true;
        TradeLoginServiceImpl.sIsCreditLogin = true;
        TradeTestSupport.settleAndStop(server);
    }

    private static Intent nextStarted(Activity activity, Class<?> type) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    @Test
    public void buyGoesToTradeWhenLoggedInAndToLoginAfterLogout() {
        Activity activity = Robolectric.buildActivity(TradeHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_buying).performClick();
        assertEquals(0, nextStarted(activity, MultiTradeActivity.class).getIntExtra("ViewPagerFragmentPos", -1));

        View logout = activity.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_trade_dialog_ok).performClick();
        assertFalse(TradeLoginServiceImpl.sIsNormalLogin);
        assertEquals(View.INVISIBLE, logout.getVisibility());

        activity.findViewById(R.id.tv_buying).performClick();
        Intent login = nextStarted(activity, TradeLoginActivity.class);
        assertEquals(R.id.tv_buying, login.getIntExtra("clickIdBeforeLogin", -1));
        assertEquals("00", login.getStringExtra("loginType"));
    }

    @Test
    public void marginButtonHandsTheCreditLoginToTheH5PageAndOpensIt() {
        Activity activity = Robolectric.buildActivity(TradeHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // 页面已在 H5 界面里显示（网页视图已挂上窗口），点两融时消息立刻送到网页
        Robolectric.buildActivity(TradeH5Activity.class).setup();
        activity.findViewById(R.id.tv_two_finance).performClick();
        nextStarted(activity, TradeH5Activity.class);
        ShadowLooper.idleMainLooper();
        String js = shadowOf(FragmentCacheManager.sTradeWebFragment.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("60251") && js.contains("\"funcModule\":\"1\"") && js.contains("\"loginType\":\"1\""));
    }
}
