/*
 * Holds the four header fields of one packet: two marker bytes with fixed defaults, a message type
 * and a body length. PriceProtocolUtil writes and reads them in that order as byte, byte, int,
 * int, which is 1 + 1 + 4 + 4 = 10 bytes, matching HEAD_SIZE here and PACK_HEAD_SIZE there.
 */
package com.jalvirex.android.quotation_push.beans;

/**
 * 业务数据包头部信息
 */
public class BusinessPackHead {
    /**
     * 头部
     */
    private byte headerMarkerT = 0x54;
    /**
     * 头部
     */
    private byte headerMarkerH = 0x48;
    /**
     * 消息类型
     */
    private int msgType = 0;
    /**
     * 包体数据长度
     */
    private int dataLen = 0;

    public byte getT() {
        return headerMarkerT;
    }
    public void setT(byte headerMarkerT) {
        this.headerMarkerT = headerMarkerT;
    }
    public byte getH() {
        return headerMarkerH;
    }
    public void setH(byte headerMarkerH) {
        this.headerMarkerH = headerMarkerH;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    /**
     * 包头固定长度
     */
    public static final int HEAD_SIZE = 10;

}
