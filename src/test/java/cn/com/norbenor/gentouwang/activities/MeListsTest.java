/*
 * Exercises the list screens under Me, each built against a class-wide StandInServer whose answers
 * are queued per function number before the activity starts. @Before clears the server and logs in
 * as user 7, and @After removes the stored credentials and logs out, so requests carry user 7 and
 * none are left over from the previous test. firstRow waits until a ListView has a laid-out child
 * past its headers, and param reads one parameter of the last request for a function. Many tests
 * call the adapter's getView with an existing row as convertView to imitate scrolling, then check
 * that nothing from another item stays on the reused view.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.AliveGroupFragment;
import cn.com.norbenor.gentouwang.fragment.TiWenYiJieJueFragment;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.views.pulltorefresh.PullToRefreshListView;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists under "Me": fans, people I follow, contests, messages, my questions and answers, finding groups; an adviser's trade records. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Reads from the last recorded request for funcNo; if none was recorded, last returns null and
     * this throws, so call it only once the request is known to be sent.
     */
    private static String param(String funcNo, String name) {
        return server.last(funcNo).params.get(name);
    }

    @Before
    public void logIn() throws Exception {
        // Clearing first drops the previous test's answers and recorded requests before this
        // test's login.
        server.clear();
        MasterTestSupport.login("7");
    }

    @After
    public void logOut() throws Exception {
        // The credentials are removed here because fanIsFollowedBackAndOpens and login-dependent
        // screens store them in DatabaseStorage.
        DatabaseStorage stored = new DatabaseStorage(CoreApplication.getInstance());
        stored.removeData("User_name");
        stored.removeData("User_password");
        MasterTestSupport.logout();
    }

    /** Returns the list's first data row once the server's rows are shown. */
    static View firstRow(final ListView list) throws Exception {
        // Waits on child count, not adapter count, because children exist only once the list is
        // laid out; if the wait times out, getChildAt returns null for the missing index.
        MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /**
     * One page with a single fan, user 8, not followed back; the other fixtures are made from it
     * by string replacement.
     */
    private static final String PAGE = "[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"8\","
            + "\"int_user_id\":\"8\",\"nick_name\":\"老王\",\"total_yields\":\"1.5\",\"is_each_interest\":\"0\"}]}]";

    @Test
    public void fanIsFollowedBackAndOpens() throws Exception {
        // Replacing the closing "}]}]" appends a second fan, user 9, with user_authtype "1" and no
        // nick name.
        server.answer("407149", new JSONArray(PAGE.replace("}]}]", "},{\"user_id\":\"9\",\"total_yields\":\"2\",\"is_each_interest\":\"0\",\"user_authtype\":\"1\"}]}]")));
        // The follow answer reports interest_status "1", so the button should end up showing
        // attention_txt.
        server.answer("407147", new JSONArray("[{\"interest_status\":\"1\"}]"));
        DatabaseStorage stored = new DatabaseStorage(CoreApplication.getInstance());
        stored.saveData("User_name", "13800000007");
        stored.saveData("User_password", "pw");
        Activity screen = Robolectric.buildActivity(MineFunActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        // The list must sit directly inside master_swipe_layout, which is the view whose top is
        // checked below.
        assertSame(screen.findViewById(R.id.master_swipe_layout), list.getParent());
        View row = firstRow(list);
        assertEquals(0, ((View) list.getParent()).getTop()); // the fans fill their page: no search bar above them
        assertFalse(screen.findViewById(R.id.tv_no_data).isShown()); // and no 暂无粉丝 under them
        assertFalse(screen.findViewById(R.id.loading).isShown()); // nor the spinner once they are loaded
        assertEquals("7", param("407149", "int_user_id"));
        assertEquals("老王", ((TextView) row.findViewById(R.id.master_name)).getText().toString());
        assertEquals("胜率", MasterTestSupport.labelBefore(row.findViewById(R.id.master_earnings_desc))); // each figure has its label
        assertEquals("总收益", MasterTestSupport.labelBefore(row.findViewById(R.id.master_stock_earning)));

        final TextView follow = (TextView) row.findViewById(R.id.master_attention_txt);
        follow.performClick();
        // Waits until the button disables itself after the follow request.
        MasterTestSupport.waitFor(() -> !follow.isEnabled());
        assertEquals(screen.getString(R.string.attention_txt), follow.getText().toString());
        assertEquals("8", param("407147", "int_user_id"));
        assertEquals("1", param("407147", "interest_status"));
        // Rebinding the same fan into the same view must keep both the followed text and the
        // disabled state.
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list); // a load-more redraw binds the row again
        assertEquals(screen.getString(R.string.attention_txt), follow.getText().toString());
        assertFalse(follow.isEnabled());
        // Binding position plus one into the same view makes it show fan 9, so the follow request
        // must name int_user_id "9".
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list); // scrolled: the view now shows the second fan
        follow.performClick();
        assertTrue(MasterTestSupport.waitFor(() -> "9".equals(param("407147", "int_user_id"))));
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list); // scrolled back to the first fan
        // After binding the first fan back, the 认证 icon set for fan 9 must be cleared.
        assertEquals(View.GONE, row.findViewById(R.id.master_name_icon).getVisibility()); // without the second one's 认证

        row.findViewById(R.id.rl_master_list).performClick();
        assertEquals(MasterDetailsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fanWithoutTotalYieldsIsListed() throws Exception {
        // The fan has no total_yields key at all and must still be listed with its name.
        server.answer("407149", new JSONArray(PAGE.replace("\"total_yields\":\"1.5\",", "")));
        Activity screen = Robolectric.buildActivity(MineFunActivity.class).setup().get();
        View row = firstRow((ListView) screen.findViewById(R.id.master_pull_refresh_list));
        assertEquals("老王", ((TextView) row.findViewById(R.id.master_name)).getText().toString());
    }

    @Test
    public void fansRefusedByTheServerShowWhy() throws Exception {
        // The error message must appear in error_info_tv and the spinner must stop.
        server.answerError("407149", "-1", "服务忙");
        Activity screen = Robolectric.buildActivity(MineFunActivity.class).setup().get();
        final TextView why = (TextView) screen.findViewById(R.id.error_info_tv);
        assertTrue(MasterTestSupport.waitFor(() -> "服务忙".contentEquals(why.getText())));
        assertFalse(screen.findViewById(R.id.loading).isShown());
    }

    @Test
    public void followedPersonIsDroppedAfterConfirm() throws Exception {
        // Worked example: PAGE ends with "is_each_interest":"0"}]}], the only place the text "0"}
        // occurs, so this turns it into "1" and appends user 9 with user_authtype "1".
        server.answer("407149", new JSONArray(PAGE.replace("\"0\"}", "\"1\"},{\"user_id\":\"9\",\"total_yields\":\"2\",\"user_authtype\":\"1\"}")));
        server.answer("407147", new JSONArray("[{\"interest_status\":\"0\"}]"));
        Activity screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        assertTrue(firstRow(list).findViewById(R.id.rl_master_list).getHeight() > 0); // the row that opens the person has its views
        // The inner call binds the second person into the first row's view; the outer call binds
        // the first person back into what it returned, so the checks below read a row reused
        // across both.
        list.getAdapter().getView(list.getHeaderViewsCount(), list.getAdapter().getView(list.getHeaderViewsCount() + 1, firstRow(list), list), list);
        assertEquals(View.GONE, firstRow(list).findViewById(R.id.master_name_icon).getVisibility()); // the row reused for 老王 drops the second one's 认证
        assertEquals("胜率", MasterTestSupport.labelBefore(firstRow(list).findViewById(R.id.master_earnings_desc))); // each figure has its label
        assertEquals("总收益", MasterTestSupport.labelBefore(firstRow(list).findViewById(R.id.master_stock_earning)));
        assertTrue(firstRow(list).findViewById(R.id.master_attention_txt).getWidth() < list.getWidth() / 2); // 已关注 has its words' width
        firstRow(list).findViewById(R.id.master_attention_txt).performClick();
        // Tapping the follow button opens a confirm dialog, and the drop happens only after sure
        // is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) confirm.findViewById(R.id.sure)).getText().toString()); // the confirm dialog has words
        confirm.findViewById(R.id.sure).performClick();
        // Two rows were listed, so one data row left shows that the dropped person was removed.
        assertTrue(MasterTestSupport.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1));
        // This screen sends user_id in 407149, where the fans screen sent int_user_id.
        assertEquals("7", param("407149", "user_id"));
        assertEquals("0", param("407147", "interest_status"));
        assertEquals("8", param("407147", "int_user_id"));
    }

    @Test
    public void contestRowOpensItsPage() throws Exception {
        // The contest answer is a bare array of rows, with no currentPage wrapper.
        server.answer("407398", new JSONArray("[{\"match_name\":\"模拟大赛\",\"match_url\":\"http://127.0.0.1/m\"}]"));
        Activity screen = Robolectric.buildActivity(MineBiSaiActivity.class).setup().get();
        View row = firstRow((ListView) screen.findViewById(R.id.master_pull_refresh_list));
        assertEquals("模拟大赛", ((TextView) row.findViewById(R.id.dasai_name)).getText().toString());
        assertEquals("7", param("407398", "user_id"));
        assertTrue(row.findViewById(R.id.mine_dasai_list_item).getHeight() > 0); // the tapped row holds the contest name
        row.findViewById(R.id.mine_dasai_list_item).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The started WebActivity gets the row's match_url as its "url" extra.
        assertEquals("http://127.0.0.1/m", web.getStringExtra("url"));
    }

    @Test
    public void messagesOpenEmptyWithoutAsking() throws Exception {
        Activity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        MasterTestSupport.settle();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_pull_refresh_list)).getRefreshableView();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Any request whose function number begins with 407 counts against this, including one
        // made during @Before after the clear.
        assertTrue(server.requests().stream().noneMatch(r -> r.funcNo.startsWith("407")));
    }

    /**
     * q5 is a full question with reward money "0"; q6 carries only is_useful "1" and is used as
     * the second row when rows are reused.
     */
    private static final String QUESTIONS = "[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"ques_id\":\"q5\","
            + "\"ques_user_id\":\"9\",\"ques_user_name\":\"小李\",\"ques_category\":\"1\",\"ques_category_name\":\"大盘\","
            + "\"ques_comment\":\"明天涨吗\",\"ques_reward_money\":\"0\",\"ques_create_time\":\"2016-01-01 10:00:00\"},{\"ques_id\":\"q6\",\"is_useful\":\"1\"}]}]";

    /** Taps the first tab's first row, which must open question q5. */
    private static View openFirstRow(FragmentActivity screen, int detailId, int contentId, String content) throws Exception {
        // Takes the first fragment as the first tab; it must hold q5 as its first row.
        ListView list = (ListView) screen.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.master_pull_refresh_list);
        View row = firstRow(list);
        // For the asked tab the expected text is 问 followed by ques_category_name 大盘, a space,
        // then ques_comment, so a change to how the row joins them fails here.
        assertTrue(((TextView) row.findViewById(contentId)).getText().toString().contains(content));
        // performClick works even on a view with zero height, so the height is checked separately
        // to make sure a real tap could land.
        assertTrue(row.findViewById(detailId).getHeight() > 0); // a row a finger can hit
        row.findViewById(detailId).performClick();
        Intent detail = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(WenDaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("q5", detail.getStringExtra("ques_id"));
        return row;
    }

    @Test
    public void askedQuestionOpens() throws Exception {
        server.answer("407389", new JSONArray(QUESTIONS));
        MineTiWenActivity screen = Robolectric.buildActivity(MineTiWenActivity.class).setup().get();
        View asked = openFirstRow(screen, R.id.question_detail, R.id.tv_question_content, "问大盘 明天涨吗");
        assertSame(asked.findViewById(R.id.question_detail), asked.findViewById(R.id.xuanshang_ll).getParent()); // 未解决: avatar and reward sit in the part a finger taps
        assertEquals("7", param("407389", "user_id"));
        ((TitleBar) screen.findViewById(R.id.bar)).getRightBtn().performClick(); // 提问: stock, market or other
        // The first child of ll_wen_dapan in the 提问 dialog must read 问大盘.
        assertEquals("问大盘", ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_wen_dapan)).getChildAt(0)).getText().toString());
        ListView solvedList = null;
        // Finds the solved tab by fragment type; the loop keeps the last match and leaves
        // solvedList unchanged for other fragments.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            solvedList = f instanceof TiWenYiJieJueFragment ? (ListView) f.getView().findViewById(R.id.master_pull_refresh_list) : solvedList;
        }
        View solved = firstRow(solvedList);
        assertTrue(((View) solved.findViewById(R.id.wen_content).getParent()).performClick()); // 已解决: the row's words sit in the part a finger taps
        // Position plus one binds q6 into the solved row's view, so its is_useful "1" must show
        // user_or_not.
        View reused = solvedList.getAdapter().getView(solvedList.getHeaderViewsCount() + 1, solved, solvedList);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.user_or_not).getVisibility()); // the row reused for a useful answer shows 有用
    }

    @Test
    public void answeredQuestionOpens() throws Exception {
        server.answer("407390", new JSONArray(QUESTIONS));
        MineHuiDaActivity screen = Robolectric.buildActivity(MineHuiDaActivity.class).setup().get();
        openFirstRow(screen, R.id.answer_item, R.id.tv_question, "明天涨吗");
        View row = firstRow((ListView) screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.master_pull_refresh_list));
        // With ques_reward_money "0", the reward line must be hidden.
        assertFalse(row.findViewById(R.id.tv_xuansang).isShown()); // no reward: no reward line
        assertEquals("7", param("407390", "user_id"));
    }

    @Test
    public void answersRefusedByTheServerStopLoading() throws Exception {
        server.answerError("407390", "-1", "服务忙");
        MineHuiDaActivity screen = Robolectric.buildActivity(MineHuiDaActivity.class).setup().get();
        // Every fragment of the screen is checked, so both tabs must hide loading_content after
        // the error.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            final View loading = f.getView().findViewById(R.id.loading_content);
            assertTrue(MasterTestSupport.waitFor(() -> loading.getVisibility() == View.GONE)); // 未解决 and 已解决 both stop loading
        }
    }

    @Test
    public void myGroupRowReusedForAGroupWithoutPhotoShowsTheAvatar() throws Exception {
        // data1 is itself a JSON string holding an array, not an array; both groups have is_owner
        // "1", so the list shows the owned-groups header and then both groups.
        server.answer("407251", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data1\":\"[{\\\"is_owner\\\":\\\"1\\\",\\\"groupname\\\":\\\"甲群\\\"},{\\\"is_owner\\\":\\\"1\\\",\\\"groupname\\\":\\\"乙群\\\"}]\"}]"));
        MyGroupActivity screen = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.master_pull_refresh_list);
        MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1); // 我创建的群, then 甲群
        View row = list.getChildAt(list.getHeaderViewsCount() + 1);
        ImageView photo = (ImageView) row.findViewById(R.id.master_group_photo);
        // A drawable is set on the photo before the rebind, so the check below shows that getView
        // resets it.
        photo.setImageResource(R.drawable.zan_red); // 甲群's fetched photo
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, row, list); // scrolled: the view now shows 乙群
        // Binding position plus two puts the second group, which has no photo, into this view, and
        // the photo must fall back to R.drawable.avatar.
        assertEquals(R.drawable.avatar, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void activeGroupOpensAndSearchAsksForTheKeyword() throws Exception {
        server.answer("407281", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"groupid\":\"g3\","
                + "\"groupname\":\"短线群\",\"affiliations_count\":\"5\",\"maxusers\":\"200\",\"is_join\":\"0\",\"grouptype\":\"1\"}]}]"));
        HotGroupActivity hot = Robolectric.buildActivity(HotGroupActivity.class).setup().get();
        View page = null;
        for (Fragment f : hot.getSupportFragmentManager().getFragments()) {
            page = f instanceof AliveGroupFragment ? f.getView() : page;
        }
        View row = firstRow((ListView) page.findViewById(R.id.master_pull_refresh_list));
        assertEquals("短线群", ((TextView) row.findViewById(R.id.group_info_name)).getText().toString());
        // anyMatch looks at every recorded request, so another 407281 sent by the screen cannot
        // hide one with query_type "0" and user_id "7".
        assertTrue(server.requests().stream().anyMatch(r -> "407281".equals(r.funcNo)
                && "0".equals(r.params.get("query_type")) && "7".equals(r.params.get("user_id"))));
        assertTrue(row.findViewById(R.id.group_list_item).getHeight() > 0); // the tapped row holds the group name
        row.findViewById(R.id.group_list_item).performClick();
        assertEquals("g3", shadowOf(hot).getNextStartedActivity().getStringExtra("groupid"));

        assertTrue(MasterTestSupport.shownTop(hot.findViewById(R.id.iv_left)) <= MasterTestSupport.shownTop(hot.findViewById(R.id.iv_search))); // back heads the screen
        hot.findViewById(R.id.iv_search).performClick();
        Intent searchIntent = shadowOf(hot).getNextStartedActivity();
        assertEquals(SearchMasterOrGroupActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchMasterOrGroupActivity search = Robolectric.buildActivity(SearchMasterOrGroupActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et)).setText("白酒");
        search.findViewById(R.id.iv_search).performClick();
        // Waits until the search sends 407150, then reads the keyword it carried.
        MasterTestSupport.waitFor(() -> server.last("407150") != null);
        assertEquals("白酒", param("407150", "keyWords"));
    }

    @Test
    public void activeGroupsReloadedOnReturnAreNotDoubled() throws Exception {
        server.answer("407281", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"groupid\":\"g3\",\"groupname\":\"短线群\",\"affiliations_count\":\"5\",\"maxusers\":\"200\",\"is_join\":\"0\",\"grouptype\":\"1\"}]}]"));
        // Keeps the controller so the activity can be paused and resumed below.
        ActivityController<HotGroupActivity> hot = Robolectric.buildActivity(HotGroupActivity.class).setup();
        AliveGroupFragment alive = null;
        for (Fragment f : hot.get().getSupportFragmentManager().getFragments()) {
            alive = f instanceof AliveGroupFragment ? (AliveGroupFragment) f : alive;
        }
        final ListView list = (ListView) alive.getView().findViewById(R.id.master_pull_refresh_list);
        firstRow(list);
        // The pull-up comes right after the resume, before settle lets any reply arrive, so both
        // page-1 loads are in flight together.
        hot.pause().resume(); // back on the screen: page 1 is asked for again
        alive.onPullUpToRefresh(); // and a pull-up comes before it arrives
        MasterTestSupport.settle();
        // g3 is the only group, so any count above one data row means it was added twice.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** An adviser's trade records (407198) list each trade under its date; a tap on a trade opens the stock. */
    @Test
    public void tradeRowOpensItsStock() throws Exception {
        // The trade rows are built as a string and put under "data" below, so the 407198 answer
        // carries data as a JSON string, not an array.
        String trade = "[{\"trade_date\":\"20151215\",\"stock_name\":\"甲股份\",\"stock_code\":\"600001\",\"market\":\"SH\","
                + "\"bargain_price\":\"10.00\",\"trade_type\":\"0\",\"st_be_percent\":\"0\",\"st_af_percent\":\"10\",\"score\":\"1\"}]";
        server.answer("407198", new JSONArray().put(new JSONObject().put("data", trade)));
        server.answer("407084", new JSONArray("[{\"real_name\":\"王大户\",\"company\":\"甲证券\"}]"));
        TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradingRecordActivity.class)
                        .putExtra("user_id", "32").putExtra("netfund_code", "f32")).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.master_pull_refresh_list);
        // The first data child is the date header and the next is the trade, hence the plus one.
        assertTrue(MasterTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1)); // date header, then the trade
        TextView name = (TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.name);
        assertEquals("甲股份", name.getText().toString());
        final TextView master = (TextView) records.findViewById(R.id.master_info_name); // the profile header above the trades
        // The header shows the real_name from the 407084 answer, and must also be visible once it
        // arrives.
        assertTrue(MasterTestSupport.waitFor(() -> "王大户".contentEquals(master.getText()) && master.isShown()));
        assertFalse(records.findViewById(R.id.no_dynamic).isShown()); // no 暂无交易记录 under the trades
        assertTrue(((View) name.getParent()).performClick()); // the trade's words sit in the row a finger taps
        Intent open = shadowOf(records).getNextStartedActivity();
        // The stock opens through the StockDetails action with the row's stock_code as stockCode.
        assertEquals("cn.com.norbenor.action.StockDetails", open.getAction());
        assertEquals("600001", open.getStringExtra("stockCode"));
        // The user_id sent in 407198 is the "32" passed in the intent extras, not the logged-in
        // user 7.
        assertEquals("32", server.last("407198").params.get("user_id"));
    }
}
