/*
 * Parses, shifts, compares and formats local date strings in the yyyy-MM-dd and yyyy-MM-dd
 * HH:mm:ss layouts using Calendar and SimpleDateFormat. Each call builds its own formatter and
 * calendar, so no state is shared between calls. Malformed input either throws from
 * Integer.valueOf or is caught and written to the Android log, depending on the method.
 */
package com.jalvirex.mobile.account.certificate.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeTool {

	/**
	 * desc overview:获取指定日期星期几
	 */
	public static int getDayOfWeek(String day) {  
		//将String拆分成年月日
		Integer year = Integer.valueOf(day.split("-")[0]);
		Integer month = Integer.valueOf(day.split("-")[1]);
		Integer day1 = Integer.valueOf(day.split("-")[2].split(" ")[0]);
		// Calendar months start at 0, hence month − 1. Text after a space in the day part is
		// ignored, and the result runs from 1 for Sunday to 7 for Saturday.
		Calendar cal = new GregorianCalendar(year, month-1, day1);
		
		return cal.get(Calendar.DAY_OF_WEEK);
	}  
	
	/**
	 * desc overview:对指定日期加减后获取日期串
	 * @param date date对象的日期
	 * @param param Calendar.YEAR 对应参数月份操作的年份
	 *            Calendar.MONTH 对应参数月份操作的月份
	 *            Calendar.DATE 对应参数月份操作的日期
	 *            Calendar.MINUTE 对应参数月份操作的分钟数
	 *            Calendar.SECOND 对应参数月份操作的秒数
	 * @param addorsub 进行加或者减 取值 +1 +2 +3 或者 -1 -2 -3
	 * @return 日期字符串
	 */
	public static String dateAdd(Date date, int param ,int addorsub ,boolean isHaveTime){
		String pattern = "yyyy-MM-dd";
		if(isHaveTime){
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		
		// The date is rebuilt from its local fields, dropping milliseconds; getYear counts from
		// 1900. Calendar.add then normalises any overflow, so adding 1 to DATE on a month's last
		// day lands in the next month.
		Calendar cal = new GregorianCalendar(date.getYear() + 1900,date.getMonth(),date.getDate(),date.getHours(),date.getMinutes(),date.getSeconds());
		// 日期加减
		cal.add(param, addorsub);
		// 输出要操作的日期
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(cal.getTime()); // 输出日期结果
	}
	
	
	/**
	 * desc overview:对指定格式的日期字符串加减后获取日期字符串
	 * @param date 指定格式字符串日期
	 * @param param Calendar.YEAR 对应参数月份操作的年份
	 *            Calendar.MONTH 对应参数月份操作的月份
	 *            Calendar.DATE 对应参数月份操作的日期
	 *            Calendar.MINUTE 对应参数月份操作的分钟数
	 *            Calendar.SECOND 对应参数月份操作的秒数
	 * @param addorsub 进行加或者减 取值 +1 +2 +3 或者 -1 -2 -3
	 * @return 日期字符串
	 */
	public static String dateAdd(String date, int param ,int addorsub ,boolean isHaveTime){
		String pattern = "yyyy-MM-dd"; //返回格式
		if(isHaveTime){
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		
		Integer year = Integer.valueOf(date.split("-")[0]);
		Integer month = Integer.valueOf(date.split("-")[1]);
		Integer day1 = Integer.valueOf(date.split("-")[2].split(" ")[0]);
		
		Integer hours = 0;
		Integer minutes = 0;
		Integer seconds = 0;
		if(isHaveTime){			
			// With time, the text must be exactly yyyy-MM-dd HH:mm:ss, because minutes and seconds
			// are the second and third ':' parts and any trailing text makes valueOf throw.
			// Without time, the calendar starts at midnight.
			hours = Integer.valueOf(date.split(" ")[1].split(":")[0]);
			minutes = Integer.valueOf(date.split(":")[1]);
			seconds = Integer.valueOf(date.split(":")[2]);
		}
		
		Calendar cal;
		if(isHaveTime){
			cal = new GregorianCalendar(year,month-1,day1,hours,minutes,seconds);
		}else{
			cal = new GregorianCalendar(year,month-1,day1);
		}
		
		// 日期加减
		cal.add(param, addorsub);
		// 输出要操作的日期
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(cal.getTime()); // 输出日期结果
	}
	
	
	/**
	* Simple to Introduction:个性化日期格式处理
	*/
	public static String dateFormatTool(String dateString ){
		// 日期格式
		String dateFormat="yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat (dateFormat); 
		String nowDate=formatter.format(new Date(System.currentTimeMillis()));
		
		String showStr = dateString; 
		try{ 
			Date nDate=formatter.parse(dateString);
			Date weekDate=formatter.parse(nowDate);
			// The current time is formatted and parsed again, so both sides have whole seconds.
			// The absolute value gives future times the same wording as past ones.
			long diff = java.lang.Math.abs(weekDate.getTime() - nDate.getTime()) / 1000;//相差的秒数 
			
			// Each band uses integer division: 150 s gives 2分钟前, 7200 s gives 2小时前, and exactly
			// 604800 s gives 7天前. A gap over 7 days matches no branch, so the input is returned
			// unchanged.
			if(diff==0){
				showStr= "刚刚";
			}else if(diff>0&&diff<60){
				showStr= (new StringBuilder().append(Long.toString(diff)).append("秒前")).toString();
			}else if(diff>=60 && diff<60*60){
				diff=diff/60;
				showStr= (new StringBuilder().append(Long.toString(diff)).append("分钟前")).toString();
			}else if(diff>=60*60 && diff<60*60*24){
				diff=diff/(60*60);
				showStr= (new StringBuilder().append(Long.toString(diff)).append("小时前")).toString();
			}else if(diff>=60*60*24 && diff<= (60*60*24*7) ){
				diff=diff/(60*60*24);
				showStr= (new StringBuilder().append(Long.toString(diff)).append("天前")).toString();
			}else if(diff<=(60*60*24*7)){
				return null;
			}
		} 
		catch(Exception e){ 
			Log.e("TimeTool.dateFormatTool",e.getMessage());
			showStr = null;
		}
		return showStr;
	}
	
	/**
	 * desc overview:获取当前时间往前推指定天数后的时间字符串
	 */
	public static String getStatetime(int after ){
		// 日期格式
		String dateFormat="yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat (dateFormat); 
		String nowDate=null;
		try{ 		
			// Starts from the current time; a negative after moves the result forward. If anything
			// throws, the message is logged and null is returned.
			Calendar calendar=Calendar.getInstance();
			
			calendar.add(Calendar.DATE, -after);//把日期往前移动after天
			nowDate=formatter.format(calendar.getTime()).toString().trim();		
		} 
		catch(Exception e){ 
			Log.e("TimeTool.getStatetime",e.getMessage());
		}
		return nowDate;
	}
	
	/**
	 * desc overview:获取当前时间往前推指定天数后的时间字符串（dateStr未使用）
	 */
	public static String getDatetime(String dateStr,int after ){
		// 日期格式
		String dateFormat="yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat (dateFormat); 
		String nowDate=null;
		try{ 		
			// Computes the same result as getStatetime and even logs under its tag.
			Calendar calendar=Calendar.getInstance();
			
			calendar.add(Calendar.DATE, -after);//把日期往前移动after天
			nowDate=formatter.format(calendar.getTime()).toString().trim();		
		} 
		catch(Exception e){ 
			Log.e("TimeTool.getStatetime",e.getMessage());
		}
		return nowDate;
	}
	
	
	public static String getDate(String time){
		// 日期格式
		String dateFormat="yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat (dateFormat); 
		Date date = new Date(System.currentTimeMillis());
		String nowDate =formatter.format(date);
		
		// time is appended after today's date and a space, unchecked.
		return  nowDate+" "+time;
	}
	
	
	/**
	* Simple to Introduction: 日期的比较（包含日期和时间），time1早于time2时返回true
	*/
	public static boolean dateCompare(String time1,String time2){
		boolean flag=false;
		
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// A failed parse is only logged. Calendars not yet set keep the moment getInstance gave
		// them, and if time1 fails, time2 is never parsed.
		try {
			
			c1.setTime(format.parse(time1));
			c2.setTime(format.parse(time2));
		} catch (java.text.ParseException e) {
			Log.e("比较日期出错",e.getMessage());
		}   
		int result = c1.compareTo(c2);  
		// Equal times return false, as does a later time1.
		if(result==0){
			flag = false;
			Log.e("c1相等c2","-------");
		}else if(result<0){ //小于
			Log.e("c1小于c2","-------");
			flag =true;
		}else{ //大于
			Log.e("c1大于c2","-------");
			flag =false;
		}
		return flag;
	}
	
	/**
	* Simple to Introduction: 日期的比较（包含日期和时间）
	*/
	public static int compareDate(String time1,String time2){
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			
			c1.setTime(format.parse(time1));
			c2.setTime(format.parse(time2));
		} catch (java.text.ParseException e) {
			Log.e("比较日期出错",e.getMessage());
		}   
		// Negative, zero or positive as time1 is before, equal to or after time2. Parse failures
		// behave as in dateCompare.
		return c1.compareTo(c2);  
	}
}
