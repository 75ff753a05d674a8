/*
 * Holds one byte array in a single eagerly created instance; setByteImage keeps the caller's array
 * itself, so later writes to that array show through getByteImage.
 */
package com.jalvirex.mobile.account.base;

/**
 * 拍照页和上传页之间共享的状态: 最近一次拍下的 JPEG 数据。
 */
public class State {
    private static final State state = new State();
    private byte[] byteImage;

    public static State getState() {
        return state;
    }

    public byte[] getByteImage() {
        return byteImage;
    }

    public void setByteImage(byte[] byteImage) {
        this.byteImage = byteImage;
    }
}
