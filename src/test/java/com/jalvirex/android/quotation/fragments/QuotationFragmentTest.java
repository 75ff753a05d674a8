package com.jalvirex.android.quotation.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The market tab of the main screen: on first run the watch list holds the configured default
 * indices and shows them with the quotes the server gives (price and signed change percent);
 * its 验证手机号码 opens the login screen; a tap on a closed row opens the stock; a row swiped left
 * shows 买入 and 卖出 in full, and 买入 hands the stock to trading (50101).
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationFragmentTest {

    /**
     * One instance, started once before the class and stopped once after it, serves both tests.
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

    @After
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text widths
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    public void marketTabShowsDefaultWatchListWithQuotes() throws Exception {
        com.jalvirex.aqf.utils.ConfigUtil.init(RuntimeEnvironment.getApplication());
        // name, market, code, now, change ratio, type, open, change, total value, suspended
        server.answer("20000", new JSONArray("[[\"上证指数\",\"SH\",\"000001\",\"3000.50\",\"-0.0123\",\"7\",\"3030\",\"-37.4\",\"0\",\"0\"],"
                + "[\"深证成指\",\"SZ\",\"399001\",\"10000.00\",\"0.02\",\"15\",\"9800\",\"200\",\"0\",\"0\"],"
                + "[\"创业板指\",\"SZ\",\"399006\",\"2000.00\",\"0\",\"15\",\"2000\",\"0\",\"0\",\"0\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("item", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = null;
        // Polls up to 500 rounds of 20 ms (about 10 s at most), idling the main looper each round
        // so posted work runs. It stops once the OptionalFragment instance exists, its list has at
        // least three rows, the server has seen a 20000 request and the 上证指数 row shows its quote.
        // If the limit is reached, the asserts below fail with their messages instead of hanging.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            OptionalFragment optional = OptionalFragment.getInstance();
            list = optional == null ? null : optional.getStockListView();
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 3
                    && server.last("20000") != null && quoteShown(list)) {
                break;
            }
            // A real sleep gives background threads time to deliver the server reply between
            // looper idles.
            Thread.sleep(20);
        }
        assertTrue("watch list rows", list != null && list.getAdapter().getCount() >= 3);
        assertTrue("quotes shown", quoteShown(list));
        View search = activity.findViewById(R.id.iv_search);
        // Draws the search icon into an offscreen bitmap; under native graphics its centre pixel
        // must differ from theme_color, so the icon is not drawn in the bar's own colour.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(search.getWidth(), search.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        search.draw(new android.graphics.Canvas(drawn));
        assertTrue("search shows on the bar", drawn.getPixel(search.getWidth() / 2, search.getHeight() / 2) != activity.getResources().getColor(R.color.theme_color));

        // 验证手机号码 opens the login screen, which activates the phone for the watch list
        OptionalFragment.getInstance().getView().findViewById(R.id.active_phone_ll).performClick();
        // getNextStartedActivity pops the oldest recorded intent, so this consumes the login
        // intent before the row taps below check theirs.
        assertEquals("cn.com.norbenor.action.login", shadowOf(activity).getNextStartedActivity().getAction());
        // One-slot array so the anonymous handler can record the content of a 50101 message; the
        // tap checks rely on it staying null until something sends one.
        final org.json.JSONObject[] sent = new org.json.JSONObject[1];
        com.android.thinkive.framework.message.MessageManager.getInstance(activity)
                .registerHandler(50101, new com.android.thinkive.framework.message.IMessageHandler() {
                    @Override
                    public String handlerMessage(android.content.Context context, com.android.thinkive.framework.message.AppMessage message) {
                        sent[0] = message.getContent();
                        return null;
                    }
                });
        // Scans only the laid-out children and keeps the last one named 上证指数; if none is on
        // screen, row stays null and the next line throws.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            row = name != null && "上证指数".equals(name.getText().toString()) ? list.getChildAt(i) : row;
        }
        assertTrue("no HK mark on an index row", !row.findViewById(R.id.iv_stock_type).isShown());
        // a tap on the closed row, on the right of its price or at its right edge, opens the stock, not trading
        View now = row.findViewById(R.id.now);
        int[] nowAt = new int[2];
        now.getLocationInWindow(nowAt);
        int[] rowAt = new int[2];
        row.getLocationInWindow(rowAt);
        // Two x positions, 4 px inside the right edge of the price cell and 4 px inside the row's
        // right edge, both at the row's vertical centre; window coordinates are used because tap
        // dispatches to the decor view.
        for (float tapX : new float[]{nowAt[0] + now.getWidth() - 4, rowAt[0] + row.getWidth() - 4}) {
            tap(activity, tapX, rowAt[1] + row.getHeight() / 2f);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // Compares only the simple class name, since replaceAll strips everything up to the
            // last dot; a missing intent gives null, so the assert fails with a message instead of
            // throwing.
            assertEquals("StockDetailsFragmentActivity", opened == null ? null : opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            org.junit.Assert.assertNull("no trade message", sent[0]);
        }
        // swipe the row left to uncover 买入 / 卖出, then tap 买入
        long t = android.os.SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x - 100, y, 0));
        // Advances a simulated second so the slide can settle before translationX is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("buy/sell uncovered", row.findViewById(R.id.activity_optional_item_stock_ll).getTranslationX() < 0);
        // The uncovered strip is taken as 120 dp; at hdpi (density 1.5) that is 180 px, so on a
        // 540 px row (360 dp) each label must start at x >= 360.
        float uncovered = 120 * activity.getResources().getDisplayMetrics().density;
        // Each label must lie inside the strip, and its measured text width must fit between its
        // compound paddings, so neither word is cut.
        for (int id : new int[]{R.id.activity_optional_item_buy_tv, R.id.activity_optional_item_sell_tv}) {
            TextView word = (TextView) row.findViewById(id);
            assertTrue(word.getText() + " in full in the uncovered part", word.getLeft() >= row.getWidth() - uncovered
                    && word.getPaint().measureText(word.getText().toString()) <= word.getWidth() - word.getCompoundPaddingLeft() - word.getCompoundPaddingRight());
        }
        View buy = row.findViewById(R.id.activity_optional_item_buy_tv);
        int[] buyAt = new int[2];
        buy.getLocationInWindow(buyAt);
        // Tapping the centre of 买入 must send one 50101 message whose content names the row's code.
        tap(activity, buyAt[0] + buy.getWidth() / 2f, buyAt[1] + buy.getHeight() / 2f);
        org.junit.Assert.assertNotNull("trade message sent", sent[0]);
        assertEquals("trade", sent[0].getString("moduleName"));
        assertEquals("buy", sent[0].getString("type"));
        assertEquals("000001", sent[0].getString("code"));

        // 名称代码 sorts by code: the second tap puts the lowest code first, under its arrow
        activity.findViewById(R.id.list_type_linearlayout).performClick();
        activity.findViewById(R.id.list_type_linearlayout).performClick();
        // Waits up to 250 rounds of 20 ms for the re-sort; firstName builds a fresh view for
        // position 0, so it reads the adapter's order rather than the laid-out rows.
        for (int i = 0; i < 250 && !"上证指数".equals(firstName(list)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("上证指数", firstName(list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.name_image).getVisibility());

        // 编辑: each row is one line, its tick sitting in the tap area that marks it for deletion
        activity.findViewById(R.id.btn_edit_zxg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView finish = (TextView) activity.findViewById(R.id.btn_finish_edit);
        // The text area (height minus the compound paddings) must be at least the laid-out text
        // height, so no line of 完成 is clipped.
        assertTrue("完成 shows whole", finish.getHeight() - finish.getCompoundPaddingTop() - finish.getCompoundPaddingBottom() >= finish.getLayout().getHeight());
        ListView edit = OptionalFragment.getInstance().getDragSortListView();
        // Builds row 0 of the drag-sort list off screen and lays it out 540 px wide with unbounded
        // height, so its geometry can be checked without attaching it.
        View editRow = edit.getAdapter().getView(0, null, edit);
        editRow.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        editRow.layout(0, 0, 540, editRow.getMeasuredHeight());
        View tick = editRow.findViewById(R.id.rela_check);
        // The tick area must have some height and overlap the name vertically, meaning the name's
        // top lies above the tick's bottom.
        assertTrue("tick area beside the name", tick.getHeight() > 0 && editRow.findViewById(R.id.tv_stock_name).getTop() < tick.getBottom());
    }

    /**
     * Sends a down/up pair at the same window point 50 ms apart to the decor view, so normal
     * hit-testing picks the target. It then idles the looper so click handlers and any started
     * activity are recorded before the caller checks.
     */
    private static void tap(MainActivity activity, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inflates position 0 fresh from the adapter; throws if the list is empty or the row has no
     * name view.
     */
    private static String firstName(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Returns the quote check for the first row named 上证指数: now must read 3000.50 and the ratio
     * -1.23% (the server's -0.0123 as a signed two-decimal percent). Returns false when no row has
     * that name.
     */
    private static boolean quoteShown(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name);
            TextView ratio = (TextView) row.findViewById(R.id.uppercent);
            if (name != null && "上证指数".equals(name.getText().toString())) {
                return "-1.23%".equals(ratio.getText().toString())
                        && "3000.50".equals(((TextView) row.findViewById(R.id.now)).getText().toString());
            }
        }
        return false;
    }

    @Test
    public void listTabShowsShanghaiShenzhenRankings() throws Exception {
        com.jalvirex.aqf.utils.ConfigUtil.init(RuntimeEnvironment.getApplication());
        // The last field, 0.1, is what the gainer row must show as +10.00%; these rows put the
        // code before the market, unlike the 20000 rows of the other test.
        server.answer("21000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"1.00\",\"0.1\"]]"));
        // the three index cells: up, down, unchanged
        server.answer("20000", new JSONArray("[[\"上证指数\",\"000001\",\"SH\",\"7\",\"3000.00\",\"30.00\",\"0.01\"],"
                + "[\"深证成指\",\"399001\",\"SZ\",\"15\",\"10000.00\",\"-20.00\",\"-0.002\"],"
                + "[\"创业板指\",\"399006\",\"SZ\",\"15\",\"2000.00\",\"0\",\"0\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("item", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Switches to the rankings view only after one idle, so the first screen has finished
        // setting up.
        activity.findViewById(R.id.rb_list).performClick();
        View found = null;
        boolean gainersAsked = false; // each ranking asks 21000 on its own timer: wait for the gainers' one too
        // Loops up to 500 rounds until +10.00% is visible, a gainers request was seen and the 创业板指
        // cell is shown. gainersAsked is sticky through |=, so once any recorded 21000 request had
        // sort 1 and order 0 it stays true.
        for (int i = 0; i < 500 && (found == null || !gainersAsked || findText(activity.getWindow().getDecorView(), "创业板指") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            found = findText(activity.getWindow().getDecorView(), "+10.00%");
            // Rescans every recorded request each round and compares the params as strings.
            for (StandInServer.Request r : server.requests()) {
                gainersAsked |= "21000".equals(r.funcNo) && "1".equals(r.params.get("sort")) && "0".equals(r.params.get("order"));
            }
        }
        assertTrue("gainer row with its change percent", found != null);
        assertTrue("gainers asked sorted by change, descending", gainersAsked);
        // Exact ARGB values of each cell's background fill; up, down and unchanged must get three
        // different fills.
        assertEquals(0xffe74d4d, indexCellColour(activity, "上证指数")); // red under the white text
        assertEquals(0xff499d84, indexCellColour(activity, "深证成指"));
        assertEquals(0xff999999, indexCellColour(activity, "创业板指"));
    }

    /**
     * Walks up from the visible TextView with the given text to the ancestor whose id is
     * item_grid_list_1_lin1. It throws if the text is not shown, if no such ancestor exists, or if
     * the background is not a GradientDrawable with a colour list. Returns that list's default
     * colour.
     */
    private static int indexCellColour(MainActivity activity, String name) {
        View cell = findText(activity.getWindow().getDecorView(), name);
        while (cell.getId() != R.id.item_grid_list_1_lin1) {
            cell = (View) cell.getParent();
        }
        return ((android.graphics.drawable.GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Depth-first search in child order for the first TextView whose text matches exactly and
     * which isShown reports as shown (it and every ancestor visible and attached); returns null if
     * none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = findText(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
