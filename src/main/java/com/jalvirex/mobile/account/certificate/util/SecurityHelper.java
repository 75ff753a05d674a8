/*
 * Does the same Blowfish decryption as BlowfishDecryptor with an identical KEY string: the key
 * bytes and the plaintext use the platform default charset, and the provider picks mode and
 * padding. bytesToHex gives two lowercase hex digits per byte, and null for null.
 */
package com.jalvirex.mobile.account.certificate.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityHelper {
	private static final String ALGORITM = "Blowfish";		//加密算法类型
	private static final String KEY = "BLOWFISH_KEY_PLACEHOLDER";	//密码
	
	
	/**
	 * descript:解密字节数组并转换为字符串
	 */
	public static String decrypt(byte[] cipherText) throws GeneralSecurityException {
		SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITM);	//根据给定的字节数组和算法构造一个密钥。
		Cipher cipher =  Cipher.getInstance(ALGORITM); 							//返回一个实现指定转换的Cipher对象。
		cipher.init(Cipher.DECRYPT_MODE, keySpec);								//初始化此cipher对象

		// Failures from init or doFinal are not caught here; they reach the caller as
		// GeneralSecurityException.
		byte[] plainText = cipher.doFinal(cipherText);
		return new String(plainText);
	}
	
	/**
	 * descript:字节转换为十六进制
	 */
	public static String bytesToHex(byte[] b) {  
	    if (b == null) 
		      return null;  
	  
	    String ret = ""; 									//定义返回的字符串
	    for (int i = 0; i < b.length; i++) {  
	        if ((0xFF & b[i]) < 0x10) {  					//所有的整数类型都可以做位运算（byte,char,short,int ,long）,计算结果是int型
	               ret = ret + "0" + Integer.toHexString(0xFF & b[i]);  	//Integer 16 进制的字符串表示
	        } else {  
	               ret += Integer.toHexString(0xFF & b[i]);  
	        }  
	    }  
	    
	    return ret;  
	}
	
}
