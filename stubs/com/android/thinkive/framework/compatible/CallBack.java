// Stand-in for the com.android.thinkive.framework library: callbacks of the task scheduler and of its results.
package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;

public interface CallBack {
    /** A task run on a background thread by the scheduler. */
    interface SchedulerCallBack {
        void handler(MessageAction action);
    }

    /** Receives a task's result on the main thread. */
    interface MessageCallBack {
        void handler(Context context, int what, Bundle bundle);
    }
}
