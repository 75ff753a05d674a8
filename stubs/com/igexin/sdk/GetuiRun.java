// Stand-in for the Getui push SDK 2.x, control for a run: delivers a pass-through message the way
// Getui does (action=10001, payload bytes) to the app's receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class GetuiRun {

    public static void transmit(Context context, byte[] payload) {
        Intent intent = PushManager.action(context);
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }
}
