/*
 * Holds the RSA modulus and exponent as shared state in one lazily created instance.
 * requestRsaParam's success callback writes the two fields, and getRsaEncryptStr reads them on
 * each call. A failed request only logs, so fields from an earlier success stay in use. Until the
 * first success lands, encryption falls through to returning the text as given.
 */
package com.jalvirex.android.trade_bz.others.tools;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.RequestRsaParam;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * 交易密码加密：从交易服务器取RSA公钥参数（模数、指数，十六进制），用它加密密码，结果为十六进制串。
 * 尚未取到公钥时密码原样返回；公钥参数有误或加密失败时返回空串，明文不会当作密文发出。
 */
public class EncryptManager {
    private static EncryptManager sInstance;
    private String mModulus;
    private String mExponent;

    private EncryptManager() {
    }

    /**
     * synchronized, so two first calls on different threads cannot create two instances.
     */
    public static synchronized EncryptManager getInstance() {
        if (sInstance == null) {
            sInstance = new EncryptManager();
        }
        return sInstance;
    }

    public void requestRsaParam() {
        new RequestRsaParam(new HashMap<String, String>(), new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle bundle) {
                mModulus = bundle.getString(RequestRsaParam.BUNDLE_KEY_MODULUS);
                mExponent = bundle.getString(RequestRsaParam.BUNDLE_KEY_EXPONENT);
            }

            @Override
            public void onFailed(Context context, Bundle bundle) {
                // The fields are left untouched here, so values from an earlier success keep being
                // used.
                TradeUtils.printTradeLog("w", "requestRsaParam: " + bundle.getString("error_info"));
            }
        }).request();
    }

    public String getRsaEncryptStr(String text) {
        if (mModulus == null || mModulus.length() == 0 || mExponent == null || mExponent.length() == 0) {
            return text;
        }
        try {
            // Both strings are parsed as base-16 BigIntegers. A non-hex value throws
            // NumberFormatException, which the catch turns into an empty result. A null text, too,
            // throws inside the try and yields "".
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(mModulus, 16), new BigInteger(mExponent, 16)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding caps the input at the modulus size in bytes minus 11, e.g. 117
            // bytes for a 1024-bit key. Longer UTF-8 input makes doFinal throw and the method
            // return "".
            byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two lowercase hex digits, e.g. -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            TradeUtils.printTradeLog("e", "getRsaEncryptStr: " + e);
            return "";
        }
    }
}
