/*
 * Robolectric tests of start-up and main-screen messaging, run against a server started once for
 * the class and cleared before each test. Activities are built with Robolectric controllers. The
 * intents they start are taken from the shadow's started-activity queue, polled by next() while
 * the main looper advances. Replies are registered with server.answer, and the last request per
 * key is read back with server.last. The last two tests call PifuUtils and ImageLoadUtils
 * directly. They check that skin images are written to the path the skin lookup reads, and that a
 * failed download or save leaves no file.
 */
package cn.com.norbenor.gentouwang;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.jalvirex.android.quotation.fragments.QuotationFragment;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.activities.GuideActivity;
import cn.com.norbenor.gentouwang.activities.LauncherActivity;
import cn.com.norbenor.gentouwang.activities.LoginActivity;
import cn.com.norbenor.gentouwang.fragment.MineFragment;
import cn.com.norbenor.gentouwang.master.fragments.FindMainFragment;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.service.LoadNetworkReService;
import cn.com.norbenor.gentouwang.master.utils.ImageLoadUtils;
import cn.com.norbenor.gentouwang.master.utils.PifuUtils;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, guide on the first launch, main screen with its five tabs and its messages; a new
 *  skin from the launcher's reply is downloaded where the skin lookup reads it, and one that breaks off leaves no file. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * Shared by all tests. reset clears it before each test, so replies and recorded requests from
     * one test do not reach the next.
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

    @Before
    public void reset() {
        server.clear();
    }

    /**
     * Polls for up to millis of main-looper time in 50 ms steps. Each step also sleeps 10 ms of
     * real time so background threads can post their results; e.g. millis 5000 allows 100 polls.
     * Returns null when nothing was started, so a caller's getComponent then throws.
     */
    static Intent next(Activity from, long millis) {
        for (long t = 0; t < millis; t += 50) {
            // getNextStartedActivity removes the intent from the queue, so each started intent is
            // returned once.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so a poll cannot end early without notice.
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    private static int currentTab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem();
    }

    @After
    public void stopScreens() {
        OpenScreens.stop(); // no refresh timer of this test runs into later ones
    }

    @Test
    public void firstLaunchShowsGuideThenMainWithTabs() throws Exception {
        // setup runs create, start, resume and makes the window visible. The launcher must then
        // start the guide within 5 s of looper time and finish itself.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent toGuide = next(launcher, 5000);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // server.last returns null when no request was recorded under the key, so this only checks
        // that the launcher sent one.
        assertNotNull("the launcher asks for the skin", server.last("407322"));

        Activity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        guide.findViewById(R.id.start_button).performClick();
        Intent toMain = next(guide, 1000);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Idling lets work posted during setup run before the pager's adapter and fragments are
        // inspected.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        assertEquals(5, pager.getAdapter().getCount());
        Class<?>[] tabs = {FindMainFragment.class, DynamicMainFragment.class, ChatAllHistoryFragment.class,
                QuotationFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Fragments are compared in the fragment manager's order, so position i must hold
            // tabs[i].
            assertEquals(tabs[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
        }
        assertEquals(0, currentTab(main));

        // a later launch goes straight to the main screen
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again, 5000).getComponent().getClassName());
    }

    @Test
    public void guideLoginClosesTheGuideWhenLoginReturns() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.login_button).performClick();
        // Returns the intent and request code the guide passed to startActivityForResult.
        ShadowActivity.IntentForResult login = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("start_for_guide", false));
        // The guide must finish on result code 100 even though no data comes back.
        shadowOf(guide).receiveResult(login.intent, 100, null);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void itemExtraAndMessagesSwitchTabsAndBar() throws Exception {
        // The flag is set before the screen is built, because this test opens MainActivity
        // directly, without the launcher or the guide.
        PreferencesUtil.putBoolean(CoreApplication.getInstance(), "is_first_launcher", false);
        // The item extra chooses the starting page: 2 selects the third of the five tabs.
        Intent intent = new Intent(CoreApplication.getInstance(), MainActivity.class).putExtra("item", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(2, currentTab(main));

        MessageManager bus = MessageManager.getInstance(CoreApplication.getInstance());
        // Each sendMessage is followed by idleMainLooper so that work posted to the main thread
        // runs before the page or visibility is read.
        bus.sendMessage(new AppMessage(50101, new JSONObject().put("moduleName", "me")));
        ShadowLooper.idleMainLooper();
        assertEquals(4, currentTab(main));

        // Flag "0" must hide the bottom bar and "1" must show it again. Checking both directions
        // catches a bar that only ever changes one way.
        bus.sendMessage(new AppMessage(50108, new JSONObject().put("flag", "0")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.main_indicator).getVisibility());
        bus.sendMessage(new AppMessage(50108, new JSONObject().put("flag", "1")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_indicator).getVisibility());

        // a bottom-bar tap on the second item, then a login's "back to the first page"
        ((android.view.ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(1).performClick();
        // The bar tap must switch the pager at once, without idling the looper.
        assertEquals(1, currentTab(main));
        // The same message number carries either moduleName or item; here item 0 must send the
        // pager back to page 0.
        bus.sendMessage(new AppMessage(50101, new JSONObject().put("item", 0)));
        ShadowLooper.idleMainLooper();
        assertEquals(0, currentTab(main));
    }

    @Test
    public void contactPickAnswersThePageThatAsked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the anonymous callback hand its reply back, since a captured
        // local must be effectively final.
        final String[] reply = new String[1];
        AppMessage ask = new AppMessage(50222, new JSONObject());
        ask.setCallBack(new com.android.thinkive.framework.message.ICallBack() {
            public void callback(String message) {
                reply[0] = message;
            }
        });
        MessageManager.getInstance(CoreApplication.getInstance()).sendMessage(ask);
        // The contact picker must be started for a result while sendMessage runs, with no looper
        // idling in between.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(4096, pick.requestCode);
        // A cancelled pick must still answer the page that asked, with error_no "-1". If no
        // callback came, reply[0] stays null and building the JSONObject fails.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("-1", new JSONObject(reply[0]).getString("error_no"));
    }

    @Test
    public void newSkinImagesAreSavedWhereTheSkinLookupReadsThem() throws Exception {
        // Each name in image_load_array must end up as a file at PifuUtils.getResUrl(name).
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(
                cn.com.norbenor.gentouwang.master.R.array.image_load_array);
        // initResURL runs before any getResUrl call. Deleting each file first means the download
        // has to create it again.
        PifuUtils.initResURL(RuntimeEnvironment.getApplication());
        for (String name : names) {
            new File(PifuUtils.getResUrl(name)).delete();
        }
        // The base URL points at the server's HTTP port, so each image fetch is recorded there
        // under name + ".png".
        String skin = "http://127.0.0.1:" + server.httpPort() + "/skin/";
        server.answer("407322", new JSONArray("[{\"skin_index\":\"3\",\"skin_content\":\"" + skin + "\"}]"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent load = null;
        // Up to 250 rounds, each advancing 20 ms of looper time and sleeping 20 ms. Every round
        // drains all started services, so the load service is found even if others were started
        // before it.
        for (int i = 0; i < 250 && load == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (LoadNetworkReService.class.getName().equals(started.getComponent().getClassName())) {
                    load = started;
                }
            }
        }
        assertNotNull("the launcher starts the skin download", load);

        // Robolectric only records startService calls, so the service is created and given its
        // start command by hand, with flags 0 and startId 1.
        Robolectric.buildService(LoadNetworkReService.class, load).create().startCommand(0, 1);
        for (String name : names) {
            // A non-empty file plus the request path "/skin/<name>.png" shows that the stored file
            // and the fetched URL come from the same name.
            assertTrue(name, waitFor(() -> new File(PifuUtils.getResUrl(name)).length() > 0));
            assertEquals("/skin/" + name + ".png", server.last(name + ".png").path);
        }
        assertTrue(PifuUtils.isPifu());
        assertFalse(PifuUtils.isNeedLoad());
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFileSoItIsFetchedAgain() throws Exception {
        // A one-connection loopback socket on a free port answers 200 with chunked encoding. It
        // announces a 4-byte chunk, sends it, then closes before the final chunk, so the client's
        // read breaks off mid-body.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // The request is read before answering, so the reply is written only after the
                    // client has sent its headers.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nGIF8".getBytes("US-ASCII"));
                } catch (IOException ignored) {
                }
            }).start();
            // getFileForUrl must throw; reaching fail would mean the broken body was taken as
            // complete.
            ImageLoadUtils.getFileForUrl("http://127.0.0.1:" + cut.getLocalPort() + "/c.gif", "cut.gif");
            fail("a download that breaks off is an error");
        } catch (IOException expected) {
        }
        // FileIsExists builds "cut" + ".gif", the same name passed to getFileForUrl, so this
        // checks the delete in its finally block.
        assertFalse("the cartoon is fetched again", ImageLoadUtils.FileIsExists("cut", ".gif"));

        PifuUtils.initResURL(RuntimeEnvironment.getApplication());
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(
                cn.com.norbenor.gentouwang.master.R.array.image_load_array)[0];
        new File(PifuUtils.getResUrl(name)).delete();
        try {
            // A null bitmap makes compress throw after the file was opened, which runs saveFile's
            // delete. The check below shows that saveFile's folder and the skin lookup's path name
            // the same file.
            new ImageLoadUtils().saveFile(null, name + ".png"); // what a skin image that breaks off decodes to
        } catch (NullPointerException expected) {
        }
        assertFalse("the skin image is fetched again", new File(PifuUtils.getResUrl(name)).exists());
    }
}
