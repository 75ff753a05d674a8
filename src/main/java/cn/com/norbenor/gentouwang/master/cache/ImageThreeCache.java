/*
 * Two-tier bitmap cache for Volley's ImageLoader: lookups try an in-memory cache and then a disk
 * cache, while stores write to both. A single lazily created instance holds both tiers, which may
 * be injected through the setters or are fetched on first use from the shared memory cache and the
 * HTTP service's disk cache.
 */
package cn.com.norbenor.gentouwang.master.cache;

import android.graphics.Bitmap;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;

import com.android.thinkive.framework.cache.BitmapCache;
import com.android.thinkive.framework.cache.DiskBitmapCache;
import com.android.volley.toolbox.ImageLoader;

public class ImageThreeCache implements ImageLoader.ImageCache {
	private static ImageThreeCache instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImageThreeCache getInstance() {
		if (instance == null) {
			instance = new ImageThreeCache();
		}
		return instance;
	}

	private BitmapCache bitmapCache;
	private DiskBitmapCache diskBitmapCache;

	public DiskBitmapCache getmDiskBitmapCache() {
		return diskBitmapCache;
	}

	public void setmDiskBitmapCache(DiskBitmapCache mDiskBitmapCache) {
		this.diskBitmapCache = mDiskBitmapCache;
	}

	public BitmapCache getmBitmapCache() {
		return bitmapCache;
	}

	public void setmBitmapCache(BitmapCache mBitmapCache) {
		this.bitmapCache = mBitmapCache;
	}

	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		// Tiers still null are fetched again on each call until they are obtained.
		if (bitmapCache == null) {
			bitmapCache = BitmapCache.getInstance();
		}
		if (diskBitmapCache == null) {
			diskBitmapCache = NorbenorHttpService.getDiskBitmapCacheInstance();
		}
		// Memory cache first, disk cache as fallback
		if (bitmapCache != null) {
			bitmap = bitmapCache.getBitmap(key);
			// A disk hit is not copied into memory, so later lookups for that key read from disk
			// again.
			if (bitmap == null && diskBitmapCache != null) {
				bitmap = diskBitmapCache.getBitmap(key);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		if (bitmapCache == null) {
			bitmapCache = BitmapCache.getInstance();
		}
		if (diskBitmapCache == null) {
			diskBitmapCache = NorbenorHttpService.getDiskBitmapCacheInstance();
		}
		if (bitmapCache != null) {
			bitmapCache.putBitmap(key, bitmap);
		}
		// Disk writes happen even when no memory tier exists.
		if (diskBitmapCache != null) {
			diskBitmapCache.putBitmap(key, bitmap);
		}
	}

}
