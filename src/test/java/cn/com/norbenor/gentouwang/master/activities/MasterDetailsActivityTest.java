/*
 * Robolectric tests for a master's profile screen and the screens it opens. The class lays them
 * out on a 360x2000 dp screen so rows are measured; one test overrides this with a 640 dp height.
 * Each test registers replies by request key, opens MasterDetailsActivity with a user_bundle and
 * sometimes a param extra, and waits with waitFor until the replies show. It then checks views,
 * recorded request parameters and the intents started. Some tests hold NorbenorHttpService's
 * request queue during setup and start it afterwards, so replies land on a screen that already has
 * views. Before each test the server is cleared and the static image loader reset; after each,
 * OpenScreens.stop runs.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.OpenScreens;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterDetailsFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import standin.server.StandInServer;

import cn.com.norbenor.gentouwang.master.MasterTestSupport;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A master's profile shows his info; its rating block opens his ratings, titled "用户评价".
 *  Holdings and ability-analysis H5 pages, a holding's stock. The photo full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MasterDetailsActivityTest {
    /**
     * Shared by all tests and cleared before each one.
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

    @Before
    public void clear() throws Exception {
        server.clear();
        // a fresh image loader: one whose delayed batch delivery was dropped with an earlier test's looper
        // queue never delivers again
        java.lang.reflect.Field loader = NorbenorHttpService.class.getDeclaredField("imageLoader");
        loader.setAccessible(true);
        // set(null, null) works only for a static field: the first argument, the instance, is
        // ignored, and the second, null, is the new value.
        loader.set(null, null);
    }

    @After
    public void stopScreens() {
        OpenScreens.stop();
    }

    @Test
    public void profileOpensRatingsWithTitle() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"88\",\"nick_name\":\"高手甲\",\"apply_state\":\"1\","
                + "\"evaluate_num\":\"2\",\"evaluate_total_rank\":\"0.5\",\"evaluate_total_value\":\"4\",\"mark\":\"稳健\"}]"));
        server.answer("407317", new JSONArray("[{\"user_name\":\"高手甲\",\"evaluate_num\":\"2\",\"evaluate_total_value\":\"4\"}]"));
        server.answer("407319", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"user_name\":\"评价人\",\"evaluate_guide_value\":\"5\",\"evaluate_attitude_value\":\"4\",\"comment\":\"很好\"}]}]"));
        // data1 holds a JSON array encoded as a string inside the reply, hence the doubled
        // escaping. It supplies the groupid row behind the group label checked below.
        server.answer("407251", new JSONArray("[{\"data1\":\"[{\\\"groupid\\\":\\\"G9\\\",\\\"is_join\\\":\\\"0\\\",\\\"affiliations_count\\\":\\\"12\\\",\\\"maxusers\\\":\\\"200\\\"}]\"}]"));
        Bundle user = new Bundle();
        user.putString("user_id", "88");
        user.putString("nick_name", "高手甲");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class);
        open.putExtra("user_bundle", user);
        // the screen is laid out before the replies come, as on a phone
        NorbenorHttpService.getRequestQueueInstance().stop();
        final MasterDetailsActivity details = Robolectric.buildActivity(MasterDetailsActivity.class, open).setup().get();
        // 100 ms of looper time runs the first layout while requests are held. Only then is the
        // queue started.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NorbenorHttpService.getRequestQueueInstance().start();
        // The wait needs the info request sent, the rating row present and the mark text from the
        // reply shown, so the checks below read a filled screen.
        assertTrue(waitFor(() -> server.last("407084") != null && details.findViewById(R.id.master_pingjia_rl) != null
                && "稳健".equals(((TextView) details.findViewById(R.id.master_info_content)).getText().toString())));
        assertEquals("88", server.last("407084").params.get("user_id"));
        assertEquals("〈 返回", ((TextView) details.findViewById(R.id.btn_back)).getText().toString());
        // the follow label's white text sits on its orange box, not on the white page
        assertNotNull(details.findViewById(R.id.guanzhu_ll).findViewById(R.id.master_info_attention_txt));
        // the tabs have their names; the info, rating and intro rows and the question/share bar hold their content
        assertEquals("主页", ((TextView) details.findViewById(R.id.master_main)).getText().toString());
        java.util.ArrayList<View> tabs = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case.
        // Both tab strips are collected before the hidden ones are removed.
        details.getWindow().getDecorView().findViewsWithText(tabs, "主页", View.FIND_VIEWS_WITH_TEXT);
        tabs.removeIf(tab -> !tab.isShown());
        assertEquals(1, tabs.size()); // the list's own tab strip; its floating copy waits until the list scrolls
        final TextView group = (TextView) details.findViewById(R.id.master_group_tv);
        assertTrue(waitFor(() -> "Ta群组".equals(group.getText().toString())));
        assertSame(details.findViewById(R.id.group_ll), group.getParent()); // the join-group button holds its words
        assertTrue(group.isShown());
        // mainRow is rrt_earning's parent. Looking ids up inside it picks the copies in that row,
        // since ids such as master_pingjia_rl and pingjia_ratingbar are also looked up across the
        // whole screen.
        View mainRow = (View) details.findViewById(R.id.rrt_earning).getParent();
        for (View figure : new View[] {mainRow.findViewById(R.id.master_info_earning_rate), mainRow.findViewById(R.id.master_info_month_earning_rate),
                mainRow.findViewById(R.id.choose_stock_success), details.findViewById(R.id.pingjia_baifenbi_tv)}) {
            assertTrue(MasterTestSupport.labelBefore(figure).length() > 0); // each figure has its label
        }
        for (View row : new View[] {details.findViewById(R.id.master_info_top), details.findViewById(R.id.master_pingjia_rl),
                details.findViewById(R.id.master_details_info_control), details.findViewById(R.id.tiwen_ll),
                details.findViewById(R.id.fenxiang_ll), mainRow.findViewById(R.id.master_pingjia_rl)}) {
            // getHeight stays 0 for a row that was never laid out with a size.
            assertTrue(row.getHeight() > 0);
        }

        details.findViewById(R.id.master_pingjia_rl).performClick();
        // The rating row's tap must start EvaluateListActivity directly, without idling the
        // looper.
        Intent ratings = shadowOf(details).getNextStartedActivity();
        assertNotNull(ratings);
        assertEquals(EvaluateListActivity.class.getName(), ratings.getComponent().getClassName());
        final EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class, ratings).setup().get();
        assertEquals("用户评价", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        final ListView rows = (ListView) list.findViewById(R.id.master_pull_refresh_list);
        // A count above 1 covers the row at position 0, which ratingsWithoutCommentsSayNone treats
        // as the rating summary, plus the single comment in the reply.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1));
        assertEquals("88", server.last("407319").params.get("user_id"));
        assertTrue(list.findViewById(R.id.llt_evaluate).getHeight() > 0); // the 评价 button a finger can hit
        for (View stars : new View[] {list.findViewById(R.id.ratingBar), details.findViewById(R.id.pingjia_ratingbar), mainRow.findViewById(R.id.pingjia_ratingbar)}) {
            assertTrue(stars.getWidth() < ((View) stars.getParent()).getWidth()); // its five stars, not stretched to eight
        }
        View arrow = details.findViewById(R.id.dynamic_type_img);
        assertFalse(arrow.isShown()); // the 动态 filter's arrow waits for the 动态 tab
        details.findViewById(R.id.master_dynamic).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(arrow.isShown());
    }

    /** A master nobody rated yet: his ratings say 暂无评论 right under the rating summary. */
    @Test
    public void ratingsWithoutCommentsSayNone() throws Exception {
        // Opened directly with to_user_id and title extras. No reply is registered after the
        // clear, so there are no comments to list.
        final EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class)
                        .putExtra("to_user_id", "88").putExtra("title", "用户评价")).setup().get();
        assertTrue(waitFor(() -> list.findViewById(R.id.tv_no_data) != null && list.findViewById(R.id.tv_no_data).isShown()));
        TextView none = (TextView) list.findViewById(R.id.tv_no_data);
        assertEquals("暂无评论", none.getText().toString());
        // Child 0 of the list is taken as the rating summary.
        View summary = ((ListView) list.findViewById(R.id.master_pull_refresh_list)).getChildAt(0);
        int[] words = new int[2], above = new int[2];
        none.getLocationOnScreen(words);
        summary.getLocationOnScreen(above);
        // Compares screen positions: the gap from the summary's bottom edge to the notice's top
        // must be less than the notice's height. E.g. summary at y 100 with height 200, notice at
        // y 330 with height 40, gives 30 < 40; a second summary in between would push the gap past
        // 40.
        assertTrue(words[1] - (above[1] + summary.getHeight()) < none.getHeight()); // no second summary between them
    }

    /**
     * Sent as the param extra. It is expected verbatim after "?" in each H5 page URL the profile
     * opens, as the pageCode checks show. jsessionid is left empty.
     */
    private static final String PARAM = "netfundCode=F89&userId=89&noTitle=true&jsessionid=";

    /** Opens the profile of master 89 as the lists do (user bundle and H5 param). */
    private static MasterDetailsActivity openProfile() {
        Bundle user = new Bundle();
        user.putString("user_id", "89");
        user.putString("nick_name", "高手乙");
        user.putString("netfund_code", "F89");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class);
        open.putExtra("user_bundle", user);
        open.putExtra("param", PARAM);
        // setup returns as soon as the screen is resumed, before any reply; callers wait with
        // waitFor.
        return Robolectric.buildActivity(MasterDetailsActivity.class, open).setup().get();
    }

    @Test
    public void profileOpensHoldingsAbilityAnalysisAndStock() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"89\",\"nick_name\":\"高手乙\"}]"));
        server.answer("407002", new JSONArray("[{\"stock_name\":\"平安银行\",\"stock_code\":\"000001\",\"market\":\"SZ\","
                + "\"holddouble\":\"12.5\"}]"));
        server.answer("407198", new JSONArray().put(new org.json.JSONObject().put("timeline_type", "1").put("data", "[{\"trade_date\":"
                + "\"20151215\",\"stock_name\":\"甲股份\",\"stock_code\":\"600001\",\"market\":\"SH\",\"bargain_price\":\"10.00\","
                + "\"trade_type\":\"0\",\"st_be_percent\":\"0\",\"st_af_percent\":\"10\",\"score\":\"1\"}]")));
        final MasterDetailsActivity details = openProfile();
        // Waits until the holdings list shows the one stock from the 407002 reply.
        assertTrue(waitFor(() -> details.findViewById(R.id.master_info_standing_stock_list) != null
                && ((ListView) details.findViewById(R.id.master_info_standing_stock_list)).getCount() == 1));
        assertTrue("the yield chart shows", waitFor(() -> details.findViewById(R.id.yieldView).getHeight() > 0));
        assertFalse(details.findViewById(R.id.tv_me).isShown()); // a touched day's yields wait for a finger on the chart
        assertEquals("F89", server.last("407002").params.get("netfund_code"));
        // The expected H5 URLs follow the host in the norbenor.server.host system property,
        // whatever this run sets.
        String base = "http://" + System.getProperty("norbenor.server.host") + "/m/norbenor/index.html#!/ios/";

        assertEquals("更多", ((TextView) details.findViewById(R.id.llt_more)).getText().toString());
        assertTrue(details.findViewById(R.id.relative).getHeight() > 0 && details.findViewById(R.id.rrt_earning).getHeight() > 0);
        details.findViewById(R.id.llt_more).performClick();
        Intent holdings = shadowOf(details).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.WebActivity", holdings.getAction());
        // The URL is base + "positionInfo/positionInfo.html?" + PARAM, so the param extra must be
        // passed on unchanged.
        assertEquals(base + "positionInfo/positionInfo.html?" + PARAM, holdings.getStringExtra("pageCode"));
        assertEquals("高手乙的持仓", holdings.getStringExtra("title"));

        ListView stocks = (ListView) details.findViewById(R.id.master_info_standing_stock_list);
        // Position 0 is clicked with a freshly created row view, so the item click handler runs
        // whether or not the list has laid that row out.
        stocks.performItemClick(stocks.getAdapter().getView(0, null, stocks), 0, 0);
        Intent stock = shadowOf(details).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.StockDetails", stock.getAction());
        assertEquals("000001", stock.getStringExtra("stockCode"));
        assertEquals("2", stock.getStringExtra("stockType"));

        details.findViewById(R.id.rrt_earning).performClick();
        Intent analysis = shadowOf(details).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.WebActivity", analysis.getAction());
        assertEquals(base + "styleAnalysis/styleAnalysis.html?" + PARAM, analysis.getStringExtra("pageCode"));
        assertEquals("能力分析", analysis.getStringExtra("title"));

        details.findViewById(R.id.master_trade).performClick(); // the 交易 tab: a trade's words sit in the row that opens its stock
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) details.findViewById(R.id.master_details_pull_list_view);
        // Position getHeaderViewsCount() is the first adapter row below the headers, the date row
        // of the only trade day.
        View day = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertNull(day.findViewById(R.id.name)); // the date row above the trades holds its date alone
        ((View) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.name).getParent()).performClick();
        assertEquals("600001", shadowOf(details).getNextStartedActivity().getStringExtra("stockCode"));
    }

    /** Trades of 89, one JSON row each, newest score first. */
    private static JSONArray trades(int... scores) throws Exception {
        // Each score gives one trade row with the same date and stock. The rows are serialised
        // into the data field as a string, the shape of a 407198 reply. E.g. trades(3, 2) gives
        // one timeline entry whose data string holds two rows.
        JSONArray rows = new JSONArray();
        for (int score : scores) {
            rows.put(new org.json.JSONObject("{\"trade_date\":\"20151215\",\"stock_name\":\"甲股份\",\"stock_code\":\"600001\","
                    + "\"market\":\"SH\",\"bargain_price\":\"10.00\",\"trade_type\":\"0\",\"score\":\"" + score + "\"}"));
        }
        return new JSONArray().put(new org.json.JSONObject().put("timeline_type", "1").put("data", rows.toString()));
    }

    private static MasterDetailsFragment profileOf(MasterDetailsActivity details) {
        // get() throws NoSuchElementException when no MasterDetailsFragment is attached.
        return (MasterDetailsFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MasterDetailsFragment).findFirst().get();
    }

    /** Holdings and a further page of trades that come while another screen covers the profile are shown on return. */
    @Test
    public void repliesThatComeWhileCoveredAreShown() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"89\",\"nick_name\":\"高手乙\"}]"));
        server.answer("407002", new JSONArray("[{\"stock_name\":\"平安银行\",\"stock_code\":\"000001\",\"market\":\"SZ\",\"holddouble\":\"12.5\"}]"));
        server.answer("407198", trades(3, 2));
        NorbenorHttpService.getRequestQueueInstance().stop();
        Bundle user = new Bundle();
        user.putString("user_id", "89");
        user.putString("netfund_code", "F89");
        ActivityController<MasterDetailsActivity> screen = Robolectric.buildActivity(MasterDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class).putExtra("user_bundle", user)
                        .putExtra("param", PARAM)).setup();
        final MasterDetailsActivity details = screen.get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Pausing before the queue restarts makes the held replies arrive while the screen is not
        // resumed.
        screen.pause(); // e.g. the photo viewer opened
        NorbenorHttpService.getRequestQueueInstance().start();
        MasterTestSupport.settle();
        screen.resume();
        final TextView holdings = (TextView) details.findViewById(R.id.master_info_standing_title);
        // The holdings title must end with holddouble from the reply followed by "%".
        assertTrue(waitFor(() -> holdings.getText().toString().endsWith("12.5%")));

        details.findViewById(R.id.master_trade).performClick();
        final ListView list = (ListView) details.findViewById(R.id.master_details_pull_list_view);
        // Count after the first page of two trades, taken before the next page is asked for.
        final int firstPage = list.getCount();
        final RefreshLayout pull = (RefreshLayout) details.findViewById(R.id.master_details_swipe_layout);
        // The reply is swapped before the pull-up, so the further page holds two new trades with
        // scores 1 and 0.
        server.answer("407198", trades(1, 0));
        pull.setLoading(true); // the footer spins as on a pull-up
        // The pull-up is called directly rather than through a gesture. The pause right after
        // makes its reply arrive while the screen is covered.
        profileOf(details).onPullUpToRefresh();
        screen.pause();
        MasterTestSupport.settle();
        screen.resume();
        assertTrue(waitFor(() -> !pull.isLoading()));
        // The further page's two trades are appended to what was shown, e.g. a count of 5 before
        // becomes 7.
        assertEquals(firstPage + 2, list.getCount());
    }

    /** A further page of trades that the server refuses stops the footer's spinner, so a later pull-up can ask again. */
    @Test
    public void refusedFurtherTradesStopTheSpinner() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"89\",\"nick_name\":\"高手乙\"}]"));
        server.answer("407198", trades(3, 2));
        final MasterDetailsActivity details = openProfile();
        // Waiting for both requests and then settling lets the first page finish before the error
        // is registered, so only the pull-up receives it.
        assertTrue(waitFor(() -> server.last("407198") != null && server.last("407084") != null));
        MasterTestSupport.settle();
        details.findViewById(R.id.master_trade).performClick();
        final RefreshLayout pull = (RefreshLayout) details.findViewById(R.id.master_details_swipe_layout);
        // From here on, each 407198 request fails with error_no "-1".
        server.answerError("407198", "-1", "系统繁忙");
        pull.setLoading(true); // the footer spins as on a pull-up
        profileOf(details).onPullUpToRefresh();
        assertTrue(waitFor(() -> !pull.isLoading()));
    }

    /** The profile on screen, asked for another master, shows that master. */
    @Test
    public void intentForAnotherMasterShowsHim() throws Exception {
        Bundle first = new Bundle();
        first.putString("user_id", "89");
        first.putString("nick_name", "高手乙");
        ActivityController<MasterDetailsActivity> screen = Robolectric.buildActivity(MasterDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class).putExtra("user_bundle", first)).setup();
        assertTrue(waitFor(() -> server.last("407084") != null));
        Bundle next = new Bundle();
        next.putString("user_id", "90");
        next.putString("nick_name", "高手丙");
        // newIntent hands the second bundle to the same activity instance through onNewIntent. The
        // screen must then ask for master 90 and change its title.
        screen.newIntent(new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class).putExtra("user_bundle", next));
        assertTrue(waitFor(() -> "90".equals(server.last("407084").params.get("user_id"))));
        assertEquals("高手丙的主页", ((TextView) screen.get().findViewById(R.id.master_details_title)).getText().toString());
    }

    /** A closed profile leaves no static hold on its title view (and so on the screen). */
    @Test
    public void closedProfileLetsGoOfItsTitle() throws Exception {
        Bundle user = new Bundle();
        user.putString("user_id", "89");
        ActivityController<MasterDetailsActivity> screen = Robolectric.buildActivity(MasterDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterDetailsActivity.class).putExtra("user_bundle", user)).setup();
        // Destroy is the last lifecycle step, so a static field still set after it would outlive
        // the screen.
        screen.pause().stop().destroy();
        assertNull(MasterDetailsActivity.master_details_title);
    }

    /** A master too new for a 30-day yield: his profile still shows his total yield. */
    @Test
    public void earningsWithoutAMonthYieldShowTheTotal() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"89\",\"nick_name\":\"高手乙\"}]"));
        // month_one_yields is empty while total_yields is "3.2". The earning figure must then read
        // "3.2%", the total with a percent sign.
        server.answer("407001", new JSONArray("[{\"week_yields\":\"1.5\",\"month_one_yields\":\"\",\"total_yields\":\"3.2\"}]"));
        final MasterDetailsActivity details = openProfile();
        assertTrue(waitFor(() -> details.findViewById(R.id.master_info_earning_rate) != null
                && "3.2%".equals(((TextView) details.findViewById(R.id.master_info_earning_rate)).getText().toString())));
    }

    /** On a phone's screen the list scrolls: once its own tabs are out of sight, the floating 主页/交易/动态 strip shows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tabStripFloatsOnceTheTabsScrollAway() throws Exception {
        server.answer("407084", new JSONArray("[{\"user_id\":\"89\",\"nick_name\":\"高手乙\"}]"));
        final MasterDetailsActivity details = openProfile();
        final ListView profile = (ListView) details.findViewById(R.id.master_details_pull_list_view);
        assertTrue(waitFor(() -> server.last("407084") != null && profile.getChildCount() > 1));
        // Scrolls by the first two children's heights plus one pixel, e.g. 300 + 48 + 1 = 349, so
        // both the info header and the list's own tab strip are just out of view.
        profile.scrollListBy(profile.getChildAt(0).getHeight() + profile.getChildAt(1).getHeight() + 1); // info and tabs
        assertTrue(details.findViewById(R.id.master_main).isShown());
    }

    @Test
    public void profilePhotoOpensFullScreen() throws Exception {
        // The photo URL uses the norbenor.server.host property, so the fetch reaches the server
        // and is recorded by its path.
        final String photo = "http://" + System.getProperty("norbenor.server.host") + "/pic/89big.png";
        server.answer("407084", new JSONArray("[{\"user_id\":\"89\",\"nick_name\":\"高手乙\",\"bigImage\":\"" + photo + "\"}]"));
        final MasterDetailsActivity details = openProfile();
        // The recorded request for the big image shows the profile loaded it before the photo is
        // tapped.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/pic/89big.png"))));
        details.findViewById(R.id.master_info_photo).performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(photo, full.getStringExtra("picUrl"));

        final ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, full).setup().get();
        // loading turns GONE once the viewer's load ends, whether or not it succeeded; the next
        // check tells the two apart.
        assertTrue(waitFor(() -> viewer.findViewById(R.id.loading).getVisibility() == View.GONE));
        // the fetched picture is shown, not the "no picture" image of a failed load
        assertNotEquals(R.drawable.loadno, shadowOf(((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }
}
