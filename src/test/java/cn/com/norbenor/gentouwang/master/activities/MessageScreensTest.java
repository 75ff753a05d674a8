/*
 * Robolectric tests for the screens reached from the Messages tab (trade and stop-loss reminders,
 * group notices, system notices, topics, comments), the push settings of a message type, the
 * masters' viewpoint list and the newest-questions screen. Most tests log a user in, set a canned
 * JSON reply on the server for a function number, build the activity and wait until its list
 * fills. They then check the parameters the screen sent, read back through server.last or
 * server.requests, and the intent that a click starts. The server is shared by every test in the
 * class. Several tests rebind a row's view to another position through getAdapter().getView to
 * check that recycled views are reset.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.activities.TodayTopicDetailActivity;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import standin.server.StandInServer;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.shownTop;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.underStatusBar;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message lists the Messages tab opens and a type's push settings; all masters'
 * viewpoints; the newest Q&amp;A narrowed to questions. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last, so
     * a request recorded by an earlier test can still be what last returns.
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

    /**
     * Builds the intent the Messages tab sends, where msg_type picks the list. user_id is left
     * empty, yet the trade reminder test shows the request still carries the logged-in user's id.
     */
    private static Intent fromMessagesTab(Class<?> screen, String msgType, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("funcNo", 407217)
                .putExtra("msg_type", msgType).putExtra("title", title).putExtra("user_id", "");
    }

    @Test
    public void rejectedJoinNoticeSaysSoAndOpensTheGroup() throws Exception {
        // The login id is what the screens send as user_id, so each test's id can be matched
        // against the recorded requests.
        login("37");
        // The data field is a JSON-encoded string rather than an array, so the screen must parse
        // the string itself; notice_type "2" with from_user_name is expected to render as the
        // title checked below.
        server.answer("407263", new JSONArray().put(new org.json.JSONObject().put("currentPage", "1").put("totalPages", "1")
                .put("data", "[{\"notice_type\":\"2\",\"groupid\":\"g7\",\"groupname\":\"短线群\",\"from_user_name\":\"群主甲\"}]")));
        GroupNotifyInfoListActivity notices = Robolectric.buildActivity(GroupNotifyInfoListActivity.class).setup().get();
        final ListView list = (ListView) notices.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertTrue(list.getChildAt(0).findViewById(R.id.group_notify_item).getHeight() > 0); // the tapped row holds the notice
        assertFalse(notices.findViewById(R.id.no_dynamic).isShown()); // no 暂无数据 under the notices
        assertEquals("已拒绝你加入 群主甲",
                ((TextView) list.getChildAt(0).findViewById(R.id.group_notify_info_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.group_notify_item).performClick();
        // The row click hands on the groupid from the reply, not the group name.
        assertEquals("g7", shadowOf(notices).getNextStartedActivity().getStringExtra("groupid"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real pixels of the 卖 tag
    public void tradeReminderFollowsTheSaleAndSettingsTogglePinning() throws Exception {
        login("36");
        // One reminder row with stock code 000001; the tag clicked below must hand that code to
        // the trade screen.
        server.answer("407217", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"from_user_id\":\"88\","
                + "\"from_user_name\":\"高手甲\",\"sent_date\":\"2026-12-14 10:00:00\",\"message\":{\"sub_type\":\"1\",\"trade_type\":\"1\","
                + "\"stock_name\":\"平安银行\",\"stock_code\":\"000001\",\"market\":\"SZ\",\"bargain_price\":\"10.5\","
                + "\"st_be_percent\":\"20\",\"st_af_percent\":\"0\"}}]}]"));
        TradeTipsListActivity tips = Robolectric.buildActivity(TradeTipsListActivity.class,
                fromMessagesTab(TradeTipsListActivity.class, "0", "交易提醒")).setup().get();
        final ListView list = (ListView) tips.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        // msg_type comes from the intent extra, while user_id "36" comes from the login and not
        // from the empty extra.
        assertEquals("0", server.last("407217").params.get("msg_type"));
        assertEquals("36", server.last("407217").params.get("user_id"));
        assertTrue(list.getChildAt(0).findViewById(R.id.dynamic_item_user).getHeight() > 0); // the master a finger can hit
        assertTrue(list.getChildAt(0).findViewById(R.id.dynamic_item_trade_stock_content).getHeight() > 0); // the stock a finger can hit
        assertSame(list.getChildAt(0).findViewById(R.id.dynamic_time_praise),
                list.getChildAt(0).findViewById(R.id.dynamic_praise_name_content).getParent()); // praisers' names sit in the frame that hides them
        TextView sell = (TextView) list.getChildAt(0).findViewById(R.id.dynamic_user_info_with_buy_icon);
        assertTrue(Color.luminance(((BitmapDrawable) sell.getBackground()).getBitmap().getPixel(0, 0)) > 0.8f); // 卖 in blue reads on a light tag
        assertTrue(sell.getWidth() < list.getWidth() / 4); // a small tag, not a band across the row
        // The sell tag is itself clickable and opens the trade action on pager page 1 for the
        // row's stock.
        sell.performClick();
        Intent trade = shadowOf(tips).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.trade", trade.getAction());
        assertEquals(1, trade.getIntExtra("ViewPagerFragmentPos", -1));
        assertEquals("000001", trade.getStringExtra("stockCode"));

        // The right-hand title button opens the settings. The intent it starts is reused to build
        // the settings screen, so its extras carry msg_type "0" into the toggle request checked
        // further down.
        tips.findViewById(R.id.tv_right).performClick();
        Intent settings = shadowOf(tips).getNextStartedActivity();
        assertEquals(MessageSettingActivity.class.getName(), settings.getComponent().getClassName());
        // is_push "1" and is_top "0" mean the first box (push) must come up checked and the second
        // (pinning) unchecked.
        server.answer("407230", new JSONArray("[{\"is_push\":\"1\",\"is_top\":\"0\"}]"));
        MessageSettingActivity setting = Robolectric.buildActivity(MessageSettingActivity.class, settings).setup().get();
        final ListView toggles = (ListView) setting.findViewById(R.id.list);
        // The wait needs the request, both rows and the checked push box, because the reply binds
        // the rows after they first appear.
        assertTrue(waitFor(() -> server.last("407230") != null && toggles.getChildCount() == 2
                && ((CheckBox) toggles.getChildAt(0).findViewById(R.id.cb)).isChecked()));
        assertEquals("消息推送", ((TextView) toggles.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()); // the push row has its word
        View pushRow = toggles.getChildAt(0);
        toggles.getAdapter().getView(1, pushRow, toggles); // a scroll binds the push row's view to the pinning row, then back
        toggles.getAdapter().getView(0, pushRow, toggles);
        // After rebinding the same view to row 1 and back to row 0, the label must again be the
        // push row's, not the pinning row's.
        assertEquals("消息推送", ((TextView) pushRow.findViewById(R.id.tv_name)).getText().toString());
        // The two getView calls above set check states on the boxes; the check below fails if
        // merely binding a state sends a 407229 switch request.
        cn.com.norbenor.gentouwang.master.MasterTestSupport.settle();
        assertTrue(server.requests().stream().noneMatch(r -> "407229".equals(r.funcNo))); // no switch is sent that the user did not touch
        ((CheckBox) toggles.getChildAt(1).findViewById(R.id.cb)).performClick();
        // Clicking the unchecked pinning box sends is_top "1" (flipped from the reply's "0") for
        // msg_type "0" from the settings intent.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> "407229".equals(r.funcNo)
                && "1".equals(r.params.get("is_top")) && "0".equals(r.params.get("msg_type")))));
        settle(); // the toggle's reply
        // The toggle's reply must leave exactly the push and pinning rows, neither dropped nor
        // added again.
        assertEquals(2, toggles.getAdapter().getCount());
    }

    @Test
    public void olderTradeRemindersAreAskedFromTheLastRowsScore() throws Exception {
        login("36");
        String row = "{\"from_user_id\":\"88\",\"from_user_name\":\"高手甲\",\"sent_date\":\"2026-12-14 10:00:00\",\"score\":\"%s\","
                + "\"message\":{\"sub_type\":\"1\",\"trade_type\":\"1\",\"stock_name\":\"平安银行\",\"stock_code\":\"000001\"}}";
        // Rows arrive newest first with scores 9 and 8; the older page must be asked from the last
        // row's score.
        server.answer("407217", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + String.format(row, "9") + "," + String.format(row, "8") + "]}]"));
        TradeTipsListActivity tips = Robolectric.buildActivity(TradeTipsListActivity.class,
                fromMessagesTab(TradeTipsListActivity.class, "0", "交易提醒")).setup().get();
        final ListView list = (ListView) tips.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        // Called directly instead of through a pull gesture.
        tips.loadMoreData(); // the pull at the top
        assertTrue(waitFor(() -> server.last("407217").params.get("cur_page") != null));
        // "8" is the score of the last row, not "9" of the first.
        assertEquals("8", server.last("407217").params.get("sort_score"));
    }

    @Test
    public void stopLossReminderStockOpensItsTrades() throws Exception {
        login("36");
        // sub_type "3" and "4" produce the two row layouts the loop below touches, with
        // is_bargain_stoploss set on only one of them.
        String row = "{\"message\":{\"sub_type\":\"%s\",\"is_bargain_stoploss\":\"%s\",\"is_set_stoploss\":\"1\","
                + "\"stock_name\":\"平安银行\",\"create_time\":\"2020-01-02 10:00:00\"}}";
        server.answer("407217", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + String.format(row, "3", "1") + "," + String.format(row, "4", "0") + "]}]"));
        TradeTipsListActivity tips = Robolectric.buildActivity(TradeTipsListActivity.class,
                fromMessagesTab(TradeTipsListActivity.class, "7", "止损提醒")).setup().get();
        final ListView list = (ListView) tips.findViewById(R.id.list);
        // Three, one more than the two rows, because ListView's count includes its header and
        // footer views.
        assertTrue(waitFor(() -> list.getCount() == 3));
        for (int p = 0; p < 2; p++) { // each of the two row layouts: a finger on the stock's name
            list.setSelection(p);
            shadowOf(Looper.getMainLooper()).idle();
            // The child index is the position minus the first visible one, since setSelection may
            // have scrolled the list.
            View stock = list.getChildAt(p - list.getFirstVisiblePosition());
            int[] at = new int[2];
            stock.findViewById(R.id.tv_stock_name_two).getLocationInWindow(at);
            // Real down and up events are sent through the decor view 5 pixels inside the stock
            // name, so hit testing decides which view takes the touch, not a direct performClick.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                tips.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
            shadowOf(Looper.getMainLooper()).idle();
            Intent trades = shadowOf(tips).getNextStartedActivity();
            assertEquals("android.intent.action.activitys.HistoryEntrustOrTradeActivity", trades.getAction());
            assertEquals(2, trades.getIntExtra("ViewPagerFragmentPos", -1)); // 历史成交
            // Checked for both layouts: the stop-loss tag stays narrower than an eighth of the
            // list.
            assertTrue(stock.findViewById(R.id.tv_tag_zhisun).getWidth() < list.getWidth() / 8); // 止 is a small tag
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text sizes
    public void systemNoticeOpensItsArticle() throws Exception {
        login("37");
        // message is a JSON string holding an array of articles; article_id A5 must reach the
        // article page's URL.
        server.answer("407217", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"message\":"
                + "\"[{\\\"title\\\":\\\"停机公告\\\",\\\"brief\\\":\\\"周六维护\\\",\\\"article_id\\\":\\\"A5\\\"}]\"}]}]"));
        // Only create() runs here, so the reply can fill the adapter before start, resume and the
        // first layout.
        ActivityController<TodayTopicListActivity> opening = Robolectric.buildActivity(TodayTopicListActivity.class,
                fromMessagesTab(TodayTopicListActivity.class, "50", "系统消息")).create();
        final ListView list = (ListView) opening.get().findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 2)); // the reply comes before the list's first frame
        // The lifecycle is completed only after the data is in, which is the order this test
        // needs.
        TodayTopicListActivity notices = opening.start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("50", server.last("407217").params.get("msg_type"));
        // The row is the parent of llt_root; its visible rect and height are measured below.
        View row = (View) list.findViewById(R.id.llt_root).getParent();
        assertTrue(row.getGlobalVisibleRect(new Rect())); // the notice shows
        // Any space left under the tag must be no taller than one title line.
        assertTrue(row.getHeight() - row.findViewById(R.id.iv_tag).getBottom() <= row.findViewById(R.id.tv_title).getHeight()); // no blank under it
        list.findViewById(R.id.llt_root).performClick();
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL ends with the article path plus the article_id from the reply.
        assertTrue(page.getStringExtra("url").endsWith("msgArticleDetails.html?article_id=A5"));
    }

    @Test
    public void pullsLandingAfterTheListsClosedAreQuiet() throws Exception {
        // No reply is set; the test passes as long as nothing throws.
        login("39");
        ActivityController<TodayTopicListActivity> topics = Robolectric.buildActivity(TodayTopicListActivity.class,
                fromMessagesTab(TodayTopicListActivity.class, "51", "话题")).setup();
        ActivityController<TradeTipsListActivity> tips = Robolectric.buildActivity(TradeTipsListActivity.class,
                fromMessagesTab(TradeTipsListActivity.class, "0", "交易提醒")).setup();
        // Both screens are fully destroyed before the pulls are called on them.
        topics.pause().stop().destroy();
        tips.pause().stop().destroy();
        topics.get().loadMoreData(); // each pull's delayed run comes after its screen is gone
        tips.get().loadMoreData();
    }

    @Test
    public void topicOpensItsDetailWhoseReplyBoxScrollsIntoView() throws Exception {
        login("39");
        server.answer("407217", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"message\":"
                + "\"[{\\\"title\\\":\\\"今日热点\\\",\\\"brief\\\":\\\"大盘\\\",\\\"article_id\\\":\\\"A6\\\"}]\"}]}]"));
        TodayTopicListActivity topics = Robolectric.buildActivity(TodayTopicListActivity.class,
                fromMessagesTab(TodayTopicListActivity.class, "51", "话题")).setup().get();
        final ListView list = (ListView) topics.findViewById(R.id.list);
        // A tv_title in the list means the topic row has been bound.
        assertTrue(waitFor(() -> list.findViewById(R.id.tv_title) != null));
        assertTrue(list.findViewById(R.id.llt_top).getHeight() > 0 && list.findViewById(R.id.llt1).getHeight() > 0); // rows a finger can hit
        View row = list.getChildAt(list.getHeaderViewsCount());
        ImageView picture = (ImageView) row.findViewById(R.id.iv_title);
        // Puts a foreign picture into the row's image view the way a recycled view would hold one.
        picture.setImageResource(R.drawable.zan_red); // another topic's fetched picture
        list.getAdapter().getView(list.getHeaderViewsCount(), row, list); // the view shows this topic again, which has no picture
        // Rebinding a topic without a picture must reset the view to the loading placeholder
        // rather than keep the old image.
        assertEquals(R.drawable.default_pic_loading, shadowOf(picture.getDrawable()).getCreatedFromResId());
        list.findViewById(R.id.tv_title).performClick();
        Intent page = shadowOf(topics).getNextStartedActivity();
        // The title click passes article_id A6 from the reply on to the detail screen.
        assertEquals("A6", page.getStringExtra("article_id"));
        // the column is taller than the screen: it scrolls, so nothing in it (the article, the reply box) is squeezed off
        TodayTopicDetailActivity detail = Robolectric.buildActivity(TodayTopicDetailActivity.class,
                page.setClass(topics, TodayTopicDetailActivity.class)).setup().get();
        // back and title, the article, 评论/赞/分享 and their counts, then the comments
        assertTrue(detail.findViewById(R.id.my_share_count).getBottom() <= detail.findViewById(R.id.master_pull_refresh_list).getTop());
        // performClick returns true only when a click listener is set, here on the praise icon's
        // parent.
        assertTrue(((View) detail.findViewById(R.id.iv_praise).getParent()).performClick()); // a finger on the 赞 icon praises
        android.webkit.WebView article = (android.webkit.WebView) detail.findViewById(R.id.wv);
        // true means the page's client handles a plain link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "http://a.cn")); // a plain link in the article
        View box = detail.findViewById(R.id.comment_content);
        assertFalse(box.isShown()); // the reply box shows once 评论 is tapped
        detail.findViewById(R.id.llt_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Asks the scrolling column to bring the whole reply box into view, after the idle let the
        // click's work run.
        box.requestRectangleOnScreen(new Rect(0, 0, box.getWidth(), box.getHeight()), true);
        assertTrue(box.getGlobalVisibleRect(new Rect()));
        // The status bar height, which the back button's shown top must stay below after
        // scrolling.
        int bar = underStatusBar(detail);
        View back = detail.findViewById(R.id.tv_back);
        ((View) back.getParent().getParent()).scrollTo(0, back.getTop()); // the column scrolled up to "返回"
        assertTrue(shownTop(back) >= bar); // the column slides under no status bar
    }

    @Test
    public void topicWithFewerMessagesHidesTheRowsItLacks() throws Exception {
        login("39");
        JSONArray rows = new JSONArray();
        // Each topic gets n messages with titles and ids from n and the index, e.g. A40 to A43 for
        // the first.
        for (int n : new int[] {4, 3, 2}) { // topics of four, three and two messages
            JSONArray messages = new JSONArray();
            for (int i = 0; i < n; i++)
                messages.put(new org.json.JSONObject().put("title", "热点" + n + "-" + i).put("article_id", "A" + n + i));
            rows.put(new org.json.JSONObject().put("message", messages.toString()));
        }
        server.answer("407217", new JSONArray().put(new org.json.JSONObject().put("currentPage", "1").put("totalPages", "1").put("data", rows)));
        TodayTopicListActivity topics = Robolectric.buildActivity(TodayTopicListActivity.class,
                fromMessagesTab(TodayTopicListActivity.class, "51", "话题")).setup().get();
        final ListView list = (ListView) topics.findViewById(R.id.list);
        // Data rows start after the header views, so positions are offset by this count.
        final int first = list.getHeaderViewsCount();
        // More than first + 2 items means all three topics are in the adapter.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > first + 2));
        View row = list.getAdapter().getView(first, null, list); // the four-message topic
        list.getAdapter().getView(first + 1, row, list); // scrolled: the view now shows three messages
        // With three messages the third-message row llt2 shows and the fourth-message row llt3 is
        // hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.llt2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llt3).getVisibility());
        list.getAdapter().getView(first + 2, row, list); // and then two
        // With two messages both extra rows must be hidden again, not left visible from the
        // earlier binding.
        assertEquals(View.GONE, row.findViewById(R.id.llt2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llt3).getVisibility());
    }

    @Test
    public void commentOnMyViewpointOpensTheViewpoint() throws Exception {
        login("38");
        // The first row is a comment (is_reply "0") whose target_content is a JSON string holding
        // daily_id D3; the second is a reply (is_reply "1") with no picture.
        server.answer("407217", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"from_user_id\":\"88\","
                + "\"from_user_name\":\"高手甲\",\"message\":{\"is_reply\":\"0\",\"target_type\":\"2\",\"comment_content\":\"赞同\","
                + "\"target_content\":\"{\\\"daily_id\\\":\\\"D3\\\",\\\"title\\\":\\\"看多\\\"}\"}},"
                + "{\"from_user_id\":\"89\",\"message\":{\"is_reply\":\"1\",\"comment_target_type\":\"2\",\"reply_content\":\"同意\"}}]}]"));
        CommentOrPraiseActivity comments = Robolectric.buildActivity(CommentOrPraiseActivity.class,
                fromMessagesTab(CommentOrPraiseActivity.class, "11", "评论")).setup().get();
        final ListView list = (ListView) comments.findViewById(R.id.master_pull_refresh_list);
        assertTrue(waitFor(() -> list.getChildCount() > 1));
        assertEquals("11", server.last("407217").params.get("msg_type"));
        assertFalse(comments.findViewById(R.id.tv_no_data).isShown()); // no 暂无数据 under the comments
        assertTrue(list.getChildAt(0).findViewById(R.id.comment_praise_rl).getHeight() > 0); // the viewpoint a finger can hit
        assertFalse(list.getChildAt(1).findViewById(R.id.message_photo).isShown()); // a reply row has no picture box
        list.getChildAt(0).findViewById(R.id.comment_praise_rl).performClick();
        Intent viewpoint = shadowOf(comments).getNextStartedActivity();
        assertEquals("cn.com.norbenor.action.option.detail", viewpoint.getAction());
        // The daily_id is parsed out of the nested target_content string.
        assertEquals("D3", viewpoint.getStringExtra("daily_id"));
    }

    @Test
    public void mastersViewpointsAreListed() throws Exception {
        login("34");
        server.answer("407282", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[{\"user_id\":\"88\","
                + "\"user_name\":\"高手甲\",\"title\":\"看多\",\"content\":\"后市向好\",\"image_list\":[],\"score\":\"9\"}]}]"));
        MasterOptionActivity options = Robolectric.buildActivity(MasterOptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterOptionActivity.class)).setup().get();
        final ListView list = (ListView) options.findViewById(R.id.dynamic_pull_refresh_list);
        // The adapter may still be null right after setup, and header rows count in getCount, so
        // the wait looks for a row past the headers.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // The viewpoint list asks with is_tougu "1" and timeline_type "2".
        assertEquals("1", server.last("407282").params.get("is_tougu"));
        assertEquals("2", server.last("407282").params.get("timeline_type"));
        assertEquals("高手观点", ((TextView) options.findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.dynamic_item_user).performClick();
        Intent profile = shadowOf(options).getNextStartedActivity();
        assertEquals(MasterDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The master's id travels inside a bundle extra, not as a plain extra.
        assertEquals("88", profile.getBundleExtra("user_bundle").getString("user_id"));
    }

    @Test
    public void newestQuestionsFilterAsksForQuestionsOnly() throws Exception {
        login("35");
        server.answer("407283", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[]}]"));
        NewestQuestionActivity newest = Robolectric.buildActivity(NewestQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewestQuestionActivity.class)).setup().get();
        // The first load goes out as 407197 with timeline_type "3"; the 407283 reply set above is
        // used only after the filter is chosen.
        assertTrue(waitFor(() -> server.last("407197") != null));
        assertEquals("3", server.last("407197").params.get("timeline_type"));

        TextView filter = (TextView) newest.findViewById(R.id.tv_right);
        filter.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals("只看提问", filter.getText().toString());
        assertTrue(waitFor(() -> server.last("407283") != null));
        assertEquals("1", server.last("407283").params.get("is_ques"));
    }
}
