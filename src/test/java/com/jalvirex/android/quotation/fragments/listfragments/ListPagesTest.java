/*
 * Drives the market-list tab of MainActivity against a StandInServer and checks the pages of the
 * ListFragment pager: which function each asks with which parameters, which rows it shows, and
 * what a row tap starts. openMarketList opens the tab, waitText moves the pager to a page index
 * and polls until a TextView with exactly the given text appears, and tapRow climbs from that text
 * to the nearest clickable ancestor, clicks it and picks the started intent for the wanted
 * activity. The server is shared by every test in the class, and open screens are stopped after
 * each test.
 */
package com.jalvirex.android.quotation.fragments.listfragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.NewStockCalendarListActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.ListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.fragments.listfragments.modules.ModuleFactory;
import com.jalvirex.aqf.services.BasicListService;
import com.jalvirex.aqf.services.BondListServiceImpl;
import com.jalvirex.aqf.services.FuturesListServiceImpl;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.OpenScreens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages of the market list tab (order from quotation_configuration.xml: HS, plate, index,
 * HK connect, new stocks, bonds, futures, option underlyings): each asks its server function
 * and shows the rows; a row tap opens the screen the page hands on to.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    /**
     * Pager indices of the pages; index 0, the HS page, is not used by any test here.
     */
    private static final int PLATE = 1, INDEX = 2, GGT = 3, NEW_STOCK = 4, BOND = 5, FUTURES = 6, NDO = 7;
    private static StandInServer server;
    /**
     * Set by openMarketList or by the timer test; tapRow reads the activities started from it.
     */
    private MainActivity activity;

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
    public void indexBondAndHongKongPagesShowTheirRows() throws Exception {
        // All three answers are seeded before the tab opens so each page's first request finds its
        // answer.
        server.answer("21000", new JSONArray("[[\"上证指数\",\"000001\",\"SH\",\"7\",\"3000.00\",\"30.00\",\"0.0101\"]]"));
        server.answer("30003", new JSONArray("[[\"国债一\",\"019001\",\"21\",\"SH\",\"100.10\",\"0.20\",\"0.0202\"]]"));
        server.answer("51000", new JSONArray("[[\"腾讯控股\",\"00700\",\"300.00\",\"9.00\",\"0.0303\",\"HK\",\"-2\"]]"));
        openMarketList();
        // The change ratio is shown as a signed percent with two decimals: 0.0101 becomes
        // "+1.01%".
        assertNotNull("index row", waitText(INDEX, "+1.01%"));
        assertNotNull("bond row", waitText(BOND, "+2.02%"));
        assertNotNull("HK connect row", waitText(GGT, "+3.03%"));
        boolean indicesAsked = false;
        for (StandInServer.Request r : server.requests()) {
            // The index page must ask function 21000 with type "7:15".
            indicesAsked |= "21000".equals(r.funcNo) && "7:15".equals(r.params.get("type"));
        }
        assertTrue("index list asked by type", indicesAsked);
    }

    @Test
    public void futuresRowsWithoutNameShowTheirCodeAndOpenTheFuturesDetail() throws Exception {
        // The name field is empty, so the code is expected in its place.
        server.answer("60001", new JSONArray("[[\"\",\"IF1601\",\"3500.0\",\"10.0\",\"0.0029\"]]"));
        openMarketList();
        assertNotNull("code stands in for the empty name", waitText(FUTURES, "IF1601"));
        List<TextView> rows = new ArrayList<TextView>();
        // Waits until eight matching cells are found; the list is cleared every round so the count
        // comes from the current views only.
        for (int i = 0; i < 500 && rows.size() < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            rows.clear();
            // Searches the whole view tree of the futures page.
            findAll(ListFragment.getInstance().getFragmentList().get(FUTURES).getView(), "IF1601", rows);
        }
        // name and code cells of the four exchanges' lists
        assertEquals(8, rows.size());
        Set<String> types = new HashSet<String>();
        // Steps by two, taking every other matched cell, so each of the four lists is tapped once.
        for (int i = 0; i < rows.size(); i += 2) {
            Intent detail = tapRow(rows.get(i), StockDetailsFragmentActivity.class);
            assertEquals("SPIF", detail.getStringExtra("stockMarket"));
            types.add(detail.getStringExtra("stockType"));
        }
        // Each exchange's list opens its detail with its own type, giving four distinct values.
        assertEquals(new HashSet<String>(Arrays.asList("67", "68", "69", "70")), types);
        assertEquals("BOND_FUTURES_URL", server.last("60001").params.get("urlName"));
    }

    @Test
    public void newStockPageSortsByCumulativeChangeAndCountsTodaysIssues() throws Exception {
        // name, code, market, type, now, change, last close (turned into the cumulative change)
        server.answer("30005", new JSONArray("[[\"小涨\",\"603001\",\"SH\",\"0\",\"11.00\",\"1.00\",\"10.00\"],"
                + "[\"大涨\",\"603002\",\"SH\",\"0\",\"30.00\",\"2.00\",\"10.00\"]]"));
        // Counts reply: two issues to subscribe and one to list today, the numbers the counts text
        // below shows.
        server.answer("200023", new JSONArray("[{\"total_subNewStockList\":\"2\",\"total_list\":\"1\","
                + "\"total_refundment\":\"0\",\"total_issueList\":\"0\",\"total_noList\":\"0\"}]"));
        openMarketList();
        // A separate page instance, added without a container and committed at once, so its view
        // is checked before any counts reply has reached it.
        NewStockListFragment opening = new NewStockListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(opening, null).commitNow();
        assertEquals("no calendar mark before the counts arrive", View.GONE, opening.getView().findViewById(R.id.new_stock_calendar_iv).getVisibility());
        TextView big = waitText(NEW_STOCK, "+200.00%");
        assertNotNull("cumulative change from the last close", big);
        TextView small = waitText(NEW_STOCK, "+10.00%");
        // Window y positions: the larger change must sit above the smaller one.
        int[] a = new int[2], b = new int[2];
        big.getLocationInWindow(a);
        small.getLocationInWindow(b);
        assertTrue("largest cumulative change first", a[1] < b[1]);
        TextView counts = waitText(NEW_STOCK, "今日2支申购1支上市");
        assertNotNull("today's counts", counts);
        // The mark is looked up in the counts' parent, and its top above the counts' bottom puts
        // it in the same row.
        assertTrue("the calendar mark sits beside the counts", ((View) counts.getParent()).findViewById(R.id.new_stock_calendar_iv).getTop() < counts.getBottom());
        tapRow(counts, NewStockCalendarListActivity.class); // the counts sit in the row that opens the calendar
    }

    @Test
    public void optionUnderlyingsAreQuotedByTheirCodesAndOpenAsUnderlyings() throws Exception {
        // The underlyings page uses function 60001 for its list, the same number the futures page
        // asks, and then quotes the rows it got.
        server.answer("60001", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\"]]"));
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"1.00\",\"0.1\"]]"));
        openMarketList();
        TextView name = waitText(NDO, "甲股份");
        assertNotNull("underlying row", name);
        boolean quoted = false;
        for (StandInServer.Request r : server.requests()) {
            // The quote request must list the underlying as market and code joined by a colon.
            quoted |= "20000".equals(r.funcNo) && "SH:600001".equals(r.params.get("stock_list"));
        }
        assertTrue("quotes asked for exactly the returned underlyings", quoted);
        // The tap opens the underlying's detail with type "60", not the "0" of the quote row.
        assertEquals("60", tapRow(name, StockDetailsFragmentActivity.class).getStringExtra("stockType"));
    }

    @Test
    public void sectorTapListsItsMemberStocks() throws Exception {
        server.answer("30004", new JSONArray("[[\"银行\",\"BK0475\",\"8\",\"0.0123\",\"甲股份\",\"600001\",\"0.05\"]]"));
        openMarketList();
        TextView sector = waitText(PLATE, "银行");
        assertNotNull("sector row", sector);
        Intent more = tapRow(sector, ListMoreActivity.class);
        assertEquals("BK0475", more.getStringExtra("plateCode"));
        // Cleared so the request awaited below can only come from ListMoreActivity.
        server.clear();
        Robolectric.buildActivity(ListMoreActivity.class, more).setup();
        for (int i = 0; i < 500 && server.last("21100") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The member-stock list is asked for the sector code handed over in the intent.
        assertEquals("BK0475", server.last("21100").params.get("bk_code"));
    }

    @Test
    public void gridModulesReportTheKindTheyWereMadeAs() {
        // createModule is given a kind, and getModuleType must return that same kind, for both
        // grid kinds.
        assertEquals(IModule.GRID_LIST_1_TYPE, ModuleFactory.createModule(RuntimeEnvironment.getApplication(), IModule.GRID_LIST_1_TYPE).getModuleType());
        assertEquals(IModule.GRID_LIST_2_TYPE, ModuleFactory.createModule(RuntimeEnvironment.getApplication(), IModule.GRID_LIST_2_TYPE).getModuleType());
    }

    @Test
    public void bondAndFuturesTimersWaitTheDelayTheyAreGiven() throws Exception {
        // The activity is built without opening the market tab, and the services are made
        // directly.
        com.jalvirex.aqf.utils.ConfigUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.clear();
        // Each service gets a 60000 ms delay.
        BasicListService[] services = {
                new BondListServiceImpl(activity, Arrays.asList("NATIONAL_BOND_STOCK_LIST_TYPE"), 60000),
                new FuturesListServiceImpl(activity, Arrays.asList("STOCK_INDEX_FUTURES_ZJS"), 60000)};
        for (BasicListService service : services) {
            service.onResume();
        }
        // Fifty rounds of 20 ms, about one second, far short of the 60 s delay.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Timers are stopped before the asserts so none fires after the check.
        for (BasicListService service : services) {
            service.onStop();
        }
        assertNull("bond list not asked before its delay", server.last("30003"));
        assertNull("futures list not asked before its delay", server.last("60001"));
    }

    private void openMarketList() throws Exception {
        com.jalvirex.aqf.utils.ConfigUtil.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Starts with item extra 3, then clicks the list button to reach the market-list tab.
        intent.putExtra("item", 3);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rb_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null after 500 rounds without a match; the pager is moved back to the wanted page
     * every round in case it moved, and a missing list or too few pages counts as no match yet.
     */
    private TextView waitText(int page, String text) throws Exception {
        TextView found = null;
        for (int i = 0; i < 500 && found == null; i++) {
            ListFragment list = ListFragment.getInstance();
            if (list != null && list.getPager() != null && list.getPager().getCurrentItem() != page) {
                list.getPager().setCurrentItem(page);
            }
            shadowOf(Looper.getMainLooper()).idle();
            found = list == null || list.getFragmentList().size() <= page ? null
                    : findText(list.getFragmentList().get(page).getView(), text);
            if (found == null) {
                Thread.sleep(20);
            }
        }
        return found;
    }

    /**
     * Climbs parents from the text until one has a click listener, clicks it, then drains the
     * started activities and returns the first whose component class is the target; any other
     * intents are skipped and lost.
     */
    private Intent tapRow(View text, Class<?> target) {
        View row = text;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowActivity shadow = shadowOf(activity);
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // No started activity matched the target class.
        throw new AssertionError("no " + target.getSimpleName() + " started");
    }

    /**
     * Depth-first walk adding every TextView whose text equals the given string, in tree order.
     */
    private static void findAll(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /**
     * Depth-first walk returning the first TextView with exactly the given text, or null if there
     * is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView hit = findText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
