package com.jalvirex.android.trade_bz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.master.user.UserInfo;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScratchSmokeTest {
    @Test
    public void all() throws Exception {
        StandInServer server = StandInServer.start();
        UserInfo.getUserInstance().setUser_id("u1");
        UserInfo.getUserInstance().setNetfund_code("F1");
        String[] names = System.getProperty("acts", "").split(",");
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (n.isEmpty()) continue;
            String[] parts = n.split(":");
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.jalvirex.android.trade_bz.ui.activitys." + parts[0]);
            Intent i = new Intent();
            i.putExtra("ViewPagerFragmentPos", parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
            i.putExtra("userType", "00");
            i.putExtra("loginType", "00");
            i.putExtra("clickIdBeforeLogin", -1);
            try {
                Activity a = Robolectric.buildActivity(c, i).setup().get();
                for (int k = 0; k < 30; k++) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20); }
                sb.append("OK   ").append(n).append(" title=").append(((android.widget.TextView) a.findViewById(com.jalvirex.android.trade_bz.R.id.tv_nav_title)) == null ? "-" : ((android.widget.TextView) a.findViewById(com.jalvirex.android.trade_bz.R.id.tv_nav_title)).getText()).append(" attached=").append(a.findViewById(com.jalvirex.android.trade_bz.R.id.nsv_today) == null ? "-" : "" + a.findViewById(com.jalvirex.android.trade_bz.R.id.nsv_today).isAttachedToWindow()).append('\n');
                android.view.View v = a.getWindow().getDecorView();
                v.measure(android.view.View.MeasureSpec.makeMeasureSpec(540, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(960, android.view.View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 540, 960);
                android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(540, 960, android.graphics.Bitmap.Config.ARGB_8888);
                v.draw(new android.graphics.Canvas(b));
                java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/tu/shot_" + n.replace(':', '_') + ".png");
                b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                sb.append("FAIL ").append(n).append(": ").append(r).append(" @ ");
                for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().contains("trade_bz")) { sb.append(e).append(' '); break; } }
                sb.append('\n');
            }
        }
        server.stop();
        System.out.println("SMOKE\n" + sb);
    }
}
