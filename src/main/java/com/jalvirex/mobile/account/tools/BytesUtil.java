/*
 * Converts between byte arrays and uppercase hexadecimal strings, using two characters per byte
 * with the high nibble first.
 */
package com.jalvirex.mobile.account.tools;

import android.text.TextUtils;

/**
 * Bytes转换工具
 *
 */
public class BytesUtil{

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


    /**
     * Bytes转化成Hex字符串
     * @param bs
     * @return
     */
    public static String bytes2hexStr(final byte[] bs){
        final int len=bs.length;
        // An empty array gives null, not an empty string.
        if(len==0){
            return null;
        }
        final char[] chars=new  char[len*2];
        for (int i = 0; i < len; i++) {
            // The byte is widened to int with its sign, so the 0x0F mask is needed to keep only
            // bits 4 to 7; for example, 0xAB (-85) gives 'A' and then 'B'.
            chars[i*2]=HEX_CHARS[(bs[i]>>>4)&0x0F];
            chars[i*2+1]=HEX_CHARS[(bs[i])&0x0F];
        }
        return new String(chars);
    }

    /**
     * Hex字符串转成Bytes
     * @param hex
     * @return byte[]
     */
    public static byte[] hexStr2bytes(String hex){
        if(TextUtils.isEmpty(hex))
            return null;
        // Odd-length input gets a leading zero, so "ABC" becomes "0ABC" and decodes to {0x0A,
        // 0xBC}.
        if(hex.length()%2!=0){
            hex = "0"+hex;
        }
        final char[] chars= hex.toCharArray();
        int len=chars.length/2;
        final byte[] bytes=new byte[len];
        for (int i = 0; i < len; i++) {
            char[] ch={chars[i*2],chars[i*2+1]};
            // Characters that are not hex make parseInt throw NumberFormatException, and values
            // from 0x80 to 0xFF wrap to negative bytes through the cast.
            bytes[i]=(byte) Integer.parseInt(String.valueOf(ch), 16);
        }
        return bytes;
    }

}
