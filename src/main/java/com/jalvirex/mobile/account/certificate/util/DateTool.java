/*
 * Converts, shifts and compares date-time text with Calendar and SimpleDateFormat, creating a new
 * formatter on every call. Parsing either splits the text on '-', ' ' and ':' by hand or uses a
 * lenient SimpleDateFormat. The relative-time formatter sorts the distance from now into seconds,
 * minutes, hours or days.
 */
package com.jalvirex.mobile.account.certificate.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static date helpers working on text dates in "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" form, always
 * read and written in the device's default time zone.
 */
public class DateTool {

    /**
     * 获得日期是星期几
     * 
     * @param date_str
     * @return 1 星期日 2 星期一 3 星期二 4星期三 5 星期四 6 星期五 7 星期六
     */
    public static int getDayOfWeek(String date_str) {
        // The day part is cut at the first space, so a trailing time is accepted and ignored.
        // Malformed input throws NumberFormatException or ArrayIndexOutOfBoundsException, and
        // nothing here catches it.
        Integer year = Integer.valueOf(date_str.split("-")[0]);
        Integer month = Integer.valueOf(date_str.split("-")[1]);
        Integer day = Integer.valueOf(date_str.split("-")[2].split(" ")[0]);
        // Calendar months count from zero, so text month 3 becomes index 2.
        Calendar cal = new GregorianCalendar(year, month - 1, day);
        // Follows Calendar constants: 1 is Sunday through 7 is Saturday.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    // Date类型的加法
    public static String dateAdd(Date startDate, int interval, int num, boolean format_flag) {
        String format = "yyyy-MM-dd";
        // Without format_flag the time fields are still carried in the calendar but left out of
        // the output.
        if (format_flag) format += " HH:mm:ss";
        // Date.getYear() counts from 1900; getDate() is the day of the month
        java.util.GregorianCalendar calendar = new java.util.GregorianCalendar(startDate.getYear() + 1900,
                startDate.getMonth(), startDate.getDate(), startDate.getHours(), startDate.getMinutes(),
                startDate.getSeconds());
        // interval is a Calendar field constant such as Calendar.DAY_OF_MONTH, and num may be
        // negative. Overflow carries into higher fields, so adding 40 days moves into a later
        // month.
        calendar.add(interval, num);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Reads fields by splitting the text instead of using a formatter, so a month written as 3 or
     * 03 parses the same.
     */
    public static String dateAdd(String date, int interval, int num, boolean format_flag) {
        String format = "yyyy-MM-dd";
        if (format_flag) format += " HH:mm:ss";
        Integer year = Integer.valueOf(date.split("-")[0]);
        Integer month = Integer.valueOf(date.split("-")[1]);
        // Without format_flag the time of day is midnight, and only the date part of the string is
        // read.
        Integer day = Integer.valueOf(date.split("-")[2].split(" ")[0]);
        Integer hour = 0;
        Integer minute = 0;
        Integer second = 0;
        if (format_flag) {
            // The hour is the text after the first space, up to its first colon.
            hour = Integer.valueOf(date.split(" ")[1].split(":")[0]);
            // With format_flag the input must have exactly two colons. Minutes sit between the
            // colons and seconds follow the second one.
            minute = Integer.valueOf(date.split(":")[1]);
            second = Integer.valueOf(date.split(":")[2]);
        }
        Calendar calendar = null;
        if (format_flag)
            calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
        else
            calendar = new GregorianCalendar(year, month - 1, day);
        // Adding months keeps the day unless the target month is shorter; in that case
        // GregorianCalendar lowers it to that month's last day.
        calendar.add(interval, num);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 格式化日期
     * 
     * @param dateTime
     * @return
     */
    public static String dateFormatTool(String dateTime) {
        SimpleDateFormat formatter = null;
        // Stays as the input text when the distance is over seven days, because none of the
        // branches below matches then.
        String retDate = dateTime;
        String ss = "yyyy-MM-dd HH:mm:ss";
        formatter = new SimpleDateFormat(ss);

        // The current time is formatted and then parsed back, which drops milliseconds. Both sides
        // are then whole seconds, and the difference divides evenly into seconds.
        java.util.Date d = new java.util.Date(System.currentTimeMillis());
        String currentTime = formatter.format(d); // 系统的当前时间
        // 日期比较
        java.util.Date dateTime2 = null;
        java.util.Date currentTime2 = null;
        try {
            // The text must match the full pattern with the time, so a date alone throws
            // ParseException and the result becomes null.
            dateTime2 = formatter.parse(dateTime);
            currentTime2 = formatter.parse(currentTime);

            // abs makes a future time read as "ago" too.
            long subMSecond = Math.abs(currentTime2.getTime() - dateTime2.getTime());

            long subsecond = subMSecond / 1000;
            // Buckets by example: 59 s gives "59秒前", 3600 s gives "1小时前", 90000 s gives "1天前"
            // (90000 / 86400 = 1).
            if (subsecond == 0) {
                retDate = "刚刚";
            } else if (subsecond > 0 && subsecond < 60) {
                retDate = Long.toString(subsecond) + "秒前".toString();
            } else if (subsecond >= 60 && subsecond < 60 * 60) {
                // Integer division truncates: 125 s gives 2分钟前 and 3599 s gives 59分钟前.
                retDate = Long.toString(subsecond / 60) + "分钟前".toString();
            } else if (subsecond >= 60 * 60 && subsecond < 24 * 60 * 60) {
                retDate = Long.toString(subsecond / 60 / 60) + "小时前".toString();
            } else if (subsecond >= 24 * 60 * 60 && subsecond <= 7 * 24 * 60 * 60) {
                // Exactly seven days, 604800 s, still shows as 7天前.
                retDate = Long.toString(subsecond / 24 / 60 / 60) + "天前".toString();
            } else if (subsecond <= 7 * 24 * 60 * 60) {
                retDate = null;
            }

        } catch (Exception e) {
            // Any exception in the try block, including the ParseException above, makes the result
            // null.
            Log.e("TimeTool.dateFormatTool", e.getMessage());
            retDate = null;
        }
        return retDate;
    }

    /**
     * Shifts the current moment back by day days and formats it with seconds; day 1 gives the same
     * clock time one day earlier.
     */
    public static String getStatetime(int day) {
        SimpleDateFormat statetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentcalendar = null;
        String s = null;
        try {
            currentcalendar = Calendar.getInstance();
            // Counts back day days from now. A negative day moves forward.
            currentcalendar.add(Calendar.DAY_OF_MONTH, -day);
            s = statetime.format(currentcalendar.getTime()).toString().trim();
        } catch (Exception e) {
            Log.e("TimeTool.getStatetime", e.getMessage());
        }
        return s;
    }

    /**
     * Computes the same value as getStatetime, from the current time and day.
     */
    public static String getDatetime(String datetime, int day) {
        SimpleDateFormat statetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentcalendar = null;
        String s = null;
        try {
            currentcalendar = Calendar.getInstance();
            currentcalendar.add(Calendar.DAY_OF_MONTH, -day);
            s = statetime.format(currentcalendar.getTime()).toString().trim();
        } catch (Exception e) {
            Log.e("TimeTool.getStatetime", e.getMessage());
        }
        return s;
    }

    /**
     * Prefixes today's date to time unchanged, e.g. "09:30:00" gives "<today> 09:30:00". time is
     * not validated.
     */
    public static String getDate(String time) {
        SimpleDateFormat formatter = null;
        String ss = "yyyy-MM-dd";
        formatter = new SimpleDateFormat(ss);
        java.util.Date d = new java.util.Date(System.currentTimeMillis());
        String currentTime = formatter.format(d); // 系统的当前时间
        currentTime = currentTime + " " + time;
        return currentTime;

    }

    /**
     * true only when c1 is strictly earlier than c2. Equal or later gives false.
     */
    public static boolean dateCompare(String c1, String c2) {
        boolean flag = false;
        // The parser is lenient, so out-of-range fields such as minute 75 roll over into the next
        // hour instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // If parsing fails, the calendar not yet set keeps the moment it was created at, and the
        // comparison uses that moment.
        try {
            cal1.setTime(formatter.parse(c1));
            cal2.setTime(formatter.parse(c2));
        } catch (ParseException e) {
            Log.e("比较日期出错", e.getMessage());
        }
        // Java中直接调用比较方法来对日历大小进行比较:
        int result = cal1.compareTo(cal2);
        // Calendar.compareTo yields -1, 0 or 1, so one case always matches.
        switch (result) {
        case 0:
            Log.e("c1相等c2", "-------");
            break;
        case 1:
            Log.e("c1大于c2", "-------");
            break;
        case -1:
            Log.e("c1小于c2", "-------");
            flag = true;
            break;
        }
        return flag;
    }

    /**
     * Returns the raw compareTo value, where dateCompare reduces it to a boolean.
     */
    public static int compareDate(String c1, String c2) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        try {
            cal1.setTime(formatter.parse(c1));
            cal2.setTime(formatter.parse(c2));
        } catch (ParseException e) {
            Log.e("比较日期出错", e.getMessage());
        }
        // Negative when c1 is earlier, zero when equal, positive when later. Parse failure behaves
        // as in dateCompare.
        return cal1.compareTo(cal2);
    }
}
