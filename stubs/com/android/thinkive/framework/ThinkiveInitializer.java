package com.android.thinkive.framework;

// Stand-in for the com.android.thinkive.framework library: holder of the shared queue, scheduler and main-thread Handler.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.compatible.TaskScheduler;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ThinkiveInitializer {
    private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();
    private RequestQueue mRequestQueue;
    private TaskScheduler mScheduler;
    private Handler mHandler;

    public static ThinkiveInitializer getInstance() {
        return INSTANCE;
    }

    /** Loads the configuration and (re)starts the shared services for the given application. */
    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConfigManager.getInstance(app).loadConfig(app);
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(app);
        mHandler = new Handler(Looper.getMainLooper());
        getScheduler();
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(CoreApplication.getInstance());
        }
        return mRequestQueue;
    }

    public synchronized TaskScheduler getScheduler() {
        if (mScheduler == null) {
            mScheduler = new TaskScheduler();
        }
        return mScheduler;
    }

    public synchronized Handler getHandler() {
        if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public void cancelPendingRequests(Object tag) {
        if (tag != null) {
            getRequestQueue().cancelAll(tag);
        }
    }
}
