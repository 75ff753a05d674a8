// Stand-in for the com.android.thinkive.framework library: failure of a quotation-socket request.
package com.android.thinkive.framework.network.socket;

public class SocketException extends Exception {
    private final int mResponseCode;

    public SocketException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
