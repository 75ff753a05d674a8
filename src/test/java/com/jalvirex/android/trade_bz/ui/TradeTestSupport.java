/*
 * Robolectric helpers for the trade screen tests, which drive the main looper and a StandInServer
 * together. waitFor is the core: it polls a condition while idling the looper and sleeping, so
 * posted UI work and server replies from other threads both get to run. sent, listed and pullsEnd
 * are built on it. open and page start a screen and find its fragment, and nextStarted and
 * assertMenu consume the shadow's queue of started activities. rowTexts and shownPull search a
 * view tree depth-first, so the first match in child order wins.
 */
package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 交易测试共用的等待、打开界面和读界面文字。 */
public final class TradeTestSupport {
    private TradeTestSupport() {
    }

    /** 停服务端前等最后发出的请求都已答完并交回主线程，免得回调落到下一个测试里 */
    public static void settleAndStop(StandInServer server) throws InterruptedException {
        settle(server);
        server.stop();
    }

    /** idles until the server has seen no new request for a while, so replies under way have arrived */
    private static void settle(StandInServer server) throws InterruptedException {
        // A round idles 5 × 20 ms. The loop stops once a round ends with the same request count it
        // started with, or after 50 rounds (about 5 s of sleep). Because seen starts at -1, at
        // least one round always runs.
        for (int i = 0, seen = -1; i < 50 && seen != server.requests().size(); i++) {
            seen = server.requests().size();
            for (int k = 0; k < 5; k++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        }
    }

    /**
     * Each of up to 500 polls runs 20 ms of main-looper work and then sleeps 20 ms in real time,
     * so about 10 s at most. The last call's result is returned instead of asserted, so callers
     * choose the failure message.
     */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.call();
    }

    public static StandInServer.Request sent(final StandInServer server, final String funcNo) throws Exception {
        assertTrue(funcNo + " not sent", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.last(funcNo) != null;
            }
        }));
        // last is read a second time here because the callable's result is only a boolean.
        return server.last(funcNo);
    }

    /** 按界面打开它的方式（extras 的页码）打开 */
    public static <T extends Activity> T open(Class<T> type, int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("ViewPagerFragmentPos", pos);
        // setup() takes the activity through create, start and resume, so its views and pages
        // exist when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Idling first runs fragment transactions that are still queued on the main looper;
        // otherwise a page added during setup could be missing from the list. The first fragment
        // of the type is returned.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** 丢掉先启动的，返回启动的 type 界面 */
    public static Intent nextStarted(Activity activity, Class<?> type) {
        Intent next;
        // Every intent read before the match is consumed and lost for later calls. Intents with no
        // component are skipped.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** 菜单：依次点各项，应启动对应界面，extras 的页码对应 */
    public static void assertMenu(View menu, int[] ids, Class<?>[] targets, int[] pages) {
        Activity activity = (Activity) menu.getContext();
        // Emptying the queue first makes each click's intent the next one read. Each item must
        // start exactly one activity.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // 丢掉打开前已启动的界面
        }
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            org.junit.Assert.assertEquals(targets[i].getName(), next.getComponent().getClassName());
            if (pages != null) {
                // -1 is read back when the extra is absent.
                org.junit.Assert.assertEquals(pages[i], next.getIntExtra("ViewPagerFragmentPos", -1));
            }
        }
    }

    /** 页签当前的底色与它的字色不同（选中时的白字不落在白底上） */
    public static boolean readable(View tab) {
        // getCurrent picks the state's drawable, so a selected tab is checked with its selected
        // background. Any background that is not a GradientDrawable counts as unreadable.
        Drawable bg = tab.getBackground().getCurrent();
        return bg instanceof GradientDrawable
                && ((GradientDrawable) bg).getColor().getDefaultColor() != ((TextView) tab).getCurrentTextColor();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** view 下各列表首个数据行的全部文字 */
    public static String rowTexts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // The first data row sits just after the headers. The count test needs at least one
            // row that is neither header nor footer: with 1 header and 0 footers, the adapter
            // needs 2 items.
            int first = list.getHeaderViewsCount();
            if (list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount()) {
                // The row is built fresh from the adapter without a convertView, so this does not
                // depend on what the list has laid out. Children of a ListView are not searched
                // further.
                sb.append(texts(list.getAdapter().getView(first, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(rowTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Every TextView, subclasses included, adds its text and a bar. A row holding "A" and
            // "B" gives "A|B|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** 等到界面的列表显示出含 shown 的一行，返回 funcNo 的请求 */
    public static StandInServer.Request listed(StandInServer server, String funcNo, Activity activity, final String shown)
            throws Exception {
        final View root = activity.getWindow().getDecorView();
        // The failure message carries the rows shown at that moment, to show what was listed
        // instead.
        assertTrue(funcNo + " not listed: " + rowTexts(root), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(root).contains(shown);
            }
        }));
        return sent(server, funcNo);
    }

    /** funcNo 先答失败、再答空，各下拉一次界面上显示着的下拉列表：两次的“正在刷新...”都收起才算 */
    public static boolean pullsEnd(StandInServer server, String funcNo, Activity activity) throws Exception {
        return pullsEnd(server, funcNo, activity, "[]");
    }

    /** pullsEnd with the function's own reply of no rows */
    public static boolean pullsEnd(StandInServer server, String funcNo, Activity activity, String none) throws Exception {
        // Without settling, a late reply to an earlier request could close the refresh header and
        // make the pull look ended.
        settle(server); // no reply to an earlier request ends the pull
        // Each reply is set before its pull, so it is already in place when that pull's request
        // goes out. If the failed case does not end, the empty case is not tried.
        server.answerError(funcNo, "-1", "failed");
        if (!pullEnds(shownPull(activity.getWindow().getDecorView()))) {
            return false;
        }
        // none must be JSON array text, and JSONArray throws on anything else.
        server.answer(funcNo, new JSONArray(none));
        return pullEnds(shownPull(activity.getWindow().getDecorView()));
    }

    private static boolean pullEnds(ViewGroup pull) throws Exception {
        // The header is taken to be the pull view's first child.
        final TextView header = (TextView) pull.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and make a 490 px drag straight down at x = 10.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500, 0));
        // The header must read the refreshing text right after the release, before any idling.
        // This proves the drag started a refresh; the wait below then only has to see it close.
        assertTrue("pull started", "正在刷新...".equals(header.getText().toString()));
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return header.getVisibility() == View.GONE;
            }
        });
    }

    private static ViewGroup shownPull(View view) {
        // getGlobalVisibleRect is false when the view is clipped entirely, so a pull view on an
        // off-screen page is passed over even if isShown is true. Returns null when no view
        // qualifies.
        if (view instanceof PullToRefreshBase && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = shownPull(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
