package com.jalvirex.android.trade_bz.ui;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** 交易测试共用：停服务端前等最后发出的请求都已答完并交回主线程，免得回调落到下一个测试里。 */
public final class TradeTestSupport {
    private TradeTestSupport() {
    }

    public static void settleAndStop(StandInServer server) throws InterruptedException {
        for (int i = 0, seen = -1; i < 50 && seen != server.requests().size(); i++) {
            seen = server.requests().size();
            for (int k = 0; k < 5; k++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        }
        server.stop();
    }
}
