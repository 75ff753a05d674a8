/*
 * One-method contract: an implementation gets a Context and the body buffer of a message to act
 * on.
 */
package com.jalvirex.android.quotation_push.workers;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Handles the body of one push message type (MsgWorkerNNNNN, chosen by WorkProxy).
 */
public interface BaseWorker {

    void process(Context context, ByteBuffer buffer);
}
