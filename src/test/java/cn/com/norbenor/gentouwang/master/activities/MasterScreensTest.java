/*
 * Robolectric tests drive the master center, the question stock picker, the master card, hot
 * groups, the adviser contest and the live-room screens through real activity lifecycles, with
 * network replies scripted on one StandInServer. Each test logs a user in, registers answers by
 * function number with answer, answerError or answerRaw, builds its activity, and then checks both
 * what the screen shows and the params of the latest request for a number via server.last. The
 * server lives for the whole class, so a latest request may come from an earlier test, and waits
 * therefore check a param of their own request. Private helpers build shared scenarios: a master
 * center on the first of two pages, a live list that makes a user host, a room's title and
 * announcement answers, and one-message list replies.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.norbenor.gentouwang.activities.HotGroupActivity;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.AboutMeAdapter;
import cn.com.norbenor.gentouwang.master.adapter.NetFriendInteractionAdapter;
import cn.com.norbenor.gentouwang.master.adapter.StockLiveAdapter;
import cn.com.norbenor.gentouwang.master.fragments.HotGroupFragment;
import cn.com.norbenor.gentouwang.master.fragments.livefragment.AboutMeFragment;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterCenterFragment;
import cn.com.norbenor.gentouwang.master.live.GTLiveConfig;
import cn.com.norbenor.gentouwang.master.live.GTLiveManager;
import cn.com.norbenor.gentouwang.master.live.GTMessage;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import com.igexin.sdk.GetuiRun;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import com.android.thinkive.framework.storage.DatabaseStorage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandInServer;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import com.android.thinkive.framework.storage.DatabaseStorage;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.followThenRedraw;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A master's follows and fans; a question's stock; sharing my card;
 * joining a hot group (a full one says so); hosting a live room (post, moderate the chat, rename, change the notice). */
@RunWith(RobolectricTestRunner.class)
public class MasterScreensTest {
    /**
     * One server for every test and helper. Its request log spans tests, so a wait that only
     * checked server.last(...) != null could pass on an earlier test's request.
     */
    private static StandInServer server;

    /**
     * Runs once, before any test, so every test and helper can register answers on the same
     * server.
     */
    @BeforeClass
    public static void startServer() {
        // Started once for the class, not per test; answers registered by one test can still be in
        // place when the next test runs.
        server = StandInServer.start();
    }

