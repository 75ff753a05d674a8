/*
 * Symmetric DES helper that turns strings into URL-encoded Base64 ciphertext and back. A
 * constructor derives one key from a passphrase and sets up an encrypt cipher and a decrypt cipher
 * once; encrypt and decrypt then reuse those cipher objects on every call.
 */
package com.jalvirex.android.trade_bz.utils;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DES {

	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	
	private final static String PASSWORD = "DES_KEY_PLACEHOLDER";
	
	public DES() throws Exception {
		// DESKeySpec takes the first 8 bytes of the UTF-8 key and throws if fewer than 8 are
		// present.
		DESKeySpec dks = new DESKeySpec(PASSWORD.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// Plain "DES" leaves the mode and padding to the provider's defaults.
		encryptCipher = Cipher.getInstance("DES");
		decryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(dks));
		decryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(dks));

	}

	public DES(String password) throws Exception {
		DESKeySpec dks = new DESKeySpec(password.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		encryptCipher = Cipher.getInstance("DES");
		decryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(dks));
		decryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(dks));

	}


	/**
	 * UTF-8 bytes are enciphered, Base64-encoded, then URL-encoded so the result can travel in a
	 * query string.
	 */
	public String encrypt(String unencryptedString) throws Exception {
		byte[] unencryptedByte = unencryptedString.getBytes("UTF-8");
		byte[] encryptedByte = encryptCipher.doFinal(unencryptedByte);

		byte[] encodedByte = Base64.encodeBase64(encryptedByte);
		return URLEncoder.encode(new String(encodedByte, "UTF-8"), "UTF-8");
	}

	public String decrypt(String encryptedString) throws Exception {		
		// Only Base64-decodes its input, reading the string with the platform default charset.
		byte[] encryptedByte = Base64.decodeBase64(encryptedString.getBytes());
		byte[] decryptedByte = decryptCipher.doFinal(encryptedByte);
		return new String(decryptedByte);
	}

	/** 测试用例 */
	public static void main(String args[]) {
		try {
			DES des = new DES("TEST_KEY_PLACEHOLDER");
			String encrypted = des.encrypt("123456");
			System.out.println("Encrypted String:" + encrypted);
			String unencrypted = des.decrypt(encrypted);
			System.out.println("UnEncrypted String:" + unencrypted);
		} catch (Exception e) {
			System.err.println("Error:" + e.toString());
		}
	}
}
