/*
 * Covers the name search in SearchActivity and the combined master and group search in
 * SearchMasterOrGroupActivity, against a local server with queued replies. Master results come
 * from 407150 (keyWords, curPage), group results from 407250 (key_words) and the two counts from
 * 407259. The tests type into the shared et field, tap iv_search and poll until the lists fill.
 * They then check layout, the parameters sent, follow and redraw through MasterTestSupport, and
 * the intents started by taps. The paging test calls the fragment's onPullUpToRefresh directly to
 * show that a new keyword restarts at page 1.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.activities.SearchActivity;
import cn.com.norbenor.gentouwang.activities.SearchMasterOrGroupActivity;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.activities.SearchMoreMasterActivity;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.followThenRedraw;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.shownTop;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching masters by name; searching masters and groups with their counts and "more". */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentsTest {
    /**
     * Two masters: 88 has a name, certification type and success rate, and 89 has only yield
     * figures. The follow checks use 89, and the more-masters screen shows 88 first with its
     * certified mark.
     */
    private static final String MASTERS = "[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"88\","
            + "\"user_name\":\"高手甲\",\"user_authtype\":\"1\",\"interest_status\":\"0\",\"week_yields\":\"1\",\"month_one_yields\":\"3\",\"total_yields\":\"30\","
            + "\"day_yields\":\"1\",\"success_rate\":\"60\"},{\"user_id\":\"89\",\"week_yields\":\"2\","
            + "\"month_one_yields\":\"2\",\"total_yields\":\"2\",\"day_yields\":\"2\"}]}]";
    /**
     * One server for the class; each search reads the latest queued reply for its function number.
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

    @Test
    public void mastersFoundByNameOpenTheirProfile() throws Exception {
        login("43");
        server.answer("407150", new JSONArray(MASTERS));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent("cn.com.norbenor.action.search")).setup().get();
        ((EditText) search.findViewById(R.id.et)).setText("高手");
        // The search starts only on this tap, not on typing, so the keyword is set first.
        search.findViewById(R.id.iv_search).performClick();
        final ListView list = (ListView) search.findViewById(R.id.master_search_pull_list_view);
        // The list fills after the asynchronous 407150 reply, so the row count is polled.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertFillsScreen(search.findViewById(R.id.fragment_content)); // the fragment's bar is the only one: none below it
        assertTrue(shownTop(search.findViewById(R.id.et)) < shownTop(list)); // the 返回 / search bar heads the list
        assertEquals("高手", server.last("407150").params.get("keyWords"));
        // The follow check runs on the second result, user 89.
        followThenRedraw(server, list, "13800000043", "89");
        // Item 0 is master 88, whose tap must open the profile screen.
        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(MasterDetailsActivity.class.getName(), profile.getComponent().getClassName());
    }

    /** After paging through one search, a new search asks for its own first page. */
    @Test
    public void newSearchAsksForItsFirstPage() throws Exception {
        login("44");
        // totalPages 3 makes page 1 of 3, so a pull-up may ask for more.
        server.answer("407150", new JSONArray(MASTERS.replace("\"totalPages\":\"1\"", "\"totalPages\":\"3\"")));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent("cn.com.norbenor.action.search")).setup().get();
        EditText words = (EditText) search.findViewById(R.id.et);
        words.setText("高手");
        search.findViewById(R.id.iv_search).performClick();
        final ListView list = (ListView) search.findViewById(R.id.master_search_pull_list_view);
        // Two rows from page 1 must be shown before the pull-up, or the next reply could replace
        // instead of append.
        assertTrue(waitFor(() -> list.getCount() == 2));
        // The same two rows as page 2 of 3; appended to page 1 they give 2 + 2 = 4.
        server.answer("407150", new JSONArray(MASTERS.replace("\"currentPage\":\"1\",\"totalPages\":\"1\"",
                "\"currentPage\":\"2\",\"totalPages\":\"3\"")));
        ((SearchFragment) search.getSupportFragmentManager().findFragmentByTag("SearchActivity")).onPullUpToRefresh();
        assertTrue(waitFor(() -> list.getCount() == 4));
        words.setText("价值");
        search.findViewById(R.id.iv_search).performClick();
        // Waits for the request with the new keyword, then checks it asks for page 1 and not page
        // 3.
        assertTrue(waitFor(() -> "价值".equals(server.last("407150").params.get("keyWords"))));
        assertEquals("1", server.last("407150").params.get("curPage"));
    }

    @Test
    public void mastersAndGroupsWithCountsAndMore() throws Exception {
        login("44");
        server.answer("407150", new JSONArray(MASTERS));
        server.answer("407250", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"groupname\":\"价值群\",\"affiliations_count\":\"5\",\"maxusers\":\"200\",\"is_join\":\"0\"}]}]"));
        server.answer("407259", new JSONArray("[{\"total_user_num\":\"5\",\"total_group_num\":\"2\"}]"));
        final SearchMasterOrGroupActivity search = Robolectric.buildActivity(SearchMasterOrGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMasterOrGroupActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et)).setText(" 价值 ");
        assertEquals("搜索", ((TextView) search.findViewById(R.id.iv_search)).getText().toString());
        search.findViewById(R.id.iv_search).performClick();
        // The counts come from 407259's totals, 5 users and 2 groups, and appear once both headers
        // exist.
        assertTrue(waitFor(() -> search.findViewById(R.id.search_master_num) != null && search.findViewById(R.id.search_group_num) != null
                && "相关高手(5)".equals(((TextView) search.findViewById(R.id.search_master_num)).getText().toString())
                && "相关群组(2)".equals(((TextView) search.findViewById(R.id.search_group_num)).getText().toString())));
        assertEquals("价值", server.last("407150").params.get("keyWords"));
        assertEquals("价值", server.last("407250").params.get("key_words"));
        assertFillsScreen(search.findViewById(R.id.fragment_content));
        // The masters list inside the master container is picked, since the group container reuses
        // the list id.
        followThenRedraw(server, (ListView) search.findViewById(R.id.fragment_content_master).findViewById(R.id.master_search_pull_list_view),
                "13800000043", "89");
        final ListView groups = (ListView) search.findViewById(R.id.fragment_content_group).findViewById(R.id.master_search_pull_list_view);
        assertTrue(waitFor(() -> groups.getChildCount() > 0));
        assertTrue(groups.getChildAt(0).findViewById(R.id.search_group_ll).getHeight() > 0); // the tapped group row holds its name
        // The group container has its own more_search view, and it must be laid out with a height.
        assertTrue(search.findViewById(R.id.fragment_content_group).findViewById(R.id.more_search).getHeight() > 0); // "more" has its words
        assertTrue(search.findViewById(R.id.more_search).getHeight() > 0);
        // The activity-wide lookup returns the first more_search in the tree, which opens the
        // more-masters screen with the keyword.
        search.findViewById(R.id.more_search).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchMoreMasterActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("价值", more.getStringExtra("keyWords"));
        // Built from the captured intent so that the screen receives the keyword extra and
        // searches with it.
        SearchMoreMasterActivity moreMasters = Robolectric.buildActivity(SearchMoreMasterActivity.class, more).setup().get();
        final ListView found = (ListView) moreMasters.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> found.getChildCount() > 0));
        assertFalse(moreMasters.findViewById(R.id.tv_no_data).isShown()); // no "没有搜索到高手" under the masters found
        // labelBefore reads the label placed before each figure, so the success rate and total
        // yield cannot swap labels.
        assertEquals("胜率", MasterTestSupport.labelBefore(found.getChildAt(0).findViewById(R.id.master_earnings_desc))); // each figure has its label
        assertEquals("总收益", MasterTestSupport.labelBefore(found.getChildAt(0).findViewById(R.id.master_stock_earning)));
        TextView certified = (TextView) found.getChildAt(0).findViewById(R.id.master_name_icon);
        assertTrue(certified.isShown() && certified.getText().length() > 0); // the certified master's mark shows
    }

    private static void assertFillsScreen(View content) {
        // The content's bottom must equal its parent's height, so nothing below takes space; with
        // a parent 800 tall, the bottom must be 800.
        assertEquals(((View) content.getParent()).getHeight(), content.getBottom());
    }
}
