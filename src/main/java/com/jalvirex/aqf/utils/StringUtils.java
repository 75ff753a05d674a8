package com.jalvirex.aqf.utils;

/**
 * 字符处理类
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空
	 */
	public static boolean isEmptyAsString(String str) {
		return !isNotEmptyAsString(str);
	}

	/**
	 * 判断字符串是否不为空
	 */
	public static boolean isNotEmptyAsString(String str) {
		// Null, "null" in any letter case, and whitespace-only strings all count as empty.
		if (str == null) {
			str = "";
		} else {
			if (str.equalsIgnoreCase("null")) {
				str = "";
			} else {
				str = str.trim();
			}
		}
		return str.matches(".{1,}");
	}
}
