// Stand-in for the com.android.thinkive.framework library: the process-wide memory cache of bitmaps (putting null evicts).
package com.android.thinkive.framework.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
    private static final BitmapCache INSTANCE = new BitmapCache();
    private final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return url == null ? null : mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url == null) {
            return;
        }
        if (bitmap == null) {
            mCache.remove(url);
        } else {
            mCache.put(url, bitmap);
        }
    }
}
