/*
 * The id lives in a static field that only classes of this package can assign.
 */
package com.jalvirex.aqf.openudid;

/**
 * The device id this app registers price alerts and the watch list under. It is set by
 * OpenUDIDManager.sync; before that it is null.
 */
public class OpenUDID {

    static String sUdid;

    public static String getUdid() {
        return sUdid;
    }
}
