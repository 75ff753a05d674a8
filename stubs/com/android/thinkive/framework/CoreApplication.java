// Stand-in for the com.android.thinkive.framework library: the Application base that starts the shared framework services.
package com.android.thinkive.framework;

import android.app.Application;
import android.os.Handler;

import com.android.thinkive.framework.compatible.TaskScheduler;
import com.android.volley.RequestQueue;

public class CoreApplication extends Application {
    private static CoreApplication sInstance;

    public CoreApplication() {
        sInstance = this;
    }

    public static CoreApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        ThinkiveInitializer.getInstance().initialize(this);
    }

    public RequestQueue getRequestQueue() {
        return ThinkiveInitializer.getInstance().getRequestQueue();
    }

    public TaskScheduler getScheduler() {
        return ThinkiveInitializer.getInstance().getScheduler();
    }

    public Handler getHandler() {
        return ThinkiveInitializer.getInstance().getHandler();
    }
}
