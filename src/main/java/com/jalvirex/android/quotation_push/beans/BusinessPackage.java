/*
 * Pairs a push message's parsed head with its body buffer. It has no checks, so both stay null
 * until their setters run.
 */
package com.jalvirex.android.quotation_push.beans;

import java.nio.ByteBuffer;

/**
 * 业务数据包: a push message, its head (markers, type, length) and its body bytes.
 */
public class BusinessPackage {

    private BusinessPackHead head;

    private ByteBuffer body;

    public BusinessPackHead getHead() {
        return head;
    }

    public void setHead(BusinessPackHead head) {
        this.head = head;
    }

    /**
     * Returns the stored ByteBuffer itself, so a reader that moves its position or limit changes
     * it for every later reader of this package.
     */
    public ByteBuffer getBody() {
        return body;
    }

    public void setBody(ByteBuffer body) {
        this.body = body;
    }
}
