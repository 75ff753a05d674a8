// Stand-in for the com.android.thinkive.framework library: base of the app's fragment activities (the subclasses call their own hooks).
package com.android.thinkive.framework.compatible;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.thinkive.framework.ThinkiveInitializer;

public abstract class TKFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableStatusBarColor()) {
            TKActivity.tintStatusBar(this, initStatusBarColor());
        }
    }

    protected abstract void findViews();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setListeners();

    protected boolean enableStatusBarColor() {
        return true;
    }

    /** The colour resource id of the status bar, or -1 for none. */
    protected int initStatusBarColor() {
        return -1;
    }

    public void startTask(CallBack.SchedulerCallBack task) {
        ThinkiveInitializer.getInstance().getScheduler().start(task, this);
    }

    public void registerListener(int eventType, View view, ListenerControllerAdapter controller) {
        controller.register(eventType, view);
    }
}
