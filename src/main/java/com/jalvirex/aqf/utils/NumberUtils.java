/*
 * Turns quote numbers into display text. The core format builds a DecimalFormat with US symbols, a
 * fixed number of decimals, no grouping, and half-up or floor rounding; the other format and
 * formatToChinese overloads parse strings, choose decimals from a stock type code or scale into
 * 万/亿/万亿 units, and end in it. parseDouble and parseFloat instead map blank or bad text to zero.
 */
package com.jalvirex.aqf.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 用来格式化行情中的数据
 */
public class NumberUtils {

	/**
	 * 格式化数据
	 * 
	 * @param num
	 *            小数
	 * @param keepNum
	 *            保留小数点位数
	 * @param isRound
	 *            是否四舍五入
	 */
	public static String format(double num, int keepNum, boolean isRound) {
		// US symbols keep '.' as the decimal point on every device locale. formatToChinese depends
		// on this to parse its results back with Double.parseDouble.
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
		// 保留小数点位数
		keepNum = keepNum < 0 ? 0 : keepNum;
		// Setting the minimum equal to the maximum keeps trailing zeros, so format(1.5, 2, true)
		// gives "1.50". A negative keepNum is clamped to 0.
		decimalFormat.setMaximumFractionDigits(keepNum);
		decimalFormat.setMinimumFractionDigits(keepNum);
		// 不分组
		decimalFormat.setGroupingUsed(false);
		if (isRound) {
			// 四舍五入
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		} else {
			// FLOOR rounds toward negative infinity, not toward zero. For example, format(-1.234,
			// 2, false) gives "-1.24".
			decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		}
		return decimalFormat.format(num);
	}

	/**
	 * 格式化数据
	 * 
	 * @param num
	 *            小数字符串
	 * @param keepNum
	 *            保留小数点位数
	 * @param isRound
	 *            是否四舍五入
	 */
	public static String format(String num, int keepNum, boolean isRound) {
		double number = 0.00;
		try {
			// Unparsable text prints a trace and returns "". A null string throws
			// NullPointerException, which this catch does not handle.
			number = Double.parseDouble(num);
			return format(number, keepNum, isRound);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 根据股票类型格式化数据
	 * 
	 * @param num
	 * @param stocktype
	 *            股票类型
	 */
	public static String format(double num, int stocktype) {
		String value;

		// Type -3 gets 4 decimals, the second group gets 3, and all other types get 2. For
		// example, 12.5 with type 3 gives "12.500" and with type 0 gives "12.50".
		switch (stocktype) {
		case 0:
		case 1:
		case 2:
		case 7:
		case 9:
		case 14:
		case 15:
		case 17:
		case 18:
		case 60:
		case 64:
		case 65:
		case 66:
			value = format(num, 2, true);
			break;
		case -3:
			value = format(num, 4, true);
			break;
		case -2:
		case 3:
		case 4:
		case 6:
		case 10:
		case 11:
		case 12:
		case 13:
		case 16:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 30:
		case 61:
			value = format(num, 3, true);
			break;
		default:
			value = format(num, 2, true);
			break;
		}
		return value;
	}

	/**
	 * 根据股票类型格式化数据
	 * 
	 * @param num
	 * @param stocktype
	 *            股票类型
	 */
	public static String format(String num, int stocktype) {
		double number = 0.00;
		try {
			number = Double.parseDouble(num);
			return format(number, stocktype);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 根据股票类型格式化数据 num为0时返回zeroText
	 * 
	 * @param num
	 * @param stocktype
	 *            股票类型
	 */
	public static String format(String num, int stocktype, String zeroText) {
		String value = zeroText;
		// Parsed before the try, so unparsable text throws NumberFormatException instead of
		// returning empty. A zero value returns zeroText as given.
		double d_val = Double.parseDouble(num);
		if (d_val != 0.00) {
			double number = 0.00;
			try {
				number = Double.parseDouble(num);
				value = format(number, stocktype);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "";
			}
		}
		return value;
	}

	/**
	 * 返回中文形式的数字 格式化后不小于1万返回ＸＸＸＸ万，不小于1亿返回ＸＸＸＸ亿，不小于1万亿返回ＸＸＸＸ万亿
	 * 
	 * @param num
	 */
	public static String formatToChinese(double num, int keepNum, boolean isRound) {
		String money = "";
		try {
			// Each tier tests the rounded quotient, not the raw one, so rounding can push a value
			// up a unit. With 2 decimals, half-up, 99,999,999 gives 0.99999999 → "1.00" → "1.00亿",
			// and 12345 gives "1.23万".
			if (Math.abs(Double.parseDouble(format(num / 1000000000000.0,
					keepNum, isRound))) >= 1) {
				money = format(num / 1000000000000.0, keepNum, isRound)
						+ "万亿";
			} else if (Math.abs(Double.parseDouble(format(num / 100000000.0,
					keepNum, isRound))) >= 1) {
				money = format(num / 100000000.0, keepNum, isRound)
						+ "亿";
			} else if (Math.abs(Double.parseDouble(format(num / 10000.0,
					keepNum, isRound))) >= 1) {
				money = format(num / 10000.0, keepNum, isRound)
						+ "万";
			} else {
				money = format(num, keepNum, isRound);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		return money;
	}

	/**
	 * 返回中文形式的数字
	 * 
	 * @param num
	 */
	public static String formatToChinese(String num, int keepNum,
			boolean isRound) {
		double value = 0.00;
		try {
			// Unparsable text prints a trace and formats 0, so the result is "0.00" for two
			// decimals, not an empty string.
			value = Double.parseDouble(num);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return formatToChinese(value, keepNum, isRound);
	}

	/**
	 * 将string转化成double 
	 * @param str
	 */
	public static double parseDouble(String str) {
		double result;
		// Blank input, as judged by StringUtils.isEmptyAsString, and any parse exception both give
		// 0.0. The float version below follows the same rule.
		if (StringUtils.isEmptyAsString(str)) {
			result = 0.00;
		} else {
			try {
				result = Double.parseDouble(str);
			} catch (Exception e) {
				result = 0.00;
			}
		}
		return result;
	}
	/**
	 * 将string转化成float
	 * @param str
	 */
	public static float parseFloat(String str) {
		float result;
		if (StringUtils.isEmptyAsString(str)) {
			result = 0.00f;
		} else {
			try {
				result = Float.parseFloat(str);
			} catch (Exception e) {
				result = 0.00f;
			}
		}
		return result;
	}
}
