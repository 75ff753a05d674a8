// Stand-in for the com.android.thinkive.framework library: holder of the shared queue, scheduler and main-thread Handler.
package com.android.thinkive.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.compatible.TaskScheduler;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ThinkiveInitializer {
    private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();
    private RequestQueue mRequestQueue;
    private TaskScheduler mScheduler;
    private Handler mHandler;
    private Looper mQueueLooper;
    private Context mApplication;

    public static ThinkiveInitializer getInstance() {
        return INSTANCE;
    }

    /** Loads the configuration and starts the shared services (one queue, scheduler and Handler per process). */
    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mRequestQueue != null && mApplication != null && mApplication != app) {
            // a new Application instance in this process: replies to the old one's requests must not reach it
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        mApplication = app;
        ConfigManager.getInstance(app).loadConfig(app);
        getRequestQueue();
        getHandler();
        getScheduler();
    }

    /** The started Volley queue; it delivers its replies on the main thread. */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null || mQueueLooper != Looper.getMainLooper()) {
            if (mRequestQueue != null) {
                mRequestQueue.stop();
            }
            mRequestQueue = Volley.newRequestQueue(CoreApplication.getInstance());
            mQueueLooper = Looper.getMainLooper();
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
