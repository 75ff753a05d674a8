// Stand-in for the com.android.thinkive.framework library: receives a request's reply (or failure) on the main thread.
package com.android.thinkive.framework.network;

public interface ResponseListener<T> {
    void onResponse(T response);

    void onErrorResponse(Exception error);
}
