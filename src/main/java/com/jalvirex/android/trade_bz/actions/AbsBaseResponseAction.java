/*
 * Narrows the framework's response callbacks to two: a success goes to onOk, while server, network
 * and internal errors all go to onError, so a subclass implements just those two and cannot tell
 * the error kinds apart. The handler override adds nothing beyond the superclass call.
 */
package com.jalvirex.android.trade_bz.actions;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.ResponseAction;

/**
 *
 * 覆盖framework框架中的ResponseAction，将各回调统一转发到onOk和onError。
 *
 */
public abstract class AbsBaseResponseAction extends ResponseAction {

    @Override
    public void handler(Context context, int what, Bundle bundle) {
        super.handler(context, what, bundle);
    }

    /**
     * These hooks are deprecated so subclasses use onOk and onError; a subclass that overrode one
     * of them would skip the forwarding below.
     */
    @Deprecated
    @Override
    protected void onOK(Context context, Bundle bundle) {
        onOk(context, bundle);
    }

    @Deprecated
    @Override
    protected void onServerError(Context context, Bundle bundle) {
        onError(context, bundle);
    }

    @Deprecated
    @Override
    protected void onNetError(Context context, Bundle bundle) {
        onError(context, bundle);
    }

    @Deprecated
    @Override
    protected void onInternalError(Context context, Bundle bundle) {
        onError(context, bundle);
    }

    /**
     * 服务器错误、网络错误或内部错误时回调
     *
     * @param context 上下文
     * @param bundle 数据
     */
    protected abstract void onError(Context context, Bundle bundle);

    /**
     * 请求成功时回调
     *
     * @param context 上下文
     * @param bundle 数据
     */
    protected abstract void onOk(Context context, Bundle bundle);
}
