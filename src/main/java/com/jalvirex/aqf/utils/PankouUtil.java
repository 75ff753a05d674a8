package com.jalvirex.aqf.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 行情工具类
 */
public class PankouUtil
{

	/**
	 * 根据当前价与昨收价获得涨跌颜色
	 * 
	 * @param currentPrice
	 * @param preClosePrice
	 * @return 颜色值
	 */
	public static int getPriceColor(double currentPrice, double preClosePrice)
	{
		int color;
		// Colors come from config strings; a malformed value makes parseColor throw
		// IllegalArgumentException.
		int upColor = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
		int downColor = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
		int zeroColor = Color.parseColor("#666666");

		if (currentPrice > preClosePrice)
		{
			color = upColor;
		} else if (currentPrice < preClosePrice)
		{
			color = downColor;
		} else
		{
			color = zeroColor;
		}

		return color;
	}

	/**
	 * 根据成交量获得相关显示，成交量为0时返回传入的volumeText
	 * 
	 * @param volume
	 * @param volumeText
	 * @return String
	 */
	public static String getVolume(
			double volume,
			String volumeText)
	{
		if (volume < 0.0)
		{
			// Negative volume shows "--"; zero returns volumeText unchanged.
			volumeText = "--";
		} else if (volume == 0.0)
		{
		} else if (volume > 10000)
		{
			// Only volumes strictly above 10000 get Chinese units; exactly 10000 prints as
			// "10000".
			volumeText = NumberUtils
					.formatToChinese(String.valueOf(volume), 2, true);
		} else
		{
			volumeText = NumberUtils.format(String.valueOf(volume), 0, true);
		}
		return volumeText;
	}

	/**
	 * 获取显示的价格
	 * 
	 * @param price
	 * @param stockType
	 * @return String
	 */
	public static String getPrice(double price, int stockType)
	{
		String value = "";
		if (price < 0.0)
		{
			// Negative price shows "--", zero shows "0", anything else uses the per-type digit
			// count.
			value = "--";
		} else if (price == 0.0)
		{
			value = "0";
		} else
		{
			value = NumberUtils.format(String.valueOf(price), stockType);
		}
		return value;
	}

	/**
	 * 获取时间
	 * 
	 * @param time
	 */
	public static String getTime(String time)
	{
		// time is a count of minutes, e.g. "570" -> "09:30"; zero or below shows "--", non-numeric
		// text throws.
		return Integer.parseInt(time) <= 0 ? "--" : DateUtils
				.getTimeByMinute(Integer.valueOf(time));

	}

	/**
	 * 根据涨跌和量，获得对应的bitmap
	 * 
	 * @param volume
	 * @param price
	 * @param bm
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByPriceAndVolue(
			double volume,
			double price,
			Bitmap bm)
	{
		Bitmap bitmap = null;
		// null only when both values are negative; one negative value still returns bm.
		if (volume < 0.0 && price < 0.0)
		{
			bitmap = null;
		} else
		{
			bitmap = bm;
		}
		return bitmap;
	}
}
