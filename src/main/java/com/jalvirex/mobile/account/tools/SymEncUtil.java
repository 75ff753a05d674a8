/*
 * Builds an AES key directly from a string's UTF-8 bytes and encrypts UTF-8 text with ECB and
 * PKCS5 padding into Base64.
 */
package com.jalvirex.mobile.account.tools;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密: 由字符串生成密钥, 加密结果为 Base64 文本。
 */
public class SymEncUtil {

    public enum Algorithm {
        AES
    }

    public static Key genKeyByStr(Algorithm algorithm, String key) throws Exception {
        // The byte length must be 16, 24 or 32, or cipher.init throws InvalidKeyException.
        return new SecretKeySpec(key.getBytes("UTF-8"), algorithm.name());
    }

    public static String encrypt(Algorithm algorithm, Key key, String data) throws Exception {
        // ECB uses no IV, so the same key and data always give the same output.
        Cipher cipher = Cipher.getInstance(algorithm.name() + "/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
