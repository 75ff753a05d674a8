/*
 * Turns date-time strings in yyyy-MM-dd HH:mm:ss form into display text. It formats a millisecond
 * timestamp in that pattern and describes a past time with relative Chinese phrases such as
 * minutes or hours ago, yesterday, or the day before. It also builds a colored at-reply line
 * through Snippet. Parsing and same-day checks use ThreadLocal holders, so each thread gets its
 * own SimpleDateFormat instance.
 */
package cn.com.norbenor.gentouwang.master.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 
 * @ClassName StringFormatters 
 * @Description 格式化字符串时间
 */
public class StringFormatters {
	private static final ThreadLocal<SimpleDateFormat> threadLocalDateTime = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createDateTimeFormat();// 定义基本的日期时间格式化
		};

		protected SimpleDateFormat createDateTimeFormat() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		};
	};

	/**
	 * 定义基本的日期格式化
	 */
	private static final ThreadLocal<SimpleDateFormat> threadLocalDate = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createDateFormat();// 定义基本的日期格式化
		}

		protected SimpleDateFormat createDateFormat() {
			return new SimpleDateFormat("yyyy-MM-dd");
		};
	};

	public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_MINUTE1 = new SimpleDateFormat("MM月dd日 HH:mm");

	/**
	 * 转换时间
	 * 
	 * @param longTime 毫秒时间戳字符串
	 * @return 格式化后的时间
	 */
	public static String formatLongTime(String longTime) {
		String formatTime = "";
		if (StringHelper.isNotEmpty(longTime) && !"".equals(longTime)) {
			// Only null, blank or "null" input yields the empty string; other non-numeric text
			// makes Long.valueOf throw NumberFormatException.
			Long aLong = Long.valueOf(longTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(aLong);
			formatTime = sdf.format(date);
		}
		return formatTime;
	}

	/**
	 * 友好的时间 *
	 * 
	 * @param sdate
	 * @return 友好格式的时间
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		// Null means the text did not match yyyy-MM-dd HH:mm:ss.
		if (time == null) {
			return "";
		}

		String ftime = "";
		Calendar cal = Calendar.getInstance();// 当前日期

		// 判断是否是同一天
		String curDate = threadLocalDate.get().format(cal.getTime());
		String paramDate = threadLocalDate.get().format(time);
		if (curDate.equals(paramDate)) {
			// Example on the same calendar date: 2 h 15 min ago gives hour 2 and "2小时前", 5 min ago
			// gives "5分钟前", and 40 s ago gives 0 whole minutes and "刚刚".
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0){
				if((cal.getTimeInMillis() - time.getTime()) / 60000 < 1)
				{
					ftime ="刚刚";
				}
				else
				{
					ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
				}
			}
			else{
				ftime = hour + "小时前";
			}
			return ftime;
		}
		// These day numbers count whole days since the epoch, shifted by the local zone offset so
		// the day boundaries fall at local midnight.
		long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
		long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
		// days counts local midnights crossed, not elapsed 24-hour spans; e.g. 23:50 the previous
		// day seen at 00:10 gives 1 after only 20 minutes.
		int days = (int) (ct - lt);

		//判断是一天的不同小时
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0){
				if((cal.getTimeInMillis() - time.getTime()) / 60000 < 1)
				{
					ftime ="刚刚";
				}
				else
				{
					ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
				}}
			else {
				ftime = hour + "小时前";
			}
			return ftime;
		}
		
		//判断是昨天
		if (days == 1) {
			// Only HH:mm is appended, e.g. "昨天08:05".
			ftime = "昨天" + DATE_FORMAT_HOUR.format(time);
			return ftime;
		}
		//判断是前天
		if (days == 2) {
			ftime = "前天" + DATE_FORMAT_HOUR.format(time);
			return ftime;
		}
		//三天及以上
		if (days >= 3) {
			// Three or more days back shows month, day and time without the year.
			ftime = DATE_FORMAT_YEAR_TO_MINUTE1.format(time);
			return ftime;
		}
		// A time on a later day makes days negative, so no branch matches and the empty string is
		// returned.
		return ftime;
	}
	
	public static boolean isToday(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return false;
		}
		
		// 判断是否是同一天
		Calendar cal = Calendar.getInstance();
		String curDate = threadLocalDate.get().format(cal.getTime());
		String paramDate = threadLocalDate.get().format(time);
		// Only the yyyy-MM-dd rendering of now and of the parsed time is compared, so the clock
		// time is ignored.
		if (curDate.equals(paramDate)) {
			return true;
		}
		return false;
	}

	public static Date toDate(String sdate) {
		try {
			return threadLocalDateTime.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}


	public static CharSequence formatAtReplySmiley(String shareContent, String createMbrName, String parentMemName) {
		List<Object> objs = new ArrayList<Object>();
		// Each item is inserted at index 0, so the final order is createMbrName, 回复,
		// parentMemName, ":", shareContent. Without a parent name, only shareContent remains.
		if(parentMemName!=null && parentMemName.trim().length()>0){
			objs.add(0, new Snippet.SpliceModel(parentMemName,null){
				{
					setTextColor(0xff009be7);
				}
			});
			objs.add(0, new Snippet.SpliceModel("回复",null){
				{
					setTextColor(0xff999999);
				}
			});
			objs.add(0, new Snippet.SpliceModel(createMbrName,null){
				{
					setTextColor(0xff009be7);
				}
			});
			objs.add(":");
		}

		objs.add(shareContent);

		// No Activity reaches buildSpannable, so each model here must carry its own color, which
		// the initializers set.
		return (CharSequence) Snippet.splice(objs.toArray());
	}
}
