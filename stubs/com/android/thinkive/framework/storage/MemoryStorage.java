// Stand-in for the com.android.thinkive.framework library: key/value data kept in memory, shared by every instance in the process.
package com.android.thinkive.framework.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryStorage {
    private static final Map<String, String> DATA = new ConcurrentHashMap<String, String>();

    public MemoryStorage() {
    }

    public String loadData(String key) {
        return DATA.get(key);
    }

    public void saveData(String key, String value) {
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, value);
        }
    }
}
