/*
 * Base receiver that keeps its Context and action filter and tracks whether it is registered, so
 * unregist can be called freely.
 */
package com.jalvirex.android.trade_bz.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 交易模块广播接收者基类：setActions 设置要接收的广播，regist/unregist 在构造时给的Context上注册和注销
 */
public abstract class TradeBaseBroadcastReceiver extends BroadcastReceiver {
    private Context mContext;
    private IntentFilter mFilter = new IntentFilter();
    private boolean mRegistered;

    public TradeBaseBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void setActions(String... actions) {
        // Starts a new filter, so earlier actions are dropped. Call this before regist, since
        // registering uses the filter as it stands at that moment.
        mFilter = new IntentFilter();
        for (String action : actions) {
            mFilter.addAction(action);
        }
    }

    public void regist() {
        mContext.registerReceiver(this, mFilter);
        mRegistered = true;
    }

    public void unregist() {
        // The flag avoids the IllegalArgumentException unregisterReceiver throws when regist was
        // never called or unregist runs twice.
        if (mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }
}
