// Stand-in for the WeChat Open SDK, control for a test: the pay requests sent, and the answer WeChat
// gives to the next ones (UNPAID, errCode -2, unless the test's own call sets otherwise).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXPayRun {

    static final List<PayReq> requests = new CopyOnWriteArrayList<>();
    static volatile int errCode = -2;

    /** errCode of the next answers: 0 paid, -1 failed, -2 cancelled (unpaid). */
    public static void answer(int code) {
        errCode = code;
    }

    public static List<PayReq> requests() {
        return new ArrayList<>(requests);
    }

    public static void reset() {
        requests.clear();
        errCode = -2;
    }
}
