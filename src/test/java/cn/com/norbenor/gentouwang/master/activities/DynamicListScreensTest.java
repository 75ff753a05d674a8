package cn.com.norbenor.gentouwang.master.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import cn.com.norbenor.gentouwang.master.R;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.login;
import static cn.com.norbenor.gentouwang.master.MasterTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 32 and 29: all masters' viewpoints; the newest Q&amp;A narrowed to questions by its filter. */
@RunWith(RobolectricTestRunner.class)
public class DynamicListScreensTest {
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
    public void mastersViewpointsAreListed() throws Exception {
        login("34");
        server.answer("407282", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[{\"user_id\":\"88\","
                + "\"user_name\":\"高手甲\",\"title\":\"看多\",\"content\":\"后市向好\",\"image_list\":[],\"score\":\"9\"}]}]"));
        MasterOptionActivity options = Robolectric.buildActivity(MasterOptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterOptionActivity.class)).setup().get();
        final ListView list = (ListView) options.findViewById(R.id.dynamic_pull_refresh_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        assertEquals("1", server.last("407282").params.get("is_tougu"));
        assertEquals("2", server.last("407282").params.get("timeline_type"));
        assertEquals("高手观点", ((TextView) options.findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.dynamic_item_user).performClick();
        Intent profile = shadowOf(options).getNextStartedActivity();
        assertEquals(MasterDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("88", profile.getBundleExtra("user_bundle").getString("user_id"));
    }

    @Test
    public void newestQuestionsFilterAsksForQuestionsOnly() throws Exception {
        login("35");
        server.answer("407283", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[]}]"));
        NewestQuestionActivity newest = Robolectric.buildActivity(NewestQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewestQuestionActivity.class)).setup().get();
        assertTrue(waitFor(() -> server.last("407197") != null));
        assertEquals("3", server.last("407197").params.get("timeline_type"));

        TextView filter = (TextView) newest.findViewById(R.id.tv_right);
        filter.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals("只看提问", filter.getText().toString());
        assertTrue(waitFor(() -> server.last("407283") != null));
        assertEquals("1", server.last("407283").params.get("is_ques"));
    }
}
