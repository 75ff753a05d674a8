/*
 * Converts date-time strings into relative Chinese labels and builds reply text from colored
 * pieces. friendly_time first parses its input through toDate, then picks a label by comparing
 * calendar days. Parsing and same-day checks use per-thread SimpleDateFormat instances kept in
 * ThreadLocal holders. The public static formats are single shared objects. formatAtReplySmiley
 * assembles a list of styled pieces and strings and hands it to Snippet.splice.
 */
package cn.com.norbenor.gentouwang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import cn.com.norbenor.gentouwang.master.utils.Snippet;

public class StringFormatters {
	/* 使用 ThreadLocal 解决 SimpleDateFormat 在多线程情况下的非线程安全造成的异常问题 */
	private static final ThreadLocal<SimpleDateFormat> yearToSecondFormatHolder = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createYearToSecondFormat();
		}

		protected SimpleDateFormat createYearToSecondFormat() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * Per-thread "yyyy-MM-dd" formatter; friendly_time compares its output for now and for the
	 * parsed time to detect the same calendar day.
	 */
	private static final ThreadLocal<SimpleDateFormat> dayFormatHolder = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createDayFormat();
		}

		protected SimpleDateFormat createDayFormat() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	// 供外部使用的日期格式化对象
	public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_SECOND = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");//年月日时分秒
	public static final SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat(
			"HH:mm");//小时和分钟
	public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_MINUTE1 = new SimpleDateFormat(
			"MM月dd日 HH:mm");//月日时分钟


	/** 日期时间友好转换格式 */
	public static String friendly_time(String sdate) {
		// Unparseable input yields null here, and the method returns an empty string for it.
		Date time = toDate(sdate);

		if (time == null) {
			return "";
		}
		String ftime = "";
		Calendar cal = Calendar.getInstance();

		// 判断是否是同一天
		String curDate = dayFormatHolder.get().format(cal.getTime());
		String paramDate = dayFormatHolder.get().format(time);
		// Same-day case. Whole hours come from truncating integer division, so 140 minutes ago
		// gives 2 and "2小时前". Under an hour shows minutes, so 25 minutes gives "25分钟前". Under one
		// minute shows "刚刚". A time later today by less than an hour truncates to 0 hours with
		// negative minutes, so it also shows "刚刚".
		if (curDate.equals(paramDate)) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0)
				if ((cal.getTimeInMillis() - time.getTime()) / 60000 < 1)
					ftime = "刚刚";
				else
					ftime = Math
							.max(((cal.getTimeInMillis() - time
									.getTime()) / 60000),
									1) + "分钟前";
			else
				ftime = hour + "小时前";
			return ftime;
		}

		// These are whole local calendar days since the epoch, using the device time zone. A time
		// on a later day gives a negative count and
		// leaves the result empty.
		long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
		long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0)
				if ((cal.getTimeInMillis() - time.getTime()) / 60000 < 1)
					ftime = "刚刚";
				else
					ftime = Math
							.max(((cal.getTimeInMillis() - time
									.getTime()) / 60000),
									1) + "分钟前";
			else
				ftime = hour + "小时前";

		} else if (days == 1)
			ftime = "昨天" + DATE_FORMAT_HOUR.format(time);
		else if (days == 2)
			ftime = "前天" + DATE_FORMAT_HOUR.format(time);
		else if (days >= 3)
			ftime = DATE_FORMAT_YEAR_TO_MINUTE1.format(time);


		return ftime;
	}

	/**
	 *
	 * @Title: toDate
	 * @Description: 将字符串的时间转换为日期格式
	 * @param sdate
	 * @return Date
	 */
	public static Date toDate(String sdate) {
		// Expects text in the "yyyy-MM-dd HH:mm:ss" form. A ParseException is swallowed, so
		// callers must handle a null result.
		Date date = null;
		try {
			date = yearToSecondFormatHolder.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	public static CharSequence formatAtReplySmiley(String shareContent,
			String createMbrName, String parentMemName) {
		// Each piece is inserted at index 0, so the final order is createMbrName, "回复",
		// parentMemName, ":", shareContent. The two names share one color and the "回复" label uses
		// another, each set in an instance initializer. When parentMemName is null or blank, only
		// shareContent is spliced.
		final List<Object> snippets = new ArrayList<Object>();
		if (parentMemName != null && parentMemName.trim().length() > 0) {
			snippets.add(0, new Snippet.SpliceModel(parentMemName, null) {
				{
					setTextColor(0xff3580dd);
				}
			});
			snippets.add(0, new Snippet.SpliceModel("回复", null) {
				{
					setTextColor(0xff282828);
				}
			});
			snippets.add(0, new Snippet.SpliceModel(createMbrName, null) {
				{
					setTextColor(0xff3580dd);
				}
			});
			snippets.add(":");
		}
		snippets.add(shareContent);
		return Snippet.splice(snippets.toArray());
	}

}
