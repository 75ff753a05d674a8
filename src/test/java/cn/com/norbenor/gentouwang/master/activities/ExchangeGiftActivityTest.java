/*
 * Runs the coin mall's exchange against the server with five gifts of 50 coins each and 500 coins
 * on hand. The test ticks and unticks rows, including a row reached only by scrolling so that
 * recycled views are covered. It checks the exchange button's enabled state and colours. Entering
 * the pay password in the dialog must send 407364 with the chosen gifts and the password, finish
 * the mall and start the result page.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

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
import cn.com.norbenor.gentouwang.master.views.GridPasswordView;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchange a gift in the coin mall; the pay password confirms it and the result page opens. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeGiftActivityTest {
    /**
     * A single server serves the whole class; it starts before the tests and stops after them.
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
    public void chosenGiftIsExchangedWithPayPassword() throws Exception {
        login("94");
        StringBuilder data = new StringBuilder();
        // Builds gifts C1 to C5, each priced at 50, with a comma before every gift except the
        // first.
        for (int i = 1; i <= 5; i++) {
            data.append(i > 1 ? "," : "").append("{\"commodity_id\":\"C" + i + "\",\"name\":\"京东卡" + i + "\",\"vc_money\":\"50\"}");
        }
        server.answer("407362", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[" + data + "]}]"));
        server.answer("407207", new JSONArray("[{\"money\":\"0\",\"vc_money\":\"500\"}]"));
        server.answer("407232", new JSONArray("[{\"type\":\"0\"}]"));
        server.answer("407364", new JSONArray("[{}]"));
        final ExchangeGiftActivity mall = Robolectric.buildActivity(ExchangeGiftActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeGiftActivity.class)).setup().get();
        final ListView gifts = (ListView) mall.findViewById(R.id.lv_exchange_gift);
        // Waiting for a 407232 request as well as for rows means that request was made before any
        // tap.
        assertTrue(waitFor(() -> gifts.getChildCount() > 0 && server.last("407232") != null));
        // Lets replies still in flight be handled before the button state is read.
        settle();
        final View exchange = mall.findViewById(R.id.btn_exchange);
        assertFalse("no gift chosen, no exchange", exchange.isEnabled());
        // The drawable's current colour while the button is disabled, kept to compare with the
        // enabled colour later.
        int disabledColour = ((GradientDrawable) exchange.getBackground().getCurrent()).getColor().getDefaultColor();
        ((CheckBox) gifts.getChildAt(0).findViewById(R.id.iv_checkbox)).setChecked(true);
        // With no convertView, getView builds a fresh row for gift 2 rather than using one on
        // screen.
        View second = gifts.getAdapter().getView(1, null, gifts); // gift 2's row
        ((CheckBox) second.findViewById(R.id.iv_checkbox)).setChecked(true);
        // The minus button takes gift 2's count back to 0, which unticks it, so only gifts 1 and 5
        // end up chosen.
        second.findViewById(R.id.ibt_jian).performClick(); // back to 0: gift 2 is not chosen any more
        // Scrolling half a list height at a time until the list cannot scroll further brings gift
        // 5, at position 4, into view in a row reused from an earlier gift. Its checkbox must
        // therefore reflect gift 5 and not that earlier gift.
        while (gifts.canScrollList(1)) { // scrolled to the last gift: its row is one that showed earlier gifts
            gifts.scrollListBy(gifts.getHeight() / 2);
        }
        View last = gifts.getChildAt(gifts.getChildCount() - 1);
        assertEquals(4, gifts.getLastVisiblePosition());
        assertFalse("gift 5 not ticked yet", ((CheckBox) last.findViewById(R.id.iv_checkbox)).isChecked());
        // The plus button chooses gift 5 with a count of 1, which must enable the exchange.
        last.findViewById(R.id.ibt_add).performClick();
        assertTrue(exchange.isEnabled());
        int enabledColour = ((GradientDrawable) exchange.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue("enabled and disabled look apart", enabledColour != disabledColour);
        // Color.luminance below 0.3 means the enabled fill is dark.
        assertTrue("white words on a dark enabled button", Color.luminance(enabledColour) < 0.3f);
        exchange.performClick();
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.password1)).setPassword("654321");
        // Filling the dialog's six-digit password view is the only confirmation the test gives;
        // the mall finishing marks that the exchange went through.
        assertTrue(waitFor(mall::isFinishing));
        // The chosen gifts go out as id:count pairs joined by "|", with gift 5 before gift 1 in
        // this case.
        assertEquals("C5:1|C1:1", server.last("407364").params.get("commodity_param"));
        assertEquals("654321", server.last("407364").params.get("password"));
        assertEquals(ExchangeResultActivity.class.getName(),
                shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }
}
