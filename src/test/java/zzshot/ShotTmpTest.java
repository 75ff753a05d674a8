package zzshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.aqf.utils.ConfigUtil;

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
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShotTmpTest {
    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/q/" + name + ".png"));
    }

    @Test
    public void shots() throws Exception {
        StandInServer server = StandInServer.start();
        ConfigUtil.init(RuntimeEnvironment.getApplication());
        server.answer("20000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"0\",\"0\",\"1.00\",\"0.1\","
                + "\"10.10\",\"10.00\",\"123456789\",\"0\",\"11.20\",\"10.05\",\"98765400\",\"1.2\",\"5000000000\",\"1000000000\","
                + "\"0\",\"15.5\",\"201512151030\",\"0.0123\",\"0\",\"0\",\"2.1\",\"8000000000\",\"1000000\",\"0.5\"]]"));
        server.answer("21000", new JSONArray("[[\"甲股份\",\"600001\",\"SH\",\"0\",\"11.00\",\"1.00\",\"0.1\"],[\"乙股份\",\"600002\",\"SH\",\"0\",\"9.00\",\"-1.00\",\"-0.1\"]]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", "甲股份"); intent.putExtra("stockMarket", "SH"); intent.putExtra("stockCode", "600001"); intent.putExtra("stockType", "0");
        shot(Robolectric.buildActivity(StockDetailsFragmentActivity.class, intent).setup().get(), "detail");
        Intent m = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        m.putExtra("item", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, m).setup().get();
        shot(main, "optional");
        main.findViewById(com.jalvirex.android.quotation.R.id.rb_list).performClick();
        shot(main, "list");
        server.stop();
    }
}
