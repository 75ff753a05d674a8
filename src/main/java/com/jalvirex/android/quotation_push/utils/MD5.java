/*
 * Computes MD5 digests of strings as 32-character lowercase hex text, plus two static single-byte
 * helpers. getMD5ofStr encodes with the platform default charset, so non-ASCII input such as the
 * strings in main can hash differently under other defaults; getMD5 returns null if hashing
 * throws.
 */
package com.jalvirex.android.quotation_push.utils;

import java.security.MessageDigest;

public class MD5 {
	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	private String getMD5(byte[] source) {
		String s = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			// Each of the 16 digest bytes becomes two hex chars: byte 0xA7 (-89) widens to
			// 0xFFFFFFA7, >>> 4 then & 0xf gives 0xa, and & 0xf alone gives 7, producing "a7".
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			s = new String(str);

		}catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	public String getMD5ofStr(String inbuf) {
		return getMD5(inbuf.getBytes());
	}

	public static long b2iu(byte v) {
		if (v < 0)
			return 256 + v;
		else
			return v;
	}

	public static String byteHEX(byte ib) {

		char arrayOfChar[] = new char[2];
		char Digit[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		arrayOfChar[0] = Digit[ib >>> 4 & 0xf];
		arrayOfChar[1] = Digit[ib & 0xf];

		String s = new String(arrayOfChar);

		return s;
	}



	public static void main(String args[]) {
		System.out.println(new MD5().getMD5ofStr("a"));
		System.out.println(new MD5().getMD5ofStr("b"));
		System.out.println(new MD5().getMD5ofStr("是"));
		System.out.println(new MD5().getMD5ofStr("斯"));
		System.out.println(new MD5().getMD5ofStr("俄"));
		System.out.println(new MD5().getMD5ofStr("额"));
	}
}
