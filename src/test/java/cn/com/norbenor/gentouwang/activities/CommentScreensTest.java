package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import cn.com.norbenor.gentouwang.master.activities.DaShangActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing feedback with a photo; a feedback and an opinion shown, commented (and praised). */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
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
     * Reads a parameter of the last request with that function number; with no such request,
     * last() gives nothing and this throws.
     */
    private static String param(String funcNo, String name) {
        return server.last(funcNo).params.get(name);
    }

    /**
     * A clear server and a fresh login before each test keep earlier requests and users out of the
     * checks.
     */
    @Before
    public void logIn() throws Exception {
        server.clear();
        MasterTestSupport.login("7");
    }

    @After
    public void logOut() throws Exception {
        MasterTestSupport.logout();
    }

    @Test
    public void feedbackWithPhotoIsUploadedThenSent() throws Exception {
        server.answer("407284", new JSONArray("[{\"image_group_id\":\"g9\"}]"));
        server.answer("407275", new JSONArray("[{}]"));
        final Activity write = Robolectric.buildActivity(WriteFeedBackActivity.class).setup().get();
        // A small real PNG in the cache folder stands for the photo the picker returns.
        File photo = new File(write.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write.findViewById(R.id.choose_image).performClick();
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getPath());
        // The picker's answer carries the chosen paths in the "SELECTED_PHOTOS" list extra.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));

        ((EditText) write.findViewById(R.id.my_question_title_et)).setText("行情页卡顿");
        ((TitleBar) write.findViewById(R.id.bar)).getRightBtn().performClick();
        // The screen closes only after both requests have been answered, and it reports the
        // success code to its caller.
        assertTrue(MasterTestSupport.waitFor(() -> write.isFinishing()));
        assertEquals(WriteFeedBackActivity.WRITE_SUCCESS_BACK_OPINIONS_LIST, shadowOf(write).getResultCode());
        JSONArray images = new JSONArray(param("407284", "image_list"));
        // The upload describes each image with its kind, taken from the PNG file.
        assertEquals("png", images.getJSONObject(0).getString("kind"));
        // The group id returned by the upload ("g9") is what ties the feedback text to its images.
        assertEquals("g9", param("407275", "image_group_id"));
        assertEquals("行情页卡顿", param("407275", "content"));
    }

    @Test
    public void backWithTypedFeedbackAsksAndStays() throws Exception {
        Activity write = Robolectric.buildActivity(WriteFeedBackActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.my_question_title_et)).setText("行情页卡顿");
        // A full back press needs both the down and the up event.
        write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 确定退出此次编辑？
        assertFalse(write.isFinishing());
    }

    @Test
    public void feedbackDetailShowsAndTakesAComment() throws Exception {
        server.answer("407278", new JSONArray("[{\"content\":\"希望加夜间模式\",\"praise_num\":\"2\",\"comment_num\":\"0\"}]"));
        // The advice id, the target type and the show_reply_layout flag all come from the intent.
        Intent intent = new Intent().putExtra("advice_id", "31").putExtra("type", "4").putExtra("show_reply_layout", "100");
        Activity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, intent).setup().get();
        final TextView content = (TextView) detail.findViewById(R.id.fankui_content);
        assertTrue(MasterTestSupport.waitFor(() -> "希望加夜间模式".contentEquals(content.getText())));
        assertEquals("31", param("407278", "advice_id"));
        // Opening the detail also sends 407192 with target type "4", the same type its comments
        // use.
        assertEquals("4", param("407192", "target_type"));
        View zan = detail.findViewById(R.id.praise_icon);
        assertEquals(zan.getHeight(), zan.getWidth()); // the 赞 icon keeps its size
        assertTrue(((View) detail.findViewById(R.id.user_info_name).getParent()).performClick()); // the author's name opens the author
        assertTrue(((View) zan.getParent()).performClick()); // a finger on the 赞 icon praises

        ((EditText) detail.findViewById(R.id.comment_content)).setText("同求");
        detail.findViewById(R.id.sure_reply).performClick();
        // The wait's result is not checked; if no comment was sent, the next line fails inside
        // param instead.
        MasterTestSupport.waitFor(() -> server.last("407191") != null);
        assertEquals("同求", param("407191", "content"));
        assertEquals("31", param("407191", "target_id"));
        assertEquals("4", param("407191", "target_type"));
        // A single ACTION_DOWN at (5, 5) on the list is the touch that puts the reply box away.
        detail.findViewById(R.id.master_pull_refresh_list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(detail.findViewById(R.id.comment_content).isShown()); // touching the list puts the reply box away
    }

    @Test
    public void opinionIsCommentedAndPraised() throws Exception {
        // The reply lists two sponsored users; that count later shows on the tip screen.
        server.answer("407122", new JSONArray("[{\"daily_id\":\"55\",\"content\":\"看好白酒\",\"comment_num\":\"0\","
                + "\"read_num\":\"3\",\"praise_status\":\"0\",\"user_id\":\"8\",\"user_authtype\":\"1\","
                + "\"sponsored_users\":[{\"from_user_name\":\"甲\"},{\"from_user_name\":\"乙\"}]}]"));
        server.answer("407196", new JSONArray("[{}]"));
        MyOptionDetailActivity detail = Robolectric.buildActivity(MyOptionDetailActivity.class,
                new Intent("cn.com.norbenor.action.option.detail").putExtra("daily_id", "55")).setup().get();
        final TextView content = (TextView) detail.findViewById(R.id.my_option_content);
        assertTrue(MasterTestSupport.waitFor(() -> "看好白酒".contentEquals(content.getText())));
        assertEquals("55", param("407122", "daily_id"));
        assertTrue(detail.findViewById(R.id.my_option_detail_top_info).getHeight() > 0); // the author a finger can hit

        assertFalse(detail.findViewById(R.id.sure_reply).isShown()); // 发送 shows once the comment box has the focus
        detail.findViewById(R.id.comment_content).requestFocus();
        assertTrue(detail.findViewById(R.id.sure_reply).isShown());
        ((EditText) detail.findViewById(R.id.comment_content)).setText("同意");
        detail.findViewById(R.id.sure_reply).performClick();
        MasterTestSupport.waitFor(() -> server.last("407191") != null);
        assertEquals("同意", param("407191", "content"));
        assertEquals("55", param("407191", "target_id"));
        // Opinions are commented with target type "2", while feedback uses "4".
        assertEquals("2", param("407191", "target_type"));

        detail.findViewById(R.id.bottom_option_praise).performClick();
        MasterTestSupport.waitFor(() -> server.last("407196") != null);
        assertEquals("55", param("407196", "target_id"));
        // The opinion arrives unpraised, with praise_status "0", so tapping praise sends "1".
        assertEquals("1", param("407196", "praise_status"));

        // the RMB tip screen shows how many tipped this opinion
        detail.findViewById(R.id.award_icon).performClick();
        assertEquals("人民币打赏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_money)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_money).performClick();
        // The RMB choice starts the tip screen for a result, and that screen is built from the
        // same intent.
        Intent tipIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity tip = Robolectric.buildActivity(DaShangActivity.class, tipIntent).setup().get();
        // The count comes from the two sponsored users in the detail reply.
        assertEquals("2人赞赏了这篇观点", ((TextView) tip.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("打赏", ((TextView) tip.findViewById(R.id.tv_pay1)).getText().toString());
        assertTrue(((View) detail.findViewById(R.id.iv_praise).getParent()).performClick()); // a finger on the 赞 icon praises
    }
}
