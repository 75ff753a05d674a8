/*
 * Brings the local stock code table up to date at most once per day. Shortly after creation it
 * opens the code table database and compares the stored last-update day with today. If they
 * differ, it sends Request60003 starting from that day, writes the returned rows to the database
 * on a worker thread, and then stores today as the new day. The stored day is shared between runs
 * and is written only after a successful write, so a failed attempt leads to another request the
 * next time the service is created.
 */
package com.jalvirex.aqf.androidservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.requests.Request60003;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 码表更新服务
 */
public class StockCodeUpdateService extends AndroidBasicService {

    private CodeTableDBManager codeTableDBManager = null;

    /**
     * Produces the eight-digit year-month-day text that is both stored in preferences and compared
     * against the stored day.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Set once the request has been re-issued after a server error, so it is re-issued only once.
     */
    private boolean mServerErrorRetried = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // The database setup and the update run on this handler's thread 100 ms after onCreate
        // returns. initCodeTableDBManager must run first because the response handler writes
        // through codeTableDBManager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                initCodeTableDBManager();

                updateCodeTable();

            }
        }, 100);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All work starts from onCreate, so later start requests to a running service do not
        // re-run the update. START_NOT_STICKY keeps the system from recreating the service after
        // it is killed.
        return START_NOT_STICKY;
    }

    /**
     * 数据库初始化
     */
    @SuppressLint("LongLogTag")
    private void initCodeTableDBManager() {

        codeTableDBManager = CodeTableDBManager.getInstance(StockCodeUpdateService.this, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));

    }

    /**
     * 更新码表（每天一次）
     */
    private void updateCodeTable() {

        String lastUpdateTime = PreferencesUtil.getString(this, "lastUpdateTime");

        if (TextUtils.isEmpty(lastUpdateTime)) {
            // With no stored day, characters 4 to 11 of the configured database file name become
            // the start day, so that name must be at least 12 characters long or substring throws.
            lastUpdateTime = QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME").substring(4, 12);
        }

        // The check is plain string equality, so the stored value has to keep the same yyyyMMdd
        // form that mDateFormat produces.
        if (!lastUpdateTime.equals(mDateFormat.format(new Date()))) { // 上次更新日期与当天不一致时，则更新码表（每天一次）

            Parameter parameter = new Parameter();
            parameter.addParameter("startDate", lastUpdateTime);

            // Maps each bean property to the integer position that Request60003 is given for it;
            // the positions do not follow key order, for example type is 3 and code is 5.
            Map<String, Integer> fileds = new HashMap<>();
            fileds.put("abbreviation", 0);//简称
            fileds.put("name", 1);//名字
            fileds.put("market", 2);//市场
            fileds.put("code", 5);//代码
            fileds.put("type", 3);//类型
            fileds.put("updateType", 6);//更新类型

            Request60003 request = new Request60003(parameter, new ResponseAction() {

                @Override
                protected void onOK(final Context context, final Bundle data) {
                    new Thread() {

                        @Override
                        public void run() {
                            // The response list is stored in the bundle under the simple name of
                            // the request class.
                            List<UpdateCodeTableBean> list = data.getParcelableArrayList(Request60003.class.getSimpleName());
                            Log.i("KKK", "111 list size =" + list.size());
                            if (!list.isEmpty()) {
                                for (UpdateCodeTableBean updateCodeTableBean : list) {
                                    if (updateCodeTableBean.getMarket().equals("HK")) {
                                    }
                                }
                                // The new day is saved only after a non-empty list is written. An
                                // empty result or a rolled-back write keeps the old day, so the
                                // request repeats on the next creation.
                                try {
                                    codeTableDBManager.insertAndUpdateAndDelete(list);
                                } catch (SQLException e) {
                                    return;
                                }

                                PreferencesUtil.putString(StockCodeUpdateService.this, "lastUpdateTime", mDateFormat.format(new Date()));//更新码表时记录最新日期
                            }
                        }
                    }.start();
                }

                @Override
                protected void onNetError(Context context, Bundle data) {

                }

                @Override
                protected void onServerError(Context context, Bundle data) {
                    Log.e("SERVICE", "更新码表请求出错");
                    // The first server error re-issues the request once through the same day check.
                    // Later server errors, network and internal errors end the attempt.
                    if (!mServerErrorRetried) {
                        // The flag is set before the call, so a second server error from the
                        // repeated request does not start a third one.
                        mServerErrorRetried = true;
                        updateCodeTable();
                    }
                }

                @Override
                protected void onInternalError(Context context, Bundle data) {

                }
            }, fileds, UpdateCodeTableBean.class);

            startTask(request);

        }

    }

}
