// Stand-in for the com.android.thinkive.framework library: runs tasks on a pool of background threads.
package com.android.thinkive.framework.compatible;

import android.content.Context;

import com.android.thinkive.framework.CoreApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {
    private final AtomicInteger mCount = new AtomicInteger();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskScheduler-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public void start(CallBack.SchedulerCallBack task) {
        start(task, CoreApplication.getInstance());
    }

    /** Runs the task in the background; its results reach the main thread with the given context. */
    public void start(final CallBack.SchedulerCallBack task, Context context) {
        final MessageAction action = new MessageAction(context);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.handler(action);
                } catch (RuntimeException e) {
                    android.util.Log.e("TaskScheduler", "task failed", e);
                }
            }
        });
    }
}
