package cn.com.norbenor.gentouwang.master.shot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cn.com.norbenor.gentouwang.MainActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterListActivity;
import standin.server.StandInServer;

import static cn.com.norbenor.gentouwang.master.MasterTestSupport.settle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShotTmpTest {
    static void save(Activity a, String f) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream o = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
    }

    @Test
    public void shot() throws Exception {
        StandInServer server = StandInServer.start();
        server.answer("407292", new JSONArray("[{\"stock_name\":\"上证指数\",\"now_price\":\"3000.50\",\"up_low\":\"12.3\",\"uppercent\":\"0.41\"},{\"stock_name\":\"深证成指\",\"now_price\":\"9800.00\",\"up_low\":\"-20\",\"uppercent\":\"-0.2\"},{\"stock_name\":\"创业板指\",\"now_price\":\"1900.00\",\"up_low\":\"1\",\"uppercent\":\"0.05\"}]"));
        server.answer("407290", new JSONArray("[{\"data\":[{\"user_id\":\"88\",\"user_name\":\"高手甲\",\"total_yields\":\"12\",\"week_yields\":\"1\",\"success_rate\":\"60\"}]}]"));
        server.answer("407282", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[{\"daily_id\":\"1\",\"title\":\"观点一\",\"user_name\":\"高手甲\"}]}]"));
        server.answer("407283", new JSONArray("[{\"totalPages\":\"1\",\"currentPage\":\"1\",\"data\":[{\"answer_user_name\":\"老王\",\"ques_user_name\":\"小李\",\"answer_comment\":\"看多\",\"ques_id\":\"5\"}]}]"));
        server.answer("407145", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"88\",\"user_name\":\"高手甲\",\"interest_status\":\"0\",\"week_yields\":\"12.5\",\"month_one_yields\":\"3\",\"total_yields\":\"30\",\"day_yields\":\"1\",\"success_rate\":\"60\"}]}]"));
        server.answer("407144", new JSONArray("[{\"currentPage\":\"1\",\"totalPages\":\"1\",\"data\":[{\"user_id\":\"88\",\"user_name\":\"高手甲\",\"interest_status\":\"0\",\"week_yields\":\"12.5\",\"month_one_yields\":\"3\",\"total_yields\":\"30\",\"day_yields\":\"1\",\"success_rate\":\"60\"}]}]"));
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle(); settle();
        save(main, "/tmp/mgen/find.png");
        Activity list = Robolectric.buildActivity(MasterListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class)).setup().get();
        settle(); settle();
        save(list, "/tmp/mgen/list.png");
        server.stop();
    }
}
