package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicListFragment;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.logout;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Dynamic tab of the main screen loads the followed masters' viewpoint feed (407199, type 2). */
@RunWith(RobolectricTestRunner.class)
public class DynamicMainFragmentTest {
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
    public void dynamicTabLoadsFeedOfFollowedMasters() throws Exception {
        login("97");
        server.answer("407199", new JSONArray("[{\"data\":[{\"timeline_type\":\"1\",\"stock_name\":\"平安银行\"},"
                + "{\"timeline_type\":\"2\",\"title\":\"后市看多\",\"daily_id\":\"D1\",\"image_list\":[]},"
                + "{\"timeline_type\":\"3\",\"pre_flag\":\"answer\"}]}]"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("item", 1)).setup().get();
        assertTrue("观点 ticked for the first page", ((RadioButton) main.findViewById(R.id.rb_left)).isChecked());
        // the viewpoint and Q&A tabs ask at the same moment, so their order at the server varies
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> "407199".equals(r.funcNo)
                && "2".equals(r.params.get("timeline_type")))));
        assertEquals("97", server.last("407199").params.get("user_id"));
        View page = ((ViewPager) main.findViewById(R.id.dynamic_pager)).getChildAt(0);
        ListView list = (ListView) page.findViewById(R.id.dynamic_pull_refresh_list);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertFalse(page.findViewById(R.id.tv_no_question).isShown()); // no blank link under the feed
        assertTrue(list.getChildAt(0).findViewById(R.id.dynamic_item_trade_stock_content).getHeight() > 0); // the stock a finger can hit
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_jing).isShown()); // no 精 mark on a trade row
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_praise).isShown()); // no praisers: their line hides with its frame
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_jing).getVisibility()); // nor on an answer
        View opinion = list.getAdapter().getView(1, null, list); // below the fold: measure it as the list would
        opinion.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertTrue(opinion.findViewById(R.id.dynamic_option_ll).getMeasuredHeight() > 0); // the viewpoint a finger can hit
    }

    /** The 动态 tab's first feed page for the user, once its one trade row shows. */
    private static DynamicListFragment openFeed(String user) throws Exception {
        login(user);
        server.answer("407199", new JSONArray("[{\"data\":[{\"timeline_type\":\"1\",\"stock_name\":\"平安银行\"}]}]"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("item", 1)).setup().get();
        View page = ((ViewPager) main.findViewById(R.id.dynamic_pager)).getChildAt(0);
        final ListView list = (ListView) page.findViewById(R.id.dynamic_pull_refresh_list);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return (DynamicListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicMainFragment).findFirst().get()
                .getChildFragmentManager().getFragments().stream().filter(f -> f.getView() == page).findFirst().get();
    }

    /** A further page of the feed with no rows ends the list; the rows shown stay. */
    @Test
    public void feedPageWithoutRowsEndsTheList() throws Exception {
        DynamicListFragment feed = openFeed("98");
        View page = feed.getView();
        final ListView list = (ListView) page.findViewById(R.id.dynamic_pull_refresh_list);
        server.answer("407199", new JSONArray("[{}]"));
        feed.onPullUpToRefresh();
        final RefreshLayout refresh = (RefreshLayout) page.findViewById(R.id.dynamic_swipe_layout);
        assertTrue(waitFor(() -> !refresh.isNeedLoad()));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A further page that fails stops the footer and is asked for again by the next pull-up. */
    @Test
    public void feedPageThatFailsIsAskedAgain() throws Exception {
        DynamicListFragment feed = openFeed("99");
        View page = feed.getView();
        final RefreshLayout refresh = (RefreshLayout) page.findViewById(R.id.dynamic_swipe_layout);
        server.answerError("407199", "-1", "系统繁忙");
        refresh.setLoading(true); // the footer spins as on a pull-up
        feed.onPullUpToRefresh();
        assertTrue(waitFor(() -> !refresh.isLoading()));
        server.clear();
        feed.onPullUpToRefresh();
        assertTrue(waitFor(() -> server.last("407199") != null));
        assertEquals("2", server.last("407199").params.get("cur_page"));
    }

    /** A first page that fails takes the loading view away. */
    @Test
    public void feedThatFailsToLoadHidesTheLoadingView() throws Exception {
        login("96");
        server.answerError("407199", "-1", "系统繁忙");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("item", 1)).setup().get();
        View page = ((ViewPager) main.findViewById(R.id.dynamic_pager)).getChildAt(0);
        assertTrue(waitFor(() -> server.last("407199") != null));
        assertTrue(waitFor(() -> page.findViewById(R.id.loading_content).getVisibility() == View.GONE));
        server.clear();
    }

    @Test
    public void loggedOutDynamicTabOffersLogin() throws Exception {
        logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("item", 1)).setup().get();
        assertTrue(waitFor(() -> main.findViewById(R.id.bt_login) != null));
        assertEquals("登录", ((TextView) main.findViewById(R.id.bt_login)).getText().toString());
    }
}
