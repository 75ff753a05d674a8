/*
 * Holds three separate in-memory LRU caches keyed by URL string: two for InfoBean lists and one
 * for ProfileBean lists, each capped at 20 entries. Every save and get is static synchronized, so
 * all three caches share one class lock. Even a get needs that lock, because an access-ordered
 * LinkedHashMap reorders its entries on reads. Lists are stored and returned by reference, so
 * changing a returned list changes what is cached.
 */
package com.jalvirex.aqf.info.utils;

import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.beans.ProfileBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCacheUtils {
	private static LruCache<String, ArrayList<InfoBean>> indexListCache = new LruCache<String, ArrayList<InfoBean>>(20);
	private static LruCache<String, ArrayList<InfoBean>> newListCache = new LruCache<String, ArrayList<InfoBean>>(20);
	private static LruCache<String, ArrayList<ProfileBean>> profileCache = new LruCache<String, ArrayList<ProfileBean>>(20);

	/**
	 * No instances; all state lives in the static caches.
	 */
	private MemoryCacheUtils() {

	}

	/**
	 * Removing and then putting re-inserts the entry at the tail as the most recently used, and
	 * that put may evict the least recently used URL.
	 */
	public synchronized static void saveIndexListCach(String url,ArrayList<InfoBean> content) {
			if (indexListCache.containsKey(url)) {
				indexListCache.remove(url);
			}
			indexListCache.put(url, content);
	}

	/**
	 * Returns null for a URL that was never saved or has already been evicted.
	 */
	public static synchronized ArrayList<InfoBean> getIndexListCach(String url) {
		return indexListCache.get(url);
	}

	public synchronized static void saveNewListCach(String url, ArrayList<InfoBean> content) {
			if (newListCache.containsKey(url)) {
				newListCache.remove(url);
			}
			newListCache.put(url, content);
	}

	public static synchronized ArrayList<InfoBean> getNewListCach(String url) {
		return newListCache.get(url);
	}

	public synchronized static void saveProfileCach(String url, ArrayList<ProfileBean> content) {
			if (profileCache.containsKey(url)) {
				profileCache.remove(url);
			}
			profileCache.put(url, content);
	}

	public static synchronized ArrayList<ProfileBean> getProfileCach(String url) {
		return profileCache.get(url);
	}

	static class LruCache<K, V> extends LinkedHashMap<K, V> {

		private int capacity;

		public LruCache(int capacity) {
			// access order, so the least recently used entry is evicted first
			super(16, 0.75f, true);
			this.capacity = capacity;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return super.size() > capacity;
		}
	}

}
