// Stand-in for the com.android.thinkive.framework library: bitmaps kept as files under the cache directory, oldest removed past the size limit.
package com.android.thinkive.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.thinkive.framework.util.EncryptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskBitmapCache {
    private final File mDir;
    private final int mMaxBytes;
    private final Bitmap.CompressFormat mFormat;
    private final int mQuality;

    public DiskBitmapCache(Context context, String cacheName, int maxBytes, Bitmap.CompressFormat format, int quality) {
        mDir = new File(context.getCacheDir(), cacheName);
        mMaxBytes = maxBytes;
        mFormat = format;
        mQuality = quality;
    }

    private File fileOf(String key) {
        return new File(mDir, EncryptUtil.encryptToMD5(key));
    }

    public synchronized Bitmap getBitmap(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public synchronized void putBitmap(String key, Bitmap bitmap) {
        File file = fileOf(key);
        if (bitmap == null) {
            file.delete();
            return;
        }
        mDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(mFormat, mQuality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
        trim();
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > mMaxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
