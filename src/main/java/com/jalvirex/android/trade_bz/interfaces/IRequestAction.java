/*
 * Callback pair a request uses to report its outcome; both methods also receive the request's
 * Context.
 */
package com.jalvirex.android.trade_bz.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * 请求结果回调：成功时收到请求解析好的数据，失败时收到带 error_info 的Bundle
 */
public interface IRequestAction {

    void onSuccess(Context context, Bundle bundle);

    void onFailed(Context context, Bundle bundle);
}
