// Stand-in for the com.android.thinkive.framework library: digests.
package com.android.thinkive.framework.util;

import java.security.MessageDigest;

public class EncryptUtil {

    /** The lower-case hex MD5 of the UTF-8 text. */
    public static String encryptToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
