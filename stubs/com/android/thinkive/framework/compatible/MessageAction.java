// Stand-in for the com.android.thinkive.framework library: hands a background task's result to the main thread.
package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.thinkive.framework.ThinkiveInitializer;

public class MessageAction {
    private final Context mContext;

    public MessageAction(Context context) {
        mContext = context;
    }

    /** Posts a Message whose what is the code to the shared Handler, which calls the callback on the main thread. */
    public void transferAction(final int what, final Bundle bundle, final CallBack.MessageCallBack callback) {
        Handler handler = ThinkiveInitializer.getInstance().getHandler();
        Message msg = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handler(mContext, what, bundle);
                }
            }
        });
        msg.what = what;
        handler.sendMessage(msg);
    }
}
