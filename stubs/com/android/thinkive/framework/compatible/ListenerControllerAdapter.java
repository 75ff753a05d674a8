// Stand-in for the com.android.thinkive.framework library: base of the controllers that listen to a screen's views.
package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.view.View;

public abstract class ListenerControllerAdapter {
    public static final int ON_CLICK = 7974913;
    public static final int ON_CHECK = 7974914;
    public static final int ON_ITEM_CLICK = 7974916;
    public static final int ON_TOUCH = 7974917;

    private TaskScheduler mTaskScheduler;
    private Context mContext;

    public ListenerControllerAdapter() {
    }

    /** Attaches this controller as the listener of the given kind to the view. */
    public abstract void register(int eventType, View view);

    public TaskScheduler getTaskScheduler() {
        return mTaskScheduler;
    }

    public void setTaskScheduler(TaskScheduler scheduler) {
        mTaskScheduler = scheduler;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
