/*
 * Holds three in-memory caches keyed by string: order-book lists, time-sharing data and deal
 * details. Each is an LruCache capped at 20 entries, and every read and write goes through a
 * class-synchronized method. A separate helper fetches a stored value by key through app message
 * 50041 and returns an empty string on any error reply or JSON failure.
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.util.Log;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内存缓存数据
 */
public class MemoryCacheUtils {

	/**
	 * Capacity is 20 per cache. When a 21st distinct key is added, the least recently read or
	 * written key is evicted.
	 */
	private static LruCache<String, ArrayList<StockDetailPanKouBean>> pankouCache = new LruCache<>(20);

	private static LruCache<String, TimeSharingBean> fenshiCache = new LruCache<>(20);

	private static LruCache<String, DealDetailsBean> wudangCache = new LruCache<>(20);

	private MemoryCacheUtils() {
	}

	/**
	 * Removing an existing key before putting it back always places the new value at the most
	 * recent end of the order.
	 */
	public static synchronized void savePankouCach(String key,
			ArrayList<StockDetailPanKouBean> stockData) {

		if (pankouCache.containsKey(key)) {
			pankouCache.remove(key);
		}
		pankouCache.put(key, stockData);
	}

	public static synchronized ArrayList<StockDetailPanKouBean> getPankouCach(
			String key) {
		// In an access-ordered map, get also reorders entries, which is why reads hold the class
		// lock too.
		return pankouCache.get(key);

	}

	public static synchronized void saveFenshiCach(String key,
			TimeSharingBean timeSharingBean) {

		if (fenshiCache.containsKey(key)) {
			fenshiCache.remove(key);
		}
		fenshiCache.put(key, timeSharingBean);
	}

	public static synchronized TimeSharingBean getFenshiCach(String key) {
		return fenshiCache.get(key);
	}

	public static synchronized void saveWudangCach(String key,
			DealDetailsBean dealDetailsBean) {

		if (wudangCache.containsKey(key)) {
			wudangCache.remove(key);
		}
		wudangCache.put(key, dealDetailsBean);
	}

	public static synchronized DealDetailsBean getWudangCach(String key) {
		return wudangCache.get(key);
	}

	/**
	 * 发送50041消息，根据key值获取保存到内存的值
	 * 
	 * @param context
	 * @param key
	 */
	public static String getDataToMemoryByMsg(Context context, String key) {
		String data = "";
		JSONObject object = new JSONObject();
		try {
			object.put("key", key);
			AppMessage message = new AppMessage(50041, object);
			String response = MessageManager.getInstance(context).sendMessage(
					message);
			JSONObject json = new JSONObject(response);
			// optString gives an empty string when error_no is missing, so a reply without it is
			// logged as an error. An empty or absent results array throws a JSONException, which
			// is caught, and the method returns "".
			if (json.optString("error_no").equals("0")) {
				JSONArray jsonArray = json.getJSONArray("results");
				JSONObject value = jsonArray.getJSONObject(0);
				data = value.getString("value");
			} else {
				Log.e("e",
						"ActivateFragment.sendMsgToSavePhoneNum方法调用50041功能号出错！错误信息："
								+ json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	static class LruCache<K, V> extends LinkedHashMap<K, V> {
		/**
		 * 缓存可用容量
		 */
		private int capacity;

		/**
		 * @param capacity
		 *            缓存可用容量
		 */
		public LruCache(int capacity) {
			// The third argument, true, selects access order, so iteration runs from the least to
			// the most recently used entry. 16 and 0.75 only size the hash table.
			super(16, 0.75f, true);
			this.capacity = capacity;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			// put calls this after inserting; returning true drops the eldest entry. For example,
			// the 21st entry makes the size 21 > 20 and evicts one, so the size settles back at
			// capacity.
			return super.size() > capacity;
		}
	}
}