    /**
     * Runs once, after every test in the class has finished.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * User 32 opens the center of master 88, sees the follows list, then switches to the fans
     * list, and follows user 91 on each tab.
     */
    @Test
    public void followsThenFansOfTheMaster() throws Exception {
        login("32");
        // The second row lacks user_name, success_rate and total_intrest_num, so rows must bind
        // with those fields absent.
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"90\",\"int_user_id\":\"90\","
                + "\"user_name\":\"乙\",\"interest_status\":\"0\",\"total_yields\":\"3\",\"success_rate\":\"50\",\"total_intrest_num\":\"7\"},"
                + "{\"user_id\":\"91\",\"int_user_id\":\"91\",\"interest_status\":\"0\",\"total_yields\":\"1\"}]}]"));
        // User_Id 88 is the master whose lists are fetched; the asserts below expect it back as
        // user_id on both 407149 and 407084.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MasterCenterActivity.class)
                .putExtra("name", "高手甲").putExtra("User_Id", "88").putExtra("total_intrest_num", "5");
        // Stops after start so the empty view can be checked before postCreate, resume and visible
        // run.
        ActivityController<MasterCenterActivity> opening = Robolectric.buildActivity(MasterCenterActivity.class, open).create().start();
        // The empty view is found as the second child of the swipe layout's parent, so this check
        // depends on that layout order.
        android.view.View empty = ((android.view.ViewGroup) opening.get().findViewById(R.id.master_swipe_layout).getParent()).getChildAt(1);
        assertEquals(android.view.View.GONE, empty.getVisibility()); // no 暂无数据 while the lists load
        // Completes the lifecycle that was paused after start above, and keeps the activity for
        // the rest of the test.
        MasterCenterActivity center = opening.postCreate(null).resume().visible().get();
        final ListView list = (ListView) center.findViewById(R.id.master_pull_refresh_list);
        // The header count is subtracted because a list showing only its headers already has a
        // non-null adapter; rows past the headers mean data arrived.
        assertTrue(waitFor(() -> server.last("407084") != null && list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // The follows request names the master in user_id and the viewer in login_user_id.
        assertEquals("88", server.last("407149").params.get("user_id"));
        assertEquals("32", server.last("407149").params.get("login_user_id"));
        assertEquals("88", server.last("407084").params.get("user_id"));
        // Runs with the login name stored for user 32 and the row of user 91, the second follow
        // row answered above.
        followThenRedraw(server, list, "13800000032", "91"); // the following tab

        // Both tab labels are checked before the fans tab is tapped.
        assertEquals("关注", ((TextView) center.findViewById(R.id.tv_attention)).getText().toString());
        assertEquals("粉丝", ((TextView) center.findViewById(R.id.tv_fun)).getText().toString());
        assertEquals("粉丝", MasterTestSupport.labelBefore(center.findViewById(R.id.master_attention_count))); // the fan count has its label
        // Switches to the fans tab; the list view stays the same and is refilled.
        center.findViewById(R.id.tv_fun).performClick();
        // The fans request is told apart by int_user_id carrying 88, while follows requests carry
        // the master in user_id.
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("int_user_id"))
                && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // The 407149 answer is still registered, so the fans tab shows the same two rows and user
        // 91 is followed again there.
        followThenRedraw(server, list, "13800000032", "91"); // the fans tab
    }

    /** Signed out, a tap on follow asks for the login; signed in since, the next tap follows as that user. */
    @Test
    public void followAfterSigningInGoesAsThatUser() throws Exception {
        // Starts signed out; clearing User_name in storage as well makes the stored credentials
        // match that state.
        MasterTestSupport.logout();
        DatabaseStorage storage = new DatabaseStorage(RuntimeEnvironment.getApplication());
        storage.saveData("User_name", "");
        // interest_status 0 means the row is not followed yet, so its control offers a follow.
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"93\",\"int_user_id\":\"93\",\"interest_status\":\"0\"}]}]"));
        // The follow reply reports interest_status 1 for the second tap.
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        MasterCenterActivity center = Robolectric.buildActivity(MasterCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MasterCenterActivity.class).putExtra("name", "高手甲").putExtra("User_Id", "88")).setup().get();
        final ListView list = (ListView) center.findViewById(R.id.master_pull_refresh_list);
        // Waits for a row past the headers before binding one.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // getView with a null convertView binds a fresh row for the first data position; its
        // follow control is tapped directly rather than one on screen.
        TextView follow = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.master_attention_txt);
        follow.performClick();
        // Signed out, the tap only starts the login action; no follow request is checked here.
        assertEquals("cn.com.norbenor.action.login", shadowOf(center).getNextStartedActivity().getAction());
        // The same row view is kept across the login, so the next tap must read the user current
        // at tap time, not the one when the row was bound.
        login("36");
        storage.saveData("User_name", "13800000036");
        storage.saveData("User_password", "pw");
        follow.performClick();
        // The follow goes out for the row's user, 93, carried as int_user_id.
        assertTrue(waitFor(() -> server.last("407147") != null && "93".equals(server.last("407147").params.get("int_user_id"))));
        // The follow is sent as user 36, the one who signed in after the row was bound.
        assertEquals("36", server.last("407147").params.get("user_id"));
    }

    /**
     * A fan row with only user_id and int_user_id, no yields and no interest_status, must still be
     * listed with its follow label.
     */
    @Test
    public void fanWithoutYieldIsListed() throws Exception {
        login("32");
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"92\",\"int_user_id\":\"92\"}]}]"));
        MasterCenterActivity center = Robolectric.buildActivity(MasterCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MasterCenterActivity.class).putExtra("name", "高手甲").putExtra("User_Id", "88")).setup().get();
        final ListView list = (ListView) center.findViewById(R.id.master_pull_refresh_list);
        // Waits for the follows load first so the tab switch below is not overtaken by it.
        assertTrue(waitFor(() -> server.last("407084") != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        center.findViewById(R.id.tv_fun).performClick();
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("int_user_id"))
                && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // rows may sit below a tall header
        // With no interest_status at all, the row still shows the not-followed label.
        assertEquals("+关注", ((TextView) row.findViewById(R.id.master_attention_txt)).getText().toString());
    }

    /**
     * A MasterCenterFragment built with the no-argument constructor must still attach to the
     * running center.
     */
    @Test
    public void centerMadeWithoutArgumentsOpens() throws Exception {
        login("32");
        MasterCenterActivity center = Robolectric.buildActivity(MasterCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MasterCenterActivity.class).putExtra("name", "高手甲").putExtra("User_Id", "88")).setup().get();
        // No arguments bundle is set, so any code on the attach path that reads arguments meets
        // none.
        MasterCenterFragment bare = new MasterCenterFragment(); // as the system makes it again, with no bundle
        // commitNow attaches at once, so isAdded below reflects this transaction without further
        // waiting.
        center.getSupportFragmentManager().beginTransaction().add(bare, "bare").commitNow();
        assertTrue(bare.isAdded());
    }

    /**
     * A follow whose reply arrives after the center is destroyed must not crash the app.
     */
    @Test
    public void followAnsweredAfterTheCenterClosesIsDropped() throws Exception {
        login("32");
        // Stored credentials for user 32, so the follow tap sends a request instead of asking for
        // the login.
        new DatabaseStorage(RuntimeEnvironment.getApplication()).saveData("User_name", "13800000032");
        new DatabaseStorage(RuntimeEnvironment.getApplication()).saveData("User_password", "pw");
        // is_interest 0 leaves the master not followed, so the header control offers a follow.
        server.answer("407084", new JSONArray("[{\"is_interest\":\"0\"}]"));
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        ActivityController<MasterCenterActivity> opening = Robolectric.buildActivity(MasterCenterActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MasterCenterActivity.class).putExtra("name", "高手甲").putExtra("User_Id", "88")).setup();
        // The info reply must have come before the header's follow control is tapped.
        assertTrue(waitFor(() -> server.last("407084") != null));
        MasterTestSupport.settle();
        // The request count is taken after settling, so only requests made by the tap below raise
        // it.
        int sent = server.requests().size();
        // The follow control in the master's info header, not one in a list row.
        opening.get().findViewById(R.id.master_info_attention_txt).performClick();
        opening.pause().stop().destroy(); // the user leaves before the answer comes
        // Needs a request newer than the count taken above and a follow aimed at master 88, so an
        // earlier test's 407147 cannot satisfy it.
        assertTrue(waitFor(() -> server.requests().size() > sent && "88".equals(server.last("407147").params.get("int_user_id"))));
        MasterTestSupport.settle(); // the answer arrives: no crash
    }

    /** The rows the list shows now, header and footer left out. */
    private static int rows(ListView list) {
        // Relies on the list's adapter being a HeaderViewListAdapter; the wrapped count leaves out
        // headers and footers. For example, two headers and one data row give 3 from the list's
        // adapter but 1 here.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens the center of master 88 with one page of 2 answered for its lists; returns its fragment. */
    private static MasterCenterFragment centerOnFirstOfTwoPages() throws Exception {
        // Signs in user 32, whose lists are read for master 88.
        login("32");
        // totalPages 2 with one row, so after this page there is one more to load; the answer
        // stays registered for later loads too.
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"2\",\"data\":[{\"user_id\":\"90\"}]}]"));
        MasterCenterActivity center = Robolectric.buildActivity(MasterCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MasterCenterActivity.class).putExtra("name", "高手甲").putExtra("User_Id", "88")).setup().get();
        final ListView list = (ListView) center.findViewById(R.id.master_pull_refresh_list);
        // rows == 1 means the follows' first page has been shown.
        assertTrue(waitFor(() -> rows(list) == 1));
        // The fragment is looked up by the tag "MasterDetails" under which the center adds it.
        return (MasterCenterFragment) center.getSupportFragmentManager().findFragmentByTag("MasterDetails");
    }

    @Test
    public void eachTabAsksForItsOwnNextPage() throws Exception {
        MasterCenterFragment fragment = centerOnFirstOfTwoPages();
        android.view.View root = fragment.getView();
        root.findViewById(R.id.tv_fun).performClick();
        // The fans tab's first load is recognised by int_user_id carrying the master.
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("int_user_id"))));
        assertEquals("1", server.last("407149").params.get("curPage")); // the fans' first page
        // Waits until the fans page is shown before switching back.
        assertTrue(waitFor(() -> rows((ListView) root.findViewById(R.id.master_pull_refresh_list)) == 1));
        root.findViewById(R.id.tv_attention).performClick();
        // Called directly rather than by a gesture, so the fragment's own page bookkeeping decides
        // which page is asked.
        fragment.onPullUpToRefresh();
        // The wait expects user_id 88, as the follows requests carried at load.
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("user_id"))));
        assertEquals("2", server.last("407149").params.get("curPage")); // the follows' second page, not the first again
    }

    @Test
    public void followsLoadMoreAfterTheFansEnd() throws Exception {
        MasterCenterFragment fragment = centerOnFirstOfTwoPages();
        android.view.View root = fragment.getView();
        // Replaces the registered answer so the fans list has one page in total.
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"91\"}]}]"));
        root.findViewById(R.id.tv_fun).performClick();
        assertTrue(waitFor(() -> !((RefreshLayout) root.findViewById(R.id.master_swipe_layout)).isNeedLoad())); // the fans' only page
        root.findViewById(R.id.tv_attention).performClick();
        // Checked without waiting, so the switch back to follows must restore the load-more flag
        // at once.
        assertTrue(((RefreshLayout) root.findViewById(R.id.master_swipe_layout)).isNeedLoad());
        fragment.onPullUpToRefresh();
        // The pull-up asks the follows tab's second page.
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("user_id"))
                && "2".equals(server.last("407149").params.get("curPage"))));
    }

    @Test
    public void pageAnsweredAfterATabSwitchJoinsItsOwnTab() throws Exception {
        MasterCenterFragment fragment = centerOnFirstOfTwoPages();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.master_pull_refresh_list);
        // This answer serves both the pending follows pull-up and the fans load, so each tab
        // receives one row of user 91.
        server.answer("407149", new JSONArray("[{\"currentPage\":\"2\",\"totalPages\":\"2\",\"data\":[{\"user_id\":\"91\"}]}]"));
        // Follows hold user 90 from page 1; this asks page 2.
        fragment.onPullUpToRefresh(); // the follows' second page is on its way
        fragment.getView().findViewById(R.id.tv_fun).performClick();
        // Waits for the fans request and for the list to show something.
        assertTrue(waitFor(() -> "88".equals(server.last("407149").params.get("int_user_id")) && rows(list) > 0));
        MasterTestSupport.settle();
        // Trace: fans get only their own row, so 1; if the follows page landed here too, this
        // would be 2.
        assertEquals(1, rows(list)); // the fans: their own page only
        fragment.getView().findViewById(R.id.tv_attention).performClick();
        // No wait: the follows list already holds page 1 (user 90) and page 2 (user 91), so
        // switching back shows 2 rows at once.
        assertEquals(2, rows(list));
    }

    @Test
    public void ownStocksThenSearchedStockOpensTheQuestion() throws Exception {
        login("33");
        // One record whose stockcode holds two comma-separated entries, which the list must show
        // as 2 rows.
        server.answer("802300", new JSONArray("[{\"stockcode\":\"SH|600000|浦发银行|x,SZ|000001|平安银行|y\"}]"));
        // The search reply: one stock with its code, market and name.
        server.answer("10004", new JSONArray("[{\"stock_code\":\"600519\",\"market\":\"SH\",\"stock_name\":\"贵州茅台\"}]"));
        // tiwen_type, answer_user_id and type are read by the picker; answer_user_id 88 must reach
        // the editor.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TiWenStockActivity.class)
                .putExtra("tiwen_type", "101").putExtra("answer_user_id", "88").putExtra("type", "0");
        final TiWenStockActivity pick = Robolectric.buildActivity(TiWenStockActivity.class, open).setup().get();
        final ListView list = (ListView) pick.findViewById(R.id.list_strock);
        final TextView title = (TextView) pick.findViewById(R.id.tv_type);
        // While own stocks show, the title reads "从自选股中选择" and the list has both entries.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 && "从自选股中选择".equals(title.getText().toString())));
        // Own stocks are asked with the signed-in user's id as clientid.
        assertEquals("33", server.last("802300").params.get("clientid"));
        assertEquals("取消", ((TextView) pick.findViewById(R.id.tv_cancel)).getText().toString());
        assertFalse(pick.findViewById(R.id.delete_telephone_input_ib).isShown()); // no × on the empty box

        ((EditText) pick.findViewById(R.id.et)).setText("gzmt");
        // Typing alone starts the search; the title switches to "搜索结果" and one row is laid out.
        assertTrue(waitFor(() -> "搜索结果".equals(title.getText().toString()) && list.getChildCount() == 1));
        // The typed text is sent unchanged as stk_or_pin.
        assertEquals("gzmt", server.last("10004").params.get("stk_or_pin"));
        // The clear control appears once the box holds text.
        assertTrue(pick.findViewById(R.id.delete_telephone_input_ib).isShown());
        assertTrue(list.getChildAt(0).findViewById(R.id.search_result).getHeight() > 0); // the tapped row holds the stock
        // The tap goes to the row's search_result view, the one checked for height above.
        list.getChildAt(0).findViewById(R.id.search_result).performClick();
        Intent ask = shadowOf(pick).getNextStartedActivity();
        // The picked stock opens WriteTiWenActivity.
        assertEquals(WriteTiWenActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("600519", ask.getStringExtra("stock_code"));
        assertEquals("SH", ask.getStringExtra("market"));
        // answer_user_id is passed through from the intent that opened the picker.
        assertEquals("88", ask.getStringExtra("answer_user_id"));
        // The picker finishes once the editor is started.
        assertTrue(pick.isFinishing());
    }

    @Test
    public void cardShowsBestYieldAndShares() throws Exception {
        login("54");
        // total_yields "30" is the figure shown big; the week and month yields are answered too.
        server.answer("407271", new JSONArray("[{\"user_name\":\"老张\",\"intrest_count\":\"12\",\"week_yields\":\"2\","
                + "\"month_one_yields\":\"5\",\"total_yields\":\"30\",\"success_rate\":\"60\",\"apply_state\":\"0\"}]"));
        final MasterCardActivity card = Robolectric.buildActivity(MasterCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterCardActivity.class)).setup().get();
        assertTrue(waitFor(() -> "老张".equals(((TextView) card.findViewById(R.id.master_name)).getText().toString())));
        // The card is requested with the signed-in user's id under the key userId.
        assertEquals("54", server.last("407271").params.get("userId"));
        // Formatted with one decimal and a percent sign: "30" becomes "30.0%".
        assertEquals("30.0%", ((TextView) card.findViewById(R.id.total_earnings)).getText().toString());
        assertEquals("总收益率", ((TextView) card.findViewById(R.id.tv_earn)).getText().toString());

        assertEquals("〈 返回", ((TextView) card.findViewById(R.id.btn_back)).getText().toString());
        // Share opens the latest AlertDialog, which must be showing.
        card.findViewById(R.id.share).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        // The title joins the user name with "的个人投资名片".
        assertEquals("老张的个人投资名片", shadowOf(panel).getTitle().toString());
    }

    @Test
    public void cardOfANewUserWithoutYieldsShowsZero() throws Exception {
        login("55");
        server.answer("407271", new JSONArray("[{\"user_name\":\"新手\",\"week_yields\":\"\",\"month_one_yields\":\"\",\"total_yields\":\"\"}]"));
        final MasterCardActivity card = Robolectric.buildActivity(MasterCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterCardActivity.class)).setup().get();
        assertTrue(waitFor(() -> "新手".equals(((TextView) card.findViewById(R.id.master_name)).getText().toString())));
        // The total yield shows as "0.0%" instead of failing to parse.
        assertEquals("0.0%", ((TextView) card.findViewById(R.id.total_earnings)).getText().toString());
    }

    @Test
    public void hotGroupDetailThenApplication() throws Exception {
        login("42");
        // One group, G9, with 12 members of 200 and is_join 0, so it can be joined.
        server.answer("407281", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"groupid\":\"G9\","
                + "\"groupname\":\"价值投资群\",\"affiliations_count\":\"12\",\"maxusers\":\"200\",\"grouptype\":\"1\",\"is_join\":\"0\"}]}]"));
        // The detail reply for the same group, with group_flag 1 and the owner's name.
        server.answer("407246", new JSONArray("[{\"groupname\":\"价值投资群\",\"grouptype\":\"1\",\"is_join\":\"0\",\"group_flag\":\"1\","
                + "\"affiliations_count\":\"12\",\"maxusers\":\"200\",\"user_name\":\"高手甲\"}]"));
        // An empty record as the reply to the application.
        server.answer("407265", new JSONArray("[{}]"));
        HotGroupActivity hot = Robolectric.buildActivity(HotGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotGroupActivity.class)).setup().get();
        // Waits until a group row is in the activity's view tree.
        assertTrue(waitFor(() -> hot.findViewById(R.id.group_list_item) != null));
        // The hot list is asked with query_type 1.
        assertEquals("1", server.last("407281").params.get("query_type"));
        hot.findViewById(R.id.group_list_item).performClick();
        Intent open = shadowOf(hot).getNextStartedActivity();
        // A row tap opens GroupDetailActivity.
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());

        // Built from the intent the list started, so the groupid it carries reaches the detail
        // request checked below.
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        final Button join = (Button) detail.findViewById(R.id.add_group);
        // The join button reads "加入" once the detail reply has been bound.
        assertTrue(waitFor(() -> "加入".equals(join.getText().toString())));
        assertEquals("价值投资群", ((TextView) detail.findViewById(R.id.group_name)).getText().toString());
        assertEquals("群成员", MasterTestSupport.labelBefore(detail.findViewById(R.id.on_person))); // the member count has its label
        assertEquals("G9", server.last("407246").params.get("groupid"));
        assertTrue(join.isShown() && !detail.findViewById(R.id.group_not_exit).isShown()); // a live group: its details, no 该群不存在
        assertTrue(detail.findViewById(R.id.share_group_rl).getHeight() > 0); // 分享 a finger can hit
        // Joining an open group opens AddGroupSendMessageActivity to write a reason.
        join.performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddGroupSendMessageActivity.class.getName(), apply.getComponent().getClassName());

        final AddGroupSendMessageActivity note = Robolectric.buildActivity(AddGroupSendMessageActivity.class, apply).setup().get();
        ((EditText) note.findViewById(R.id.sign)).setText("想学习");
        // tv_right submits the application.
        note.findViewById(R.id.tv_right).performClick();
        // The note screen must finish once the application has been handled.
        assertTrue(waitFor(note::isFinishing));
        assertEquals("G9", server.last("407265").params.get("groupid"));
        assertEquals("42", server.last("407265").params.get("apply_user_id"));
        // The typed sign text is sent as reason, with the group and the applying user.
        assertEquals("想学习", server.last("407265").params.get("reason"));
    }

    /** A hot-group page that fails stops the footer's spinner, and the next pull-up asks for that page again. */
    @Test
    public void hotGroupPageThatFailsIsAskedAgain() throws Exception {
        // Signs in user 44 before the hot list loads.
        login("44");
        // totalPages 3, so after page 1 there are more pages to ask.
        server.answer("407281", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"3\",\"data\":[{\"groupid\":\"G9\","
                + "\"groupname\":\"价值投资群\",\"affiliations_count\":\"12\",\"maxusers\":\"200\",\"grouptype\":\"1\",\"is_join\":\"0\"}]}]"));
        HotGroupActivity hot = Robolectric.buildActivity(HotGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotGroupActivity.class)).setup().get();
        // The HotGroupFragment is found by type among the activity's fragments.
        final HotGroupFragment groups = (HotGroupFragment) hot.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HotGroupFragment).findFirst().get();
        assertTrue(waitFor(() -> groups.getView().findViewById(R.id.group_list_item) != null));
        final RefreshLayout refresh = (RefreshLayout) groups.getView().findViewById(R.id.master_swipe_layout);
        // From now on 407281 is answered with error -1.
        server.answerError("407281", "-1", "系统繁忙");
        refresh.setLoading(true); // the footer spins as on a pull-up
        // Asks page 2, which fails.
        groups.onPullUpToRefresh();
        // The failure must clear the loading flag set above.
        assertTrue(waitFor(() -> !refresh.isLoading()));
        // Counts hot-list requests so far, so the wait below needs a new one.
        final long asked = server.requests().stream().filter(r -> "407281".equals(r.funcNo)).count();
        groups.onPullUpToRefresh();
        assertTrue(waitFor(() -> server.requests().stream().filter(r -> "407281".equals(r.funcNo)).count() > asked));
        // The failed page 2 is asked again; a counter advanced before success would give "3" here.
        assertEquals("2", server.last("407281").params.get("cur_page"));
    }

    @Test
    public void rowOfAFullGroupReusedForAnOpenOneCanJoin() throws Exception {
        login("42");
        // G8 has 200 of 200 members, so it is full; G9 has 12 of 200.
        server.answer("407281", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"groupid\":\"G8\",\"groupname\":\"满员群\","
                + "\"affiliations_count\":\"200\",\"maxusers\":\"200\",\"grouptype\":\"2\",\"is_join\":\"0\"},{\"groupid\":\"G9\","
                + "\"groupname\":\"价值投资群\",\"affiliations_count\":\"12\",\"maxusers\":\"200\",\"grouptype\":\"2\",\"is_join\":\"0\"}]}]"));
        HotGroupActivity hot = Robolectric.buildActivity(HotGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotGroupActivity.class)).setup().get();
        final ListView list = (ListView) hot.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HotGroupFragment).findFirst().get().getView().findViewById(R.id.master_pull_refresh_list);
        // Both groups are in the adapter: its count is headers plus 2.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2));
        // A fresh row bound to G8, the first data position.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertFalse(row.findViewById(R.id.add_group_state).isEnabled()); // 已满
        // The same view is passed back as convertView for G9, as a scroll would do.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list); // scrolled: the view now shows the open group
        // Rebinding must enable the control again; a bind that only ever disables would leave it
        // off.
        assertTrue(row.findViewById(R.id.add_group_state).isEnabled());
    }

    @Test
    public void fullPublicGroupSaysSoOnAPanel() throws Exception {
        login("43");
        // grouptype 2 with 200 of 200 members.
        server.answer("407246", new JSONArray("[{\"groupname\":\"满员群\",\"grouptype\":\"2\",\"is_join\":\"0\","
                + "\"affiliations_count\":\"200\",\"maxusers\":\"200\"}]"));
        // Opened directly with groupid G8, without passing through the hot list.
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupid", "G8")).setup().get();
        assertTrue(waitFor(() -> "满员群".equals(((TextView) detail.findViewById(R.id.group_name)).getText().toString())));
        // The tap on join shows a dialog, the latest one read below.
        detail.findViewById(R.id.add_group).performClick();
        // The dialog's wait_tv holds the message.
        TextView full = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wait_tv);
        assertEquals("该群人数已满，请稍后再试", full.getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) ((android.view.View) full.getParent()).getBackground()).getColor()); // on a panel, not on the dimmed screen
    }

    @Test
    public void contestHeaderLabelsTheAdvisersYieldAndRank() throws Exception {
        login("47");
        // App state "1" is set before the activity is built; it is put back to "0" further down.
        cn.com.norbenor.gentouwang.master.user.UserInfo.getUserInstance().setApp_state("1");
        // match_yields "3.25" shows as "3.25%"; match_rank is 7.
        server.answer("407222", new JSONArray("[{\"user_name\":\"投顾甲\",\"match_yields\":\"3.25\",\"match_rank\":\"7\"}]"));
        // Rows use the is_inerest key; the second row has no match_rank.
        server.answer("407221", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"90\",\"is_inerest\":\"0\",\"match_yields\":\"1\",\"match_rank\":\"1\"},"
                + "{\"user_id\":\"91\",\"is_inerest\":\"0\",\"match_yields\":\"2\"}]}]"));
        // Any follow reply reports interest_status 1.
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest.InvestmentAdviserContestActivity contest = Robolectric.buildActivity(
                cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest.InvestmentAdviserContestActivity.class).setup().get();
        final TextView yield = (TextView) contest.findViewById(R.id.contest_header_info_yield_value);
        assertTrue(waitFor(() -> "3.25%".equals(yield.getText().toString())));
        assertEquals("收益率", MasterTestSupport.labelBefore(yield)); // the yield has its label beside it
        final ListView list = (ListView) contest.findViewById(R.id.contest_pull_refresh_list);
        // First the adapter holds rows past the headers.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // Then rows are laid out, which the width check needs.
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        android.view.View shown = list.getChildAt(list.getHeaderViewsCount()); // the rank badge and 关注 have their words' width
        // The wider of the rank badge and the follow label must stay under a third of the list
        // width.
        assertTrue(Math.max(shown.findViewById(R.id.game_rank).getWidth(), shown.findViewById(R.id.tv_game_info_attention_txt).getWidth()) < list.getWidth() / 3);
        // A fresh row bound to the first adviser, user 90.
        android.view.View adviser = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        final TextView follow = (TextView) adviser.findViewById(R.id.tv_game_info_attention_txt);
        follow.performClick();
        // The follow reply turns the label to "已关注".
        assertTrue(waitFor(() -> "已关注".equals(follow.getText().toString())));
        list.getAdapter().getView(list.getHeaderViewsCount(), adviser, list); // a scroll binds the row again
        // Rebinding the same data must keep the followed state, not reset it.
        assertEquals("已关注", follow.getText().toString());
        // The same view rebound to the second adviser, user 91.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, adviser, list); // scrolled: the view now shows the second adviser
        follow.performClick();
        // The tap must follow the adviser now bound, 91, not the first one whose data it showed
        // before.
        assertTrue(waitFor(() -> "91".equals(server.last("407147").params.get("int_user_id"))));

        cn.com.norbenor.gentouwang.master.user.UserInfo.getUserInstance().setApp_state("0"); // not in the contest: no yield or rank rows
        // A second contest screen is built with the contest state now off.
        final ListView others = (ListView) Robolectric.buildActivity(cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest.InvestmentAdviserContestActivity.class)
                .setup().get().findViewById(R.id.contest_pull_refresh_list);
        assertTrue(waitFor(() -> others.getChildCount() > others.getHeaderViewsCount()));
        // The header's yield value is not shown without the contest state.
        assertFalse(others.findViewById(R.id.contest_header_info_yield_value).isShown());
    }

    /** Once the ranking has come, a finger pulling the list down starts a refresh. */
    @Test
    public void contestListPullsDownToRefresh() throws Exception {
        // User 48 with one ranked adviser.
        login("48");
        server.answer("407221", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"90\",\"is_inerest\":\"0\"}]}]"));
        cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest.InvestmentAdviserContestActivity contest = Robolectric.buildActivity(
                cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest.InvestmentAdviserContestActivity.class).setup().get();
        final ListView list = (ListView) contest.findViewById(R.id.contest_pull_refresh_list);
        // The ranking has come and been laid out before the gesture starts.
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        RefreshLayout pull = (RefreshLayout) contest.findViewById(R.id.contest_swipe_layout);
        // The finger goes down at x 100, y 10.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Sixteen moves, y 50, 90, … 650, drag the finger 640 pixels down in steps of 40.
        for (int y = 50; y <= 650; y += 40) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Released where the last move ended.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 100, 650, 0));
        // The refresh has started by the time the finger lifts.
        assertTrue(pull.isRefreshing());
    }

    /** The live list (407427) as the launcher loads it, naming the user host of the room. */
    private static void hostOf(String liveId, String userId) throws Exception {
        // One room of grouptype 3 whose host list holds userId and whose guest list is empty.
        server.answer("407427", new JSONArray("[{\"groupid\":\"" + liveId + "\",\"groupname\":\"早盘直播\",\"grouptype\":\"3\","
                + "\"host_list\":[{\"user_id\":\"" + userId + "\",\"user_name\":\"主播\"}],\"guest_list\":[]}]"));
        // Called after the answer is registered, so the live list it loads holds this room.
        GTLiveConfig.init();
        // Room screens opened later read the host role from GTLiveManager, so this waits until it
        // knows the user as host.
        assertTrue(waitFor(() -> GTLiveManager.getInstance().userIsHostForLive(liveId, userId)));
    }

    /** The room's title (407429) and its announcement, read ("1") or not (407411). */
    private static void roomAnswers(String readAnnouncement) throws Exception {
        // Title reply: with group_name "早盘直播" and total_num 30 the room title reads "早盘直播(30人)".
        server.answer("407429", new JSONArray("[{\"group_name\":\"早盘直播\",\"total_num\":\"30\"}]"));
        // The read flag is passed in: "0" as in hostSeesRoomAndPosts, "1" elsewhere.
        server.answer("407411", new JSONArray("[{\"announcement\":\"\",\"read_announcement\":\"" + readAnnouncement + "\"}]"));
    }

    /** A reply of the live or the related list (407413, 407415) holding one new message. */
    private static JSONObject newMessages(JSONObject message) throws Exception {
        // answerRaw takes the whole reply: error_no "0", data1 flagging new messages and data2
        // holding the single message.
        return new JSONObject().put("error_no", "0").put("error_info", "")
                .put("data1", new JSONArray("[{\"is_new\":\"1\"}]")).put("data2", new JSONArray().put(message));
    }

    /**
     * Builds and sets up the room whose liveid extra is liveId; each caller pauses, stops and
     * destroys the controller at the end.
     */
    private static ActivityController<OfficialLiveRoomActivity> openRoom(String liveId) {
        return Robolectric.buildActivity(OfficialLiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialLiveRoomActivity.class).putExtra("liveid", liveId)).setup();
    }

    /**
     * Host 45 sees the titled room with two tabs and a header above them, posts a message, and the
     * title survives an unrelated push.
     */
    @Test
    public void hostSeesRoomAndPosts() throws Exception {
        login("45");
        // Title and announcement replies, announcement not read.
        roomAnswers("0");
        // A send reply with msg_id M1.
        server.answer("407409", new JSONArray("[{\"msg_id\":\"M1\"}]"));
        // The room is made hosted by 45 before opening, so the room shows host controls.
        hostOf("L45", "45");

        ActivityController<OfficialLiveRoomActivity> controller = openRoom("L45");
        final OfficialLiveRoomActivity room = controller.get();
        // The title joins the group name and "(30人)" from total_num 30.
        assertTrue(waitFor(() -> "早盘直播(30人)".equals(((TextView) room.findViewById(R.id.tv_title)).getText().toString())));
        assertEquals("L45", server.last("407429").params.get("groupid"));
        assertFalse("a host's room has two tabs", room.findViewById(R.id.tv_about).isShown());
        TextView settings = (TextView) room.findViewById(R.id.tv_right);
        assertEquals("设置", settings.getText().toString());
        // The settings label stays under a quarter of the pager width.
        assertTrue(settings.getWidth() < room.findViewById(R.id.viewPager).getWidth() / 4); // at its own size, not a full-width block
        // Window coordinates: each entry of tabs and head holds x then y.
        int[] tabs = new int[2];
        int[] head = new int[2];
        room.findViewById(R.id.tv_stock_live).getLocationInWindow(tabs);
        for (int id : new int[]{R.id.tv_back, R.id.tv_title, R.id.tv_right}) {
            room.findViewById(id).getLocationInWindow(head);
            // Each header view's bottom (y plus height) must be at or above the tabs' top.
            assertTrue(head[1] + room.findViewById(id).getHeight() <= tabs[1]); // the header sits above the tabs
        }
        // The swipe layout directly wraps the live list.
        assertSame(room.findViewById(R.id.master_swipe_layout), room.findViewById(R.id.stock_live_recylerview).getParent());
        assertSame(room.findViewById(R.id.chat_no_read_content), room.findViewById(R.id.chat_no_read).getParent()); // "N条新消息" inside the banner a finger hits
        assertEquals(R.id.ll_bottom, ((android.view.View) room.findViewById(R.id.et_message).getParent()).getId()); // box and 发送 in the bar hosts see

        ((EditText) room.findViewById(R.id.et_message)).setText("开盘了");
        // Sends the typed text from the host's bar.
        room.findViewById(R.id.btn_send).performClick();
        // an earlier test's reply may still be the last 407409, so wait for this one
        assertTrue(waitFor(() -> server.last("407409") != null && server.last("407409").params.get("content").contains("开盘了")));
        // content is JSON; the text sits under msg_body.msg.
        assertEquals("开盘了", new org.json.JSONObject(server.last("407409").params.get("content"))
                .getJSONObject("msg_body").getString("msg"));
        assertEquals("L45", server.last("407409").params.get("groupid"));
        assertEquals("45", server.last("407409").params.get("from_user_id"));
        // A plain post goes out with record_type "0".
        assertEquals("0", server.last("407409").params.get("record_type"));
        // Delivers a push payload not aimed at this room while it is open.
        GetuiRun.transmit(room, "{\"msg_type\":\"8\",\"remind_key\":\"3\",\"remind_num\":\"2\",\"mean_read\":\"0\"}"
                .getBytes("UTF-8")); // another screen's red dot
        MasterTestSupport.settle();
        // The push must leave the room title unchanged.
        assertEquals("早盘直播(30人)", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void viewerGetsTheReplyBoxOnlyWhenReplying() throws Exception {
        login("49");
        // Announcement already read.
        roomAnswers("1");
        // A host message, role 2, for the live list.
        JSONObject host = new JSONObject().put("msg_id", "8").put("from_user_id", "45").put("from_user_name", "主播")
                .put("from_user_role", "2").put("timestamp", "1500000000000").put("to", "L49")
                .put("content", "{\"msg_type\":\"TXT\",\"msg_body\":{\"msg\":\"开盘了\"}}");
        server.answerRaw("407413", newMessages(host));
        // A reply from 散户 to user 49, who is signed in, for the related list under ext.reply_text.
        JSONObject reply = new JSONObject().put("msg_id", "9").put("from_user_id", "80").put("from_user_name", "散户")
                .put("timestamp", "1500000001000").put("to", "L49").put("content", "{\"msg_type\":\"TXT\",\"msg_body\":{\"msg\":\"同意\"},"
                + "\"ext\":{\"reply_text\":{\"to_user_id\":\"49\",\"to_user_name\":\"nick49\",\"msg_string\":\"能涨吗\",\"send_text\":\"同意\"}}}");
        server.answerRaw("407415", newMessages(reply));
        // No hostOf here, so user 49 opens the room as a viewer.
        ActivityController<OfficialLiveRoomActivity> controller = openRoom("L49");
        assertTrue(controller.get().findViewById(R.id.tv_about).isShown()); // a viewer's 与我相关 tab
        // The AboutMeFragment's view, found by type.
        android.view.View aboutMe = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AboutMeFragment).findFirst().get().getView();
        // Before any reply, that tab's send button is hidden.
        assertFalse(aboutMe.findViewById(R.id.btn_send).isShown()); // 发送 shows with the box a reply opens
        OfficialLiveRoomActivity room = controller.get();
        final RecyclerView live = (RecyclerView) room.findViewById(R.id.stock_live_recylerview);
        // The live list must show the host message.
        assertTrue(waitFor(() -> live.getChildCount() > 0));
        room.findViewById(R.id.tv_about).performClick();
        final RecyclerView mine = (RecyclerView) aboutMe.findViewById(R.id.about_me_recylerview);
        // The related list must show the reply to user 49.
        assertTrue(waitFor(() -> mine.getChildCount() > 0));
        mine.getChildAt(0).performClick(); // a reply to me: 与我相关 opens its own box
        assertTrue(aboutMe.findViewById(R.id.btn_send).isShown());
        // The box is prefilled with "@" plus the sender's name and a colon.
        assertEquals("@散户:", ((EditText) aboutMe.findViewById(R.id.et_message)).getText().toString());
        // The room's main box stays empty.
        assertEquals("", ((EditText) room.findViewById(R.id.et_message)).getText().toString()); // not 大盘直播's box
        controller.pause().stop().destroy();
    }

    @Test
    public void hostAddsAGuestFromGuestSettings() throws Exception {
        login("48");
        hostOf("L48", "48");
        LiveRoomSettintGusetActivity guests = Robolectric.buildActivity(LiveRoomSettintGusetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomSettintGusetActivity.class).putExtra("liveid", "L48")).setup().get();
        // Checked for height before the tap below.
        assertTrue(guests.findViewById(R.id.rl_add_guest).getHeight() > 0); // a row a finger can hit
        guests.findViewById(R.id.rl_add_guest).performClick();
        Intent add = shadowOf(guests).getNextStartedActivity();
        assertEquals(LiveRoomAddGuestActivity.class.getName(), add.getComponent().getClassName());
        // The search screen is built from the intent the settings screen started.
        LiveRoomAddGuestActivity search = Robolectric.buildActivity(LiveRoomAddGuestActivity.class, add).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("高手");
        // Uses the search screen's clear control after typing.
        search.findViewById(R.id.search_clear).performClick(); // the × clears the box
        assertEquals("", box.getText().toString());

        // Adding a guest will fail with error -1.
        server.answerError("407426", "-1", "设置失败");
        // The guest the search screen would return: user 83.
        AtUserInfo picked = new AtUserInfo();
        picked.User_Id = "83";
        picked.User_Name = "嘉宾丙";
        Bundle chosen = new Bundle();
        chosen.putParcelable("selected", picked);
        // The pick is handed back by receiveResult: a Bundle under "selectedGuest" holding the
        // AtUserInfo under "selected", with result code 0.
        shadowOf(guests).receiveResult(add, 0, new Intent().putExtra("selectedGuest", chosen));
        final TextView count = (TextView) guests.findViewById(R.id.tv_jiabin);
        // The failed add leaves the count at 0 of 3.
        assertTrue(waitFor(() -> "嘉宾(0/3)".equals(count.getText().toString()))); // the server did not take the guest

        // L97 was never in the live list.
        LiveRoomSettintGusetActivity unknown = Robolectric.buildActivity(LiveRoomSettintGusetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomSettintGusetActivity.class).putExtra("liveid", "L97")).setup().get();
        unknown.findViewById(R.id.tv_back).performClick(); // a room the live list has not loaded
        // Back still finishes the screen.
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void removingTheLastGuestClearsTheSettingsGuestRow() throws Exception {
        login("50");
        // The live list gives L50 one guest, 81 嘉宾乙.
        server.answer("407427", new JSONArray("[{\"groupid\":\"L50\",\"groupname\":\"早盘直播\",\"grouptype\":\"3\","
                + "\"host_list\":[{\"user_id\":\"50\",\"user_name\":\"主播\"}],\"guest_list\":[{\"user_id\":\"81\",\"user_name\":\"嘉宾乙\"}]}]"));
        // Loads the live list just answered.
        GTLiveConfig.init();
        // Waits until the manager knows 50 as host of L50.
        assertTrue(waitFor(() -> GTLiveManager.getInstance().userIsHostForLive("L50", "50")));
        LiveRoomSettingActivity settings = Robolectric.buildActivity(LiveRoomSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomSettingActivity.class).putExtra("liveid", "L50")).setup().get();
        TextView guestRow = (TextView) settings.findViewById(R.id.tv_guest_state);
        // The guest row starts out with the guest's name.
        assertEquals("嘉宾乙", guestRow.getText().toString());
        settings.findViewById(R.id.rl_liveroom_set_guest).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        LiveRoomSettintGusetActivity guests = Robolectric.buildActivity(LiveRoomSettintGusetActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) guests.findViewById(R.id.set_guest_recyclerview);
        // Waits for the guest list to show its row.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.rl_guest_list).performClick();
        // Confirms the removal in the dialog the row tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick(); // 是否删除该嘉宾？
        // Back finishes the guest screen with its result.
        guests.findViewById(R.id.tv_back).performClick();
        // The two activities are built separately, so the guest screen's result code and intent
        // are handed to settings by receiveResult.
        shadowOf(settings).receiveResult(opened, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
        assertEquals("", guestRow.getText().toString()); // the removed guest no longer shows
    }

    @Test
    public void hostRenamesTheRoom() throws Exception {
        login("46");
        hostOf("L46", "46");
        ActivityController<LiveRoomSettingActivity> controller = Robolectric.buildActivity(LiveRoomSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomSettingActivity.class).putExtra("liveid", "L46")).setup();
        LiveRoomSettingActivity settings = controller.get();
        // Waits for the name loaded from the live list.
        assertTrue(waitFor(() -> "早盘直播".equals(((TextView) settings.findViewById(R.id.tv_liveroom_name)).getText().toString())));
        assertTrue(settings.findViewById(R.id.rl_liveroom_name).getHeight() > 0); // a row a finger can hit
        assertEquals(R.id.rl_liveroom_name, ((android.view.View) settings.findViewById(R.id.tv_liveroom_name).getParent()).getId()); // the name sits in its row
        settings.findViewById(R.id.rl_liveroom_name).performClick();
        Intent rename = shadowOf(settings).getNextStartedActivity();
        // The rename screen is built from the intent the settings row started.
        LiveRoomNameActivity name = Robolectric.buildActivity(LiveRoomNameActivity.class, rename).setup().get();
        ((EditText) name.findViewById(R.id.et_liveroom_name)).setText("午盘直播");
        // Back with an edited name asks for confirmation before leaving.
        name.findViewById(R.id.tv_back).performClick();
        // Confirms, which sends the new name and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(name.isFinishing());
        assertTrue(waitFor(() -> server.last("407412") != null));
        assertEquals("午盘直播", server.last("407412").params.get("groupname"));
        assertEquals("L46", server.last("407412").params.get("groupid"));
        // The manager's live record carries the new name too, not only the server request.
        assertEquals("午盘直播", GTLiveManager.getInstance().getLive("L46").getLiveName());

        settings.findViewById(R.id.rl_live_notice).performClick();
        // The notice screen is built from the intent the settings row started.
        LiveRoomNotice notice = Robolectric.buildActivity(LiveRoomNotice.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) notice.findViewById(R.id.et_notice)).setText("九点开播");
        notice.findViewById(R.id.tv_back).performClick();
        // Back on an edited notice opens a confirm dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定更改直播室公告?", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        assertNull(confirm.findViewById(R.id.et_notice)); // the confirm shows no input box
        // save confirms the notice change.
        confirm.findViewById(R.id.save).performClick();
        // Pause then resume of the settings screen, as on returning from the notice screen.
        controller.pause().resume();
        settings.findViewById(R.id.rl_live_notice).performClick(); // the notice screen (and 分享) take the notice now shown
        // The changed notice is passed on as mDescription the next time the notice screen opens.
        assertEquals("九点开播", shadowOf(settings).getNextStartedActivity().getStringExtra("mDescription"));
    }

    /** A live-room message sits beside the sender's avatar, as wide as its words, not cut to the avatar's width below it. */
    private static void messageInFull(android.view.View row) {
        // The message text view of a bound live-room row.
        TextView said = (TextView) row.findViewById(R.id.live_content);
        int[] avatar = new int[2];
        int[] text = new int[2];
        // Window positions of the avatar and the text.
        row.findViewById(R.id.me_speak_pictrue).getLocationInWindow(avatar);
        said.getLocationInWindow(text);
        // The text starts right of the avatar: an avatar at x 16 with width 40 needs text at x 56
        // or more.
        assertTrue(text[0] >= avatar[0] + row.findViewById(R.id.me_speak_pictrue).getWidth());
        // The text view is at least as wide as its whole text measured with its own paint.
        assertTrue(said.getWidth() >= said.getPaint().measureText(said.getText().toString()));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the chat list gets room below the room's header and input rows
    public void hostBlacklistsThenRemovesAViewerByLongPress() throws Exception {
        // Host 47 in L47.
        login("47");
        roomAnswers("1");
        // A viewer message, role 1, from user 80.
        JSONObject viewer = new JSONObject().put("msg_id", "9").put("from_user_id", "80").put("from_user_name", "散户")
                .put("from_user_role", "1").put("timestamp", "1500000000000").put("to", "L47")
                .put("content", "{\"msg_type\":\"TXT\",\"msg_body\":{\"msg\":\"能涨吗\"}}");
        server.answerRaw("407413", newMessages(viewer));
        // The room is made hosted by 47 before it opens.
        hostOf("L47", "47");
        ActivityController<OfficialLiveRoomActivity> controller = openRoom("L47");
        OfficialLiveRoomActivity room = controller.get();
        final RecyclerView live = (RecyclerView) room.findViewById(R.id.stock_live_recylerview);
        assertTrue(waitFor(() -> live.getChildCount() > 0));
        // The live list's first row keeps the message beside the avatar at full width.
        messageInFull(live.getChildAt(0));
        assertEquals("网友互动", ((TextView) room.findViewById(R.id.tv_interact)).getText().toString());
        room.findViewById(R.id.tv_interact).performClick();
        final RecyclerView chat = (RecyclerView) room.findViewById(R.id.interact_recylerview);
        // The interaction list sits directly in its own swipe layout.
        assertSame(room.findViewById(R.id.interact_swipe_layout), chat.getParent());
        assertTrue(waitFor(() -> chat.getChildCount() > 0));
        // The chat row keeps the same layout rule.
        messageInFull(chat.getChildAt(0));

        // A host's long press on a viewer's chat message opens the block dialog.
        chat.getChildAt(0).performLongClick();
        Dialog block = ShadowDialog.getLatestDialog();
        // The prompt names the sender: "确定要拉黑" plus the name and "?".
        assertEquals("确定要拉黑散户?", ((TextView) block.findViewById(R.id.msg_text)).getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) ((android.view.View) block.findViewById(R.id.msg_text).getParent()).getBackground()).getColor()); // on a panel
        block.findViewById(R.id.cancel_btn).performClick(); // "列入黑名单"
        assertFalse(block.isShowing());
        // The manager records user 80 as blacklisted for L47.
        assertTrue(waitFor(() -> GTLiveManager.getInstance().userIsBackForLive("L47", "80")));
        assertEquals("47", server.last("407416").params.get("user_id"));
        assertEquals("L47", server.last("407416").params.get("groupid"));
        // The request carries the host, the room and the blocked user.
        assertEquals("80", server.last("407416").params.get("black_user_id"));

        // A second long press offers the removal.
        chat.getChildAt(0).performLongClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        remove.findViewById(R.id.ok_btn).performClick(); // "移除"
        assertFalse(remove.isShowing());
        // Waits for the removal request.
        assertTrue(waitFor(() -> server.last("407419") != null));
        assertEquals("L47", server.last("407419").params.get("groupid"));
        // The request names the room and the removed user 80.
        assertEquals("80", server.last("407419").params.get("remove_user_id"));
        controller.pause().stop().destroy();
    }

    /** A reply of the room's user sent through 407409 with this text, once it has gone out. */
    private static boolean replySent(String liveId, String text) throws Exception {
        // The latest 407409 request of the class.
        StandInServer.Request sent = server.last("407409");
        // Parses content down to ext.reply_text.send_text; a send without a reply_text block makes
        // getJSONObject throw JSONException rather than return false.
        return sent != null && liveId.equals(sent.params.get("groupid")) && text.equals(new JSONObject(sent.params
                .get("content")).getJSONObject("ext").getJSONObject("reply_text").getString("send_text"));
    }

    /** Whether the list holds a reply of the user's own, of the adapter's sent-@ view type. */
    private static boolean holdsOwnReply(RecyclerView list, int sentAtType) {
        // Checks every item's view type against the given one; an empty list gives false.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == sentAtType) {
                return true;
            }
        }
        return false;
    }

    /**
     * An image message has no text to quote: a host's reply to it in the live list and in the chat still goes out,
     * and when it fails to send it leaves the list again and the host is told.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void hostReplyToAnImageMessageThatFailsLeavesTheList() throws Exception {
        // Host 51, with the room answers, an image message, a failing send and the host role all
        // set before the room opens.
        login("51");
        roomAnswers("1");
        JSONObject image = new JSONObject().put("msg_id", "10").put("from_user_id", "80").put("from_user_name", "散户")
                .put("from_user_role", "1").put("timestamp", "1500000000000").put("to", "L51")
                .put("content", "{\"msg_type\":\"IMAGE\",\"msg_body\":{\"url\":\"k.png\"}}");
        // The live list holds one IMAGE message with only a url in its body.
        server.answerRaw("407413", newMessages(image));
        // Every send in this test fails with error -1.
        server.answerError("407409", "-1", "系统繁忙");
        hostOf("L51", "51");
        ActivityController<OfficialLiveRoomActivity> controller = openRoom("L51");
        OfficialLiveRoomActivity room = controller.get();
        final RecyclerView live = (RecyclerView) room.findViewById(R.id.stock_live_recylerview);
        assertTrue(waitFor(() -> live.getChildCount() > 0));
        // Tapping the image message starts a reply to it.
        live.getChildAt(0).performClick();
        ((EditText) room.findViewById(R.id.et_message)).append("收到");
        // Clears older toasts so only one raised by this send can match.
        ShadowToast.reset();
        room.findViewById(R.id.btn_send).performClick();
        // The own reply row shows right after the tap, before the failure.
        assertTrue(holdsOwnReply(live, StockLiveAdapter.MESSAGE_TYPE_SEND_AT));
        // The failure toast "发送失败,请重试" is raised.
        assertTrue(waitFor(() -> "发送失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        // The reply went out for L51 with the typed text, despite the image having no text to
        // quote.
        assertTrue(replySent("L51", "收到"));
        // perent_id carries the image message's msg_id.
        assertEquals("10", server.last("407409").params.get("perent_id"));
        // The failed reply row has left the live list.
        assertFalse(holdsOwnReply(live, StockLiveAdapter.MESSAGE_TYPE_SEND_AT));

        room.findViewById(R.id.tv_interact).performClick();
        final RecyclerView chat = (RecyclerView) room.findViewById(R.id.interact_recylerview);
        assertTrue(waitFor(() -> chat.getChildCount() > 0));
        // Tapping the same message in the chat starts a reply there.
        chat.getChildAt(0).performClick();
        // The chat's own box, found as the parent of its input.
        android.view.View box = (android.view.View) room.findViewById(R.id.et_netmessage).getParent();
        ((EditText) box.findViewById(R.id.et_netmessage)).append("好的");
        ShadowToast.reset();
        box.findViewById(R.id.btn_send).performClick();
        assertTrue(holdsOwnReply(chat, NetFriendInteractionAdapter.MESSAGE_TYPE_SEND_AT));
        assertTrue(waitFor(() -> "发送失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(replySent("L51", "好的"));
        // The failed chat reply row has left the chat list.
        assertFalse(holdsOwnReply(chat, NetFriendInteractionAdapter.MESSAGE_TYPE_SEND_AT));
        // Replaces the registered error with an empty answer before the test ends, so a later
        // 407409 in the class is not answered with it.
        server.answer("407409", new JSONArray());
        controller.pause().stop().destroy();
    }

    /** In 与我相关 too, a reply to an image message goes out, and when it fails it leaves the list again and the user is told. */
    @Test
    public void aboutMeReplyToAnImageMessageThatFailsLeavesTheList() throws Exception {
        // Viewer 52 in L52, with sends failing with error -1.
        login("52");
        roomAnswers("1");
        server.answerError("407409", "-1", "系统繁忙");
        // No hostOf: user 52 opens the room as a viewer, so the 与我相关 tab exists.
        ActivityController<OfficialLiveRoomActivity> controller = openRoom("L52");
        AboutMeFragment aboutMe = (AboutMeFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AboutMeFragment).findFirst().get();
        // Switches to that tab before replying.
        controller.get().findViewById(R.id.tv_about).performClick();
        RecyclerView mine = (RecyclerView) aboutMe.getView().findViewById(R.id.about_me_recylerview);
        // A received message with a sender, user 80, and no text body.
        GTMessage image = new GTMessage(GTMessage.Direct.RECEIVE); // as an image message is read: no text body
        image.setMsgId("11");
        image.setFrom(new AtUserInfo());
        image.getFrom().User_Id = "80";
        image.getFrom().User_Name = "散户";
        aboutMe.replySomeone(image); // no tap reaches a reply to such a message here
        ((EditText) aboutMe.getView().findViewById(R.id.et_message)).append("收到");
        ShadowToast.reset();
        aboutMe.getView().findViewById(R.id.btn_send).performClick();
        // The own reply row shows right after the tap.
        assertTrue(holdsOwnReply(mine, AboutMeAdapter.MESSAGE_TYPE_SEND_AT));
        assertTrue(waitFor(() -> "发送失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(replySent("L52", "收到"));
        // perent_id carries the image message's id 11.
        assertEquals("11", server.last("407409").params.get("perent_id"));
        // The failed reply row has left the 与我相关 list.
        assertFalse(holdsOwnReply(mine, AboutMeAdapter.MESSAGE_TYPE_SEND_AT));
        // Puts an empty answer in place of the error before the room closes.
        server.answer("407409", new JSONArray());
        controller.pause().stop().destroy();
    }

}
