/*
 * onCreate starts a repeating task with no initial delay; each tick checks the time and, when
 * allowed, sends one query. The response is turned into TriggeredWarn objects, and each is
 * rebroadcast on its own. onDestroy stops the timer before the base class tears down. The field
 * map, the request parameters and TriggeredWarn.class go into Request600603 together, so reporting
 * a new value means adding a TriggeredWarn field, a map entry and an extra in announce.
 */
package com.jalvirex.aqf.androidservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.requests.Request600603;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Watches this device's price alerts: while the market is open it asks the alert server
 * (600603, by the device token) every minute for the alerts that went off, and announces each
 * one with the broadcast com.jalvirex.aqf.warn.action.new (EarlyWarnReceiver shows it as a
 * notification). A reported alert carries the stock, its type (0-3), the set value, the price
 * reached and the time.
 */
public class EarlyWarnService extends AndroidBasicService {

    public static final String ACTION_WARN = "com.jalvirex.aqf.warn.action.new";

    /**
     * One minute in milliseconds.
     */
    private static final long PERIOD = 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        startTimer(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // The query runs only when isRefreshTime accepts the current time for "AB" or for
                // "HK"; at other times the tick does nothing.
                if (DateUtils.isRefreshTime(now, "AB") || DateUtils.isRefreshTime(now, "HK")) {
                    queryTriggered();
                }
            }
        }, 0, PERIOD);
    }

    @Override
    public void onDestroy() {
        // The timer is stopped before the base class's own teardown runs.
        stopTimer();
        super.onDestroy();
    }

    private void queryTriggered() {
        // Each key is a TriggeredWarn field name, and each value is the response key that
        // Request600603 is given for that field.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("stockCode", "stock_code");
        fields.put("stockMarket", "market");
        fields.put("stockName", "stock_name");
        fields.put("stockType", "stock_type");
        fields.put("type", "type");
        fields.put("value", "value");
        fields.put("now", "now");
        fields.put("time", "time");
        Parameter parameter = new Parameter();
        parameter.addParameter("token", OpenUDID.getUdid());
        // token carries this device's OpenUDID, and is_trigger is always sent as "1".
        parameter.addParameter("is_trigger", "1");
        startTask(new Request600603(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // A missing list ends the callback without any broadcast.
                ArrayList<Parcelable> list = bundle.getParcelableArrayList(Request600603.BUNDLE_KEY);
                if (list == null) {
                    return;
                }
                for (Parcelable item : list) {
                    // Each item is cast to TriggeredWarn, the class handed to the request.
                    announce((TriggeredWarn) item);
                }
            }

            // All three error callbacks ignore the failure; the next tick simply queries again.
            @Override
            protected void onServerError(Context context, Bundle bundle) {
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
            }
        }, fields, TriggeredWarn.class));
    }

    private void announce(TriggeredWarn warn) {
        Intent intent = new Intent(ACTION_WARN);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("stockType", warn.stockType);
        intent.putExtra("stockName", warn.stockName);
        intent.putExtra("stockCode", warn.stockCode);
        intent.putExtra("stockMarket", warn.stockMarket);
        intent.putExtra("time", warn.time);
        intent.putExtra("value", warn.value);
        intent.putExtra("type", warn.type);
        // now is put as a double extra; all the other extras are strings.
        intent.putExtra("now", warn.now);
        sendBroadcast(intent);
    }

    /**
     * One alert that went off, as the alert server reports it.
     */
    public static class TriggeredWarn implements Parcelable {

        String stockCode;
        String stockMarket;
        String stockName;
        String stockType;
        String type;
        String value;
        /**
         * The only numeric field, written to the parcel as a double.
         */
        double now;
        String time;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            // Fields are written in declaration order, and a reader must read them back in the
            // same order.
            dest.writeString(stockCode);
            dest.writeString(stockMarket);
            dest.writeString(stockName);
            dest.writeString(stockType);
            dest.writeString(type);
            dest.writeString(value);
            dest.writeDouble(now);
            dest.writeString(time);
        }
    }
}
