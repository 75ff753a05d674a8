/*
 * Keeps the shared TcpClient connection alive for as long as the service exists. onCreate starts
 * the client on the static ip and port and schedules a heartbeat that calls
 * SubscribePrice.xtbMsgRequest. onDestroy cancels that timer and closes the client. Bound clients
 * reach the service object through LocalBinder.
 */
package com.jalvirex.android.quotation_push;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvirex.android.quotation_push.utils.SubscribePrice;

import java.util.Timer;
import java.util.TimerTask;

public class PricePushService extends Service{

    public static final String TAG = "======socket=======";

    /**
     * Read only in onCreate, so they must be assigned before the service is first created.
     */
    public static String ip;
    public static int port;
    /**
     * A daemon timer thread, so it does not by itself keep the process alive.
     */
    public Timer heartBeatTimer = new Timer(true);
    //心跳包task
    public MyTimerTask heartBeatTimerTask;

    private TcpClient mClient;

    private final IBinder myBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * service启起始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化时开启socket连接
        mClient = TcpClient.getTcpClient(this, ip, port);
        mClient.start();
        //启动xtb
        initCtrl(30000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat and the connection end with the service; onCreate starts both again.
        heartBeatTimer.cancel();
        mClient.close();
        stopSelf();
    }

    public void sendXtbMsg() {

        SubscribePrice.xtbMsgRequest();

    }

    private void initCtrl(long time) {
        heartBeatTimerTask = new MyTimerTask();
        if (heartBeatTimer != null) {
            // The first heartbeat runs 30000 ms after scheduling and then one runs every time ms;
            // initCtrl(30000) makes both intervals 30 seconds.
            heartBeatTimer.schedule(heartBeatTimerTask, 30000, time);
        }
    }



    public class MyTimerTask extends TimerTask {

        public MyTimerTask() {
        }

        public void run() {

            sendXtbMsg();

        }
    }


    ////////////////////////Service和Activity的调用方法开始。
    public class LocalBinder extends Binder {
        PricePushService getService() {
            // 返回Activity所关联的Service对象，这样在Activity里，就可调用Service里的一些公用方法和公用属性
            return PricePushService.this;
        }
    }

}
