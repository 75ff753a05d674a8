/*
 * Runs a repeating TimerTask on one Timer owned by the service and passes scheduler callbacks to
 * the framework-wide task scheduler. Subclasses call startTimer, which first cancels any task it
 * started before, and stopTimer to end it. startTask can be called at any time and does not touch
 * the timer.
 */
package com.jalvirex.aqf.androidservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.TaskScheduler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带定时器的service
 * @ClassName: AndroidBasicService
 */
public class AndroidBasicService extends Service {

    private TimerTask timerTask;

    /**
     * One Timer per service instance; stopTimer cancels only the recorded task, so the Timer
     * itself stays available for later startTimer calls.
     */
    private Timer timer = new Timer();

    /**
     * 启动定时器
     * @param timerTask	执行的正真的操作
     * @param delay
     * @param period
     */
    protected void startTimer(TimerTask timerTask, long delay, long period) {
        // 为了避免开启两个定时器的情况
        stopTimer();

        // Any exception from schedule, such as for a task that was already scheduled or cancelled,
        // is printed and not passed to the caller.
        try {
            this.timerTask = timerTask;
            timer.schedule(timerTask, delay, period);
            Log.i("DEBUG", this.getClass().getSimpleName() + "服务开启");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定时器
     */
    protected void stopTimer() {

        try {
            if (null != timerTask) {
                timerTask.cancel();
            }

            Log.i("DEBUG", this.getClass().getSimpleName() + "服务关闭");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    /**
     * 获取任务队列
     *
     * @return
     */
    private TaskScheduler getTaskScheduler() {
        return ThinkiveInitializer.getInstance().getScheduler();
    }

    /**
     * 启动任务
     * @param schedulerCallBack
     */
    public void startTask(CallBack.SchedulerCallBack schedulerCallBack) {

        getTaskScheduler().start(schedulerCallBack);
    }

}
