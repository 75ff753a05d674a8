/*
 * Drives the adviser certification form, a ViewFlipper of three steps, from an empty apply_state
 * through to the result page. Each step's button validates its fields and moves the flipper to the
 * next child. The server gets one 407377 request per step, told apart by apply_state, and the test
 * counts them after the result screen opens. Background requests can land after a test ends, so
 * settle lets them finish, and the first test clears the server so the second counts only its own
 * requests.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.MasterTestSupport;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adviser certification in three steps, each sent as 407377, then the result page. */
@RunWith(RobolectricTestRunner.class)
public class TouGuRenzhenActivityTest {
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
     * Idles the main looper and sleeps in 25 rounds of 20 ms each, about a second, so pending
     * requests reach the server and their callbacks run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void idNumberEndingInXIsTaken() throws Exception {
        // An ID number whose last character is X must still let step one pass.
        TouGuRenzhenActivity apply = Robolectric.buildActivity(TouGuRenzhenActivity.class,
                new Intent().putExtra("apply_state", "")).setup().get();
        ((EditText) apply.findViewById(R.id.tougu_name)).setText("王五");
        ((EditText) apply.findViewById(R.id.tougu_card_num)).setText("11010519491231002X");
        ((EditText) apply.findViewById(R.id.zhengshu_num)).setText("S123");
        // Displayed child 1 means step one accepted the name, the X-ending ID number and the
        // certificate number.
        apply.findViewById(R.id.one_step_buttton).performClick();
        assertEquals(1, ((ViewFlipper) apply.findViewById(R.id.viewflipper)).getDisplayedChild());
        settle();
        server.clear(); // the other test counts only its own requests
    }

    @Test
    public void threeStepsAreSentThenResultOpens() throws Exception {
        TouGuRenzhenActivity apply = Robolectric.buildActivity(TouGuRenzhenActivity.class,
                new Intent().putExtra("apply_state", "")).setup().get();
        ViewFlipper steps = (ViewFlipper) apply.findViewById(R.id.viewflipper);
        ((EditText) apply.findViewById(R.id.tougu_name)).setText("王五");
        apply.findViewById(R.id.one_step_buttton).performClick();
        // Without a certificate number the flipper stays on child 0 with a toast; the ID number is
        // never filled in this test, so step one does not need it to advance.
        assertEquals("证书编号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, steps.getDisplayedChild());
        ((EditText) apply.findViewById(R.id.zhengshu_num)).setText("S123");
        apply.findViewById(R.id.one_step_buttton).performClick();
        assertEquals(1, steps.getDisplayedChild());

        apply.findViewById(R.id.tougu_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        // The province list is a JSON string nested inside a field, hence the doubled escaping; it
        // holds one province, 北京, with id 11.
        server.answer("407109", new JSONArray("[{\"provin\":\"[{\\\"provincialid\\\":\\\"11\\\",\\\"provincialname\\\":\\\"北京\\\"}]\"}]"));
        Activity provinces = Robolectric.buildActivity(ChooseShenActivity.class, pick.intent).setup().get();
        View province = MeListsTest.firstRow((ListView) provinces.findViewById(R.id.lv_address_list)).findViewById(R.id.tv_address);
        // performClick returns true only when a click listener ran, so this also shows the
        // listener sits on the row that holds the text, not on the text view.
        assertTrue(((View) province.getParent()).performClick()); // the province's name sits in the row a finger taps
        assertEquals(ChooseCityActivity.class.getName(), shadowOf(provinces).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Rather than driving the city screen, the result it would return is fed back directly
        // with code 0x0a; step two later sends cityid 1101 as city.
        shadowOf(apply).receiveResult(pick.intent, 0x0a, new Intent().putExtra("provincialid", "11")
                .putExtra("provincialname", "北京").putExtra("cityid", "1101").putExtra("cityname", "北京市"));
        ((EditText) apply.findViewById(R.id.et_tougu_company)).setText("某证券");
        ((EditText) apply.findViewById(R.id.et_tougu_sales)).setText("某营业部");
        ((CheckBox) apply.findViewById(R.id.tougu_agree_check)).setChecked(true);
        apply.findViewById(R.id.two_step_buttton).performClick();
        assertEquals(2, steps.getDisplayedChild());

        // Picks a skill tag, which step three sends as skills "短线".
        apply.findViewById(R.id.tv_good_at1).performClick();
        while (shadowOf(apply).getNextStartedActivity() != null) { } // drop the address picker
        // The result screen opens only after the network reply, so the loop polls up to 300 rounds
        // of 20 ms for it.
        apply.findViewById(R.id.three_step_buttton).performClick();
        Intent result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            result = shadowOf(apply).getNextStartedActivity();
        }
        assertEquals(TouGuRenZhenResultActivity.class.getName(), result.getComponent().getClassName());
        settle();
        int n = 0;
        // Requests are sorted by apply_state: "4" carries step two's city and company, "0" carries
        // step three's skills, and any other value is taken as step one with the certificate
        // number.
        for (StandInServer.Request r : server.requests()) {
            if ("407377".equals(r.funcNo)) {
                n++;
                if ("4".equals(r.params.get("apply_state"))) {
                    assertEquals("1101", r.params.get("city"));
                    assertEquals("某证券", r.params.get("company"));
                } else if ("0".equals(r.params.get("apply_state"))) {
                    assertEquals("短线", r.params.get("skills"));
                } else {
                    assertEquals("S123", r.params.get("certificate_no"));
                }
            }
        }
        // Exactly three requests, one per step, so no step was sent twice.
        assertEquals(3, n);

        // Apply state "2" with a reason is a refusal; the page must show the reason and the
        // continue button and hide the start and share buttons.
        server.answer("500010", new JSONArray("[{\"apply_state\":\"2\",\"reason\":\"证书不符\"}]"));
        Activity shown = Robolectric.buildActivity(TouGuRenZhenResultActivity.class, result).setup().get();
        TextView reason = (TextView) shown.findViewById(R.id.problem_describe);
        assertTrue(MasterTestSupport.waitFor(() -> "证书不符".contentEquals(reason.getText())));
        assertTrue(reason.isShown() && shown.findViewById(R.id.jixu_renzhen).isShown()); // a refusal: its reason and 继续认证 only
        assertFalse(shown.findViewById(R.id.start_renzhen).isShown() || shown.findViewById(R.id.share_friend).isShown());
    }
}
