/*
 * Decrypts bytes with Blowfish through javax.crypto, keyed with the default-charset bytes of KEY,
 * and decodes the plaintext with the default charset. The bare algorithm name leaves mode and
 * padding to the provider.
 */
package com.jalvirex.mobile.account.certificate.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
* @desc 解密方法
 */
public class BlowfishDecryptor {
	private static final String KEY = "BLOWFISH_KEY_PLACEHOLDER";
	private static final String ALGORITHM = "Blowfish";
	
	/**
	 * 解密字节数组并转换为字符串
	 */
	public static String decrypt(byte[] cipherText) throws GeneralSecurityException {
		SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
		Cipher cipher =  Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, keySpec);

		byte[] plainText = cipher.doFinal(cipherText);
		return new String(plainText);
	}
	
	/**
	 * 字节转换为十六进制
	 */
	public static String bytesToHex(byte[] b) {  
	    if (b == null) 
		      return null;  
	  
	    String ret = "";  
	    for (int i = 0; i < b.length; i++) {  
	        // Bytes below 0x10 get a leading zero, so each byte yields exactly two lowercase
	        // digits.
	        if ((0xFF & b[i]) < 0x10) {  
	               ret += "0" + Integer.toHexString(0xFF & b[i]);  
	        } else {  
	               ret += Integer.toHexString(0xFF & b[i]);  
	        }  
	    }  
	    
	    return ret;  
	} 
}
