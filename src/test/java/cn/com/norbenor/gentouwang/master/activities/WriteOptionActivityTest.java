/*
 * Walks WriteOptionActivity through validation, photo picking and publishing against a local
 * server shared by the class. The publish button first rejects missing content, then a missing
 * title, and sends nothing in either case. Once a photo has come back from PhotoPickerActivity and
 * a title is set, the activity sends the image list under 407284. It takes image_group_id from
 * that reply, and after that sends the viewpoint under 407106 with that id, the title and the
 * content.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.imagechoose.image.activity.PhotoPickerActivity;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Write a viewpoint with a photo; the photo is uploaded first, then the viewpoint is published with its group id. */
@RunWith(RobolectricTestRunner.class)
public class WriteOptionActivityTest {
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
    public void viewpointNeedsTextAndUploadsPhotoBeforePublishing() throws Exception {
        login("91");
        // G7 is the group id the upload reply hands back, and it must reappear in the publish
        // request.
        server.answer("407284", new JSONArray("[{\"image_group_id\":\"G7\"}]"));
        ActivityController<WriteOptionActivity> controller = Robolectric.buildActivity(WriteOptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WriteOptionActivity.class)).setup();
        WriteOptionActivity write = controller.get();
        // Nothing has been typed yet, so the content check fires first.
        write.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.my_stock_point)).setText("看好后市");
        // With content set but no title, the title check comes second, and neither rejected click
        // may reach the publish request.
        write.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("407106"));

        // A zero height would mean the add-photo row is laid out but cannot be tapped.
        assertTrue(write.findViewById(R.id.add_iamge_ll).getHeight() > 0);
        write.findViewById(R.id.add_iamge_ll).performClick();
        // The picker is started for a result, and its recorded intent is reused below to deliver
        // that result back.
        Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a small real JPEG (20 by 10 pixels) to the cache directory so the activity has an
        // actual file to read and encode.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getAbsolutePath());
        // The chosen paths come back as the SELECTED_PHOTOS string list extra under RESULT_OK.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        write.findViewById(R.id.add_iamge_ll).performClick();
        // After one photo the picker may offer 8 more, which is 9 minus 1; the default of 9 makes
        // a missing extra fail the check.
        assertEquals(8, shadowOf(write).getNextStartedActivityForResult().intent.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 9)); // 9 in all

        ((EditText) write.findViewById(R.id.my_point_title)).setText("标题");
        write.findViewById(R.id.tv_right).performClick();
        // Publishing follows the upload reply, so the test waits for the second request before
        // checking either one.
        assertTrue(waitFor(() -> server.last("407106") != null));
        JSONArray images = new JSONArray(server.last("407284").params.get("image_list"));
        // Each image entry is sent as a jpg data URI holding base64 text, together with kind jpg.
        assertTrue(images.getJSONObject(0).getString("image").startsWith("data:image/jpg;base64,/9j/"));
        assertEquals("jpg", images.getJSONObject(0).getString("kind"));
        assertEquals("G7", server.last("407106").params.get("image_group_id"));
        assertEquals("标题", server.last("407106").params.get("title"));
        assertEquals("看好后市", server.last("407106").params.get("content"));
    }
}
