/*
 * Static helpers for this package. Server and share URLs are built from address entries in
 * ConfigManager, some filled with the current user's jsessionid through String.format. JSONObject
 * readers tolerate null and fall back to an empty string, 0 or null. Number parsing returns 0 on
 * empty or malformed text, and there are rounding, tokenizing and time-of-day helpers. Date-time
 * helpers parse, format and describe the age of yyyy-MM-dd HH:mm:ss strings. isEmpty is the common
 * emptiness test: it treats null, blank and the word "null" in any case as empty.
 */
package cn.com.norbenor.gentouwang.master.utils;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.config.ConfigManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {

	/**
	 * 获取带jsessionid的地址
	 * 
	 * @return 地址
	 */
	public static String getUrl() {
		// The MASTER_URL value is used as a String.format pattern, and the jsessionid fills its
		// first format specifier.
		return String.format(ConfigManager.getInstance().getAddressConfigBean("MASTER_URL").getPriorityValue(), UserInfo.getUserInstance().getJsessionid());
	}

	/**
	 * 股票详情头接口
	 * 
	 * @param stock_code 股票代码
	 * @return 图片地址
	 */
	public static String getStockDetailsUrl(String stock_code) {
		// The code plus ".png" fills the pattern, e.g. code 600000 becomes "600000.png".
		String url = String.format(ConfigManager.getInstance().getAddressConfigBean("STOCK_DETAILS_PIC_URL").getPriorityValue(), stock_code + ".png");
		Log.i("StockDetailsUrl====", url);
		return url;
	}

	/**
	 * 分享url接口
	 * 
	 * @param url
	 * @return 分享地址
	 */
	public static String getShareUrl(String url) {
		String url2 = ConfigManager.getInstance().getAddressConfigBean("MASTER_SHARE_URL").getPriorityValue();
		// The argument is appended as is, with no separator or encoding added.
		url2 += url;
		return url2;
	}

	/**
	 * 分享logo
	 * 
	 * @return logo地址
	 */
	public static String getShareLogoUrl() {
		return ConfigManager.getInstance().getAddressConfigBean("SHARE_LOGO_URL").getPriorityValue();
	}

	/**
	 * 礼物图片下载
	 * 
	 * @return 域名
	 */
	public static String getDomain() {
		return ConfigManager.getInstance().getAddressConfigBean("DOMAIN").getPriorityValue();
	}

	/**
	 * 人气榜地址
	 * 
	 * @return 地址
	 */
	public static String getStatsUrl() {
		return String.format(ConfigManager.getInstance().getAddressConfigBean("STATS_URL").getPriorityValue(), UserInfo.getUserInstance().getJsessionid());
	}

	/**
	 * 获取带jsessionid的地址
	 * 
	 * @param jsessionid 为空时使用当前用户的jsessionid
	 * @return 地址
	 */
	public static String getUrl(String jsessionid) {
		String url = "";
		// Null, blank or "null" falls back to the current user's jsessionid.
		if (StringHelper.isEmpty(jsessionid)) {
			jsessionid = UserInfo.getUserInstance().getJsessionid();
		}
		url = String.format(ConfigManager.getInstance().getAddressConfigBean("MASTER_URL").getPriorityValue(), jsessionid);
		Log.i("url****", url);
		return url;
	}

	/**
	 * 获取名字
	 * 
	 * @param jsonObject
	 * @return 名字
	 */
	public static String getName(JSONObject jsonObject) {
		if (null != jsonObject) {
			// Tries user_name, then real_name, then nick_name, taking the first that isEmpty
			// accepts. If all are empty, it returns whatever nick_name held, which may be "" or
			// "null".
			String name = jsonObject.optString("user_name");
			if (StringHelper.isEmpty(name)) {
				name = jsonObject.optString("real_name");
				if (StringHelper.isEmpty(name)) {
					name = jsonObject.optString("nick_name");
				}
			}
			return name;
		} else {
			return "";
		}
	}

	/**
	 * jsonobject解析
	 * 
	 * @param jsonObject
	 * @param key
	 * @return 字符串值
	 */
	public static String parseJson(JSONObject jsonObject, String key) {
		String str = "";
		if (jsonObject != null)
			str = jsonObject.optString(key, "");
		return str;
	}

	/**
	 * 返回JSONObject
	 * 
	 * @param jsonObject
	 * @param key
	 * @return JSONObject值
	 */
	public static JSONObject parseJsonToJSONObject(JSONObject jsonObject, String key) {
		if (jsonObject != null)
			return jsonObject.optJSONObject(key);
		return null;
	}

	/**
	 * JSONArray
	 * 
	 * @param jsonObject
	 * @param key
	 * @return JSONArray值
	 */
	public static JSONArray parseJson2Array(JSONObject jsonObject, String key) {
		try {
			// The value is read as text and parsed again, so both an array and a string holding
			// array JSON work. A missing key gives "", which fails to parse and returns null.
			return new JSONArray(parseJson(jsonObject, key));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * double类型解析
	 * 
	 * @param jsonObject
	 * @param key
	 * @return double值
	 */
	public static double parseJsonToDouble(JSONObject jsonObject, String key) {
		double dou = 0.0;
		if (jsonObject != null)
			dou = jsonObject.optDouble(key, 0.0);
		return dou;
	}

	/**
	 * int解析
	 * 
	 * @param jsonObject
	 * @param key
	 * @return int值
	 */
	public static int parseJsonToInt(JSONObject jsonObject, String key) {
		int inter = 0;
		if (jsonObject != null) {
			inter = jsonObject.optInt(key, 0);
		}
		return inter;
	}

	/**
	 * @param input
	 *            输入double值
	 * @return 输出两位小数的值
	 */
	public static String formatDouble2(Double input) {
		// ##0.00 always shows two decimals and at least one integer digit, e.g. 3.14159 gives
		// "3.14" and 0.5 gives "0.50". DecimalFormat rounds HALF_EVEN by default.
		DecimalFormat df = new DecimalFormat("##0.00");
		return df.format(input);
	}

	public static final double parseDouble(String data) {
		double d = 0.0;
		// Malformed text is logged and yields 0.0, so a real zero cannot be told apart from a
		// failure.
		if (!isEmpty(data)) {
			try {
				d = Double.parseDouble(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public static final int parseInt(String data) {
		int i = 0;
		// Same contract as parseDouble. A value beyond int range, e.g. "3000000000", also yields
		// 0.
		if (!isEmpty(data)) {
			try {
				i = Integer.parseInt(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	public static final long parseLong(String data) {
		long i = 0;
		if (!isEmpty(data)) {
			try {
				i = Long.parseLong(data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	// 将double 指定保留两位
	public static final double TwoXiaoShuDouble(double value) {
		double ret = 0;
		try {
			// new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499… and
			// rounds to 2.67. NaN or infinity throws in the constructor, and the catch returns 0.
			BigDecimal bd = new BigDecimal(value);
			bd = bd.setScale(2, RoundingMode.HALF_UP);

			ret = bd.doubleValue();
		} catch (Throwable e) {
		}

		return ret;
	}

	public static final double ThreeXiaoShuDouble(double value) {
		double ret = 0;
		try {
			BigDecimal bd = new BigDecimal(value);
			// Same as TwoXiaoShuDouble with three places, e.g. 1.23456 gives 1.235.
			bd = bd.setScale(3, RoundingMode.HALF_UP);

			ret = bd.doubleValue();
		} catch (Throwable e) {
		}

		return ret;
	}

	public static final boolean isNotEmpty(final String str) {
		return !isEmpty(str);
	}

	public static final boolean isEmpty(final String str) {
		// Lower-casing before trimming makes " NULL " count as empty too.
		if (str == null || str.trim().equals("") || str.toLowerCase().trim().equals("null")) {
			return true;
		}
		return false;
	}

	public static String[] split(String key, String token) {
		return split(key, token, false);
	}

	/**
	 * 这个方法是String.split()的替代方法,看起来没什么用处，但如果要把一个比较大的String拆开,就值耐多了.
	 *
	 * @param list
	 *            需要拆开的字符串
	 * @param seperators
	 *            规定的分隔字符
	 * @param include
	 *            ,是否包含token,即是否需要被拆开后的东西
	 * @return 返回拆开后得到的String数组.
	 */
	public static String[] split(String list, String seperators, boolean include) {
		// Each character of seperators is a delimiter, and empty tokens are skipped. For example,
		// "a,,b" split on "," gives [a, b]; with include true the delimiters also come back,
		// giving [a, ",", ",", b].
		StringTokenizer st = new StringTokenizer(list, seperators, include);
		// countTokens is read before iteration, so the array length matches the loop exactly.
		String[] result = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++) {
			result[i] = st.nextToken();
		}
		return result;
	}

	public static String compareTime(String time) {
		int minute = 0, hour = 0, day = 0, second = 0;
		String timeStamp = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 计算差距获取天数小时数分钟数
			// Formatting now and parsing it back drops milliseconds, so both times have
			// whole-second precision.
			Date d = df.parse(df.format(new Date()));
			Date d2 = df.parse(time);
			long diff = d.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
			// Each unit is the remainder after the larger ones, and the largest nonzero unit wins.
			// For example, 90,061,000 ms gives day 1, hour 1, minute 1, second 1 and shows "1天前".
			day = (int) (diff / (1000 * 60 * 60 * 24));
			hour = (int) (diff / (1000 * 60 * 60) - 24 * day);
			minute = (int) (diff / (1000 * 60) - 24 * day * 60 - 60 * hour);
			second = (int) (diff / (1000) - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * minute);
			if (day >= 1) {
				timeStamp = day + "天前";
			} else if (hour >= 1) {
				timeStamp = hour + "小时前";
			} else if (minute >= 1) {
				timeStamp = minute + "分钟前";
			} else {
				timeStamp = "刚刚";
			}
		} catch (ParseException e) {
		}
		// A parse failure leaves timeStamp null. A future time gives negative parts and falls
		// through to "刚刚".
		return timeStamp;
	}

	public static long parseTime(String time) {
		// -1 marks empty or unparseable input.
		long t = -1;
		if (!isEmpty(time)) {
			Date date = null;
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = df2.parse(time);
			} catch (ParseException e) {
				return t;
			}
			t = date.getTime();
		}
		return t;
	}

	public static String parseTime(String time, int style) {
		if (isEmpty(time))
			return "";
		SimpleDateFormat t = null;
		// Only styles 1 and 2 have a pattern. Parsing and formatting with the same pattern returns
		// the text zero-padded, e.g. hour "9" comes back as "09".
		if (style == 1) {
			t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else if (style == 2) {
			t = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		}
		Date d = null;
		try {
			d = t.parse(time);
		} catch (ParseException e) {
			return "";
		}
		return t.format(d);
	}

	public static String getCurrentTime(int style) {
		SimpleDateFormat t = null;
		Date d = new Date();
		if (style == 1) {
			t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else if (style == 2) {
			t = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		}
		return t.format(d);
	}

	/**
	 * 格式化资源字符串
	 * 
	 * @param s1
	 * @return 格式化后的字符串
	 */
	public static String InfoFormat(String s1, int infoID) {
		// The resource string is used as a format pattern with s1 as its only argument.
		return String.format(CoreApplication.getInstance().getResources().getString(infoID), s1);
	}

	/**
	 * 格式化资源字符串
	 * 
	 * @param s1
	 * @return 格式化后的字符串
	 */
	public static String InfoFormat(int s1, int infoID) {
		return String.format(CoreApplication.getInstance().getResources().getString(infoID), s1);
	}

	public static boolean image(String name) {
		String exp = name;
		// The whole string is compared exactly with lowercase extensions, so "PNG" or ".png"
		// returns false.
		if (exp.equals("jpg") || exp.equals("png") || exp.equals("jpeg")) {
			return true;
		}
		return false;
	}

	public static String getPrettyNumber(String number) {
		// Removes trailing zeros without exponent notation, e.g. "12.500" gives "12.5" and
		// "100.00" gives "100". Unparseable text throws NumberFormatException.
		return BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
	}

	public static final boolean timeQuJian() {
		Calendar c = Calendar.getInstance();
		
		int houreTemp = c.get(Calendar.HOUR_OF_DAY);
		int minuteOfDay = houreTemp * 60 + c.get(Calendar.MINUTE);
		Log.w("stock-time", "/" + minuteOfDay);
		// The bounds are inclusive minutes of the day, 570 to 690, that is 9:30 through 11:30
		// local time.
		if (minuteOfDay >= 9 * 60 + 30 && minuteOfDay <= 11 * 60 + 30) {
			return true;
		}
		return false;
	}
	public static final boolean AfternoontimeQuJian() {
		Calendar c = Calendar.getInstance();

		int houreTemp = c.get(Calendar.HOUR_OF_DAY);
		int minuteOfDay = houreTemp * 60 + c.get(Calendar.MINUTE);
		Log.w("stock-time", "/" + minuteOfDay);
		// The bounds are 780 to 900, that is 13:00 through 15:00 inclusive, so 15:00 itself still
		// counts.
		if (minuteOfDay >= 13 * 60 && minuteOfDay <= 15 * 60 ) {
			return true;
		}
		return false;
	}
	
	

	public static Date getTime() {
		Calendar c = Calendar.getInstance();
		// Gives today at 9:30:00 local time; milliseconds keep their current value, since only
		// hour, minute and second are reset.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}
	
	/**
	 * @param json
	 *            格式错误的json
	 * @param field
	 *            字段
	 * @return 解析后的json
	 */
	public static JSONObject getJson(JSONObject json, String field) {
		try {
			// The field's text is parsed as its own object. On failure the original json is
			// returned unchanged, so the caller gets the outer object back.
			json = new JSONObject(json.optString(field));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public static String getQuestionTime(String time, int style) {
		if (isEmpty(time))
			return "";
		SimpleDateFormat t = null;
		if (style == 1) {
			t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else if (style == 2) {
			t = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		}
		Date d = null;
		try {
			d = t.parse(time);
		} catch (ParseException e) {
			return "";
		}
		
		
		// Calendar.MONTH is zero-based, so 1 is added. Month, day and hour are not padded but
		// minutes are, e.g. hour 9 and minute 5 give "9:05".
		Calendar c=Calendar.getInstance();
		c.setTime(d);
		String minite=c.get(Calendar.MINUTE)+"";
		if(minite.length()==1){
			minite="0"+minite;
		}
		String month=c.get(Calendar.MONTH)+1+"月";
		String day=c.get(Calendar.DAY_OF_MONTH)+"日 ";
		String hour=c.get(Calendar.HOUR_OF_DAY)+":"+minite;
		return month+day+hour;
	}
}
