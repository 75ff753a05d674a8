/*
 * Tests CameraActivity under Robolectric. Before each test the shared server is reset and a small
 * JPEG is stored in the State singleton as the captured photo. takePhoto opens the activity with
 * IntentTransformer parameters, answers the PhotographActivity launch it makes with RESULT_OK, and
 * waits for the upload button. Tests then script server functions 501525 or 501932 and check what
 * was sent and whether the page finishes or reopens the camera. waitFor is the shared poll: it
 * idles the main looper and sleeps so that background replies can land.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.mobile.account.base.State;
import com.jalvirex.mobile.account.entity.IntentTransformer;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account opening: take an ID-card or head photo, preview it and upload it for recognition. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Shared by all tests: started once and stopped once, and reset in photo() before each test.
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
    public void photo() {
        server.clear();
        // A 64x48 bitmap compressed to JPEG at quality 90 gives real JPEG bytes for the activity
        // to preview and encode. State is a singleton, so each test starts from this image unless
        // it overwrites it, as the missing-photo test does.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        State.getState().setByteImage(out.toByteArray());
    }

    /**
     * Polls up to 500 times. Each pass advances the main looper by 20 ms and sleeps 20 ms of real
     * time, about 10 s in all. The final call asserts, so a condition never met fails with "timed
     * out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the camera page for the type, takes the photo and waits for the preview with its upload button. */
    private CameraActivity takePhoto(String imgType, String isBack) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // The upload goes to the test server, whose host comes from the norbenor.server.host
        // system property.
        params.put("url", "http://" + System.getProperty("norbenor.server.host") + "/servlet/json");
        params.put("img_type", imgType);
        params.put("user_id", "7");
        // isBack is sent only when given; the ID-card test passes null and leaves it out.
        if (isBack != null) {
            params.put("isBack", isBack);
        }
        final CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent()
                .putExtra("intent_trans_params", new IntentTransformer(params))).setup().get();
        // setup() makes the activity launch PhotographActivity at once. getNextStartedActivity
        // takes that intent off the queue.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotographActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(imgType, camera.getStringExtra("img_type"));
        // The camera returns RESULT_OK with no data; the activity takes the photo from State
        // instead.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The button is looked up by resource name at run time, so the wait ends only once the
        // preview layout with tv_upload is shown.
        final int upload = ResourceUtil.getResourceID(activity, "id", "tv_upload");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(upload) != null;
            }
        });
        return activity;
    }

    @Test
    public void uploadsIdCardFrontAndFinishes() throws Exception {
        // The recognition reply for 501525 is one row with idno and custname.
        server.answer("501525", new JSONArray("[{\"idno\":\"110101199001011234\",\"custname\":\"张三\"}]"));
        // Image type 4 with no isBack: the test expects this upload to go to 501525.
        final CameraActivity activity = takePhoto("4", null);
        View upload = activity.findViewById(ResourceUtil.getResourceID(activity, "id", "tv_upload"));
        upload.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        StandInServer.Request request = server.last("501525");
        assertEquals("4", request.params.get("img_type"));
        assertEquals("7", request.params.get("user_id"));
        // base64Str is a static field, so it keeps the value from the last upload; it must hold a
        // JPEG data URL.
        assertTrue(CameraActivity.base64Str.startsWith("data:image/jpg;base64,"));
    }

    @Test
    public void aMissingPhotoClosesThePageWithAHint() throws Exception {
        // No image in State; the parameters carry no url because no upload should happen.
        State.getState().setByteImage(null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("img_type", "5");
        params.put("user_id", "7");
        final CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent()
                .putExtra("intent_trans_params", new IntentTransformer(params))).setup().get();
        // The camera result arrives, but with no bytes the activity must finish and show the toast
        // checked below.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("获取图片失败，请重新调用系统相机进行拍摄", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedHeadPhotoRecheckReopensTheFrontCamera() throws Exception {
        // 501932 answers with error code -1 and a message, so the recheck fails.
        server.answerError("501932", "-1", "人像比对失败");
        // Type 3 with isBack 1 must upload to 501932, not 501525.
        final CameraActivity activity = takePhoto("3", "1");
        activity.findViewById(ResourceUtil.getResourceID(activity, "id", "tv_upload")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the request and the new launch. peekNextStartedActivity leaves
                // the intent in the queue, so it can still be taken below.
                return server.last("501932") != null && shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent retake = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotographActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals("3", retake.getStringExtra("img_type"));
        // A failed recheck restarts the camera with the same img_type and keeps this page open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theH5LoginCookieIsHandedToNativeRequests() throws Exception {
        // This local variable shadows the static server field and holds only the URL.
        String server = "http://" + System.getProperty("norbenor.server.host") + "/servlet/json";
        // The cookie is set in CookieManager for the same URL saved as serverUrl. After the camera
        // flow, NetWorkService must report it as the Cookie header for that URL.
        new com.android.thinkive.framework.storage.MemoryStorage().saveData("serverUrl", server);
        android.webkit.CookieManager.getInstance().setCookie(server, "JSESSIONID=h5abc");
        takePhoto("4", null);
        assertEquals("JSESSIONID=h5abc", com.android.thinkive.framework.network.NetWorkService.getInstance()
                .cookieHeaders(server).get("Cookie"));
        // Overwrites the serverUrl entry written above, so later tests do not pick up this test's
        // URL.
        new com.android.thinkive.framework.storage.MemoryStorage().saveData("serverUrl", "");
    }
}
