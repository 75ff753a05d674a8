/*
 * Stores JSON objects as UTF-8 text files named by key under one directory, with one shared
 * instance per path string. get() creates the directory on first use and registers the instance in
 * a static map. put() overwrites the key's file and getAsJSONObject() reads it back whole. Both
 * are synchronized on the instance, so callers sharing the instance from get() never interleave a
 * write and a read of the same directory.
 */
package cn.com.norbenor.gentouwang.master.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last reply of a request on disk (one file a key) so a screen can show it before
 * the fresh reply comes.
 */
public class DiskCache {

    /**
     * Keyed by the exact path string, so two spellings of one directory give two instances with
     * separate locks.
     */
    private static final Map<String, DiskCache> caches = new HashMap<String, DiskCache>();
    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized DiskCache get(String path) {
        DiskCache cache = caches.get(path);
        if (cache == null) {
            cache = new DiskCache(new File(path));
            caches.put(path, cache);
        }
        return cache;
    }

    public synchronized void put(String key, JSONObject value) {
        FileOutputStream out = null;
        try {
            // Opening without append truncates the file, so it only ever holds the latest value;
            // write errors are printed, not thrown.
            out = new FileOutputStream(new File(dir, key));
            out.write(value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * @return the object saved under key, or null when there is none or it can't be read
     */
    public synchronized JSONObject getAsJSONObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and it stops at end of stream so only the n bytes actually
            // read are parsed.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new JSONObject(new String(data, 0, n, "UTF-8"));
        } catch (IOException | JSONException e) {
            // Unreadable and malformed content both come back as null, just like a missing file.
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
        }
    }
}
