// Stand-in for the com.android.thinkive.framework library: base of the plain activities (the subclasses call their own hooks).
package com.android.thinkive.framework.compatible;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.thinkive.framework.ThinkiveInitializer;

public abstract class TKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableStatusBarColor()) {
            tintStatusBar(this, -1);
        }
    }

    protected abstract void findViews();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setListeners();

    protected boolean enableStatusBarColor() {
        return true;
    }

    public void startTask(CallBack.SchedulerCallBack task) {
        ThinkiveInitializer.getInstance().getScheduler().start(task, this);
    }

    /** Makes the status bar translucent and tints it with the colour resource (nothing for -1). */
    static void tintStatusBar(Activity activity, int colorRes) {
        if (colorRes == -1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTintManager tint = new SystemBarTintManager(activity);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintColor(activity.getResources().getColor(colorRes));
    }
}
