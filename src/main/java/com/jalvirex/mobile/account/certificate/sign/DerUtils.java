/*
 * Reads and builds ASN.1 DER tag-length-value bytes by hand. readNode decodes one header. The
 * walking methods step over sibling elements from offset 0 by adding each header size to its
 * content length, taking a 1-based element index. encodeTlv, encodeOid and encodeTime build new
 * elements, and concatAll and appendBytes join them. Lengths use the short form below 128, or 0x80
 * plus a byte count followed by big-endian bytes, and are converted by encodeLength and
 * bytesToInt.
 */
package com.jalvirex.mobile.account.certificate.sign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DerUtils {
	public static final int SEQUENCE_TAG = 0x30;		//48			是标识组合的类型标签
	public static final int CONTEXT_TAG = 0xA0;			//160	   明确，显式标记[0]
	
	public static final int BOOLEAN_TAG = 0x01;		    //1      Tag为1, 表示包含的数据类型为布尔类型
	public static final int INTEGER_TAG = 0x02;			//2      Tag为2，表示包含的数据的类型为整数类型
	public static final int BIT_STRING_TAG = 0x03;		//3      Tag为3, 表示包含的数据类型为位串类型 
	public static final int OCTET_STRING_TAG  = 0x04; 	//4      Tag为4, 表示包含的数据类型为八位字节串类型
	public static final int OID_TAG = 0x06;				//6      Tag为6			    
	public static final int UTF8_STRING_TAG = 0x0C; 		    //12
	public static final int PRINTABLE_STRING_TAG = 0x13;	    //19
	/**
	 * Boundary for encodeTime, in epoch milliseconds: earlier dates become UTCTime, later ones
	 * GeneralizedTime.
	 */
	private static final long UTC_TIME_LIMIT_MILLIS = 2524579200000L;
	public static final int SET_TAG = 0x31;				//49      是用来标记成集合的类型标签
	public static final int TAG_17 = 0x11;				//17      
	
	/**
	 * Largest accepted decoded length, 200 × 1024 × 1024 = 209,715,200 bytes; only readNode checks
	 * it.
	 */
	public static final int MAX_DER_SEGMENT_LENGTH = 200 * 1024 * 1024;
	
	/**
	 * A complete element: tag 01, length 01, value FF. NULL_VALUE is likewise a complete element
	 * with zero length.
	 */
	public static final byte[] BOOLEAN_TRUE = new byte[]{0x01, 0x01, (byte)0xFF};
	public static final byte[] NULL_VALUE = new byte[]{0x05, 0x00};

	/**
	 * 根据一个字节类型的DER数据和对应的起始点位置，读取一个DER节点
	 * 
	 * @param data 缓存数据
	 * @param startIndex 开始读取的位置
	 * @return 相应的DER节点
	 */
	public static DerNode readNode(byte[] data, int startIndex) {
		int nodeStartIndex = 2;

		DerNode node = new DerNode();

		node.setTag(data[startIndex]);

		byte []lengthBytes;
		int infoLength = data[startIndex + 1] & 0xFF;
		// Long form: the low 7 bits count the length bytes that follow. For 30 82 01 2C the count
		// is 2, the header is 4 bytes, the length is 300 and the stored flag is 0x82; the short
		// form sets no flag.
		if ((infoLength >= 0x80)) {
			nodeStartIndex = infoLength - 0x80 + 2;
			lengthBytes = new byte[nodeStartIndex - 2];
			System.arraycopy(data, startIndex + 2, lengthBytes, 0, nodeStartIndex - 2);

			infoLength = bytesToInt(lengthBytes);
			node.setLengthFlag((byte) (lengthBytes.length + 0x80));
		} else {
			lengthBytes = new byte[1];
			lengthBytes[0] = (byte) infoLength;
		}

		// Longer lengths throw a RuntimeException; callers must still make sure the content fits
		// in data.
		if (infoLength > MAX_DER_SEGMENT_LENGTH) {
			throw new RuntimeException("Der segment too large:" + infoLength);
		}
		node.setLengthBytes(lengthBytes);
		node.setLength(infoLength);
		node.setHeaderLength(nodeStartIndex);

		return node;
	}

	/**
     * 删除第一个元素
     */
	public static byte[] dropFirstElement(byte[] data) {
		return skipElements(data, 1);
	}

	/**
     * 跳过前 n 个节点
     */
	public static byte[] skipElements(byte[] data, int n) {
		// nodeStartIndex advances past every element but the nth, and the copy takes everything
		// after the nth. For 02 01 05 04 02 AA BB 05 00 and n = 2, the second element starts at 3
		// with a 2-byte header and length 2, so the result is {05 00}.
		int nodeStartIndex = 0;
		int infoLength = 0;
		int totalSegLength = 2;

		for (int i = 0; i < n; i++) {
			totalSegLength = 2;
			infoLength = data[nodeStartIndex + 1] & 0xFF;

			if (infoLength >= 0x80) {
				totalSegLength = infoLength - 0x80 + 2;
				byte []lengthBytes = new byte[totalSegLength - 2];

				System.arraycopy(data, nodeStartIndex + 2, lengthBytes, 0, totalSegLength - 2);
				infoLength = DerUtils.bytesToInt(lengthBytes);
			}
			
			if (i != n - 1) {
				nodeStartIndex += totalSegLength + infoLength;
			}
		}

		byte[] newData = new byte[data.length - (nodeStartIndex + totalSegLength + infoLength)];
		System.arraycopy(data, nodeStartIndex + totalSegLength + infoLength, newData, 0,
				data.length - (nodeStartIndex + totalSegLength + infoLength));

		return newData;
	}

	/**
     * 连接DER数据数组
     */
	public static byte[] concatAll(byte[][] arrays) {
		// The first pass sizes the output so it is allocated once; the second copies each array in
		// order behind the previous one.
		int totalLength = 0;
		for (int i = 0; i < arrays.length; i++) {
			totalLength += arrays[i].length;
		}
		byte[] newData = new byte[totalLength];

		int nodeStartIndex = 0;
		for (int i = 0; i < arrays.length; i++) {
			System.arraycopy(arrays[i], 0, newData, nodeStartIndex, arrays[i].length);
			nodeStartIndex += arrays[i].length;
		}

		return newData;
	}

	/**
	 * Descends six levels, each time into the content of the first element. The innermost content
	 * is decoded with the platform default charset.
	 */
	public static String decodeToString(byte[] ee) {
		byte[] eeUser = DerUtils.getFirstElementValue(ee);

		byte[] eeUIN = DerUtils.getFirstElementValue(eeUser);
		byte[] eeCert = DerUtils.getFirstElementValue(eeUIN);
		byte[] eeSAN = DerUtils.getFirstElementValue(eeCert);
		byte[] alist = DerUtils.getFirstElementValue(eeSAN);
		byte[] str = DerUtils.getFirstElementValue(alist);
		return new String(str);
	}
	
    /**
     * 获取 第一个元素 的值
     */
	public static byte[] getFirstElementValue(byte[] data) {
		// Only the header at offset 0 is read, so 04 02 AA BB 05 00 gives {AA BB} and later bytes
		// are ignored.
		int nodeStartIndex = 0;
		int infoLength = data[nodeStartIndex + 1] & 0xFF;
		int totalSegLength = 2;

		byte[] lengthBytes = null;
		if (infoLength >= 0x80) {
			totalSegLength = infoLength - 0x80 + 2;
			lengthBytes = new byte[totalSegLength - 2];
			System.arraycopy(data, nodeStartIndex + 2, lengthBytes, 0, totalSegLength - 2);

			infoLength = DerUtils.bytesToInt(lengthBytes);
		}

		byte[] value1 = new byte[infoLength];
		System.arraycopy(data, nodeStartIndex + totalSegLength, value1, 0, infoLength);
		return value1;
	}

	/**
	 * 获取第 n 个节点的值
	 */
	public static byte[] getElementValue(byte[] data, int n) {
		// Uses the same walk as skipElements but copies the content of the nth element.
		int nodeStartIndex = 0;
		int infoLength = 0;
		int totalSegLength = 2;

		for (int i = 0; i < n; i++) {
			totalSegLength = 2;
			infoLength = data[nodeStartIndex + 1] & 0xFF;

			if (infoLength >= 0x80) {
				totalSegLength = infoLength - 0x80 + 2;
				byte[] lengthBytes = new byte[totalSegLength - 2];

				System.arraycopy(data, nodeStartIndex + 2, lengthBytes, 0, totalSegLength - 2);
				infoLength = DerUtils.bytesToInt(lengthBytes);
			}
			
			if (i != n - 1) {
				nodeStartIndex += totalSegLength + infoLength;
			}
		}

		byte[] value = new byte[infoLength];
		System.arraycopy(data, nodeStartIndex + totalSegLength, value, 0, infoLength);

		return value;
	}

	/**
	 * 获取第一个元素
	 */
	public static byte[] getFirstElement(byte[] data) {
		return getElementAt(data, 1);
	}

	/**
	 * 获取第 n 个节点（包含标签和长度）
	 */
	public static byte[] getElementAt(byte[] data, int n) {
		// Uses the same walk but copies the whole nth element, tag and length bytes included.
		int nodeStartIndex = 0;
		int infoLength = 0;
		int totalSegLength = 2;

		for (int i = 0; i < n; i++) {
			totalSegLength = 2;
			infoLength = data[nodeStartIndex + 1] & 0xFF;

			if (infoLength >= 0x80) {
				totalSegLength = infoLength - 0x80 + 2;
				byte []lengthBytes = new byte[totalSegLength - 2];

				System.arraycopy(data, nodeStartIndex + 2, lengthBytes, 0, totalSegLength - 2);

				infoLength = DerUtils.bytesToInt(lengthBytes);
			}

			if (i != n - 1) {
				nodeStartIndex += totalSegLength + infoLength;
			}

		}

		byte[] value = new byte[totalSegLength + infoLength];
		System.arraycopy(data, nodeStartIndex, value, 0, totalSegLength + infoLength);

		return value;
	}

	/**
	 * 创建 三元组
	 */
	public  static byte[] encodeTlv(int tag, byte[] value) {
		// The tag is always one byte. For 300 content bytes, encodeLength gives {01, 2C}, the
		// prefix becomes 82 01 2C, and the result is 304 bytes.
		byte[] length_bytes;
		int valueLength = value.length;

		if (valueLength >= 128) {
			byte []lBytes = DerUtils.encodeLength(valueLength);
			length_bytes = new byte[lBytes.length + 1];
			length_bytes[0] = (byte) (lBytes.length + 128);
			System.arraycopy(lBytes, 0, length_bytes, 1, lBytes.length);
		} else {
			length_bytes = new byte[1];
			length_bytes[0] = (byte) valueLength;
		}

		byte[] result = new byte[1 + length_bytes.length + value.length];
		result[0] = (byte) tag;
		System.arraycopy(length_bytes, 0, result, 1, length_bytes.length);
		System.arraycopy(value, 0, result, length_bytes.length + 1, value.length);

		return result;
	}

	public static byte[] encodeLength(int length) {
		// Uses the fewest big-endian bytes (1 to 4) that hold length. The shift is (count − 1 − i)
		// × 8, because multiplication binds before >>, so 300 gives 0x01 and then 0x2C.
		int lengthBytes_length = 0;

		if (length <= 255) {
			lengthBytes_length = 1;
		} else if (length <= 65535) {
			lengthBytes_length = 2;
		} else if (length <= 16777215) {
			lengthBytes_length = 3;
		} else {
			lengthBytes_length = 4;
		}

		byte []lengthBytes = new byte[lengthBytes_length];
		for (int i = 0; i < lengthBytes.length; i++) {
			lengthBytes[i] = (byte) (length >> (lengthBytes.length - 1 - i) * 8);
		}

		return lengthBytes;
	}

	/**
     * 将 字节数组 转成 整型变量
     */
	public static int bytesToInt(byte[] src) {
		// The byte at position len − 1 − i is shifted left by i × 8 bits, so {01, 2C} gives 256 +
		// 44 = 300 and an empty array gives 0.
		int value = 0;
		for (int i = src.length - 1; i > -1; i--) {
			value += (src[src.length - 1 - i] & 0xFF) << (i * 8);
		}

		return value;
	}
	
    /**
     * 根据 OID 创建 字节数组
     */
	public static byte[] encodeOid(String oid) {
		// The first two arcs share one byte, first × 40 + second. Each later arc is written in
		// base 128 with 0x80 on all but its last byte. lengthBytes holds the content only, without
		// tag or length. For 1.2.840 this gives 2A, then 840 = 6 × 128 + 72 gives 86 48.
		String oidSubStr[] = oid.split("\\.");

		byte[] lengthBytes = new byte[1];
		lengthBytes[0] = (byte) (Integer.parseInt(oidSubStr[0]) * 40 + Integer.parseInt(oidSubStr[1]));

		for (int i = 2; i < oidSubStr.length; i++) {
			long sub = Long.parseLong(oidSubStr[i]);

			int byteLength = base128Length(sub);
			byte[] bytes = new byte[byteLength + 1];
			writeBase128(byteLength, sub, bytes);

			byte[] newStr = new byte[lengthBytes.length + bytes.length];
			System.arraycopy(lengthBytes, 0, newStr, 0, lengthBytes.length);
			System.arraycopy(bytes, 0, newStr, lengthBytes.length, bytes.length);
			lengthBytes = newStr;
		}

		return lengthBytes;
	}
	
	/**
	 * 从后向前解析 OID 字节数组，首字节包含前两个子标识
	 */
	public static String decodeOid(byte []data) {
		String oid = "";
		
		int n = 0;
		int digitCount = 0;	// 当前子标识已累加的 base-128 位数
		// Reads from the last byte down to index 1. A byte below 0x80 closes the arc gathered so
		// far, which is prepended. Each flagged byte adds its low 7 bits × 128^digitCount, so for
		// 2A 86 48 the value 72 becomes 72 + 6 × 128 = 840.
		for (int i = data.length - 1; i > 0; i--) {
			int var = data[i] & 0XFF;

			if (var < 0x80) {
				if (n != 0) {
					oid = "." + n + oid;

					digitCount = 0;
					n = 0;
				}
			} else {
				var = var - 0x80;
			}

			if (digitCount != 0) {
				var = (int) (n + Math.pow(128, digitCount) * var);
			}
			digitCount++;
			n = var;
		}

		// The loop's last arc, still in n, precedes the rest; 42 splits into 42 / 40 = 1 and 42 %
		// 40 = 2, giving 1.2.840.
		int var = data[0] & 0XFF;
		int first = var / 40;
		int second = var % 40;

		oid = first + "." + second + "." + n + oid;
		
		return oid;
	}

	/**
	 * Counts the 7-bit groups needed beyond the first: 127 gives 0, and 128 to 16383 gives 1.
	 */
	private static int base128Length(long n) {
		int count;
		for (count = 0; n >= 1L << (count + 1) * 7; count++) {
		}

		return count;
	}

	/**
	 * Recursively fills the last n + 1 slots: sub / 128^n plus 0x80, then the remainder, until
	 * step 0 writes the unflagged final group. For 840 with n = 1 this writes 0x86, then 0x48.
	 */
	private static void writeBase128(int n, long sub, byte[] lengthBytes) {
		if (n == 0) {
			lengthBytes[lengthBytes.length - 1] = (byte) sub;
		} else {
			lengthBytes[lengthBytes.length - 1 - n] = (byte) (sub / Math.pow(128, n) + 128);
		}

		if (n - 1 >= 0) {
			writeBase128(n - 1, (int) (sub % Math.pow(128, n)), lengthBytes);
		}
	}

	/**
	 * A null a counts as empty; b must not be null.
	 */
	public static byte[] appendBytes(byte[] a, byte[] b) {
		if (a == null) {
			a = new byte[0];
		}

		byte[] c = new byte[a.length + b.length];

		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);

		return c;
	}
	
	public static byte[] encodeTime(Date d) {
		TimeZone tz = TimeZone.getTimeZone("UTC");
		tz.setRawOffset(8);

		SimpleDateFormat simpleDate;
		// Both branches format whole seconds in the zone set above and append Z. Only the year
		// width (two or four digits) and the tag differ: 23 or 24.
		if (d.getTime() < UTC_TIME_LIMIT_MILLIS) {
			simpleDate = new SimpleDateFormat("yyMMddHHmmss");
			simpleDate.setTimeZone(tz);
			// 23: UTCTime
			return DerUtils.encodeTlv(23, new StringBuilder().append(
					simpleDate.format(d)).append("Z").toString().getBytes());
		} else {
			simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
			simpleDate.setTimeZone(tz);
			// 24: GeneralizedTime
			return DerUtils.encodeTlv(24, new StringBuilder().append(
					simpleDate.format(d)).append("Z").toString().getBytes());
		}
	}

}
