// Stand-in for the com.android.thinkive.framework library: dispatches a task result by its code.
package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;

public abstract class ResponseAction implements CallBack.MessageCallBack {
    public static final int OK = 1;
    public static final int SERVER_ERROR = 2;
    public static final int NET_ERROR = 3;
    public static final int INTERNAL_ERROR = 4;

    @Override
    public void handler(Context context, int what, Bundle bundle) {
        switch (what) {
            case OK:
                onOK(context, bundle);
                break;
            case SERVER_ERROR:
                onServerError(context, bundle);
                break;
            case NET_ERROR:
                onNetError(context, bundle);
                break;
            default:
                onInternalError(context, bundle);
                break;
        }
    }

    protected abstract void onOK(Context context, Bundle bundle);

    protected abstract void onServerError(Context context, Bundle bundle);

    protected abstract void onNetError(Context context, Bundle bundle);

    protected abstract void onInternalError(Context context, Bundle bundle);
}
