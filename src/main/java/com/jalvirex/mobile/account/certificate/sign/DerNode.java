/*
 * Plain holder filled field by field while a DER header is parsed. In DER the header is the tag
 * byte plus the length bytes, so headerLength counts the bytes before the content and length gives
 * the content size.
 */
package com.jalvirex.mobile.account.certificate.sign;

/**
 * DER 元素的头部: 标签、长度字节和头部长度 (DerUtils.readNode 读出)。
 */
public class DerNode {
    private byte tag;
    private byte lengthFlag;
    private byte[] lengthBytes;
    private int length;
    private int headerLength;

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public void setLengthFlag(byte lengthFlag) {
        this.lengthFlag = lengthFlag;
    }

    public void setLengthBytes(byte[] lengthBytes) {
        this.lengthBytes = lengthBytes;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }
}
