// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: the callback of asynchronous chat calls.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
