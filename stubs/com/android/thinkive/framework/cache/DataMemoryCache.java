// Stand-in for the com.android.thinkive.framework library: the process-wide memory cache of data.
package com.android.thinkive.framework.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataMemoryCache {
    private static final DataMemoryCache INSTANCE = new DataMemoryCache();
    private final Map<String, Object> mData = new ConcurrentHashMap<String, Object>();

    public static DataMemoryCache getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return mData.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            mData.remove(key);
        } else {
            mData.put(key, value);
        }
    }
}
