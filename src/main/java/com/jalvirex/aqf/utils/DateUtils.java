/*
 * Formats dates and handles clock text for intraday charts. The day, month, year and pattern
 * formatters share one static SimpleDateFormat that each call re-patterns; they are synchronized
 * on the class, so a pattern change and its format call stay together. Minutes of the day become
 * padded H:mm labels (getTimeByMinute), and H:mm text becomes minutes (getIntDate). isRefreshTime
 * checks a timestamp's hour and minute against the trading windows. Two checks read yyyyMMdd text
 * for the first day of a month and for Sunday.
 */
package com.jalvirex.aqf.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils
{
	/**
	 * SimpleDateFormat is not synchronized. Any new method using this instance must also be static
	 * synchronized and apply its own pattern before formatting.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat();

	/**
	 * 从date中获取天
	 */
	public static synchronized String getDay(Date date)
	{
		formatter.applyPattern("dd");
		return formatter.format(date);
	}

	/**
	 * 从date中获取月
	 */
	public static synchronized String getMouth(Date date)
	{
		formatter.applyPattern("MM");
		return formatter.format(date);
	}

	/**
	 * 从date中获取年
	 */
	public static synchronized String getYear(Date date)
	{
		formatter.applyPattern("yyyy");
		return formatter.format(date);
	}

	/**
	 * 获取天
	 */
	public static String getDay()
	{
		return getDay(new Date());
	}

	/**
	 * 获取月
	 */
	public static String getMouth()
	{
		return getMouth(new Date());
	}

	/**
	 * 获取年
	 */
	public static String getYear()
	{
		return getYear(new Date());
	}

	/**
	 * 将date根据pattern转换为String类型,事例 yyyy-MM-dd HH:mm:ss ==> 2007-01-01 11:11:11
	 */
	public static synchronized String getDateString(Date date, String pattern)
	{
		formatter.applyPattern(pattern);
		return formatter.format(date);
	}

	/**
	 * 将当前时间根据pattern转换为String类型，事例 yyyy-MM-dd HH:mm:ss ==> 2007-01-01 11:11:11
	 */
	public static String getDateString(String pattern)
	{
		return getDateString(new Date(), pattern);
	}

	/**
	 * 毫秒数转为Date类型
	 */
	public static Date toDate(long date)
	{
		return new Date(date);
	}

	/**
	 * 用于分时图显示x轴上时分 事例：输入570,输出09:30
	 * 
	 * @param minute
	 */
	public static String getTimeByMinute(int minute)
	{
		// Worked example: 570 minutes becomes 34,200,000 ms, toHourMinute gives "9:30", and
		// padding gives "09:30". The int product stays in range only up to 35,791 minutes.
		return padHourMinute(toHourMinute(minute * 60 * 1000));
	}

	/**
	 * ms转为时分 时：分
	 * 
	 * @param time
	 */
	private static String toHourMinute(int time)
	{
		int hour = 0;
		int minute = 0;
		// Leftover seconds are dropped, and hours do not wrap at 24. For example, 575 minutes
		// gives "9:35" and 1500 minutes gives "25:0". A negative input skips both branches and
		// gives "0:0".
		int second = time / 1000;
		if (second >= 60)
		{
			minute = second / 60;
			second %= 60;
		}
		if (minute >= 60)
		{
			hour = minute / 60;
			minute %= 60;
		}
		return hour + ":" + minute;
	}

	/**
	 * 补全时分 事例：9:30 转为 09:30
	 * 
	 * @param hourMinute
	 *            9:30格式
	 * @return 09:30格式
	 */
	private static String padHourMinute(String hourMinute)
	{
		String retStr = "";
		// Text without a colon returns an empty string. Each part below 10 gains one leading zero,
		// so "9:5" becomes "09:05".
		String[] hour_min = hourMinute.split(":");
		if (hour_min.length > 1)
		{
			String hour = hour_min[0];
			String min = hour_min[1];
			hour = Integer.parseInt(hour) < 10 ? "0" + hour : hour;
			min = Integer.parseInt(min) < 10 ? "0" + min : min;
			retStr = hour + ":" + min;
		}
		return retStr;
	}

	/**
	 * 返回分钟数 事例：09:35 ==> 575
	 */
	public static int getIntDate(String time)
	{
		// Splits on the colon and adds minutes, so "09:35" gives 9*60+35 = 575. Text without a
		// colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
		// NumberFormatException.
		return Integer.parseInt(time.split(":")[0]) * 60
				+ Integer.parseInt(time.split(":")[1]);
	}

	/**
	 * 给出时间，获得是否分时图刷新时间
	 * 
	 * @param time
	 *            毫秒时间戳
	 * @param market
	 *            "HK"为港股
	 * @return true:需要刷新 false 不能刷新
	 */

	public static boolean isRefreshTime(long time,String market)
	{
		boolean ret = false;

		// A local formatter is used here, so this method needs no class lock. The time is read in
		// the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String nowStr = formatter.format(new Date(time));
		int hour = Integer.parseInt(nowStr.substring(0, 2));
		int min = Integer.parseInt(nowStr.substring(3, nowStr.length()));

		// Windows that return true: HK 09:00-11:59, 13:00-15:59; others 09:15-11:30, 13:00-14:59.
		// A null market throws only in hours 9, 11 and 15.
		switch (hour)
		{
		case 9:
			if (market.equals("HK"))
			{
				ret = true;
				break;
			}
			if (min >= 15)
			{
				ret = true;
			}
			break;
		case 10:
			ret = true;
			break;
		case 11:
			if (market.equals("HK"))
			{
				ret = true;
				break;
			}
			if (min <= 30)
			{
				ret = true;
			}
			break;
		case 13:
			ret = true;
			break;
		case 14:
			ret = true;
			break;
		// For any market other than HK, hour 15 falls through into the empty case 0 and returns
		// false.
		case 15:
			if (market.equals("HK"))
			{
				ret = true;
				break;
			}
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 12:
			break;
		case 16:
			break;
		case 17:
			break;
		case 18:
			break;
		case 19:
			break;
		case 20:
			break;
		case 21:
			break;
		case 22:
			break;
		case 23:
			break;
		default:
			ret = true;
			break;
		}
		return ret;
	}

	
	/**
	 * 判断date是否是月的第一天  yyyyMMdd
	 * @param date
	 */
	public static boolean isMonthFirstDAY(String date){
		// Reads only the two day digits at index 6–7. Text shorter than 8 characters throws
		// StringIndexOutOfBoundsException.
		if ("01".equals(date.substring(6,8))) {
			return true;
		}
		return false;
	}
	/**
	 * 判断  date 是否是当周的第一天（周日）
	 * @param date yyyyMMdd
	 */
	public static boolean isWeekFirstDAY(String date){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			// The parse is lenient by default, so out-of-range fields roll over instead of
			// failing. Sunday counts as the first day whatever the Calendar's locale says.
			// Unparsable text prints a trace and gives false.
			cal.setTime(sdf.parse(date));
			int week = cal.get(Calendar.DAY_OF_WEEK);
			if (Calendar.SUNDAY == week) {
				return true;
			}else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
	}
}
