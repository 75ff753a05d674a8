// Stand-in for the com.android.thinkive.framework library: late reply to the page that sent a message.
package com.android.thinkive.framework.message;

public interface ICallBack {
    void callback(String message);
}
