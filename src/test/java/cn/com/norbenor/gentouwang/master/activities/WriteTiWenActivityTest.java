/*
 * Exercises WriteTiWenActivity, the question screen, against a local server shared by the class.
 * On start the screen loads the balance under 407207, lets the user pick a coin reward from a
 * dialog, and on send either offers a recharge or sends the question under 407383. Which path is
 * taken depends on how the chosen reward compares with vc_money from the balance reply, so each
 * reward test waits for that request and settles before typing. The last test follows the invite
 * row into MineAttentionActivity, whose follows list comes from 407149, and hands its result back
 * by hand with receiveResult.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask with a coin reward (too few coins offers recharge or no reward, enough ends with the sent dialog);
 * invite a followed adviser. */
@RunWith(RobolectricTestRunner.class)
public class WriteTiWenActivityTest {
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
    public void rewardAboveBalanceOffersRechargeOrFreeQuestion() throws Exception {
        login("93");
        // A coin balance of 10 is below the 18 reward chosen here and above the 8 reward chosen in
        // the next test.
        server.answer("407207", new JSONArray("[{\"money\":\"0\",\"vc_money\":\"10\"}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteTiWenActivity.class);
        open.putExtra("tiwen_type", "100");
        open.putExtra("type", "1");
        final WriteTiWenActivity ask = Robolectric.buildActivity(WriteTiWenActivity.class, open).setup().get();
        // The reward check depends on the balance, so the test waits until the balance request has
        // been sent and settled before typing.
        assertTrue(waitFor(() -> server.last("407207") != null));
        settle();
        ((EditText) ask.findViewById(R.id.question_content)).setText("大盘明天怎么走？");
        ask.findViewById(R.id.rl_tigao_respond).performClick();
        // The second choice in the reward dialog is a row whose first child shows the amount.
        ViewGroup eighteen = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gentoubi_choose_two);
        assertEquals("18跟投币", ((TextView) eighteen.getChildAt(0)).getText().toString());
        assertNotNull(((View) eighteen.getParent()).getBackground()); // the choices sit on a panel
        // Choosing copies the amount, unit included, into the screen's reward field.
        eighteen.performClick();
        assertEquals("18跟投币", ((TextView) ask.findViewById(R.id.xuanshang_gentoubi_num)).getText().toString());

        // A reward of 18 against a balance of 10 fails the check, so send opens the short-balance
        // dialog instead of sending the question.
        ask.findViewById(R.id.tv_right).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("余额不足、请充值!", ((TextView) recharge.findViewById(R.id.msg_text)).getText().toString());
        // OK on that dialog goes to RechargeActivity, and the question request must not be sent.
        recharge.findViewById(R.id.ok_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.last("407383"));

        // A second send hits the same shortfall. Cancel means asking without a reward, so the
        // question goes out with reward_money as an empty string rather than 0.
        ask.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(waitFor(() -> server.last("407383") != null));
        assertEquals("", server.last("407383").params.get("reward_money"));
        assertEquals("1", server.last("407383").params.get("ques_category"));
        assertEquals("大盘明天怎么走？", server.last("407383").params.get("ques_comment"));
    }

    @Test
    public void rewardWithinBalanceEndsWithTheSentDialog() throws Exception {
        login("95");
        server.answer("407207", new JSONArray("[{\"money\":\"0\",\"vc_money\":\"10\"}]"));
        WriteTiWenActivity ask = Robolectric.buildActivity(WriteTiWenActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WriteTiWenActivity.class).putExtra("tiwen_type", "100").putExtra("type", "1")).setup().get();
        assertTrue(waitFor(() -> server.last("407207") != null));
        settle();
        ((EditText) ask.findViewById(R.id.question_content)).setText("大盘明天怎么走？");
        ask.findViewById(R.id.rl_tigao_respond).performClick();
        // The third choice is worth 8, which is within the balance of 10, so send goes straight to
        // the question request.
        ShadowDialog.getLatestDialog().findViewById(R.id.gentoubi_choose_three).performClick();
        ask.findViewById(R.id.tv_right).performClick();
        // Polled because the sent dialog appears only after the question request returns.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tijiaosuccess_not_remind) != null));
        assertEquals("8", server.last("407383").params.get("reward_money"));
        ViewGroup sent = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).getParent();
        assertEquals("您的问题已提交成功", ((TextView) sent.getChildAt(0)).getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) sent.getBackground()).getColor()); // on a panel, not on the dimmed screen
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
    public void invitedAdviserIsPickedFromMyFollowsButNotMyself() throws Exception {
        login("94");
        // The follows reply lists the logged-in user 94 first and adviser 90 second.
        server.answer("407149", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":["
                + "{\"int_user_id\":\"94\",\"user_name\":\"我\",\"total_yields\":\"1\"},"
                + "{\"int_user_id\":\"90\",\"user_name\":\"高手乙\",\"total_yields\":\"2\"}]}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteTiWenActivity.class)
                .putExtra("tiwen_type", "100").putExtra("type", "1");
        WriteTiWenActivity ask = Robolectric.buildActivity(WriteTiWenActivity.class, open).setup().get();
        assertTrue(ask.findViewById(R.id.rl_yaoqing_huida).getHeight() > 0); // a row a finger can hit
        ask.findViewById(R.id.rl_yaoqing_huida).performClick();
        // The invite row starts the follows screen; further down, the test hands that screen's
        // result back to the question screen by hand.
        Intent pick = shadowOf(ask).getNextStartedActivity();
        assertNotNull(ask.getPackageManager().resolveActivity(pick, 0)); // declared: a phone can open it
        final MineAttentionActivity follows = Robolectric.buildActivity(MineAttentionActivity.class, pick).setup().get();
        final android.widget.ListView list = (android.widget.ListView) follows.findViewById(R.id.master_pull_refresh_list);
        // Two laid-out rows mean both entries from the reply are shown, including the user's own.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertFalse(follows.findViewById(R.id.tv_no_data).isShown()); // no 暂无关注 under the follows
        assertEquals("94", server.last("407149").params.get("user_id"));
        // Tapping oneself (user 94) is refused, and the screen stays open.
        list.getChildAt(0).findViewById(R.id.rl_master_list).performClick();
        assertFalse(follows.isFinishing());
        // Tapping adviser 90 sets a result and finishes the screen.
        list.getChildAt(1).findViewById(R.id.rl_master_list).performClick();
        assertTrue(follows.isFinishing());
        // Passes the follows screen's result code and intent to the question screen, which then
        // shows the chosen adviser's name.
        shadowOf(ask).receiveResult(pick, shadowOf(follows).getResultCode(), shadowOf(follows).getResultIntent());
        assertEquals("高手乙", ((TextView) ask.findViewById(R.id.beiyaoqing_tougu_name)).getText().toString());
    }
}
